/*
 * Serializable request with a device id; side is optional and defaults to null.
 */
package pro.braritro.friendzone.shared

import kotlinx.serialization.Serializable

@Serializable
data class CreateSessionRequest(
    val deviceId: String,
    val side: FriendZoneSide? = null
)
