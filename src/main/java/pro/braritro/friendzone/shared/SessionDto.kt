/*
 * Serializable session snapshot holding id, code, status, creation time in milliseconds, and
 * participants nested as ParticipantDto records.
 */
package pro.braritro.friendzone.shared

import kotlinx.serialization.Serializable

@Serializable
data class SessionDto(
    val id: String,
    val code: String,
    val status: SessionStatus,
    val createdAtMillis: Long,
    val participants: List<ParticipantDto>,
)
