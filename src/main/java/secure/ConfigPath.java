/*
 * Reads a named configuration through ConfigFiles and falls back to DefaultConfig under a
 * ".SystemConfig" path when the result is empty or the read throws.
 */
package secure;

import java.io.File;

import common.StringUtils;

public abstract class ConfigPath {


    /**
     * 读取配置文件
     */
    public static String readConfig(String name) {
        String config = "";
        try {
            // Any Throwable from the read leaves config as "", which triggers the fallback.
            config = ConfigFiles.readFile(name);
        } catch (Throwable e) {
        }
        if (StringUtils.isEmpty(config)) {
            // For example, "app.cfg" becomes ".SystemConfig/app.cfg" wherever the separator is
            // "/".
            name = ".SystemConfig" + File.separator + name;
            config = DefaultConfig.getPath(name);
        }
        return config;
    }

}
