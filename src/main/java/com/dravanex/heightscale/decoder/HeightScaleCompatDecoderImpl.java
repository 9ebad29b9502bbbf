/*
 * Decodes packets from a height-and-weight scale into callback events and writes the replies and
 * setup commands back through the same callback. decodeData dispatches on the first byte. The
 * 0x12, 0x16, 0x18 and 0x21 packets lead the scale through setup: they learn the scale type and
 * feature bits, push the stored unit, voice and mode settings and the clock, and then either start
 * Wi-Fi setup or ask for stored records. Live measurements (0x11, 0x1B) and stored records (0x26,
 * 0x2A) are rebuilt from packets held in queues and turned into ScaleMeasuredBean objects. Wi-Fi,
 * server URL and QR code uploads are handshakes in which each reply from the scale sends the next
 * chunk, with progress kept in shared counter fields and delays and retries run through mHandler.
 */
package com.dravanex.heightscale.decoder;

import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.RequiresApi;

import com.dravanex.heightscale.constant.StorageMeaMode;
import com.dravanex.heightscale.constant.UserMode;
import com.dravanex.heightscale.constant.WorkMode;
import com.dravanex.heightscale.model.CompatHeightScaleConfigResult;
import com.dravanex.heightscale.model.HeightDeviceInfo;
import com.dravanex.heightscale.model.HeightModeStatus;
import com.dravanex.heightscale.model.HeightScaleWiFIInfo;
import com.dravanex.qnble.constant.LengthEnum;
import com.dravanex.qnble.constant.WeightUnitEnum;
import com.dravanex.scale.config.RealScaleInfoListener;
import com.dravanex.scale.config.RealScaleInfoManager;
import com.dravanex.scale.config.ScaleConfigManager;
import com.dravanex.scale.decoder.CmdBuilder;
import com.dravanex.scale.decoder.MeasureDecoder;
import com.dravanex.scale.model.BleScale;
import com.dravanex.scale.model.BleScaleConfig;
import com.dravanex.scale.model.BleScaleData;
import com.dravanex.scale.model.BleUser;
import com.dravanex.scale.model.ScaleInfo;
import com.dravanex.scale.model.ScaleMeasuredBean;
import com.dravanex.struct.blecenter.utils.ConvertUtils;
import com.dravanex.utils.NumberUtils;
import com.dravanex.utils.QNHeightScaleLogger;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

public class HeightScaleCompatDecoderImpl extends MeasureDecoder implements HeightScaleDecoder {


    /**
     * Fixed to false in the constructor; the 0x16 handler passes it to callback.isHeartRateScale.
     */
    private final boolean isSupportHeart;
    /**
     * These three lists are filled from the bit masks in bytes 5, 6 and 7 of a 0x16 packet. They
     * are appended to on every 0x16 and not cleared here, so a repeated 0x16 adds duplicates; the
     * get-change helpers only read them with contains(), so duplicates do not change their
     * results.
     */
    private final ArrayList<Byte> mSupportWeightUnitList = new ArrayList<>();
    private final ArrayList<Byte> mSupportHeightUnitList = new ArrayList<>();
    private final ArrayList<Byte> mSupportVoiceList = new ArrayList<>();
    /**
     * Makes onStartInteracting fire once per decoder, on the first 0x21, even if the scale sends
     * 0x21 again.
     */
    private boolean hasSendStartInteracting = false;
    protected HeightScaleDecoderCallBack callback;
    /**
     * Filled with MAC and versions on each 0x16 and handed to the RealScaleInfoListener when one
     * is registered.
     */
    private final ScaleInfo mScaleInfo;

    /**
     * Held from sendWIFIInfo until the 0x71 handler sends it as ASCII in the 0x72 command, after
     * the last FOTA URL chunk.
     */
    private String encryptionKey;
    /**
     * QR URL chunks from sendQrCodeUrl; qrCodeSendNum is the 1-based number of the last chunk sent
     * and indexes this list minus one.
     */
    private ArrayList<byte[]> mQrCodeList;
    private int qrCodeSendNum = 0;


    /**
     * Category comes from the connected BleScale and the unit from the global ScaleConfigManager
     * config, so mScaleInfo carries both before the first 0x16 adds MAC and versions.
     */
    public HeightScaleCompatDecoderImpl(BleScale scale, BleUser user, HeightScaleDecoderCallBack callback) {
        super(scale, user, callback);
        isSupportHeart = false;
        this.callback = callback;
        mScaleInfo = new ScaleInfo();
        mScaleInfo.setScaleCategory(scale.getScaleCategory());
        mScaleInfo.setScaleUnit(ScaleConfigManager.getInstance().getScaleConfig().getScaleUnit());
    }


    /**
     * Maps a requested weight unit bit to the unit the scale can take, falling back to LB and then
     * KG, and returns -1 when nothing fits. Example: a request for 8 on a scale reporting only KG
     * gives 2 from the switch, then the LB check finds no LB support and gives 1.
     */
    private byte getChangeWeightUnit(int targetWeightUnit) {
        byte compareUnit;
        boolean supportKg = mSupportWeightUnitList.contains((byte) 1);
        boolean supportLb = mSupportWeightUnitList.contains((byte) 2);
        boolean supportJin = mSupportWeightUnitList.contains((byte) 4);
        boolean supportSt = mSupportWeightUnitList.contains((byte) 8);
        boolean supportJinLiang = mSupportWeightUnitList.contains((byte) 16);
        switch (targetWeightUnit) {
            case 1:
                compareUnit = (byte) (supportKg ? 1 : -1);
                break;
            case 2:
                compareUnit = 2;
                break;
            case 4:
                compareUnit = (byte) (supportJin ? 4 : 1);
                break;
            case 8:
                compareUnit = (byte) (supportSt ? 8 : 2);
                break;
            case 16:
                compareUnit = (byte) (supportJinLiang ? 8 : 2);
                break;
            default:
                compareUnit = -1;
                break;
        }
        // Second pass over the switch result: a KG result without KG support becomes -1, and an LB
        // result without LB support falls back as the existing note says. The 4 and 8 cases rely
        // on this pass for their fallbacks.
        if (compareUnit == 1 && !supportKg) {
            compareUnit = -1;
        } else if (compareUnit == 2 && !supportLb) {
            // 不支持LB时退回KG，都不支持则不设置
            compareUnit = (byte) (supportKg ? 1 : -1);
        }
        return compareUnit;
    }

    /**
     * Passes 1, 2, 4 and 8 straight through and gives -1 for anything else, including the -1 used
     * when no config exists. Unlike the weight and voice helpers, it does not look at the
     * supported height unit list.
     */
    private byte getChangeHeightUnit(int targetHeightUnit) {
        byte compareUnit = -1;
        switch (targetHeightUnit) {
            case 1:
                compareUnit = 1;
                break;
            case 2:
                compareUnit = 2;
                break;
            case 4:
                compareUnit = 4;
                break;
            case 8:
                compareUnit = 8;
                break;
            default:
                break;
        }
        return compareUnit;
    }

    /**
     * A request for 1 returns before the Arabic check, so it is not overridden. For 2 or 3, an
     * Arabic-capable scale gets 3. Example: request 2 on a scale with English and Arabic bits
     * gives 3, and request 3 without the Arabic bit gives -1.
     */
    private byte getChangeVoice(int targetVoice) {
        byte compareVoice;
        boolean supportVoiceChinese = mSupportVoiceList.contains((byte) 1);
        boolean supportVoiceEnglish = mSupportVoiceList.contains((byte) 2);
        boolean supportVoiceArabic = mSupportVoiceList.contains((byte) 3);
        switch (targetVoice) {
            case 1:
                return (byte) (supportVoiceChinese ? 1 : -1);
            case 2:
                compareVoice = (byte) (supportVoiceEnglish ? 2 : -1);
                break;
            case 3:
                compareVoice = -1;
                break;
            default:
                return -1;
        }
        // 支持阿拉伯语时优先设置为阿拉伯语
        if (supportVoiceArabic) {
            return 3;
        }
        return compareVoice;
    }

    /**
     * Only FAMILY and BUSINESS are passed on, and only when 0x16 set the switch-user-mode bit; any
     * other mode, or a scale without that bit, gives NO_CHANGE.
     */
    private UserMode getChangeUserMode(UserMode targetUserMode) {
        UserMode compareUserMode = UserMode.NO_CHANGE;
        if (isSupportSwitchUserMode) {
            switch (targetUserMode) {
                case FAMILY:
                    return UserMode.FAMILY;
                case BUSINESS:
                    return UserMode.BUSINESS;
                default:
                    break;
            }
        }
        return compareUserMode;
    }

    /**
     * The volume 255 matches no case in getChangeVolume, so it becomes -1 and logs an error each
     * time this overload is used.
     */
    private void setScaleConfig(UUID uuid, int newWeightUnit, int newHeightUnit, int newVoice, UserMode newUserMode) {
        setScaleConfig(uuid, newWeightUnit, newHeightUnit, newVoice, newUserMode, 255);
    }

