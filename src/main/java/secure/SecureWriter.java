/*
 * Encrypts one string and stores it under a key in a named EncryptedPrefs store, silently skipping
 * empty names, a null context and any failure.
 */
package secure;

import android.content.Context;

import java.util.HashMap;

import common.StringUtils;
import crypto.CipherUtils;

public abstract class SecureWriter {

    /**
     * Being static synchronized, this locks SecureWriter.class rather than SecureStore.class, so
     * it does not serialise with SecureStore's methods.
     */
    public static synchronized void saveEncrypted(Context context, String spName, String key, String str) {
        if (StringUtils.isEmpty(spName) || StringUtils.isEmpty(key) || context == null) {
            return;
        }

        try {
            String mconfid = CipherUtils.getKey();
            // The value is encrypted with the key from CipherUtils.getKey before it is stored; a
            // Throwable at this or any later step abandons the write.
            String res = CipherUtils.encrypt(mconfid, str);
            HashMap<String, String> map = new HashMap<>();
            map.put(key, res);
            EncryptedPrefs.putAll(context, spName, map);
        } catch (Throwable t) {
        }
    }

}
