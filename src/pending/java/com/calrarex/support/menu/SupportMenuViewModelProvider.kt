package com.calrarex.support.menu

import unnamed.DependencyHolder
import unnamed.SupportViewModel

/**
 * Создаёт [SupportViewModel].
 */
object SupportMenuViewModelProvider : (() -> (SupportViewModel)) {

    /**
     * Called once per view model creation; the settings service is taken from the shared
     * DependencyHolder singleton.
     */
    override fun invoke(): SupportViewModel {
        return SupportViewModel(
            DependencyHolder.getInstance().settings.settingsService()
        )
    }
}