    /**
     * Turns requested settings into the bytes of command 0x17, each passed through its get-change
     * helper so unsupported values become -1.
     */
    private void setScaleConfig(UUID uuid, int newWeightUnit, int newHeightUnit, int newVoice, UserMode newUserMode, int newVolume) {

        byte setWeightUnit = getChangeWeightUnit(newWeightUnit);
        byte setHeightUnit = getChangeHeightUnit(newHeightUnit);
        byte setVoice = getChangeVoice(newVoice);
        byte setVolumeSet = getChangeVolume(newVolume);
        UserMode setUserMode = getChangeUserMode(newUserMode);
        // The mode travels as its numeric code, so NO_CHANGE is sent as whatever code that
        // constant carries.
        int setUserInt = setUserMode.getCode();

        byte[] configCmd;
        // The volume byte is appended only when bit 2 of 0x16 byte 16 was set; older scales get
        // the shorter command. The scale answers with 0x18.
        if (isSupportVolumeSet) {
            configCmd = ConvertUtils.cmdWithCntCheckSumOld(0x17, scaleType, setWeightUnit, setHeightUnit, setVoice, setUserInt, setVolumeSet);
        } else {
            configCmd = ConvertUtils.cmdWithCntCheckSumOld(0x17, scaleType, setWeightUnit, setHeightUnit, setVoice, setUserInt);
        }
        // uuid is null when this comes from setHeightScaleConfig and the incoming packet's UUID
        // when it comes from the 0x16 handler.
        callback.onWriteScaleData(uuid, configCmd);
    }

    /**
     * Accepts volume levels 0 to 3; anything else gives -1 and an error log.
     */
    private byte getChangeVolume(int volume) {
        byte compareVolume;
        switch (volume) {
            case 0:
                compareVolume = 0x00;
                break;
            case 1:
                compareVolume = 0x01;
                break;
            case 2:
                compareVolume = 0x02;
                break;
            case 3:
                compareVolume = 0x03;
                break;
            default:
                compareVolume = -1;
                QNHeightScaleLogger.e("getChangeVolume", "targetVolume is not expected value:" + volume);
                break;
        }
        return compareVolume;
    }

    /**
     * Acknowledges one barcode packet with command 0x25, echoing the result byte and the 1-based
     * package number received.
     */
    private void replyReceiveBarcode(byte result, int thisPackageNumber) {
        byte[] sendByteParam = ConvertUtils.cmdWithCntCheckSumOld(0x25, result, thisPackageNumber);
        callback.onWriteScaleData(null, sendByteParam);
    }

    /**
     * Delivers the collected stored records in one callback. Called when the last record index
     * matches storeCount, and from doOnDestroy so records are still delivered when fewer arrive.
     */
    private void checkIfCouldSendStoreList() {
        if (storeList.size() > 0) {
            QNHeightScaleLogger.e("待发送的存储数据 " + storeList.size() + "条");
            // The copy is made before clear so the callback gets its own list while storeList is
            // emptied for the next batch.
            ArrayList<ScaleMeasuredBean> heightStoreDataList = new ArrayList<>(storeList);
            storeList.clear();
            callback.onGetStoreData(heightStoreDataList);
        } else {
            QNHeightScaleLogger.e("没有待发送的存储数据");
        }
    }

    /**
     * Chunked Wi-Fi name, password, server URL and FOTA URL, built by sendWIFIInfo and sent one
     * chunk per scale acknowledgement.
     */
    private ArrayList<byte[]> mWIFINameList;
    private ArrayList<byte[]> mWIFISecretList;
    private ArrayList<byte[]> serverUrlList;
    private ArrayList<byte[]> fotalUrlList;
    /**
     * Number of the last name or password chunk sent. It is shared by both lists, reset by
     * startWifiRunnable and by the 0x63 handler before the password phase, and incremented by
     * buildWIFICmd.
     */
    private int mNum;

    /**
     * Checks the Wi-Fi info, prepares the chunk lists and starts the handshake; it returns false
     * and reports a state code at the first failed check, leaving the lists of any earlier call in
     * place.
     */
    @Override
    public boolean sendWIFIInfo(HeightScaleWiFIInfo wiFIInfo) {
        String name = wiFIInfo.getWifiName();
        String secretId = wiFIInfo.getWifiPassword();
        String serServerUrl = wiFIInfo.getServerUrl();
        String fotalUrl = wiFIInfo.getFotaUrl();
        String secretKey = wiFIInfo.getEncryptionKey();

        // Checked before name.getBytes so a missing SSID reports state 201 instead of throwing.
        if (name == null) {//SSID为空
            changeMeasureState(201);
            return false;
        }
        byte[] secretBytes;
        if (TextUtils.isEmpty(secretId)) {
            secretBytes = new byte[0];
        } else {
            secretBytes = ConvertUtils.strToAscii(secretId);
        }
        // Flag 2 is Base64.NO_WRAP, so the encoded name has no line breaks. getBytes() uses the
        // platform default charset.
        byte[] nameBytes = ConvertUtils.strToAscii(Base64.encodeToString(name.getBytes(), 2));//编码名称
        // The limit counts characters of the plain name, not encoded bytes: a 30-character name
        // passes even though its Base64 form is 40 characters.
        if (wiFIInfo.getWifiName().length() > 32) {
            changeMeasureState(201);
            return false;
        }
        // The limit counts ASCII bytes of the password; an empty password passes as zero bytes.
        if (secretBytes.length > 64) {
            changeMeasureState(202);
            return false;
        }

        // Server URL, FOTA URL and key must all be non-empty, each reporting its own state code
        // (26, 28, 29) when it is not.
        if (TextUtils.isEmpty(serServerUrl)) {
            changeMeasureState(26);
            return false;
        }

        if (TextUtils.isEmpty(fotalUrl)) {
            changeMeasureState(28);
            return false;
        }

        if (TextUtils.isEmpty(secretKey)) {
            changeMeasureState(29);
            return false;
        }
        //将AP信息拆分重组
        mWIFINameList = ConvertUtils.splitArray(nameBytes, 16, 16);
        // An empty password gives an empty list rather than no list, so buildWIFICmd sends a
        // package number with no data and the password phase still completes.
        mWIFISecretList = secretBytes.length > 0 ? ConvertUtils.splitArray(secretBytes, 16, 16) : new ArrayList<byte[]>();

        this.encryptionKey = secretKey;

        //将Server Url拆分重组
        byte[] serserverBytes = ConvertUtils.strToAscii(serServerUrl);
        byte[] fotalUrlBytes = ConvertUtils.strToAscii(fotalUrl);
        serverUrlList = ConvertUtils.splitArray(serserverBytes, 16, 16);
        //将Fotal Url拆分重组
        fotalUrlList = ConvertUtils.splitArray(fotalUrlBytes, 16, 16);

        // serverNum is shared by the server and FOTA phases and must start at zero; intervalNum
        // gives the name-count command three tries.
        serverNum = 0;
        intervalNum = 3;


        changeMeasureState(20);
        // The handshake goes on only when the scale sends 0x61; everything after that is driven by
        // the scale's replies.
        mHandler.post(startWifiRunnable);
        return true;
    }

    /**
     * Remaining tries for the name-count command 0x60, decremented per send and restored to 3 by
     * 0x61 and by sendWIFIInfo.
     */
    private int intervalNum = 3;
    // 重复发送WiFi名称包数指令，直到设备应答或重试次数用完
    private final Runnable startWifiRunnable = new Runnable() {
        @Override
        public void run() {
            // intervalNum is set back to 3 when 0x61 arrives or sendWIFIInfo starts a new setup.
            // After the retries run out, later runs stop here at once until then.
            if (intervalNum <= 0) {
                changeMeasureState(21);
                return;
            }
            // Resetting mNum makes the 0x63 handler ignore acknowledgements until 0x61 leads to
            // the first name chunk and mNum becomes 1.
            mNum = 0;
            byte[] sendWifiByte = CmdBuilder.buildCmd(0x60, mWIFINameList.size());
            callback.onWriteScaleData(null, sendWifiByte);
            intervalNum--;

            // Each run reschedules itself: with 400 ms steps the command goes out at 0, 400 and
            // 800 ms, and the run at 1200 ms reports state 21 unless 0x61 removed the callback
            // first.
            mHandler.postDelayed(startWifiRunnable, INTERVAL_MILLS);
        }
    };
    private static final long INTERVAL_MILLS = 400L;

    /**
     * 1-based number of the last URL chunk sent, used in turn for the server list and the FOTA
     * list and reset between them.
     */
    private int serverNum = 0;

    /**
     * Sends the next chunk of the server URL (command 0x6A, result 0) or of the FOTA URL (0x70,
     * any other value).
     */
    private void buildServerCmd(int result) {
        ArrayList<byte[]> mNowList;
        int cmd;
        if (result == 0) {
            mNowList = serverUrlList;
            cmd = 0x6A;
        } else {
            mNowList = fotalUrlList;
            cmd = 0x70;
        }

        if (mNowList == null || mNowList.isEmpty()) {
            return;
        }
        // Stops once every chunk has been sent, so a late extra acknowledgement sends nothing.
        if (serverNum > mNowList.size() - 1) {
            return;
        }

        int[] serServerBytes = ConvertUtils.byteArrayToIntArray(mNowList.get(serverNum));
        // The pre-increment makes the packet number 1-based while the list index stays 0-based:
        // with serverNum 0 the chunk at index 0 goes out as number 1.
        byte[] sendWifiByte = CmdBuilder.buildCmd(cmd, ++serverNum, serServerBytes);

        callback.onWriteScaleData(null, sendWifiByte);
    }

