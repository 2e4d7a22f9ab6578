/*
 * Serializable enum of six relationship intents, which kotlinx encodes by constant name.
 */
package pro.braritro.friendzone.shared

import kotlinx.serialization.Serializable

@Serializable
enum class RelationshipIntent {
    Couple,
    Friends,
    FriendshipCheck,
    Forced,
    DoctorReferral,
    Any,
}
