/*
 * Serializable login payload: deviceId and email are required, while password and
 * psychiatricConclusionNumber default to null when omitted.
 */
package pro.braritro.friendzone.shared

import kotlinx.serialization.Serializable

@Serializable
data class LoginRequest(
    val deviceId: String,
    val email: String,
    val password: String? = null,
    val psychiatricConclusionNumber: String? = null,
)