    /**
     * Holds up to two 0x26 packets of one stored record until its second package arrives.
     */
    private final ConcurrentLinkedQueue<byte[]> storeDatas = new ConcurrentLinkedQueue<>();

    /**
     * Time in whole seconds, set just before it is sent to the scale in command 0x20.
     */
    private long currentTime = 0;

    /**
     * Posted for 3 s by sendQrCodeUrl and removed when 0x7F arrives; if it runs, QR upload reports
     * state 38.
     */
    private final Runnable qrCodeOvertimeRunnable = new Runnable() {
        @Override
        public void run() {
            changeMeasureState(38);
        }
    };

    /**
     * Increments before indexing so packet numbers start at 1; calling it after the last chunk was
     * sent would index past the list.
     */
    private void sendQrCodeUrlData() {
        qrCodeSendNum++;
        byte[] sendByte = ConvertUtils.cmdWithCntCheckSumOld(0x80, qrCodeSendNum, mQrCodeList.get(qrCodeSendNum - 1));
        callback.onWriteScaleData(null, sendByte);
    }

    /**
     * Rejects a null or BAR_CODE user mode and an empty URL, then announces the chunk count with
     * command 0x7E; the chunks follow one per 0x7F or 0x81 reply.
     */
    @Override
    public boolean sendQrCodeUrl(UserMode userMode, String url) {
        if (userMode == null || userMode == UserMode.BAR_CODE) {
            return false;
        }
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        mQrCodeList = ConvertUtils.splitArray(ConvertUtils.strToAscii(url), 16, 16);
        qrCodeSendNum = 0;
        changeMeasureState(36);
        //发送二维码数据超时的定时器
        mHandler.postDelayed(this.qrCodeOvertimeRunnable, 3000);
        // The timeout covers only the wait for 0x7F; once 0x7F removes it, later chunks run
        // without a timer.
        byte[] sendByte = ConvertUtils.cmdWithCntCheckSumOld(0x7E, userMode.getCode(), mQrCodeList.size());
        callback.onWriteScaleData(null, sendByte);
        return true;
    }

    /**
     * Set from the user mode in 0x16 and from the state byte in 0x28.
     */
    private boolean isBarcodeGunConnected;
    /**
     * Scale series read from byte 2 of 0x12; it is included in most commands here and stays 0
     * until 0x12 arrives.
     */
    private int scaleType;
    /**
     * These flags come from bits of 0x16 byte 8 and byte 16 and stay false when the packet is too
     * short to carry them.
     */
    private boolean isSupportBarcodeGun;
    private boolean isSupportBattery;
    private boolean isSupportUsb2RS232;
    private boolean isSupportDataWithBarcode;
    private boolean isSupportDeviceScanWifi;
    private boolean isSupportWifiCtrl;
    private boolean isSupportVolumeSet;
    private boolean isSupportInitFac;
    private boolean isSupportDeviceInfoRead;
    private boolean isSupportSwitchUserMode;

    /**
     * Barcode packet payloads from 0x24, in the order they arrive, cleared when package 1 arrives.
     */
    private final ConcurrentLinkedQueue<byte[]> barCodeList = new ConcurrentLinkedQueue<>();

    /**
     * Whole packets of one multi-package 0x1B or 0x2A message, added only in sequence so a gap
     * stops the rest from being queued.
     */
    private final ConcurrentLinkedQueue<byte[]> mMeasureComposeQueue = new ConcurrentLinkedQueue<>();
    private final ConcurrentLinkedQueue<byte[]> mStorageComposeQueue = new ConcurrentLinkedQueue<>();
    /**
     * Stored records waiting for checkIfCouldSendStoreList.
     */
    private final CopyOnWriteArrayList<ScaleMeasuredBean> storeList = new CopyOnWriteArrayList<>();
    /**
     * Payloads for the configured SSID (0x83) and for scanned SSIDs (0x56), each cleared when
     * package 1 arrives.
     */
    private final ConcurrentLinkedQueue<byte[]> mSSIDComposeQueue = new ConcurrentLinkedQueue<>();
    private final ConcurrentLinkedQueue<byte[]> mScanSSIDComposeQueue = new ConcurrentLinkedQueue<>();

    /**
     * Written on every live weight packet; nothing here reads them.
     */
    private long lastRealTimeWeightTime;//上一次实时体重值时间
    private double lastRealTimeWeight;//上一次实时体重值
    /**
     * Makes state 5 fire at most once, on the first 0x16 seen while mBleState is 1.
     */
    private boolean hasSendStartMeasure;

    /**
     * Divisor passed to decodeWeight: 100 when bit 0 of 0x16 byte 8 is set, otherwise 10, and 100
     * before any 0x16.
     */
    private double weightRatio = 100;

    /**
     * Live height from the latest 0x11 or 0x1B packet, read later by decodeMeasureState and
     * generateData.
     */
    private double height;

    /**
     * Number of stored records the scale reports in 0x16; 0x21 reads storage only when it is
     * positive, and reaching it flushes storeList.
     */
    private int storeCount;

