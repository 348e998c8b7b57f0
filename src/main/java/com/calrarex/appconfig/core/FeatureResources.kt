package com.calrarex.appconfig.core

import com.calrarex.appconfig.core.localization.LocalizationBundle
import kotlinx.serialization.Serializable

/** One feature's texts; name may carry a version after a dot ("auth.2"), which ResourcesContainer drops. */
@Serializable
data class FeatureResources(val name: String, val bundle: LocalizationBundle)
