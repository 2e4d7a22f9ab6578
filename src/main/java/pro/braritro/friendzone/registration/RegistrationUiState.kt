/*
 * Holds the whole registration screen as one immutable value whose defaults describe a fresh form:
 * Loading phase, Register mode, Profile step, empty text inputs, no Google or GitHub tokens, codes
 * or linked accounts, neither consent accepted and both social sign-ins disabled.
 */
package pro.braritro.friendzone.registration

import pro.braritro.friendzone.shared.CommunicationTone
import pro.braritro.friendzone.shared.RelationshipIntent

/**
 * Age is stored as raw text like the other form inputs, not as a number; interests start with four
 * preset entries rather than empty, and a changed state is produced with copy().
 */
data class RegistrationUiState(
    val phase: RegistrationPhase = RegistrationPhase.Loading,
    val mode: RegistrationMode = RegistrationMode.Register,
    val step: RegistrationStep = RegistrationStep.Profile,
    val displayName: String = "",
    val email: String = "",
    /** Пароль для регистрации по email. */
    val password: String = "",
    /** ID-токен Google. */
    val googleIdToken: String? = null,
    /** Email, связанный с Google. */
    val googleLinkedEmail: String? = null,
    val githubClientId: String? = null,
    val githubOAuthState: String? = null,
    val githubCode: String? = null,
    val githubRedirectUri: String? = null,
    val githubLinkedLogin: String? = null,
    /** The sign-in linked in Register mode ("GitHub"), shown on the screen. */
    val oauthProvider: String? = null,
    val age: String = "",
    val city: String = "",
    val intent: RelationshipIntent = RelationshipIntent.Couple,
    val tone: CommunicationTone = CommunicationTone.Direct,
    val interests: List<String> = listOf("Музыка", "Кино", "Игры", "Ночные прогулки"),
    val lookingFor: String = "Пару",
    val about: String = "",
    val psychiatricConclusionNumber: String = "",
    val privacyAccepted: Boolean = false,
    val safetyAccepted: Boolean = false,
    val googleClientId: String? = null,
    val googleAuthEnabled: Boolean = false,
    val githubAuthEnabled: Boolean = false,
    val isBusy: Boolean = false,
    val errorMessage: String? = null,
)
