/*
 * Bundles a session with a participant id into one serializable payload.
 */
package pro.braritro.friendzone.shared

import kotlinx.serialization.Serializable

@Serializable
data class SessionEnvelopeDto(
    val session: SessionDto,
    val participantId: String,
)
