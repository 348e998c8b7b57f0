/*
 * Groups four services under one interface, and Empty.EMPTY is an instance whose properties all
 * throw RuntimeException("empty") when read.
 */
package unnamed

interface CompositionLocals {
  val httpClient: SettingsService
  val networkMonitor: NewOrderService
  val viewConfiguration: ResultSource
  val hapticFeedback: OptionsService

  object Empty {
    val EMPTY: CompositionLocals = object : CompositionLocals {
      override val httpClient: SettingsService
        get() = throw RuntimeException("empty")
      override val networkMonitor: NewOrderService
        get() = throw RuntimeException("empty")
      override val viewConfiguration: ResultSource
        get() = throw RuntimeException("empty")
      override val hapticFeedback: OptionsService
        get() = throw RuntimeException("empty")
    }
  }
}
