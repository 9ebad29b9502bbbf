/*
 * Drives one connected scale. decodeBle sends each incoming notification, by its first byte, to
 * measurement handling, scale-info setup, stored or extra data decoding, or the
 * ScaleProfileExecutor's response matching. Outgoing commands are queued on that executor, and
 * replies come back through action objects such as UnitConfigAction, which chain further steps.
 * Receiving scale info triggers an automatic unit write; its completion sends the time command,
 * and that in turn unlocks interaction. Results reach the app through listeners fetched from
 * BrivoLioManager on each use, with built-in fallbacks when none is registered.
 */
package brivolio.action;

import android.content.Context;
import android.util.Pair;

import com.dravanex.struct.blecenter.abstraction.DeviceManager;
import com.dravanex.struct.blecenter.abstraction.FlowControl;
import com.dravanex.struct.blecenter.constant.WeightUnit;
import com.dravanex.struct.blecenter.exception.LibBleResponse;
import com.dravanex.struct.blecenter.exception.LibCommonResponse;
import com.dravanex.struct.blecenter.exception.LibResponse;
import com.dravanex.struct.blecenter.model.Operation;
import com.dravanex.struct.blecenter.opera.BleOperator;
import com.dravanex.struct.blecenter.utils.ConvertUtils;
import com.dravanex.struct.brivolio.BrivoLioManager;
import com.dravanex.struct.brivolio.abstraction.listener.BrivoLioDataListener;
import com.dravanex.struct.brivolio.abstraction.listener.BrivoLioEventListener;
import com.dravanex.struct.brivolio.constant.BrivoLioDataType;
import com.dravanex.struct.brivolio.constant.BrivoLioLogger;
import com.dravanex.struct.brivolio.constant.SlimTaskType;
import com.dravanex.struct.brivolio.model.BrivoLioData;
import com.dravanex.struct.brivolio.model.BrivoLioDevice;
import com.dravanex.struct.brivolio.model.BrivoLioInfo;
import com.dravanex.struct.brivolio.model.BrivoLioUser;

import java.util.ArrayList;
import java.util.UUID;

import listeners.Command;

public final class BrivoLioDeviceFlow extends FlowControl {
    /**
     * Fallback listeners returned by getDataListener and getEventListener when BrivoLioManager has
     * none registered, so those getters never return null.
     */
    public final Command defaultDataListener = new Command(26);
    public final Command defaultEventListener = new Command(25);

    public BrivoLioUser user;

    /**
     * Set once a MEASURE_END or SECOND_PHASE_END_ADULT packet has been scheduled, so repeated end
     * packets are not delivered twice. It is cleared by the four other measurement types that
     * decodeBle handles.
     */
    public boolean measureEndPosted;
    /**
     * Two separate handlers. dataBatchHandler receives stored records from type 35 packets and
     * from the flush in doBeforeDisconnect; responseHandler receives extra data from type 167
     * packets.
     */
    public final DataBatchHandler dataBatchHandler;
    public final DataBatchHandler responseHandler;

    public BrivoLioDeviceFlow(Context context, ScaleProfileExecutor scaleProfileExecutor, BrivoLioDecoder brivoLioDecoder, BrivoLioDevice device, Operation operation) {
        super(context, scaleProfileExecutor, brivoLioDecoder, device, operation);

        this.measureEndPosted = false;
        this.dataBatchHandler = new DataBatchHandler(this);
        this.responseHandler = new DataBatchHandler(this);
    }

    @Override
    public final DeviceManager getDeviceManager() {
        return BrivoLioManager.getInstance();
    }

    /**
     * The listener is looked up on every call rather than cached, so one registered or replaced
     * later takes effect at once. A missing listener is logged as an error and replaced by the
     * fallback.
     */
    public final BrivoLioDataListener getDataListener() {
        BrivoLioDataListener brivoLioDataListener = BrivoLioManager.getInstance().getBrivoLioDataListener();
        if (brivoLioDataListener == null) {
            BrivoLioLogger.getInstance().logE("brivoLioDataListener 为 null");
            brivoLioDataListener = this.defaultDataListener;
        }
        return brivoLioDataListener;
    }

    /**
     * Same fallback pattern for the event listener, which ScaleWriteAction and the result
     * runnables call to report outcomes.
     */
    public final BrivoLioEventListener getEventListener() {
        BrivoLioEventListener brivoLioEventListener = BrivoLioManager.getInstance().getBrivoLioEventListener();
        if (brivoLioEventListener == null) {
            BrivoLioLogger.getInstance().logE("brivoLioEventListener 为 null");
            brivoLioEventListener = this.defaultEventListener;
        }
        return brivoLioEventListener;
    }

