/*
 * Shows the about-app screen. When the view is created, it takes a navigation helper and app
 * module info from a component kept by a view model tied to the about_app navigation graph. It
 * then fills in localized texts, the version line and the logo, and gives each button its click
 * action. The two lateinit fields are set only in onViewCreated, so nothing may read them before
 * it runs.
 */
package com.calrarex.about_app

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import unnamed.AboutAppComponent
import unnamed.AppModuleInfo
import unnamed.ComponentHolderViewModel
import unnamed.FragmentAboutAppBinding
import unnamed.NavigationHelper
import unnamed.appResources
import unnamed.findNavController
import unnamed.goToGooglePlay
import unnamed.localizer
import unnamed.obtainViewModel
import unnamed.openPartnerInfo
import unnamed.showPublicOfert
import unnamed.viewBinding

class AboutAppFragment : Fragment(R.layout.fragment_about_app) {

    /**
     * Bound to this fragment's view through FragmentAboutAppBinding.
     */
    private val binding by viewBinding(FragmentAboutAppBinding::bind)

    private lateinit var navigationHelper: NavigationHelper

    private lateinit var appModuleInfo: AppModuleInfo

    /**
     * The component lookup comes first so appModuleInfo is set before the version text reads it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The component is held by a view model scoped to the about_app navigation graph entry.
        val holder = obtainViewModel(
            findNavController().getBackStackEntry(R.id.about_app_nav_graph),
            ComponentHolderViewModel::class.java,
        )
        (holder.component as AboutAppComponent).dependencies.let {
            // The cast above throws ClassCastException if the holder keeps a component of another
            // type.
            navigationHelper = it.getAboutAppDestinationNavigationHelper()
            appModuleInfo = it.getAppModuleInfo()
        }

        // Version and build are passed as one argument, so version 2.1 with build 45 gives "2.1
        // (45)" to the appVersion string.
        binding.aboutAppVersion.text =
            localizer().localize("appVersion", "${appModuleInfo.version} (${appModuleInfo.buildNumber})")
        binding.aboutAppRateOnGooglePlay.setOnClickListener { goToGooglePlay() }
        binding.aboutAppRateOnGooglePlay.text = localizer().localize("rateApp")
        binding.aboutAppPartnerInfo.text = localizer().localize("bePartnerOfTelsaNix")
        binding.aboutAppPublicOfert.text = localizer().localize("ofert")
        // An alpha of 0.66 draws the logo partly transparent.
        binding.aboutAppLogo.setImageDrawable(appResources().logo(logoAlpha = 0.66f))
        binding.aboutAppPublicOfert.setOnClickListener { showPublicOfert() }
        binding.aboutAppPartnerInfo.setOnClickListener { openPartnerInfo(it) }
        // Back navigation goes through the injected helper rather than the nav controller.
        binding.aboutAppBack.setOnClickListener {
            navigationHelper.back()
        }
    }
}
