package com.calrarex.support.menu

import unnamed.AppHolder
import unnamed.SupportViewModel

/**
 * Создаёт [SupportViewModel].
 */
object SupportMenuViewModelProvider : (() -> (SupportViewModel)) {

    /**
     * Called once per view model creation; the settings service is taken from the app's
     * container.
     */
    override fun invoke(): SupportViewModel {
        return SupportViewModel(
            AppHolder.component().host.settings
        )
    }
}
