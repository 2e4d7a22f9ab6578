/*
 * Serializable join request carrying a session code and device ID; an omitted side decodes as
 * null.
 */
package pro.braritro.friendzone.shared

import kotlinx.serialization.Serializable

@Serializable
data class JoinSessionRequest(
    val code: String,
    val deviceId: String,
    val side: FriendZoneSide? = null,
)
