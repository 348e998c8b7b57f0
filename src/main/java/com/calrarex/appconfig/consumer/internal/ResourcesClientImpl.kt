// bodyType is set directly, which ktor marks as its internal API.
@file:OptIn(io.ktor.util.InternalAPI::class)

package com.calrarex.appconfig.consumer.internal

import com.calrarex.appconfig.core.ProjectResources
import com.calrarex.appconfig.core.localization.Language
import kotlinx.serialization.Serializable
import unnamed.ExecutorConfiguration
import io.ktor.http.HttpMethod
import unnamed.KotlinxClientEngine
import io.ktor.http.Parameters
import unnamed.ResourcesClient
import io.ktor.client.call.body
import io.ktor.client.request.request
import io.ktor.client.request.url

/**
 * Implements ResourcesClient over HTTP GET; both public methods go through requestResource and
 * return only the data field of the decoded response envelope.
 */
internal class ResourcesClientImpl(private val baseUrl: String, private val headers: Map<String, String>) : ResourcesClient {

    /**
     * One client is built per instance, with a 3-second default timeout and the constructor
     * headers passed to its configuration.
     */
    private val client = KotlinxClientEngine.kotlinxClient(ExecutorConfiguration(defaultTimeoutInSeconds = 3L, headers))

    override suspend fun projectResources(projectName: String, variantName: String): ProjectResources {
        val response = requestResource("project", mapOf("projectName" to projectName, "variantName" to variantName))
        // The reply is decoded as ResourcesProviderResp wrapping ProjectResources; id and status
        // are decoded but never checked.
        return response.body<ResourcesProviderResp<ProjectResources>>().data
    }

    override suspend fun availableLanguages(): List<Language> {
        // An empty map means the request URL has no query string.
        val response = requestResource("availableLanguages", emptyMap())
        return response.body<ResourcesProviderResp<List<Language>>>().data
    }

    private suspend fun requestResource(
        resourceType: String,
        queryParams: Map<String, String>,
    ) = client.request(
        request {
            // With resourceType "project" the path ends in /appconfigframework/resources/project,
            // appended to baseUrl after a slash.
            url("$baseUrl/appconfigframework/resources/$resourceType")
            method = HttpMethod.Get
            // The parameters are sent in the URL query.
            url.parameters.appendAll(
                Parameters.build {
                    // An empty map adds no query parameters.
                    queryParams.forEach { (k, v) ->
                        append(k, v)
                    }
                },
            )
            // A GET here carries no body, so no body type is declared.
            bodyType = null
        },
    )

    /**
     * Serializable so body can decode it with kotlinx.serialization; T is ProjectResources or
     * List<Language> in the calls above.
     */
    @Serializable
    private data class ResourcesProviderResp<T : Any>(val id: Int, val status: String, val data: T)
}
