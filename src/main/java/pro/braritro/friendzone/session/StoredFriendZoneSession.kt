/*
 * Holds the values parsed back by FriendZoneSessionStore. A field is null, or false for
 * registrationComplete, when its key is missing or unreadable, so callers must handle partial
 * data.
 */
package pro.braritro.friendzone.session

import pro.braritro.friendzone.shared.CommunicationTone
import pro.braritro.friendzone.shared.RelationshipIntent

internal data class StoredFriendZoneSession(
    val deviceId: String? = null,
    val displayName: String? = null,
    val age: Int? = null,
    val city: String? = null,
    val intent: RelationshipIntent? = null,
    val tone: CommunicationTone? = null,
    val registrationComplete: Boolean = false,
    val sessionId: String? = null,
    val participantId: String? = null,
    val code: String? = null,
)