    /**
     * Builds a mask in which bit 0 is always set and, for a registered user, the bit at the user's
     * index is also set. A visitor gives 1; a user at index 2 gives 1 | 4 = 5. The mask is sent as
     * two bytes under command 34, with no reply matching and no callbacks.
     */
    public final void sendUserSelection(BrivoLioUser user) {
        int bitValue;

        if (user.isVisitor()) {
            bitValue = 1;
        } else {
            bitValue = 1 | (1 << user.getIndex());
        }
        ((ScaleProfileExecutor) getExactProfileExecutor()).addWriteTask_DEFAULT(ConvertUtils.cmdWithCntCheckSum(34, ConvertUtils.int2TwoByte(bitValue, false)), null, null, null, null);
    }

    /**
     * Queued without a reply action. decodeBle calls it after each phase-end and measure-end
     * packet.
     */
    public final void sendStatusRequest() {
        ((ScaleProfileExecutor) getExactProfileExecutor()).addWriteTask_DEFAULT(ConvertUtils.cmdWithCntCheckSum(31, 16), null, null, null, null);
    }

    /**
     * Chooses the unit the scale should show and queues it. It returns SUCCESS as soon as the
     * write is queued; the device's answer is handled later by UnitConfigAction.
     */
    public final LibResponse applyWeightUnit(SlimTaskType type, WeightUnit weightUnit) {
        WeightUnit unit;

        // The automatic setup write runs before interaction is allowed, because
        // AllowInteractAction only fires after it, so only other task types are blocked here.
        if (!type.match(SlimTaskType.AUTO_SET_SCALE_CONFIG) && !((ScaleProfileExecutor) getExactProfileExecutor()).isAllowInteract()) {
            return LibBleResponse.DEVICE_NOT_ALLOW_INTERACT;
        }
        BrivoLioInfo brivoLioInfo = ((BrivoLioDevice) this.mDevice).getBrivoLioInfo();
        if (brivoLioInfo == null) {
            return LibBleResponse.ILLEGAL_DEVICE;
        }
        // A null argument keeps the unit already stored. The stored value is updated before the
        // fallback below, so it keeps the requested unit even when the scale is sent a different
        // one.
        if (weightUnit != null) {
            this.mOperation.setWeightUnit(weightUnit);
        }
        boolean supportKg = brivoLioInfo.isSupportKg();
        boolean supportLb = brivoLioInfo.isSupportLb();
        boolean supportJin = brivoLioInfo.isSupportJin();
        boolean supportStLb = brivoLioInfo.isSupportStLb();
        boolean supportSt = brivoLioInfo.isSupportSt();

        WeightUnit curWeightUnit = this.mOperation.getWeightUnit();
        // Falls back to the nearest supported unit. Example: a stored LB on a scale supporting
        // only kg and jin skips LB, ST_LB and ST, then picks KG because supportKg is true; a scale
        // supporting only jin gets JIN. The default branch covers KG and every other unit not
        // listed, trying KG, JIN, LB, ST_LB, then ST, and using KG when nothing is flagged. Every
        // branch breaks, so placing default before ST causes no fall-through.
        switch (curWeightUnit) {
            case LB:
                if (supportLb) {
                    unit = WeightUnit.LB;
                    break;
                } else if (supportStLb) {
                    unit = WeightUnit.ST_LB;
                    break;
                } else if (supportSt) {
                    unit = WeightUnit.ST;
                    break;
                } else if (supportKg || !supportJin) {
                    unit = WeightUnit.KG;
                    break;
                } else {
                    unit = WeightUnit.JIN;
                    break;
                }
            // 斤
            case JIN:
                if (supportJin) {
                    unit = WeightUnit.JIN;
                    break;
                } else {
                    unit = WeightUnit.KG;
                    break;
                }
            default:
                if (supportKg) {
                    unit = WeightUnit.KG;
                    break;
                } else if (supportJin) {
                    unit = WeightUnit.JIN;
                    break;
                } else if (supportLb) {
                    unit = WeightUnit.LB;
                    break;
                } else if (supportStLb) {
                    unit = WeightUnit.ST_LB;
                    break;
                } else if (supportSt) {
                    unit = WeightUnit.ST;
                    break;
                } else {
                    unit = WeightUnit.KG;
                    break;
                }
            case ST:
                if (supportSt) {
                    unit = WeightUnit.ST;
                    break;
                } else {
                    unit = WeightUnit.LB;
                    break;
                }
            case ST_LB:
                if (supportStLb) {
                    unit = WeightUnit.ST_LB;
                    break;
                } else {
                    unit = WeightUnit.LB;
                    break;
                }
        }
        ((ScaleProfileExecutor) getExactProfileExecutor()).addResponseWriteTask_DEFAULT(ConvertUtils.cmdWithCntCheckSum(19, unit.getBleCode(), 0, 0, 0, 0), ConvertUtils.createMatchByteList(new Pair(0, 20)), new UnitConfigAction(this, type, brivoLioInfo), type, null, null, null);
        return LibCommonResponse.SUCCESS;
    }

