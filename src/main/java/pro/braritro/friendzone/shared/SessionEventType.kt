/*
 * Kinds of session event; kotlinx serializes each one by its constant name.
 */
package pro.braritro.friendzone.shared

import kotlinx.serialization.Serializable

@Serializable
enum class SessionEventType {
    Snapshot,
    ParticipantJoined,
    SessionReady,
    LobbyMessage,
    Heartbeat,
}
