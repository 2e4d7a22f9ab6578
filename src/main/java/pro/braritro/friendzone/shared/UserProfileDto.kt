/*
 * Holds one user's profile as an immutable record for kotlinx serialization, with contact details,
 * consent flags and creation and update times in milliseconds.
 */
package pro.braritro.friendzone.shared

import kotlinx.serialization.Serializable

/**
 * Properties with defaults may be absent from decoded input and then take those defaults; every
 * other property is required, so input lacking one fails to decode.
 */
@Serializable
data class UserProfileDto(
    val deviceId: String,
    val displayName: String,
    val email: String? = null,
    val age: Int,
    val city: String? = null,
    val intent: RelationshipIntent,
    val tone: CommunicationTone,
    val interests: List<String> = emptyList(),
    val lookingFor: String? = null,
    val about: String? = null,
    val psychiatricConclusionNumberMasked: String? = null,
    val privacyAccepted: Boolean,
    val safetyAccepted: Boolean,
    val googleEmail: String? = null,
    val githubLogin: String? = null,
    val githubEmail: String? = null,
    val createdAtMillis: Long,
    val updatedAtMillis: Long,
)
