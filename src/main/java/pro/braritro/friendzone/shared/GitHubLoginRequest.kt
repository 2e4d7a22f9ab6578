/*
 * Serializable GitHub login body; redirectUri may be omitted and then decodes as null.
 */
package pro.braritro.friendzone.shared

import kotlinx.serialization.Serializable

@Serializable
data class GitHubLoginRequest(
    val deviceId: String,
    val code: String,
    val redirectUri: String? = null
)
