package unnamed

import java.security.MessageDigest

/** The MD5 digest of this string's UTF-8 bytes, as 32 lowercase hex digits (request signatures). */
val String.md5: String
    get() = MessageDigest.getInstance("MD5").digest(toByteArray()).joinToString("") { "%02x".format(it) }

/** The SHA-256 digest of this string's UTF-8 bytes, as 64 lowercase hex digits (throws where SHA-256 is missing). */
fun String.sha256Unsafe(): String =
    MessageDigest.getInstance("SHA-256").digest(toByteArray()).joinToString("") { "%02x".format(it) }

/**
 * The salt of a bonus transfer's cost hash (BonusesServiceImpl). The firm servers' value is not in
 * the sources; the stand-in server (stubs/stub/server/Bonuses.kt) checks against this one.
 */
const val phoneHashSalt = "telsanix_bonus_transfer"
