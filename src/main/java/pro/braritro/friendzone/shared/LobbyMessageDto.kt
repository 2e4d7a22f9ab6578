/*
 * Serializable lobby message carrying its session, sender participant, device, text and creation
 * time in milliseconds.
 */
package pro.braritro.friendzone.shared

import kotlinx.serialization.Serializable

@Serializable
data class LobbyMessageDto(
    val id: Long,
    val sessionId: String,
    val participantId: String,
    val deviceId: String,
    val text: String,
    val createdAtMillis: Long,
)
