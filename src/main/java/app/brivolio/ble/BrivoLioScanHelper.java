/*
 * Reads slim-scale advertising data. detectDeviceType decides from the scan record whether a
 * device is a slim scale, and decodeOtherInfo copies manufacturer bytes into a BrivoLioDevice.
 * Both catch any exception, log it and carry on. isBrivoLio tests the type that detectDeviceType
 * returns.
 */
package app.brivolio.ble;

import com.dravanex.struct.blecenter.base.LibraryDeviceType;
import com.dravanex.struct.blecenter.base.QNLogger;
import com.dravanex.struct.blecenter.model.ScanRecord;
import com.dravanex.struct.brivolio.constant.BrivoLioLogger;
import com.dravanex.struct.brivolio.constant.BrivoLioUUID;
import com.dravanex.struct.brivolio.model.BrivoLioDevice;

public abstract class BrivoLioScanHelper {
    public static LibraryDeviceType detectDeviceType(ScanRecord scanRecord) {
        LibraryDeviceType libraryDeviceType = LibraryDeviceType.UNKNOWN;
        try {
            if (scanRecord.isCompanyID() && scanRecord.includeUUID(BrivoLioUUID.SLIM_SCALE_SERVICE_F500.getUUID())) {
                int[] firstManufacturerValue = scanRecord.getFirstManufacturerValue();
                // byte 11 of the manufacturer data carries the scale type
                if (firstManufacturerValue.length >= 15 && (firstManufacturerValue[11] == 99 || firstManufacturerValue[11] == 100)) {
                    libraryDeviceType = LibraryDeviceType.SLIM_SCALE;
                }
            }
        } catch (Exception e) {
            QNLogger logger = BrivoLioLogger.getInstance();
            logger.logE("checkDeviceType 出错 " + e);
        }
        return libraryDeviceType;
    }

    public static void decodeOtherInfo(ScanRecord scanRecord, BrivoLioDevice brivoLioDevice) {
        try {
            // There is no length check here, so an array that is too short throws; fields set
            // before the failing index keep their new values.
            int[] firstManufacturerValue = scanRecord.getFirstManufacturerValue();
            brivoLioDevice.setInternalModel(scanRecord.commonDecodeInternalModel());
            brivoLioDevice.setStatus(firstManufacturerValue[3]);
            brivoLioDevice.setStoreDataCount(firstManufacturerValue[4]);
            brivoLioDevice.setScaleType(firstManufacturerValue[11]);
            brivoLioDevice.setTotalUserCount(firstManufacturerValue[12]);
            brivoLioDevice.setRegisteredUserCount(firstManufacturerValue[13]);
            brivoLioDevice.setScaleFunction(firstManufacturerValue[14]);
        } catch (Exception e) {
            QNLogger logger = BrivoLioLogger.getInstance();
            logger.logE("decodeOtherInfo 出错 " + e);
        }
    }

    public static boolean isBrivoLio(LibraryDeviceType libraryDeviceType) {
        return libraryDeviceType == LibraryDeviceType.SLIM_SCALE;
    }
}
