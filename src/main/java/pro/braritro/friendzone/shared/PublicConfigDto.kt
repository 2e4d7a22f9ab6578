/*
 * Serializable public config: Google and GitHub client ids and enable flags, defaulting to null
 * and false when absent.
 */
package pro.braritro.friendzone.shared

import kotlinx.serialization.Serializable

@Serializable
data class PublicConfigDto(
    val googleClientId: String? = null,
    val googleAuthEnabled: Boolean = false,
    val githubClientId: String? = null,
    val githubAuthEnabled: Boolean = false,
)
