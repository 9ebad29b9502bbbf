package app.storage;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Files of the scale SDK's licence config, written from its callers (QNBleApi): the copy of the
 * config that the vendor's server last sent, kept in the app's files folder, and the config file
 * whose path the app hands to initSdk.
 */
public class FileStore {
    private static final String SERVER_FILE_NAME = "qn_sdk_server_file";

    /**
     * The path of the stored server copy, whether or not it has been written yet.
     */
    public static String read(Context context) {
        return new File(context.getFilesDir(), SERVER_FILE_NAME).getAbsolutePath();
    }

    /**
     * Replaces the stored server copy with content; false when it cannot be written.
     */
    public static boolean write(Context context, String content) {
        try (FileOutputStream out = new FileOutputStream(read(context))) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean exists(Context context, String path) {
        return new File(path).isFile();
    }

    /**
     * The whole file as UTF-8 text, or "" when it cannot be read (the callers trim the text
     * before their null and empty checks).
     */
    public static String readContent(Context context, String path) {
        try {
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }
}
