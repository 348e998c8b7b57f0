package com.calrarex.webapi.main.exceptions

/** An exception that signals that the IP or port of an address has an incorrect value. */
class IncorrectAddressException(port: Int?, ip: String?) : RuntimeException("Incorrect IP value: $ip, or port: $port.")
