/*
 * Serializable Google login body pairing a device id with a token; both required.
 */
package pro.braritro.friendzone.shared

import kotlinx.serialization.Serializable

@Serializable
data class GoogleLoginRequest(
    val deviceId: String,
    val googleIdToken: String
)
