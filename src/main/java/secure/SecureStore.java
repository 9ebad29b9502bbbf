/*
 * Reads and writes single encrypted values in a named EncryptedPrefs store, using the key from
 * CipherUtils.getKey. Both methods lock SecureStore.class, so reads and writes here never
 * interleave.
 */
package secure;

import android.content.Context;

import java.util.HashMap;

import common.StringUtils;
import crypto.CipherUtils;

public abstract class SecureStore {


    public static String readSecure(Context context, String confName, String key) {
        synchronized (SecureStore.class) {
            try {
                // A null context or an empty store name or key returns null before any lookup is
                // made.
                if (context == null || StringUtils.isEmpty(confName) || StringUtils.isEmpty(key)) {
                    return null;
                }
                String local = EncryptedPrefs.getString(context, confName, key, "");
                // A missing or empty stored value returns null without attempting to decrypt.
                if (!StringUtils.isEmpty(local)) {
                    String mconfid = CipherUtils.getKey();
                    String res = CipherUtils.decrypt(mconfid, local);
                    return res;
                }
            } catch (Throwable t) {
            }
            // Null covers every case: absent entries, empty entries and any failure during
            // decryption.
            return null;

        }
    }

    public static void writeSecure(Context context, String confName, String key, String value) {
        synchronized (SecureStore.class) {
            if (StringUtils.isEmpty(confName) || StringUtils.isEmpty(key)) {
                return;
            }
            if (context == null) {
                return;
            }
            try {
                String mconfid = CipherUtils.getKey();
                // Encryption or storage failures are caught and dropped, so a failed write leaves
                // no trace for the caller.
                String res = CipherUtils.encrypt(mconfid, value);
                HashMap<String, String> map = new HashMap<>();
                map.put(key, res);
                // The map holds a single entry, so only this key is written.
                EncryptedPrefs.putAll(context, confName, map);
            } catch (Throwable t) {
            }
        }
    }
}
