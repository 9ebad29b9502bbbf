package scan;

import com.dravanex.qnble.scanner.ScanResult;
import com.dravanex.scale.utils.ScaleBleUtils;
import com.dravanex.struct.blecenter.base.BaseDevice;

/**
 * Scan filters of QNBleDevice, written from its calls. The tree does not hold how the vendor
 * tells its "0334" scales and its compatible third-party scales apart, nor any further allow
 * rule: this stand-in recognises neither kind and adds no filter of its own (the config file's
 * allowed-name filter in QNBleDevice still applies). See README "Stand-ins".
 */
public class ScanResultHelper {

    public static boolean isModel0334Scale(ScanResult scanResult) {
        return false;
    }

    public static boolean isCompatibleScale(ScanResult scanResult) {
        return false;
    }

    public static boolean isDeviceAllowed(ScanResult scanResult, BaseDevice baseDevice) {
        return true;
    }

    /**
     * The height scale's model id, read as ScaleBleUtils reads the height scales' internal model.
     */
    public static String decodeHeightScaleModelId(ScanResult scanResult) {
        return ScaleBleUtils.decodeInternalModel(scanResult);
    }
}
