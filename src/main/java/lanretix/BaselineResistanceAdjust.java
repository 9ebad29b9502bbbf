/*
 * Holds a fixed baseline pair of 50 and 500 resistance readings plus a stored set of ten
 * eight-electrode resistances and a weight. adjustResistance pulls each incoming reading back to
 * within tolerance * 20 of its baseline. eightElectrodesAdjustResistance feeds the stored values,
 * set through the setters beforehand, into the measured data's eight-electrode calculation. It
 * never asks to be offered eight-electrode resistance data.
 */
package lanretix;

import com.dravanex.scale.config.ResistanceAdjust;
import com.dravanex.scale.model.BleScaleData;
import com.dravanex.scale.model.BleUser;
import com.dravanex.scale.model.EightResistanceData;
import com.dravanex.scale.model.ScaleMeasuredBean;

import util.ResistanceMath;

/* BaselineResistanceAdjust: Clamps resistances to a range around the last values and applies stored eight-electrode resistances */
public class BaselineResistanceAdjust implements ResistanceAdjust {
    /**
     * Weight and the ten resistance fields are copied as they stand into the EightResistanceData
     * built by eightElectrodesAdjustResistance, and any left unset stay at 0.0.
     */
    public double weight;
    public long timestamp;
    /**
     * Boxed, so a null tolerance throws NullPointerException when adjustResistance unboxes it.
     */
    public Double tolerance;
    /**
     * Fixed at construction and used as the centre of each clamping range, 50 with baseline50 and
     * 500 with baseline500.
     */
    public int baseline50;
    public int baseline500;
    public double resistanceRH20;
    public double resistanceLH20;
    public double resistanceRF20;
    public double resistanceLF20;
    public double resistanceT20;
    public double resistanceRH100;
    public double resistanceLH100;
    public double resistanceRF100;
    public double resistanceLF100;
    public double resistanceT100;

    /**
     * @param lastResistance 上次的 resistance50
     * @param lastResistance5k 上次的 resistance500
     * @param tolerance 允许的偏差范围为 tolerance * 20
     */
    public BaselineResistanceAdjust(int lastResistance, int lastResistance5k, Double tolerance) {
        baseline50 = lastResistance;
        baseline500 = lastResistance5k;
        this.tolerance = tolerance;
    }

    /**
     * Edits the bean's BleScaleData in place and returns the same bean, so callers see the clamped
     * values on their own reference.
     */
    @Override
    public ScaleMeasuredBean adjustResistance(ScaleMeasuredBean scaleMeasuredBean) {
        BleScaleData bleScaleData = scaleMeasuredBean.getData();
        int lastResistance = bleScaleData.getResistance50();
        int lastResistance5k = bleScaleData.getResistance500();
        // A zero 50 reading skips both clamps, so the 500 value also passes through unchanged.
        if (lastResistance == 0) {
            return scaleMeasuredBean;
        }
        // Example: tolerance 1.5 gives range 30, and with baseline50 500 a reading of 540 (diff
        // 40) becomes ResistanceMath.toInt(530.0), while 470 (diff -30) stays because the check is
        // strictly greater.
        double range = tolerance * 20.0;
        int minus50 = lastResistance - baseline50;
        int minus500 = lastResistance5k - baseline500;
        if (Math.abs(minus50) > range) {
            bleScaleData.setResistance50(ResistanceMath.toInt(
                    minus50 > 0 ? baseline50 + range : baseline50 - range));
        }
        if (Math.abs(minus500) > range) {
            bleScaleData.setResistance500(ResistanceMath.toInt(
                    minus500 > 0 ? baseline500 + range : baseline500 - range));
        }
        return scaleMeasuredBean;
    }

    /**
     * These setters only store values, so they must all run before eightElectrodesAdjustResistance
     * for it to use them.
     */
    public void setWeight(double weight) {
        this.weight = weight;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setResistanceLH20(double resistanceLH20) {
        this.resistanceLH20 = resistanceLH20;
    }

    public void setResistanceRH20(double resistanceRH20) {
        this.resistanceRH20 = resistanceRH20;
    }

    public void setResistanceLF20(double resistanceLF20) {
        this.resistanceLF20 = resistanceLF20;
    }

    public void setResistanceRF20(double resistanceRF20) {
        this.resistanceRF20 = resistanceRF20;
    }

    public void setResistanceT20(double resistanceT20) {
        this.resistanceT20 = resistanceT20;
    }

    public void setResistanceLH100(double resistanceLH100) {
        this.resistanceLH100 = resistanceLH100;
    }

    public void setResistanceRH100(double resistanceRH100) {
        this.resistanceRH100 = resistanceRH100;
    }

    public void setResistanceLF100(double resistanceLF100) {
        this.resistanceLF100 = resistanceLF100;
    }

    public void setResistanceRF100(double resistanceRF100) {
        this.resistanceRF100 = resistanceRF100;
    }

    public void setResistanceT100(double resistanceT100) {
        this.resistanceT100 = resistanceT100;
    }

    /**
     * Runs the bean's own calcEightData with its user first, then calcEightDataNotChangeRes with
     * the stored resistances, so the second call's results are applied last.
     */
    @Override
    public ScaleMeasuredBean eightElectrodesAdjustResistance(ScaleMeasuredBean scaleMeasuredBean,
                                                             boolean calculateBodyAge,
                                                             BleUser bleUser) {
        EightResistanceData eightResistanceData = new EightResistanceData();
        eightResistanceData.setWeight(weight);
        eightResistanceData.setResistanceRH20(resistanceRH20);
        eightResistanceData.setResistanceLH20(resistanceLH20);
        eightResistanceData.setResistanceT20(resistanceT20);
        eightResistanceData.setResistanceRF20(resistanceRF20);
        eightResistanceData.setResistanceLF20(resistanceLF20);
        eightResistanceData.setResistanceRH100(resistanceRH100);
        eightResistanceData.setResistanceLH100(resistanceLH100);
        eightResistanceData.setResistanceT100(resistanceT100);
        eightResistanceData.setResistanceRF100(resistanceRF100);
        eightResistanceData.setResistanceLF100(resistanceLF100);
        scaleMeasuredBean.getData()
                .calcEightData(scaleMeasuredBean.getUser(),
                        calculateBodyAge);
        scaleMeasuredBean.getData()
                .calcEightDataNotChangeRes(scaleMeasuredBean.getUser(),
                        eightResistanceData, calculateBodyAge);
        return scaleMeasuredBean;
    }

    /**
     * Always false, so this adjuster never asks for stored eight-electrode data to be sent to a
     * scale.
     */
    @Override
    public boolean shouldOfferEightResData(String mac, String prefix, String address, int bleType,
                                           boolean lowPower) {
        return false;
    }
}
