package crypto

import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * Triple DES (DESede, ECB, PKCS5 padding) under a 24-character key. The name is the stored
 * value's name, which the cipher does not use.
 */
object TripleDesCipher {
    fun encrypt(key: String?, name: String, data: ByteArray): ByteArray = run(Cipher.ENCRYPT_MODE, key, data)

    fun decrypt(key: String?, name: String, data: ByteArray): ByteArray = run(Cipher.DECRYPT_MODE, key, data)

    private fun run(mode: Int, key: String?, data: ByteArray): ByteArray {
        val cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding")
        cipher.init(mode, SecretKeySpec(key!!.toByteArray(), "DESede"))
        return cipher.doFinal(data)
    }
}
