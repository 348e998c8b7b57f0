package com.calrarex.appconfig.core

import kotlinx.serialization.Serializable

/** The resources of one project variant, as the app-config server and the bundled file give them. */
@Serializable
data class ProjectResources(val features: List<FeatureResources>)
