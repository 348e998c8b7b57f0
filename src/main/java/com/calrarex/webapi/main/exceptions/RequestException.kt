/*
 * Unchecked exception that pairs its message with integer code and subCode values.
 */
package com.calrarex.webapi.main.exceptions

class RequestException(override val message: String?, val code: Int, val subCode: Int) : RuntimeException(message)
