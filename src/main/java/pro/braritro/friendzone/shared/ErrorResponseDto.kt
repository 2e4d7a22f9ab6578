/*
 * Serializable error payload carrying two required strings, a code and a message.
 */
package pro.braritro.friendzone.shared

import kotlinx.serialization.Serializable

@Serializable
data class ErrorResponseDto(
    val code: String,
    val message: String
)
