package unnamed

import java.security.MessageDigest

/** The MD5 digest of this string's UTF-8 bytes, as 32 lowercase hex digits (request signatures). */
val String.md5: String
    get() = MessageDigest.getInstance("MD5").digest(toByteArray()).joinToString("") { "%02x".format(it) }
