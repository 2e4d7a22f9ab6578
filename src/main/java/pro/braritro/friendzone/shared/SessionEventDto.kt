/*
 * Serializable session event in which only type and atMillis are required; the other fields
 * default to null, so kotlinx can decode them when they are absent.
 */
package pro.braritro.friendzone.shared

import kotlinx.serialization.Serializable

@Serializable
data class SessionEventDto(
    val type: SessionEventType,
    val session: SessionDto? = null,
    val participant: ParticipantDto? = null,
    val lobbyMessage: LobbyMessageDto? = null,
    val message: String? = null,
    val atMillis: Long,
)
