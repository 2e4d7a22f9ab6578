/*
 * Holds a registration payload for kotlinx.serialization; fields with defaults may be left out of
 * the input, while the rest, both consent flags included, must be present.
 */
package pro.braritro.friendzone.shared

import kotlinx.serialization.Serializable

/**
 * None of the credential fields is required or checked here.
 */
@Serializable
data class RegistrationRequest(
    val deviceId: String,
    val displayName: String,
    val email: String? = null,
    val password: String? = null,
    val age: Int,
    val city: String? = null,
    val intent: RelationshipIntent,
    val tone: CommunicationTone,
    val interests: List<String> = emptyList(),
    val lookingFor: String? = null,
    val about: String? = null,
    val psychiatricConclusionNumber: String? = null,
    val privacyAccepted: Boolean,
    val safetyAccepted: Boolean,
    val googleIdToken: String? = null,
    val githubCode: String? = null,
    val githubRedirectUri: String? = null,
)
