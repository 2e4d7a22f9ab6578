/*
 * Session status with two states, serializable through kotlinx.serialization.
 */
package pro.braritro.friendzone.shared

import kotlinx.serialization.Serializable

@Serializable
enum class SessionStatus { Waiting, Ready }
