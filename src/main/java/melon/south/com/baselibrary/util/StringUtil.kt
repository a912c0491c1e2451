/*
 * Hashes a string's UTF-8 bytes into MD5 hex text.
 */
package melon.south.com.baselibrary.util

import java.security.MessageDigest

object StringUtil {
    /**
     * 字符串的MD5，32位小写十六进制；用作下载文件的本地文件名
     */
    fun getMD5(str: String): String {
        val digest = MessageDigest.getInstance("MD5").digest(str.toByteArray(Charsets.UTF_8))
        // %02x pads each byte and reads it unsigned, so -1 becomes "ff".
        return digest.joinToString("") { "%02x".format(it) }
    }
}
