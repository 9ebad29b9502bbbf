package hmac.parse;

import android.text.TextUtils;

import com.dravanex.qnble.scanner.BleScanManager;
import com.dravanex.qnble.utils.QNBleLogger;
import com.qn.device.bean.FileData;

import app.auth.SdkUtils;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 缓存 FileData 数据
 * 用于存储和管理与设备相关的文件配置数据。
 * 提供加载文件数据、查找模型数据以及处理默认值的功能。
 */
public abstract class FileDataCache {
    // 文件配置的 App ID
    public static String appId;
    // 默认模型，若没有找到具体模型数据时使用
    public static String defaultModel = "Scale";
    // 默认的操作方法
    public static int defaultMethod = 4;
    // 默认的身体索引标志
    public static long defaultIndexFlag = 7;
    // 默认的附加标志
    public static int defaultAddedFlag = 0;
    // 是否连接其他设备
    public static int connectOther = 0;
    // 更新时间戳
    public static long updateTimeStamp = 0;
    // 是否启用体型检测
    public static int physiqueFlag = 0;
    // 是否启用跟随方法
    public static int followMethodFlag = 0;
    // 是否加密资源
    public static int encryptResFlag = 0;
    // 指标控制类型
    public static int indicatorControlType = 0;
    // 模型列表的缓存，用于存储设备模型相关配置。
    public static final ArrayList<FileData.ModelsBean> models = new ArrayList<>();
    // 存储允许连接的蓝牙名
    public static final ArrayList<String> allowedScaleNames = new ArrayList<>();

    /**
     * 根据内部模型 ID 查找对应的模型数据
     * @param internalModel 内部模型 ID
     * @return 返回找到的模型数据，若未找到则返回默认模型数据
     */
    public static FileData.ModelsBean findModel(String internalModel) {
        // 遍历所有模型数据
        for (FileData.ModelsBean modelsBean : models) {
            // 比较传入的内部模型 ID 和当前模型的内部模型 ID
            if (modelsBean.getInternalModel().equals(internalModel)) {
                if (!BleScanManager.isRenphoAppId())
                    QNBleLogger.d(SdkUtils.prependSdkTag("QNFileDataUtils", "getTargetDeviceData--ddName:" + modelsBean.getModel() + "dd:" + modelsBean.getMethod()
                            + "internalModel:" + modelsBean.getInternalModel()
                            + "bodyFlag:" + modelsBean.getBodyIndexFlag()));
                // The first match wins, so a duplicate internal id resolves to the earlier entry
                // from the last loadFileData.
                return modelsBean; // 返回找到的模型
            }
        }
        // 若未找到匹配的模型，返回默认模型
        return createDefaultModel();
    }

    /**
     * A new object is built on every call from the current defaults, with internal id "0000".
     * Callers may change it without touching the cache.
     */
    public static FileData.ModelsBean createDefaultModel() {
        FileData.ModelsBean defaultModel = new FileData.ModelsBean();
        defaultModel.setModel(FileDataCache.defaultModel);
        defaultModel.setBodyIndexFlag(defaultIndexFlag);
        defaultModel.setInternalModel("0000");
        defaultModel.setMethod(defaultMethod);
        defaultModel.setAddedIndexFlag(defaultAddedFlag);
        return defaultModel;
    }

    /**
     * 加载文件数据（FileData），并更新缓存。
     * 包括更新默认模型、设备模型数据、允许连接的蓝牙名称等。
     *
     * @param fileData 文件数据
     */
    public static void loadFileData(FileData fileData) {
        // Every field below is overwritten on each load, replacing any values from an earlier call
        // or the initial defaults.
        appId = fileData.getAppId(); // Sets the app ID.
        fileData.getServerType(); // Gets the server type.
        fileData.getPackageNameArray(); // Gets an array of package names.
        connectOther = fileData.getConnectOther(); // Gets connection information for other devices.
        defaultModel = fileData.getDefaultModel(); // Sets the default model.
        defaultMethod = fileData.getDefaultMethod(); // Sets the default method.
        defaultIndexFlag = fileData.getDefaultIndexFlag(); // Sets the default index flag.
        defaultAddedFlag = fileData.getDefaultAddedFlag();
        updateTimeStamp = fileData.getUpdateTimeStamp(); // Sets the file update time stamp.
        physiqueFlag = fileData.getPhysiqueFlag(); // Specifies if physique flag is enabled.
        fileData.getDockerSecretKey();
        followMethodFlag = fileData.getFollowMethodFlag();
        encryptResFlag = fileData.getEncryptResFlag(); // Specifies if encryption for resources is enabled.
        indicatorControlType = fileData.getIndicatorControlType();
        // 处理允许连接的蓝牙名称
        try {
            // TextUtils.isEmpty treats null the same as an empty string, and both clear the
            // allowlist.
            if (TextUtils.isEmpty(fileData.getDefaultScaleName())) {
                QNBleLogger.d(SdkUtils.prependSdkTag("QNFileDataUtils", "没有设置允许连接的蓝牙名"));
                // 如果没有设置蓝牙名，清空允许连接的蓝牙名列表
                FileDataCache.allowedScaleNames.clear();
            } else {
                // 否则将蓝牙名称按逗号分隔并添加到列表中
                String[] split = fileData.getDefaultScaleName().split(",");
                QNBleLogger.d(SdkUtils.prependSdkTag("QNFileDataUtils", "解析允许连接的蓝牙名：" + fileData.getDefaultScaleName()));
                // Only a string of bare commas, such as ",,", splits to length 0. In that case the
                // earlier names are kept.
                if (split.length > 0) {
                    FileDataCache.allowedScaleNames.clear();
                    // Names are stored untrimmed, and trailing empty pieces are dropped. For
                    // example, "A, B," gives "A" and " B".
                    Collections.addAll(FileDataCache.allowedScaleNames, split);
                }
            }
        } catch (Exception e) {
            // 异常捕获，日志记录
            QNBleLogger.e(SdkUtils.prependSdkTag("QNFileDataUtils", "解析允许连接的蓝牙名列表时报错！" + e));
        }

        // 加载模型数据
        FileDataCache.models.clear(); // 清空之前的模型数据
        // The cache is cleared before this check, so a FileData without models leaves it empty,
        // and findModel then always returns the default model.
        if (fileData.getModels() != null && !fileData.getModels().isEmpty()) {
            // 如果有模型数据，将其添加到缓存中
            FileDataCache.models.addAll(fileData.getModels());
        }
    }

}
