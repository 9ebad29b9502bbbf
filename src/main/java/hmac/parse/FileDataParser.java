/*
 * Turns a configuration JSON string into a FileData object: top-level keys become its settings and
 * each entry of the models array becomes a ModelsBean. Any exception while parsing is printed and
 * yields null, so callers must handle a null result.
 */
package hmac.parse;

import com.qn.device.bean.FileData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 将JSON字符串解析为 FileData 对象。
 */
public abstract class FileDataParser {
    /**
     * 解析配置文件 JSON 为 FileData 实体。
     * 该方法从 JSON 中读取包括应用配置、默认模型、默认指标、以及模型列表等信息，
     * 并将其封装为 FileData 对象返回。
     *
     * @param fileDataJson 要解析的 JSON 数据
     * @return 解析得到的 FileData 实例，解析失败时为 null
     */
    public static FileData parseFileData(String fileDataJson) {
        try {
            // 解析 JSON 数据
            JSONObject jsonObject = new JSONObject(fileDataJson);
            FileData fileData = new FileData();

            // 解析基本字段
            fileData.setAppId(jsonObject.optString("app_id")); // 应用标识
            // The opt getters do not throw on a missing key; a missing number reads as 0, so
            // absent base fields silently take that default instead of failing the parse.
            fileData.setServerType(jsonObject.optInt("server_type")); // 服务器类型
            fileData.setPackageNameArray(jsonObject.optString("package_name_array")); // 包名数组
            fileData.setConnectOther(jsonObject.optInt("connect_other")); // 其他连接标志
            fileData.setDefaultModel(jsonObject.optString("default_model")); // 默认模型
            fileData.setDefaultMethod(jsonObject.optInt("default_method")); // 默认方法
            fileData.setDefaultIndexFlag(jsonObject.optLong("default_index_flag")); // 默认索引标志
            fileData.setDefaultAddedFlag(jsonObject.optInt("default_added_flag")); // 默认附加标志
            fileData.setUpdateTimeStamp(jsonObject.optLong("update_time_stamp")); // 更新时间戳

            // 可选字段的处理
            if (jsonObject.has("physique_flag")) {
                fileData.setPhysiqueFlag(jsonObject.optInt("physique_flag")); // 体质标志
            }
            if (jsonObject.has("docker_secret_key")) {
                fileData.setDockerSecretKey(jsonObject.optString("docker_secret_key")); // 专用数据的密钥
            }
            if (jsonObject.has("default_scale_name")) {
                fileData.setDefaultScaleName(jsonObject.optString("default_scale_name")); // 默认体脂秤蓝牙名
            }
            if (jsonObject.has("follow_method_flag")) {
                fileData.setFollowMethodFlag(jsonObject.optInt("follow_method_flag")); // 跟随方法标志
            }
            if (jsonObject.has("encrypt_res_flag")) {
                fileData.setEncryptResFlag(jsonObject.optInt("encrypt_res_flag")); // 是否加密阻抗
            }
            if (jsonObject.has("indicator_control_type")) {
                fileData.setIndicatorControlType(jsonObject.optInt("indicator_control_type")); // 指标控制方式
            }

            // 解析模型列表
            JSONArray modelsJsonArray = jsonObject.optJSONArray("models");
            ArrayList<FileData.ModelsBean> models = new ArrayList<>();
            for (int i = 0; i < modelsJsonArray.length(); i++) {
                FileData.ModelsBean modelsBean = new FileData.ModelsBean();
                // optJSONObject gives null for an element that is not an object, and the next line
                // then throws, so one malformed model entry also fails the whole parse.
                JSONObject modelJsonObject = modelsJsonArray.optJSONObject(i);
                modelsBean.setModel(modelJsonObject.optString("model")); // 模型名称
                modelsBean.setMethod(modelJsonObject.optInt("method")); // 方法
                modelsBean.setInternalModel(modelJsonObject.optString("internal_model")); // 内部模型
                modelsBean.setBodyIndexFlag(modelJsonObject.optLong("body_index_flag")); // 身体索引标志
                modelsBean.setAddedIndexFlag(modelJsonObject.optInt("added_index_flag")); // 附加索引标志
                models.add(modelsBean);
            }
            fileData.setModels(models); // 将模型列表加入 FileData

            return fileData;
        } catch (Exception e) {
            e.printStackTrace(); // 捕获异常并打印堆栈信息
        }
        // Reached only after an exception, so a partly filled FileData is never handed back.
        return null; // 返回 null 如果解析失败
    }
}
