/*
 * Serializable request body that pairs a participant id with message text for a lobby.
 */
package pro.braritro.friendzone.shared

import kotlinx.serialization.Serializable

@Serializable
data class SendLobbyMessageRequest(
    val participantId: String,
    val text: String,
)
