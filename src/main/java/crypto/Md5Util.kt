package crypto

import java.security.MessageDigest

/** MD5 digests as hex text. */
class Md5Util {

    /** The MD5 of the text's UTF-8 bytes, 32 lowercase hex digits. */
    fun getMD5(text: String): String {
        val digest = MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))
        return digest.joinToString("") { "%02x".format(it.toInt() and 0xff) }
    }
}
