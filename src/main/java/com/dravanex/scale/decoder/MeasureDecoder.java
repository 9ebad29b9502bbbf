package com.dravanex.scale.decoder;

import android.os.Handler;
import android.os.Looper;

import com.dravanex.common.decoder.QNBaseDecoder;
import com.dravanex.scale.model.BleScale;
import com.dravanex.scale.model.BleScaleData;
import com.dravanex.scale.model.BleUser;
import com.dravanex.scale.model.ScaleMeasuredBean;
import com.dravanex.struct.blecenter.utils.ConvertUtils;

import java.util.Date;
import java.util.UUID;

/**
 * Base of the measuring decoders: the scale and user measured, the callback, the measuring
 * state last reported and the helpers that turn raw values into a measurement.
 */
public abstract class MeasureDecoder implements QNBaseDecoder {

    protected final BleScale mScale;
    protected final BleUser mUser;
    protected final MeasureCallback mCallback;
    protected final Handler mHandler = new Handler(Looper.getMainLooper());

    // A decoder is made once its scale is connected, the state BROADCAST_CONNECTION_STATE
    // reports as 1.
    protected int mBleState = 1;
    protected int scaleVersion;
    protected int bleVersion;

    public MeasureDecoder(BleScale scale, BleUser user, MeasureCallback callback) {
        this.mScale = scale;
        this.mUser = user;
        this.mCallback = callback;
    }

    public abstract void decodeData(UUID uuid, byte[] data);

    public abstract void doOnDestroy();

    protected void changeMeasureState(int newState) {
        mBleState = newState;
        mCallback.onMeasureStateChange(newState);
    }

    /**
     * The raw weight in kg: 7000 at ratio 100 gives 70.0.
     */
    protected double decodeWeight(int weight, double ratio) {
        return weight / ratio;
    }

    /**
     * A resistance sent as two bytes, high byte first.
     */
    protected int fourResTwoByte2Int(byte high, byte low) {
        return ConvertUtils.twoByte2Int(high, low);
    }

    /**
     * A measurement by the scale's algorithm.
     */
    protected BleScaleData buildData(double weight, Date measureTime, int resistance50, int resistance500, boolean hasMeasured) {
        BleScaleData data = new BleScaleData();
        data.setMethod(mScale.getAlgorithm());
        data.setWeight(weight);
        data.setMeasureTime(measureTime);
        data.setMac(mScale.getMac());
        data.setResistance50(resistance50);
        data.setResistance500(resistance500);
        data.setHasMeasured(hasMeasured);
        return data;
    }

    /**
     * The measurement for the user, its indicators computed (ScaleMeasuredBean.generate).
     */
    protected ScaleMeasuredBean buildBean(BleScaleData data, BleUser user) {
        ScaleMeasuredBean bean = new ScaleMeasuredBean();
        bean.setData(data);
        bean.setUser(user);
        return bean.generate();
    }
}
