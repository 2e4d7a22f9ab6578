/*
 * Serializable participant record: id, device, side and join time in milliseconds.
 */
package pro.braritro.friendzone.shared

import kotlinx.serialization.Serializable

@Serializable
data class ParticipantDto(
    val id: String,
    val deviceId: String,
    val side: FriendZoneSide,
    val joinedAtMillis: Long,
)
