/*
 * Serializable enum of the two sides, Cats and Dogs, encoded by constant name.
 */
package pro.braritro.friendzone.shared

import kotlinx.serialization.Serializable

@Serializable
enum class FriendZoneSide {
    Cats,
    Dogs
}