    @Override
    public final void doBeforeDisconnect() {
        BrivoLioDecoder brivoLioDecoder = (BrivoLioDecoder) this.mDecoder;
        BrivoLioLogger.getInstance().logInteriorD("目前存储数据 " + brivoLioDecoder.storedData.size() + "条 是否来自正常接收完毕的调用: " + false);
        ArrayList arrayList = new ArrayList(brivoLioDecoder.storedData);
        brivoLioDecoder.storedData.clear();
        this.dataBatchHandler.invoke(arrayList, false);
    }

    @Override
    public final void decodeBle(int[] bytes, UUID uuid) {
        try {
            switch (bytes[0]) {
                case 16:
                    BrivoLioData data = BrivoLioDecoder.decodeMeasureData(bytes, (BrivoLioDevice) this.mDevice);
                    // Each non-final measurement type clears measureEndPosted so the next end
                    // packet is delivered again. Each one is posted to the main thread with its
                    // own case index.
                    if (data.getDataType() == BrivoLioDataType.REAL_TIME_WEIGHT) {
                        this.measureEndPosted = false;
                        BleOperator.postMainHandler(new ReceiveDataRunnable(this, data, 0));
                        return;
                    } else if (data.getDataType() == BrivoLioDataType.MEASURING_FAT) {
                        this.measureEndPosted = false;
                        BleOperator.postMainHandler(new ReceiveDataRunnable(this, data, 1));
                        return;
                    } else if (data.getDataType() == BrivoLioDataType.FIRST_PHASE_END) {
                        this.measureEndPosted = false;
                        sendStatusRequest();
                        BleOperator.postMainHandler(new ReceiveDataRunnable(this, data, 2));
                        return;
                    } else if (data.getDataType() == BrivoLioDataType.SECOND_PHASE_END_BABY) {
                        this.measureEndPosted = false;
                        sendStatusRequest();
                        BleOperator.postMainHandler(new ReceiveDataRunnable(this, data, 3));
                        return;
                    } else if (data.getDataType() == BrivoLioDataType.MEASURE_END || data.getDataType() == BrivoLioDataType.SECOND_PHASE_END_ADULT) {
                        sendStatusRequest();
                        if (!this.measureEndPosted) {
                            this.measureEndPosted = true;
                            postDelayed(new ReceiveDataRunnable(this, data, 4), 300);
                        }
                        return;
                    } else {
                        return;
                    }
                case 18:
                    // Scale info must be decoded before applyWeightUnit, because that method reads
                    // getBrivoLioInfo and returns ILLEGAL_DEVICE if it is null.
                    BrivoLioDecoder.decodeScaleInfo(bytes, (BrivoLioDevice) this.mDevice);
                    applyWeightUnit(SlimTaskType.AUTO_SET_SCALE_CONFIG, this.mOperation.getWeightUnit());
                    return;
                // Reply heads for queued response writes, including 20 for the unit command and 33
                // for the time command, are handed to the executor for matching against pending
                // tasks.
                case 20:
                case 26:
                case 28:
                case 33:
                case 83:
                case 161:
                case 163:
                case 165:
                case 169:
                    ((ScaleProfileExecutor) getExactProfileExecutor()).onResponseHead(bytes, uuid);
                    return;
                // Stored records go to dataBatchHandler, the same handler that doBeforeDisconnect
                // flushes into.
                case 35:
                    ((BrivoLioDecoder) this.mDecoder).decodeStoredData(bytes, (BrivoLioDevice) this.mDevice, this.dataBatchHandler);
                    return;
                case 167:
                    ((BrivoLioDecoder) this.mDecoder).decodeExtraData(bytes, (BrivoLioDevice) this.mDevice, this.responseHandler);
                    return;
                // Unknown first bytes are ignored.
                default:
                    return;
            }
        } catch (Exception e) {
            BrivoLioLogger.getInstance().logE("Decode error: " + ConvertUtils.int2HexString(bytes) + " " + e);
        }
    }
}