    /**
     * Returns on null, but an empty array still throws when byte 0 is read. Each case reads fixed
     * byte offsets, so a packet shorter than its case expects throws unless a length check is
     * shown.
     */
    @Override
    public void decodeData(UUID uuid, byte[] data) {
        if (data == null) {
            return;
        }
        byte type = data[0];
        switch (type) {
            case 0x11:
                decode0x11(uuid, data);
                break;

            // The scale answers 0x15 with 0x16, which carries the feature bits.
            case 0x12: {
                //获取电子秤的系列号
                scaleType = ConvertUtils.byte2Int(data[2]);
                String[] macParts = mScale.getMac().split(":");
                // Example: a MAC starting A1 and ending 3C gives 0x143 and 0x79, which AND to
                // 0x41, or 65. A MAC without six colon-separated hex parts throws.
                int lastMacPart = Integer.parseInt(macParts[5], 16) << 1 | 1;
                int last = ConvertUtils.byte2Int((byte) ((Integer.parseInt(macParts[0], 16) << 1 | 1) & lastMacPart));
                byte[] timeBytes = ConvertUtils.cmdWithCntCheckSumOld(0x15, scaleType, 1, last);
                callback.onWriteScaleData(uuid, timeBytes);
                break;
            }

            // Besides parsing, this case sends the 0x17 config command and either schedules a
            // battery read or reports battery -1.
            case 0x16: {
                if (!hasSendStartMeasure && mBleState == 1) {
                    hasSendStartMeasure = true;
                    changeMeasureState(5);
                }

                //设置版本信息
                scaleVersion = data[3];
                bleVersion = data[4];
                mScaleInfo.setMac(mScale.getMac());//设置mac地址
                mScaleInfo.setBleVersion(bleVersion);
                mScaleInfo.setScaleVersion(scaleVersion);
                RealScaleInfoManager realScaleInfoManager = RealScaleInfoManager.getInstance();

                RealScaleInfoListener listener = realScaleInfoManager.getRealScaleInfoListener();

                if (listener != null) {
                    listener.onScaleInfo(mScaleInfo);
                }
                //设置单位
                if ((data[5] & 1) == 1) {
                    mSupportWeightUnitList.add((byte) 1);
                    QNHeightScaleLogger.innerD("支持KG");
                }
                if ((data[5] >> 1 & 1) == 1) {
                    mSupportWeightUnitList.add((byte) 2);
                    QNHeightScaleLogger.innerD("支持LB");
                }

                if ((data[5] >> 2 & 1) == 1) {
                    mSupportWeightUnitList.add((byte) 4);
                    QNHeightScaleLogger.innerD("支持斤");
                }
                if ((data[5] >> 3 & 1) == 1) {
                    mSupportWeightUnitList.add((byte) 8);
                    QNHeightScaleLogger.innerD("支持ST:LB");
                }

                // Height unit bits fill a list that getChangeHeightUnit does not read.
                if ((data[6] & 1) == 1) {
                    mSupportHeightUnitList.add((byte) 1);
                    QNHeightScaleLogger.innerD("支持CM");
                }
                if ((data[6] >> 1 & 1) == 1) {
                    mSupportHeightUnitList.add((byte) 2);
                    QNHeightScaleLogger.innerD("支持FT:IN");
                }

                if ((data[6] >> 2 & 1) == 1) {
                    mSupportHeightUnitList.add((byte) 4);
                    QNHeightScaleLogger.innerD("支持IN");
                }
                if ((data[6] >> 3 & 1) == 1) {
                    mSupportHeightUnitList.add((byte) 8);
                    QNHeightScaleLogger.innerD("支持FT");
                }


                //设置语音
                if ((data[7] & 1) == 1) {
                    mSupportVoiceList.add((byte) 1);
                    QNHeightScaleLogger.innerD("支持中文语音播报");
                }
                if ((data[7] >> 1 & 1) == 1) {
                    mSupportVoiceList.add((byte) 2);
                    QNHeightScaleLogger.innerD("支持英文语音播报");
                }
                if (ConvertUtils.getBit(data[7], 2) == 1) {
                    mSupportVoiceList.add((byte) 3);
                    QNHeightScaleLogger.innerD("支持阿拉伯文语音播报");
                }

                //获取电子秤其他支持的功能
                byte supportFunc = data[8];
                // A set bit 0 means two decimal places, giving ratio 100; otherwise 10.
                if ((supportFunc & 1) == 1) {
                    this.weightRatio = 100.00;
                } else {
                    this.weightRatio = 10.0;
                }

                // Bits 1 to 6 of byte 8 are separate features; bit 5 goes straight to the scale
                // model for resistance decoding.
                isSupportBattery = (supportFunc >> 1 & 1) == 1;
                isSupportSwitchUserMode = (supportFunc >> 2 & 1) == 1;
                isSupportBarcodeGun = (supportFunc >> 3 & 1) == 1;
                isSupportUsb2RS232 = (supportFunc >> 4 & 1) == 1;
                boolean useResistanceEncrypt = (supportFunc >> 5 & 1) == 1;
                mScale.setUseResistanceEncrypt(useResistanceEncrypt);
                isSupportDataWithBarcode = ConvertUtils.getBit(data[8], 6) == 1;

                //存储数据个数
                storeCount = ConvertUtils.twoByte2Int(data[9], data[10]);
                QNHeightScaleLogger.innerD("weightRatio " + weightRatio);
                QNHeightScaleLogger.innerD("是否支持充电 " + isSupportBattery);
                QNHeightScaleLogger.innerD("是否支持APP切换使用场景 " + isSupportSwitchUserMode);
                QNHeightScaleLogger.innerD("是否支持扫码枪 " + isSupportBarcodeGun);
                QNHeightScaleLogger.innerD("是否支持Usb2RS232 " + isSupportUsb2RS232);
                QNHeightScaleLogger.innerD("是否使用阻抗加密 " + useResistanceEncrypt);
                QNHeightScaleLogger.innerD("是否支持数据带扫码枪信息 " + isSupportDataWithBarcode);
                QNHeightScaleLogger.innerD("storeCount " + storeCount);


                UserMode currentUserMode = UserMode.createUserMode(data[11]);
                WorkMode currentWorkModo = WorkMode.createWorkMode(data[12]);
                QNHeightScaleLogger.innerD("当前使用模式 " + currentUserMode);
                QNHeightScaleLogger.innerD("当前工作模式 " + currentWorkModo);

                // A scale already in BAR_CODE mode counts as having a barcode gun connected.
                isBarcodeGunConnected = currentUserMode == UserMode.BAR_CODE;

                //获取版本号
                QNHeightScaleLogger.innerD("协议版本 " + NumberUtils.getOnePrecision(data[13] * 0.1));
                // The displayed units are read only from packets of 17 bytes or more, and the
                // extra features only from 18 or more, so shorter packets keep earlier values.
                if (data.length >= 17) {
                    WeightUnitEnum curShowWeightUnit = WeightUnitEnum.createByByte(data[14]);
                    LengthEnum curShowLengthUnit = LengthEnum.createByByte(data[15]);
                    QNHeightScaleLogger.innerD("curShowWeightUnit " + curShowWeightUnit);
                    QNHeightScaleLogger.innerD("curShowLengthUnit " + curShowLengthUnit);
                    mScale.setCurShowWeightUnit(curShowWeightUnit);
                    mScale.setCurShowLengthUnit(curShowLengthUnit);
                }

                if (data.length >= 18) {
                    byte heightScaleSupportFunc = data[16];

                    isSupportDeviceScanWifi = ConvertUtils.getBit(heightScaleSupportFunc, 0) == 1;
                    isSupportWifiCtrl = ConvertUtils.getBit(heightScaleSupportFunc, 1) == 1;
                    isSupportVolumeSet = ConvertUtils.getBit(heightScaleSupportFunc, 2) == 1;
                    isSupportInitFac = ConvertUtils.getBit(heightScaleSupportFunc, 3) == 1;
                    isSupportDeviceInfoRead = ConvertUtils.getBit(heightScaleSupportFunc, 4) == 1;

                    QNHeightScaleLogger.innerD("是否支持设备wifi扫描 " + isSupportDeviceScanWifi);
                    QNHeightScaleLogger.innerD("是否支持wifi配置获取或清除 " + isSupportWifiCtrl);
                    QNHeightScaleLogger.innerD("是否支持音量设置 " + isSupportVolumeSet);
                    QNHeightScaleLogger.innerD("是否支持恢复出厂设置 " + isSupportInitFac);
                    QNHeightScaleLogger.innerD("是否支持设备信息读取 " + isSupportDeviceInfoRead);
                }

                //获取到秤数据之后，按照全部已设置的方式进行设置
                BleScaleConfig bleScaleConfig = ScaleConfigManager.getInstance().getScaleConfig();
                // Without a saved config every field is sent as -1 or NO_CHANGE.
                setScaleConfig(uuid, bleScaleConfig == null ? -1 : bleScaleConfig.getScaleUnit(),
                        bleScaleConfig == null ? -1 : bleScaleConfig.getHeightUnit(),
                        bleScaleConfig == null ? -1 : bleScaleConfig.getVoiceSet(),
                        bleScaleConfig == null ? UserMode.NO_CHANGE : bleScaleConfig.getUserMode());
                callback.isHeartRateScale(isSupportHeart);
                // The 100 ms delay lets the 0x17 write go out before the battery read.
                if (isSupportBattery) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            callback.readBattery(uuid);
                        }
                    }, 100);

                } else
                    callback.onGetBatteryInfo(-1);

                break;
            }

            // Bytes 6 and 7 are read only when the packet is long enough, so their results stay
            // unset on shorter packets.
            case 0x18: {
                CompatHeightScaleConfigResult result = new CompatHeightScaleConfigResult();
                result.setChangeWeightUnitResult(data[3] == 1);
                result.setChangeHeightUnitResult(data[4] == 1);
                result.setChangeVoiceSetResult(data[5] == 1);
                if (data.length >= 8) {
                    result.setChangeUserModeResult(data[6] == 1);
                }
                if (isSupportVolumeSet && data.length >= 9) {
                    result.setChangeVolumeSetResult(data[7] == 1);
                }

                callback.onSetCompatConfigResult(result);

                // 300 ms after the config result the clock is sent as command 0x20, and the scale
                // replies 0x21.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        currentTime = System.currentTimeMillis() / 1000;

                        int[] timeData = new int[4];
                        for (int j = 0; j < 4; j++) {
                            // The seconds go lowest byte first: 0x65432100 becomes {0x00, 0x21,
                            // 0x43, 0x65}.
                            int offset = j * 8;
                            timeData[j] = (int) ((currentTime >> offset) & 0xFF);
                        }
                        byte[] bytes2 = CmdBuilder.buildCmd(0x20, scaleType, timeData);

                        callback.onWriteScaleData(uuid, bytes2);
                    }
                }, 300);
                break;
            }

            // Only states 4 and 5 in byte 4 of this packet get a 0x1F reply, which echoes byte 3
            // with 1 for state 4 and 0 for state 5; decode0x1B has already handled the packet.
            case 0x1B: {
                decode0x1B(uuid, data);
                byte measureState = data[4];
                if (measureState != 4 && measureState != 5) {
                    return;
                }
                int isMeasureFinish = measureState == 4 ? 1 : 0;
                byte[] replyBytes = CmdBuilder.buildCmd(0x1F, scaleType, data[3], isMeasureFinish);
                callback.onWriteScaleData(uuid, replyBytes);
                break;
            }

            // Wi-Fi info on the scale object takes priority over reading storage, so with both
            // present only Wi-Fi setup starts here.
            case 0x21:
                if (!hasSendStartInteracting) {
                    hasSendStartInteracting = true;
                    //交互成功
                    callback.onStartInteracting();
                }

                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mScale.getHeightScaleWiFIInfo() != null) {
                            sendWIFIInfo(mScale.getHeightScaleWiFIInfo());
                        } else if (storeCount > 0) {
                            //发送读取存储数据指令
                            byte[] result = CmdBuilder.buildCmd(0x22, scaleType);
                            callback.onWriteScaleData(uuid, result);
                        }
                    }
                }, 300);
                break;

            // Byte 3 is the barcode package count and byte 4 this package's number; the payload
            // runs from byte 5 to the byte before the last.
            case 0x24: {
                int allBarCodeNumber = ConvertUtils.byte2Int(data[3]);
                int nowBarCodeNumber = ConvertUtils.byte2Int(data[4]);
                if (nowBarCodeNumber == 1) {
                    barCodeList.clear();
                }
                byte[] dataFromBt;      //当前数据包数据
                dataFromBt = new byte[data.length - 6];
                System.arraycopy(data, 5, dataFromBt, 0, dataFromBt.length);
                barCodeList.offer(dataFromBt);
                // The acknowledgement goes out before any check, so even a package that is then
                // rejected is acknowledged.
                replyReceiveBarcode(data[2], nowBarCodeNumber);

                // A zero count or number means the scale failed to read a barcode; the queue is
                // not cleared here.
                if (allBarCodeNumber == 0 || nowBarCodeNumber == 0) {
                    callback.onGetBarCodeFail();
                    return;
                }
                if (allBarCodeNumber != nowBarCodeNumber) {
                    return;
                }

                byte[] barCodeBytes;
                StringBuilder barCodeSb = new StringBuilder();
                // Packages are joined only if the queue holds exactly the announced count;
                // otherwise it is cleared and the empty result makes the case return silently.
                if (!barCodeList.isEmpty() && barCodeList.size() == allBarCodeNumber) {
                    ArrayList<Byte> byteList = new ArrayList<>();
                    for (int i = 0; i < allBarCodeNumber; i++) {
                        barCodeBytes = barCodeList.poll();
                        for (byte message : barCodeBytes) {
                            byteList.add(message);
                        }
                    }
                    Byte[] byteArray = byteList.toArray(new Byte[byteList.size()]);
                    barCodeBytes = new byte[byteArray.length];
                    for (int i = 0; i < byteArray.length; i++) {
                        barCodeBytes[i] = byteArray[i];
                    }

                    barCodeSb.append(ConvertUtils.asciiToStr(barCodeBytes));
                } else {
                    barCodeList.clear();
                }

                if (TextUtils.isEmpty(barCodeSb.toString())) {
                    return;
                }
                QNHeightScaleLogger.innerD("barCode data：" + barCodeSb.toString());
                callback.onGetBarCode(barCodeSb.toString());
                break;
            }

            // Each stored record arrives as packages 1 and 2; byte pair 3-4 is the record index,
            // and index 0 is ignored.
            case 0x26: {
                int storeIndex = ConvertUtils.twoByte2Int(data[3], data[4]);
                if (storeIndex == 0) {
                    return;
                }
                int packageIndex = ConvertUtils.byte2Int(data[5]);
                storeDatas.add(data);
                //按协议只能有两包
                if (packageIndex == 2 && storeDatas.size() == 2) {
                    byte[] firstData = storeDatas.poll();
                    byte[] secData = storeDatas.poll();
                    if (firstData == null || secData == null || firstData.length < 19 || secData.length < 11) {
                        QNHeightScaleLogger.innerD("存储数据长度异常");
                        return;
                    }
                    //时间戳
                    long timestampe = (firstData[9] << 24 & 0xff000000)
                            + (firstData[8] << 16 & 0xff0000)
                            + (firstData[7] << 8 & 0xff00)
                            + (firstData[6] & 0xff);
                    // The four bytes from 6 to 9 form seconds, lowest first, multiplied by 1000 to
                    // give the milliseconds Date expects.
                    long timestampeShow = timestampe * 1000;

                    // 测量时的体重
                    int weightFlag = ConvertUtils.twoByte2Int(firstData[10], firstData[11]);
                    // Height is in tenths, so a raw 1725 gives 172.5. BMI is also in tenths and
                    // passes through splitDecimalHalfUp with 1 before being parsed back.
                    double measureWeight = decodeWeight(weightFlag, weightRatio);
                    // 测量时身高
                    int heightHigh = ConvertUtils.twoByte2Int(firstData[12], firstData[13]);
                    double height = (heightHigh * 0.1);

                    int firstResistance = fourResTwoByte2Int(firstData[14], firstData[15]);
                    int secondResistance = fourResTwoByte2Int(firstData[16], firstData[17]);

                    int heartRate = ConvertUtils.byte2Int(secData[6]);
                    //BMI
                    int bmiHigh = ConvertUtils.twoByte2Int(secData[7], secData[8]);
                    double bmi = Double.parseDouble(ConvertUtils.splitDecimalHalfUp((bmiHigh * 0.1), 1));

                    BleScaleData rawData = buildData(measureWeight, new Date(timestampeShow), firstResistance, secondResistance, false);
                    rawData.setHeight(height);
                    rawData.setHeightMode(secData[9]);
                    rawData.setHeartRate(heartRate);

                    ScaleMeasuredBean standStormBean = buildBean(rawData, mUser);
                    standStormBean.getData().setBmi(bmi);
                    QNHeightScaleLogger.innerD("存储数据bmi " + bmi);
                    StorageMeaMode storeMode = StorageMeaMode.createStorageMeaMode(secData[9]);
                    standStormBean.setHeightModeStatus(new HeightModeStatus(null, null, storeMode));

                    storeList.add(standStormBean);
                    // The index of the record just decoded is compared with storeCount, so the
                    // batch is delivered after the record whose index equals the count.
                    if (storeIndex == storeCount) {
                        checkIfCouldSendStoreList();
                    }
                    return;
                }
                // If package 1 was lost, package 2 stays queued alone; the next record's two
                // packages make three, and the third clears them all, losing that record too.
                if (storeDatas.size() > 2) {
                    QNHeightScaleLogger.innerD("存储数据包数异常");
                    storeDatas.clear();
                }
                break;
            }

            // Reports whether a barcode gun is plugged in and acknowledges with 0x29, echoing byte
            // 2.
            case 0x28: {
                isBarcodeGunConnected = data[3] == 1;

                byte[] sendByte = CmdBuilder.buildCmd(0x29, data[2]);
                callback.onGetBarCodeGunState(isBarcodeGunConnected);
                callback.onWriteScaleData(uuid, sendByte);
                break;
            }

            // Stored records with barcodes: bytes 3-4 are passed to decode0x2A and compared with
            // storeCount. A zero value returns without any acknowledgement.
            case 0x2A: {
                int storeTotal = ConvertUtils.twoByte2Int(data[3], data[4]);
                if (storeTotal == 0) {
                    QNHeightScaleLogger.innerD("empty store data");
                    return;
                }
                int total = ConvertUtils.byteHighFourBit2Int(data[5]);
                int indexShow = ConvertUtils.byteLowFourBit2Int(data[5]);
                if (indexShow == 1) {
                    mStorageComposeQueue.clear();
                }
                // Only the next expected package is queued: for packages 1, 1, 2, the second 1
                // clears and restarts, and a repeated 2 is dropped because the queue already holds
                // two.
                if (mStorageComposeQueue.size() + 1 == indexShow) {
                    mStorageComposeQueue.offer(data);
                }
                if (total == indexShow) {
                    decode0x2A(uuid, storeTotal);
                }
                // Each package is acknowledged with 0x2F echoing bytes 3 to 5, whether or not it
                // was queued.
                byte[] showSendByte = CmdBuilder.buildCmd(0x2F, scaleType, data[3], data[4], data[5]);
                callback.onWriteScaleData(uuid, showSendByte);
                break;
            }

            // Reply to readDeviceInfo; bytes 2 to 5 are copied as language, weight unit, height
            // unit and volume.
            case 0x33: {
                HeightDeviceInfo heightDeviceInfo = new HeightDeviceInfo();
                heightDeviceInfo.setLanguage(data[2]);
                heightDeviceInfo.setWeightUnit(data[3]);
                heightDeviceInfo.setHeightUnit(data[4]);
                heightDeviceInfo.setVolumeSet(data[5]);
                callback.onGetHeightDeviceInfo(heightDeviceInfo);
                break;
            }

            // Reply to resetFactory; byte 2 equal to 1 means success.
            case 0x35:
                callback.onGetResetFactory(data[2] == 1);
                break;

            // One scanned network per message: byte 1 is its signal strength, byte 2 the package
            // count and number, and bytes 3 to the byte before the last carry Base64 text.
            case 0x56: {
                byte rssi = data[1];  //信号强度
                int pkgNum = ConvertUtils.byteHighFourBit2Int(data[2]);
                int thisPkgNum = ConvertUtils.byteLowFourBit2Int(data[2]);
                if (thisPkgNum == 1) {
                    mScanSSIDComposeQueue.clear();
                }
                byte[] dataFromBt1;//当前数据包数据
                // Out-of-sequence packages are skipped, so a message with a gap fails the size
                // check below and is dropped.
                if (mScanSSIDComposeQueue.size() + 1 == thisPkgNum) {
                    dataFromBt1 = new byte[data.length - 4];
                    System.arraycopy(data, 3, dataFromBt1, 0, dataFromBt1.length);
                    mScanSSIDComposeQueue.offer(dataFromBt1);
                }

                if (pkgNum != thisPkgNum) {
                    return;
                }

                //最后一个ACL包,组装完整的数据
                ArrayList<Byte> byteList;
                byte[] bytes1;
                StringBuilder SSIDSb = new StringBuilder();
                if (!mScanSSIDComposeQueue.isEmpty() && mScanSSIDComposeQueue.size() == pkgNum) {
                    byteList = new ArrayList<>();
                    for (int k = 0; k < pkgNum; k++) {
                        bytes1 = mScanSSIDComposeQueue.poll();
                        for (byte message : bytes1) {
                            byteList.add(message);

                        }
                    }
                    Byte[] byteArray = byteList.toArray(new Byte[byteList.size()]);
                    byte[] devNameBytes = new byte[byteArray.length];
                    for (int i = 0; i < byteArray.length; i++) {
                        devNameBytes[i] = byteArray[i];
                    }
                    // Flag 2 is Base64.NO_WRAP, the same flag used to encode names in
                    // sendWIFIInfo; new String without a charset uses the platform default.
                    byte[] decodeBytes = Base64.decode(devNameBytes, 2);
                    SSIDSb.append(new String(decodeBytes));
                } else {
                    mScanSSIDComposeQueue.clear();
                }

                if (TextUtils.isEmpty(SSIDSb.toString())) {
                    return;
                }

                HeightScaleWiFIInfo heightScaleWiFIInfo = new HeightScaleWiFIInfo();
                heightScaleWiFIInfo.setRssi(rssi);
                heightScaleWiFIInfo.setWifiName(SSIDSb.toString());
                callback.onScanWifiInfo(heightScaleWiFIInfo);
                QNHeightScaleLogger.innerD("收到WiFi信息：" + heightScaleWiFIInfo);
                break;
            }

            // End of a scan started by startScanWifi; byte 2 is passed on unchanged.
            case 0x58:
                callback.onScanWifiFinish(ConvertUtils.byte2Int(data[2]));
                break;

            // The scale accepted the name count: the retry timer stops, and on success the first
            // name chunk goes out with command 0x62.
            case 0x61:
                intervalNum = 3;
                mHandler.removeCallbacks(startWifiRunnable);
                if (data[2] == 0x01) {
                    buildWIFICmd(true);
                } else {
                    changeMeasureState(21);
                }
                break;

            // Name chunk acknowledged. mNum 0 means the first chunk has not been sent, so the ack
            // is ignored. After the last chunk, mNum is reset and the password count goes out as
            // 0x64.
            case 0x63:
                if (mWIFINameList == null || mNum == 0) {
                    return;
                }
                if (mNum == mWIFINameList.size()) {//表示已经发送完
                    // mWIFISecretList is built on every successful sendWIFIInfo, so this branch is
                    // reached only before any setup.
                    if (mWIFISecretList == null) {

                        changeMeasureState(21);
                        return;
                    }
                    mNum = 0;
                    //发送wifi密码
                    byte[] sendWifiByte = CmdBuilder.buildCmd(0x64, mWIFISecretList.size());
                    callback.onWriteScaleData(uuid, sendWifiByte);
                } else {
                    buildWIFICmd(true);
                }
                break;

            // Password count accepted: the first password chunk goes out with 0x66.
            case 0x65:
                if (data[2] == 0x01) {
                    buildWIFICmd(false);
                } else {
                    changeMeasureState(21);
                }
                break;

            // Password chunk acknowledged. With an empty password the single empty send leaves
            // mNum at 1 against a size of 0, so the first ack ends the phase with state 30.
            case 0x67:
                if (mWIFISecretList == null || mNum == 0) {
                    return;
                }
                if (mNum == mWIFISecretList.size() || mNum > mWIFISecretList.size()) {//密码的个数
                    changeMeasureState(30);
                    serverNum = 0;
                    return;
                }
                // 发下一个
                buildWIFICmd(false);
                break;

            // Server count accepted, so the first server URL chunk goes out.
            case 0x69:
                if (data[2] == 0x01) {//表示成功
                    buildServerCmd(0);
                } else {
                    changeMeasureState(31);
                }
                break;

            // After the last server chunk the FOTA count goes out as 0x6E with serverNum reset, so
            // the FOTA chunks are numbered from 1 again.
            case 0x6B:

                if (serverUrlList == null || serverNum == 0) {
                    return;
                }

                if (serverNum == serverUrlList.size()) {

                    serverNum = 0;
                    //发送fotal server计数指令
                    byte[] sendServerByte = CmdBuilder.buildCmd(0x6E, fotalUrlList.size());
                    callback.onWriteScaleData(uuid, sendServerByte);

                } else {
                    buildServerCmd(0);
                }

                break;

            // FOTA count accepted, so the first FOTA chunk goes out through buildServerCmd(1).
            case 0x6F:
                if (data[2] == 0x01) {//表示成功
                    buildServerCmd(1);
                } else {
                    changeMeasureState(31);
                }

                break;

            // After the last FOTA chunk the key is sent with command 0x72 as one packet numbered
            // 1.
            case 0x71:

                if (fotalUrlList == null || serverNum == 0) {
                    return;
                }

                if (serverNum == fotalUrlList.size()) {

                    serverNum = 0;
                    //发送密钥
                    int[] enData = ConvertUtils.byteArrayToIntArray(ConvertUtils.strToAscii(encryptionKey));
                    byte[] sendServerByte = CmdBuilder.buildCmdOther(0x72, 1, enData);
                    callback.onWriteScaleData(uuid, sendServerByte);

                } else {
                    buildServerCmd(1);
                }

                break;

            // Success reports two states in order, 32 then 22; failure reports 31.
            case 0x73:
                if (data[2] == 0x01) {//表示成功
                    changeMeasureState(32);
                    changeMeasureState(22);
                } else {
                    changeMeasureState(31);
                }
                break;

            // Success schedules the server URL count 100 ms later using the lists from
            // sendWIFIInfo; the 0x75 acknowledgement is sent in both cases.
            case 0x74: {
                if (data[2] != 0x01) {
                    changeMeasureState(21);
                } else {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            byte[] serverNumBytes = CmdBuilder.buildCmd(0x68, serverUrlList.size());
                            callback.onWriteScaleData(uuid, serverNumBytes);
                        }
                    }, 100);
                }
                byte[] replyBytes = CmdBuilder.buildCmd(0x75, 1);
                callback.onWriteScaleData(uuid, replyBytes);
                break;
            }

            // Byte 2 values 0 to 3 map to states 25, 24, 34 and 35; any other value is only
            // logged.
            case 0x77: {
                byte result = data[2];
                if (result == 1) {
                    changeMeasureState(24);
                } else if (result == 0) {
                    changeMeasureState(25);
                } else if (result == 2) {
                    changeMeasureState(34);
                } else if (result == 3) {
                    changeMeasureState(35);
                } else {
                    QNHeightScaleLogger.e("77 unknown result");
                }
                break;
            }

            // Acknowledged with 0x79 without reading the packet.
            case 0x78: {
                byte[] replyBytes = CmdBuilder.buildCmd(0x79, 1);
                callback.onWriteScaleData(uuid, replyBytes);
                break;
            }

            // The scale accepted the QR header, so the timeout is removed and the first chunk is
            // sent.
            case 0x7F:
                mHandler.removeCallbacks(qrCodeOvertimeRunnable);
                if (data[2] == 0x01) {//表示成功
                    sendQrCodeUrlData();//一次发送1个
                } else {
                    changeMeasureState(38);
                }
                break;

            // Byte 2 is the number of the chunk the scale received; when it equals the chunk count
            // the list is emptied and state 37 reported.
            case (byte) 0x81:
                if (ConvertUtils.byte2Int(data[2]) == mQrCodeList.size()) {//发完了
                    mQrCodeList.clear();
                    changeMeasureState(37);
                } else {
                    sendQrCodeUrlData();//一次发送1个
                }
                break;

            // Reply to fetchWifiConfig; 0x85 is the reply to clearWifiConfig.
            case (byte) 0x83:
                decode0x83(uuid, data);
                break;

            case (byte) 0x85:
                callback.onClearWifiConfig(data[2] == 1);
                break;

            default:
                break;
        }
    }

    /**
     * Copies six profile fields of mUser into a new BleUser for live results; stored records use
     * mUser itself.
     */
    private BleUser buildUser() {
        BleUser bleUser = new BleUser();
        bleUser.setAthleteType(mUser.getAthleteType());
        bleUser.setBirthday(mUser.getBirthday());
        bleUser.setHeight(mUser.getHeight());
        bleUser.setGender(mUser.getGender());
        bleUser.setUserId(mUser.getUserId());
        bleUser.setClothesWeight(mUser.getClothesWeight());
        return bleUser;
    }

    /**
     * Sends the next name chunk (0x62) or password chunk (0x66) numbered by the shared mNum.
     */
    private void buildWIFICmd(boolean isName) {
        ArrayList<byte[]> dataList;
        int cmd;
        if (isName) {
            cmd = 0x62;
            dataList = mWIFINameList;
        } else {
            cmd = 0x66;
            dataList = mWIFISecretList;
        }

        if (dataList == null) {
            return;
        }
        byte[] sendByte;
        // An empty list sends one packet with only its number so the scale still sees one package;
        // each call adds one to mNum.
        if (dataList.isEmpty()) {
            sendByte = CmdBuilder.buildCmd(cmd, ++mNum);
            callback.onWriteScaleData(null, sendByte);
            return;
        }
        // Once every chunk is sent, extra calls send nothing.
        if (mNum > dataList.size() - 1) {
            return;
        }

        int[] serSecretBytes = ConvertUtils.byteArrayToIntArray(dataList.get(mNum));
        sendByte = CmdBuilder.buildCmd(cmd, ++mNum, serSecretBytes);
        callback.onWriteScaleData(null, sendByte);
    }

    /**
     * The scale answers 0x33, reported through onGetHeightDeviceInfo.
     */
    @Override
    public void readDeviceInfo() {
        byte[] tempResultByte = ConvertUtils.cmdWithCntCheckSumOld(0x32);
        callback.onWriteScaleData(null, tempResultByte);
    }

    /**
     * User mode is not changed here, and the settings go through the same fallback rules as the
     * 0x16 setup.
     */
    @Override
    public void setHeightScaleConfig(HeightDeviceInfo heightDeviceInfo) {
        setScaleConfig(null, heightDeviceInfo.getWeightUnit(),
                heightDeviceInfo.getHeightUnit(),
                heightDeviceInfo.getLanguage(),
                UserMode.NO_CHANGE,
                heightDeviceInfo.getVolumeSet());
    }

    /**
     * The scale answers 0x35 with the reset result.
     */
    @Override
    public void resetFactory() {
        byte[] tempResultByte = ConvertUtils.cmdWithCntCheckSumOld(0x34);
        callback.onWriteScaleData(null, tempResultByte);
    }

    /**
     * The scale answers 0x85.
     */
    @Override
    public void clearWifiConfig() {
        byte[] tempResultByte = ConvertUtils.cmdWithCntCheckSumOld(0x84);
        callback.onWriteScaleData(null, tempResultByte);
    }

    /**
     * The scale answers 0x83 with the configured SSID in Base64 packages.
     */
    @Override
    public void fetchWifiConfig() {
        byte[] tempResultByte = ConvertUtils.cmdWithCntCheckSumOld(0x82);
        callback.onWriteScaleData(null, tempResultByte);
    }

    /**
     * The scale answers with one 0x56 message per network and 0x58 at the end.
     */
    @Override
    public void startScanWifi() {
        byte[] tempResultByte = ConvertUtils.cmdWithCntCheckSumOld(0x55, 1);
        callback.onWriteScaleData(null, tempResultByte);
    }

    /**
     * These four flags come from 0x16 byte 16 and read false until a 0x16 of 18 bytes or more
     * arrives.
     */
    @Override
    public boolean isSupportDeviceInfoRead() {
        return isSupportDeviceInfoRead;
    }

    @Override
    public boolean isSupportDeviceScanWifi() {
        return isSupportDeviceScanWifi;
    }

    @Override
    public boolean isSupportWifiCtrl() {
        return isSupportWifiCtrl;
    }

    @Override
    public boolean isSupportInitFac() {
        return isSupportInitFac;
    }

    /**
     * Same null check as decodeData, which does the real work.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public void decode(UUID uuid, byte[] data) {
        if (data == null) return;
        decodeData(uuid, data);
    }


    /**
     * Delivers any collected stored records that were not yet flushed, even if fewer than
     * storeCount arrived.
     */
    @Override
    public void doOnDestroy() {
        QNHeightScaleLogger.e("HeightScaleCompatDecoderImpl doOnDestroy");
        checkIfCouldSendStoreList();
    }

    /**
     * Fixed offsets run up to byte 16, with units at bytes 17 and 18 read only from packets of 20
     * bytes or more. Only state 4 produces a result, with no barcode.
     */
    private void decode0x11(UUID uuid, byte[] data) {
        // 测量时的体重
        int weightFlag = ConvertUtils.twoByte2Int(data[3], data[4]);
        double measureWeight = decodeWeight(weightFlag, weightRatio);
        // 测量时身高
        int heightHigh = ConvertUtils.twoByte2Int(data[5], data[6]);
        // Stored in the height field rather than a local, because decodeMeasureState and
        // generateData read it from there.
        height = (heightHigh * 0.1);

        int firstResistance = fourResTwoByte2Int(data[7], data[8]);
        int secondResistance = fourResTwoByte2Int(data[9], data[10]);

        // 心率
        int pulseHigh = ConvertUtils.byte2Int(data[11]);


        int bmiHigh = ConvertUtils.twoByte2Int(data[12], data[13]);
        double bmi = Double.parseDouble(ConvertUtils.splitDecimalHalfUp((bmiHigh * 0.1), 1));

        //个人信息标识
        UserMode currentUserMode = UserMode.createUserMode(data[15]);
        //测量模式
        WorkMode currentWorkModo = WorkMode.createWorkMode(data[16]);
        HeightModeStatus modeStartuas = new HeightModeStatus(currentUserMode, currentWorkModo, null);

        if (data.length >= 20) {
            WeightUnitEnum curShowWeightUnit = WeightUnitEnum.createByByte(data[17]);
            LengthEnum curShowLengthUnit = LengthEnum.createByByte(data[18]);
            mScale.setCurShowWeightUnit(curShowWeightUnit);
            mScale.setCurShowLengthUnit(curShowLengthUnit);
        }

        //测量状态指示
        byte measureState = data[14];

        // On state 4 the over command goes out before the result is built, so the scale is
        // acknowledged even when generateData reports a height failure.
        decodeMeasureState(measureState, measureWeight, modeStartuas, new Runnable() {
            @Override
            public void run() {
                byte[] overBytes = CmdBuilder.buildOverCmd(scaleType, 16);
                callback.onWriteScaleData(uuid, overBytes);

                generateData(measureWeight, firstResistance, secondResistance, currentWorkModo, pulseHigh, modeStartuas, bmi, null);
            }
        });
    }

    /**
     * Rebuilds a live measurement that may span several packets; the first package holds the
     * measurement fields, and the second and later ones hold barcode bytes.
     */
    private void decode0x1B(UUID uuid, byte[] data) {
        byte[] firstData = data;
        int allPackNum = ConvertUtils.byteHighFourBit2Int(data[3]);
        int thisPackNum = ConvertUtils.byteLowFourBit2Int(data[3]);
        byte[] secData;
        // A one-package message is its own first packet with no barcode packet.
        if (allPackNum == 1) {
            secData = null;
        } else {
            if (thisPackNum == 1) {
                mMeasureComposeQueue.clear();
            }
            if (mMeasureComposeQueue.size() + 1 == thisPackNum) {
                mMeasureComposeQueue.offer(data);
            }
            // The last package takes the first two queued packets; any third and later stay queued
            // for finishDecode0x1B.
            if (allPackNum == thisPackNum) {
                //最后一包,取出组装的数据
                firstData = mMeasureComposeQueue.poll();
                secData = mMeasureComposeQueue.poll();
            } else {
                firstData = null;
                secData = null;
            }
        }
        // A one-package message must be 20 bytes or more; shorter ones are dropped.
        if (allPackNum == 1 && firstData.length < 20) {
            QNHeightScaleLogger.e("11h firstData is error");
            return;
        }
        // Before the last package firstData is null, so this return is the usual wait between
        // packages.
        if (allPackNum > 1 && (firstData == null || firstData.length < 20)) {
            QNHeightScaleLogger.i("packH: " + allPackNum + "  packL: " + thisPackNum + " waiting next");
            return;
        }
        //测量状态指示
        byte measureState = firstData[4];
        double measureWeight = decodeWeight(ConvertUtils.twoByte2Int(firstData[5], firstData[6]), weightRatio);
        height = ConvertUtils.twoByte2Int(firstData[7], firstData[8]) * 0.1;
        int firstResistance = fourResTwoByte2Int(firstData[9], firstData[10]);
        int secondResistance = fourResTwoByte2Int(firstData[11], firstData[12]);
        double bmi = Double.parseDouble(ConvertUtils.splitDecimalHalfUp(ConvertUtils.twoByte2Int(firstData[13], firstData[14]) * 0.1, 1));
        UserMode currentUserMode = UserMode.createUserMode(firstData[15]);
        WorkMode currentWorkModo = WorkMode.createWorkMode(firstData[16]);
        HeightModeStatus modeStartuas = new HeightModeStatus(currentUserMode, currentWorkModo, null);
        if (firstData.length >= 20) {
            WeightUnitEnum curShowWeightUnit = WeightUnitEnum.createByByte(firstData[17]);
            LengthEnum curShowLengthUnit = LengthEnum.createByByte(firstData[18]);
            mScale.setCurShowWeightUnit(curShowWeightUnit);
            mScale.setCurShowLengthUnit(curShowLengthUnit);
        }
        // The barcode packet is captured because the finish step runs only when the state byte is
        // 4.
        final byte[] finalSecData = secData;
        decodeMeasureState(measureState, measureWeight, modeStartuas,
                () -> finishDecode0x1B(finalSecData, measureWeight, firstResistance, secondResistance, currentWorkModo,
                        modeStartuas, bmi));
    }

    /**
     * Measurement states 0 to 7 map to callbacks and state codes; any other value does nothing.
     * State 4 runs the caller's finish step, which builds the result.
     */
    private void decodeMeasureState(byte measureState, double measureWeight, HeightModeStatus modeStartuas, Runnable overMeasure) {
        if (measureState == 0) {//实时体重
            changeMeasureState(6);
            lastRealTimeWeight = measureWeight;
            lastRealTimeWeightTime = System.currentTimeMillis();
            callback.onGetRealTimeWeight(measureWeight, modeStartuas);

        } else if (measureState == 1) {//测量高度

            callback.getRealTimeHeight(height, modeStartuas);
            changeMeasureState(10);

        } else if (measureState == 2) {//锁定体重

            changeMeasureState(7);
            callback.getStableWeightData(measureWeight, 0);

        } else if (measureState == 3) {

            changeMeasureState(8);

        } else if (measureState == 4) { //测量结束
            if (overMeasure != null) {
                overMeasure.run();
            }
        } else if (measureState == 5) { //测量高度失败
            callback.getRealTimeHeightFail(modeStartuas);
            changeMeasureState(11);
        } else if (measureState == 6) {
            changeMeasureState(12);
        } else if (measureState == 7) {
            changeMeasureState(13);
        }
    }

    /**
     * Builds the final live result, stamped with the current time rather than a scale time.
     */
    private void generateData(double measureWeight, int firstResistance, int secondResistance, WorkMode currentWorkModo, int pulseHigh, HeightModeStatus modeStartuas, double bmi, String barCode) {
        Date date = Calendar.getInstance().getTime();

        BleScaleData rawData = buildData(measureWeight, date, firstResistance, secondResistance, currentWorkModo == WorkMode.FAT);
        rawData.setHeight(height);
        // FAT mode marks the result as fat-measuring and sets height mode 2; any other mode gives
        // 1.
        rawData.setHeightMode(currentWorkModo == WorkMode.FAT ? 2 : 1);
        rawData.setHeartRate(pulseHigh);

        BleUser bleUser = buildUser();
        ScaleMeasuredBean standStormBean = buildBean(rawData, bleUser);
        standStormBean.barCode = barCode;


        // mBleState 9 skips all output; the success branch is the one that reports state 9.
        if (mBleState != 9) {
            // A height of 0 or less becomes a height failure instead of a result.
            if (height > 0) {
                changeMeasureState(9);
                standStormBean.setHeightModeStatus(modeStartuas);
                standStormBean.getData().setBmi(bmi);
                callback.onGetData(standStormBean, mScale);
            } else {
                callback.getRealTimeHeightFail(modeStartuas);
                changeMeasureState(11);
            }
        }
    }

    /**
     * Joins barcode bytes from the second packet and any later queued packets; a result is
     * produced only when the joined length equals the count in byte 5.
     */
    private void finishDecode0x1B(byte[] finalSecData, double measureWeight, int firstResistance, int secondResistance, WorkMode currentWorkModo,
                                  HeightModeStatus modeStartuas, double bmi) {

        // Single-package messages get here with no second packet and return, so they produce no
        // result.
        if (finalSecData == null) {
            QNHeightScaleLogger.e("11h finalSecData is error");
            return;
        }
        //条形码字节数
        int barcodeByteNumber = ConvertUtils.byte2Int(finalSecData[5]);
        ArrayList<Byte> byteList = new ArrayList<>();
        // Example: a count of 20, a 20-byte second packet giving bytes 6 to 18 (13), and a 13-byte
        // third packet giving bytes 5 to 11 (7) add up to 20.
        for (int i = 6; i < finalSecData.length - 1; i++) {
            byteList.add(finalSecData[i]);
        }
        // The size is read once so the loop drains exactly the packets queued at this moment.
        int number = mMeasureComposeQueue.size();
        for (int j = 0; j < number; j++) {
            byte[] devBytes = mMeasureComposeQueue.poll();
            if (devBytes == null) {
                QNHeightScaleLogger.e("data is null");
                return;
            }
            for (int i = 5; i < devBytes.length - 1; i++) {
                byteList.add(devBytes[i]);
            }
        }

        // On a mismatch nothing is reported and the measurement is dropped.
        if (byteList.size() != barcodeByteNumber) {
            QNHeightScaleLogger.e("11h barCodeBytes.size() != totalByte");
            return;
        }
        String bodyBarCode = new String(ConvertUtils.list2Bytes(byteList), StandardCharsets.US_ASCII);
        generateData(measureWeight, firstResistance, secondResistance, currentWorkModo, 0, modeStartuas, bmi, bodyBarCode);
    }

    /**
     * Needs at least two queued packets; a one-package message returns here. Offsets up to byte 17
     * of the first and byte 9 of the second are read without a length check.
     */
    private void decode0x2A(UUID uuid, int allSaveDataNumber) {
        byte[] firstData = mStorageComposeQueue.poll();
        byte[] secData = mStorageComposeQueue.poll();
        if (firstData == null || secData == null) {
            QNHeightScaleLogger.e("2ah firstData or secData is null");
            return;
        }
        //时间戳
        long timestampe = (firstData[9] << 24 & 0xff000000)
                + (firstData[8] << 16 & 0xff0000)
                + (firstData[7] << 8 & 0xff00)
                + (firstData[6] & 0xff);
        // Seconds from bytes 6 to 9, lowest first, turned into milliseconds for Date.
        long timestampeShow = timestampe * 1000;
        // 测量时的体重
        int weightFlag = ConvertUtils.twoByte2Int(firstData[10], firstData[11]);
        double measureWeight = decodeWeight(weightFlag, weightRatio);

        //身高
        int heightHigh = ConvertUtils.twoByte2Int(firstData[12], firstData[13]);
        double height = (heightHigh * 0.1);

        int firstResistance = fourResTwoByte2Int(firstData[14], firstData[15]);
        int secondResistance = fourResTwoByte2Int(firstData[16], firstData[17]);

        int bmiHigh = ConvertUtils.twoByte2Int(secData[6], secData[7]);
        double bmi = Double.parseDouble(ConvertUtils.splitDecimalHalfUp((bmiHigh * 0.1), 1));


        BleScaleData rawData = buildData(measureWeight, new Date(timestampeShow), firstResistance, secondResistance, false);
        rawData.setHeight(height);
        rawData.setHeightMode(secData[8]);


        ScaleMeasuredBean sampleStormBean = buildBean(rawData, mUser);
        sampleStormBean.getData().setBmi(bmi);
        QNHeightScaleLogger.innerD("2ah 存储数据bmi " + bmi);


        StorageMeaMode storStroMode = StorageMeaMode.createStorageMeaMode(secData[8]);
        sampleStormBean.setHeightModeStatus(new HeightModeStatus(null, null, storStroMode));


        //条形码字节数
        int barcodeByteNumber = ConvertUtils.byte2Int(secData[9]);
        ArrayList<Byte> byteList = new ArrayList<>();
        for (int i = 10; i < secData.length - 1; i++) {
            byteList.add(secData[i]);
        }

        // As in finishDecode0x1B, the size is read once so only packets already queued are joined.
        int number = mStorageComposeQueue.size();
        for (int j = 0; j < number; j++) {
            byte[] devBytes = mStorageComposeQueue.poll();
            if (devBytes == null) {
                QNHeightScaleLogger.e("data is null");
                return;
            }
            for (int i = 6; i < devBytes.length - 1; i++) {
                byteList.add(devBytes[i]);
            }
        }

        // A mismatched record is not added to storeList, so if it was the one matching storeCount
        // the batch waits for doOnDestroy.
        if (byteList.size() != barcodeByteNumber) {
            QNHeightScaleLogger.e("2ah barCodeBytes.size() != totalByte");
            return;
        }
        String bodyBarCode = new String(ConvertUtils.list2Bytes(byteList), StandardCharsets.US_ASCII);
        QNHeightScaleLogger.innerD("2ah barCode " + bodyBarCode);
        sampleStormBean.barCode = bodyBarCode;

        storeList.add(sampleStormBean);
        if (allSaveDataNumber == storeCount) {
            checkIfCouldSendStoreList();
        }

    }

    /**
     * Byte 3 equal to 1 means the scale has an SSID, with package count and number in byte 2; any
     * other value fails at once.
     */
    private void decode0x83(UUID uuid, byte[] data) {
        if (data[3] == 0x01) {
            int allPagNum = ConvertUtils.byteHighFourBit2Int(data[2]); //收到数据的总包数
            int thisPackageNumber = ConvertUtils.byteLowFourBit2Int(data[2]); //本包数据的序号

            if (thisPackageNumber == 1) {
                mSSIDComposeQueue.clear();
            }
            // Payload runs from byte 4 to the byte before the last, and only the next expected
            // package is kept.
            if (mSSIDComposeQueue.size() + 1 == thisPackageNumber) {
                //组合数据
                byte[] dataFromBt = new byte[data.length - 5];
                System.arraycopy(data, 4, dataFromBt, 0, dataFromBt.length);
                mSSIDComposeQueue.offer(dataFromBt);
            }
            if (allPagNum == thisPackageNumber) {
                //最后一个ACL包,组装完整的数据
                ArrayList<Byte> byteList;

                // A gap leaves fewer packets than announced, and the message is dropped without
                // calling either callback.
                if (mSSIDComposeQueue.isEmpty() || mSSIDComposeQueue.size() != allPagNum) {
                    return;
                }
                byteList = new ArrayList<>();
                for (int k = 0; k < allPagNum; k++) {
                    byte[] bytes1 = mSSIDComposeQueue.poll();
                    if (bytes1 == null) {
                        continue;
                    }
                    for (byte b : bytes1) {
                        byteList.add(b);
                    }
                }

                Byte[] byteArray = byteList.toArray(new Byte[byteList.size()]);
                byte[] bytes = new byte[byteArray.length];
                for (int i = 0; i < byteArray.length; i++) {
                    bytes[i] = byteArray[i];
                }
                String asciiStr = new String(bytes, StandardCharsets.US_ASCII);
                // Unlike the 0x56 path, this decodes with default Base64 flags and reads the
                // result as UTF-8.
                byte[] decodeBytes = Base64.decode(asciiStr, 0);
                String decodedText = new String(decodeBytes, StandardCharsets.UTF_8);

                QNHeightScaleLogger.innerD("asciiStr: " + asciiStr + " decodedText: " + decodedText);
                callback.onGetWifiSSIDSuccess(decodedText);
            }
        } else {
            callback.onGetWifiSSIDFail();
        }
    }
}
