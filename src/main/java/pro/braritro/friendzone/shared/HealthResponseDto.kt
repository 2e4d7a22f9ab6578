/*
 * Holds a service's status, name and version for kotlinx serialization.
 */
package pro.braritro.friendzone.shared

import kotlinx.serialization.Serializable

@Serializable
data class HealthResponseDto(
    val status: String,
    val service: String,
    val version: String,
)
