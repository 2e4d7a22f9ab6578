/*
 * Drives the registration and login screen for the app, keeping every form value, the current step
 * and phase, and busy and error flags in one immutable RegistrationUiState behind a StateFlow.
 * start loads the public OAuth config and checks whether the device already has a profile. The
 * update functions trim and filter user input. The Google and GitHub handlers either sign in
 * directly or store an identity that later lets registration skip email and password. submit
 * validates the form and calls the API for login or registration, saves the returned profile in
 * the store and marks the phase Done.
 */
package pro.braritro.friendzone.registration

import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import pro.braritro.friendzone.session.FriendZoneApiClient
import pro.braritro.friendzone.session.FriendZoneSessionStore
import pro.braritro.friendzone.shared.CommunicationTone
import pro.braritro.friendzone.shared.GitHubLoginRequest
import pro.braritro.friendzone.shared.GoogleLoginRequest
import pro.braritro.friendzone.shared.LoginRequest
import pro.braritro.friendzone.shared.RegistrationRequest
import pro.braritro.friendzone.shared.RelationshipIntent

/**
 * All work that goes to the network runs in the injected scope. Every state change goes through
 * _state.update, so each change copies the current snapshot rather than writing a field in place.
 */
internal class RegistrationController(
    private val store: FriendZoneSessionStore,
    private val api: FriendZoneApiClient,
    private val scope: CoroutineScope,
) {
    /**
     * The only mutable state is held here; the UI reads it through the read-only view on the next
     * line.
     */
    private val _state = MutableStateFlow(RegistrationUiState())
    val state: StateFlow<RegistrationUiState> = _state.asStateFlow()

    /**
     * The mode is set at once, before any network call, so the screen can show the right form
     * while the loading runs. Config is fetched before the profile check, so the provider flags
     * are already in place once the phase leaves its initial value.
     */
    fun start(mode: RegistrationMode = RegistrationMode.Register) {
        _state.update { it.copy(mode = mode) }
        scope.launch {
            // A config request that fails becomes null and is ignored, so the OAuth flags and
            // client ids keep their default values.
            val config = runCatching { api.getPublicConfig() }.getOrNull()
            if (config != null) {
                _state.update {
                    it.copy(
                        googleClientId = config.googleClientId,
                        googleAuthEnabled = config.googleAuthEnabled,
                        githubClientId = config.githubClientId,
                        githubAuthEnabled = config.githubAuthEnabled,
                    )
                }
            }
            // An existing profile for this device skips the form: success moves the phase to Done,
            // and any failure, including not found, shows the Form.
            val deviceId = store.ensureDeviceId()
            runCatching { api.getProfile(deviceId) }
                .onSuccess {
                    store.saveProfile(it)
                    _state.update { ui -> ui.copy(phase = RegistrationPhase.Done, isBusy = false, errorMessage = null) }
                }
                .onFailure {
                    _state.update { ui -> ui.copy(phase = RegistrationPhase.Form, isBusy = false) }
                }
        }
    }

    /**
     * Each field updater caps its length and clears errorMessage, so typing anything removes the
     * last validation message.
     */
    fun updateName(value: String) = _state.update { it.copy(displayName = value.take(32), errorMessage = null) }
    fun updateEmail(value: String) = _state.update { it.copy(email = value.take(96), errorMessage = null) }
    fun updatePassword(value: String) = _state.update { it.copy(password = value.take(128), errorMessage = null) }
    /**
     * Non-digits are dropped before the cap, so "2a5" becomes "25" and "123" becomes "12". The age
     * therefore stays within 0..99, and validateProfile still enforces 16..99.
     */
    fun updateAge(value: String) = _state.update { it.copy(age = value.filter(Char::isDigit).take(2), errorMessage = null) }
    fun updateCity(value: String) = _state.update { it.copy(city = value.take(48), errorMessage = null) }
    /**
     * The input is upper-cased first, then only letters, digits, '-', '/' and whitespace are kept,
     * and the result is capped at 64 characters.
     */
    fun updatePsychiatricConclusionNumber(value: String) = _state.update {
        it.copy(
            psychiatricConclusionNumber = value
                .uppercase()
                .filter { char -> char.isLetterOrDigit() || char == '-' || char == '/' || char.isWhitespace() }
                .take(64),
            errorMessage = null,
        )
    }
    fun chooseIntent(intent: RelationshipIntent) = _state.update { it.copy(intent = intent, errorMessage = null) }
    fun chooseTone(tone: CommunicationTone) = _state.update { it.copy(tone = tone, errorMessage = null) }
    /**
     * Tapping an interest that is already chosen removes it. A new interest is appended and then
     * only the first 12 are kept, so when 12 are already chosen the 13th tap is dropped without
     * effect.
     */
    fun toggleInterest(interest: String) = _state.update {
        it.copy(
            interests = if (interest in it.interests) it.interests - interest else (it.interests + interest).take(12),
            errorMessage = null,
        )
    }
    fun chooseLookingFor(value: String) = _state.update { it.copy(lookingFor = value, errorMessage = null) }
    fun updateAbout(value: String) = _state.update { it.copy(about = value.take(160), errorMessage = null) }

    /**
     * Builds a fresh state, so all typed fields, the step, the consents, any stored OAuth token or
     * code, and errors return to their defaults. Only the mode, the Form phase and the four
     * provider config values are carried over.
     */
    fun switchMode(mode: RegistrationMode) {
        _state.update {
            RegistrationUiState(
                mode = mode,
                phase = RegistrationPhase.Form,
                googleClientId = it.googleClientId,
                githubClientId = it.githubClientId,
                googleAuthEnabled = it.googleAuthEnabled,
                githubAuthEnabled = it.githubAuthEnabled,
            )
        }
    }

    /**
     * In Login mode the Google id token is sent straight to the server. In any other mode the
     * token is only stored for use by the later registration submit.
     */
    fun handleGoogleCredential(credential: GoogleAuthCredential) {
        scope.launch {
            // The snapshot is read inside the coroutine, so the mode checked here is the one at
            // the time the coroutine runs.
            val current = _state.value
            if (current.mode == RegistrationMode.Login) {
                _state.update { it.copy(isBusy = true, errorMessage = null) }
                val deviceId = store.ensureDeviceId()
                runCatching {
                    api.loginGoogleProfile(
                        GoogleLoginRequest(
                            deviceId = deviceId,
                            googleIdToken = credential.idToken,
                        ),
                    )
                }.onSuccess {
                    store.saveProfile(it)
                    _state.update { ui -> ui.copy(phase = RegistrationPhase.Done, isBusy = false, errorMessage = null) }
                }.onFailure { error ->
                    _state.update {
                        it.copy(
                            isBusy = false,
                            errorMessage = error.message ?: "Google подтвердил вход, но профиль ещё не найден",
                        )
                    }
                }
                return@launch
            }
            // Email and name are taken from Google only if the user has left them blank. The
            // password is cleared because a stored googleIdToken makes validateProfile skip the
            // email and password checks.
            _state.update {
                it.copy(
                    googleIdToken = credential.idToken,
                    googleLinkedEmail = credential.email,
                    email = it.email.ifBlank { credential.email.orEmpty() },
                    displayName = it.displayName.ifBlank { credential.displayName.orEmpty().take(32) },
                    password = "",
                    errorMessage = null,
                )
            }
        }
    }

    /**
     * Clears isBusy as well as showing the message, so a spinner started for Google sign-in does
     * not stay on.
     */
    fun failGoogleAuth(message: String) {
        _state.update { it.copy(isBusy = false, errorMessage = message) }
    }

    /**
     * Returns null and shows a configuration message when GitHub is disabled or has no client id.
     * Otherwise it returns the launch parameters.
     */
    fun beginGitHubAuth(): GitHubAuthLaunch? {
        val current = _state.value
        if (!current.githubAuthEnabled || current.githubClientId.isNullOrBlank()) {
            _state.update {
                it.copy(
                    errorMessage = "GitHub OAuth пока не настроен: нужен Client ID и Client Secret на сервере.",
                )
            }
            return null
        }
        // A random state value is stored in the UI state so that handleGitHubRedirect can match
        // the redirect to this launch.
        val oauthState = "android-${UUID.randomUUID()}"
        _state.update { it.copy(githubOAuthState = oauthState, errorMessage = null) }
        // current.githubClientId is non-null at this point, because the blank check above returned
        // early otherwise.
        return GitHubAuthLaunch(
            clientId = current.githubClientId,
            state = oauthState,
            redirectUri = "https://friendzone.example/register/",
        )
    }

    /**
     * The checks run in a fixed order. A provider error wins first. Then a missing or blank code,
     * or a state that differs from the stored one, is rejected. Only after both checks does the
     * mode pick login or registration.
     */
    fun handleGitHubRedirect(code: String?, state: String?, error: String?) {
        scope.launch {
            val current = _state.value
            // The code is trimmed, and a blank code counts as missing.
            val safeCode = code?.trim()?.takeIf { it.isNotBlank() }
            if (!error.isNullOrBlank()) {
                _state.update { it.copy(isBusy = false, errorMessage = "GitHub отменил вход: $error") }
                return@launch
            }
            // The returned state must match the one issued in beginGitHubAuth
            if (safeCode == null || state != current.githubOAuthState) {
                _state.update { it.copy(isBusy = false, errorMessage = "GitHub вернул некорректный код входа") }
                return@launch
            }
            if (current.mode == RegistrationMode.Login) {
                _state.update { it.copy(isBusy = true, errorMessage = null) }
                val deviceId = store.ensureDeviceId()
                runCatching {
                    // The redirect URI sent here is the same one given in GitHubAuthLaunch.
                    api.loginGitHubProfile(
                        GitHubLoginRequest(
                            deviceId = deviceId,
                            code = safeCode,
                            redirectUri = "https://friendzone.example/register/",
                        ),
                    )
                }.onSuccess {
                    store.saveProfile(it)
                    _state.update { ui -> ui.copy(phase = RegistrationPhase.Done, isBusy = false, errorMessage = null) }
                }.onFailure { error ->
                    _state.update {
                        it.copy(
                            isBusy = false,
                            errorMessage = error.message ?: "GitHub подтвердил вход, но профиль ещё не найден",
                        )
                    }
                }
                return@launch
            }
            // In registration mode the code and redirect URI are kept for submit, and the password
            // is cleared because a githubCode also bypasses the email and password checks. The
            // confirmation text goes into errorMessage, so the next field update clears it.
            _state.update {
                it.copy(
                    githubCode = safeCode,
                    githubRedirectUri = "https://friendzone.example/register/",
                    oauthProvider = "GitHub",
                    password = "",
                    errorMessage = "GitHub подтверждён. Заполни профиль и создай Friend Zone ID.",
                )
            }
        }
    }

    /**
     * Only sets a message explaining why the provider window did not open. If the provider is
     * enabled, the message says Android could not open the sign-in window. If it is disabled, the
     * message says the server config is missing.
     */
    fun startSocialAuth(provider: SocialAuthProvider) {
        val current = _state.value
        val enabled = when (provider) {
            SocialAuthProvider.Google -> current.googleAuthEnabled
            SocialAuthProvider.GitHub -> current.githubAuthEnabled
        }
        val providerName = when (provider) {
            SocialAuthProvider.Google -> "Google"
            SocialAuthProvider.GitHub -> "GitHub"
        }
        _state.update {
            it.copy(
                errorMessage = if (enabled) {
                    if (provider == SocialAuthProvider.Google) {
                        "Google включён, но Android не смог открыть окно входа."
                    } else {
                        "$providerName включён, но Android не смог открыть окно входа."
                    }
                } else {
                    "$providerName OAuth пока не настроен: нужен Client ID${if (provider == SocialAuthProvider.GitHub) " и Client Secret" else " в конфиге сервера."}"
                },
            )
        }
    }

    /**
     * Backing up is possible only from Preferences to Profile; on Profile the state is returned
     * unchanged.
     */
    fun goBack() {
        _state.update {
            when (it.step) {
                RegistrationStep.Preferences -> it.copy(step = RegistrationStep.Profile, errorMessage = null)
                RegistrationStep.Profile -> it
            }
        }
    }

    fun setPrivacyAccepted(value: Boolean) = _state.update { it.copy(privacyAccepted = value, errorMessage = null) }
    fun setSafetyAccepted(value: Boolean) = _state.update { it.copy(safetyAccepted = value, errorMessage = null) }

    /**
     * Takes one of three paths. Login validates and calls loginProfile. The Profile step only
     * validates and advances to Preferences. The Preferences step validates again and calls
     * registerProfile.
     */
    fun submit() {
        scope.launch {
            val current = _state.value
            if (current.mode == RegistrationMode.Login) {
                // Validation failures only set errorMessage and never set isBusy, so no network
                // call is started.
                val loginError = validateLogin(current)
                if (loginError != null) {
                    _state.update { it.copy(errorMessage = loginError) }
                    return@launch
                }
                _state.update { it.copy(isBusy = true, errorMessage = null) }
                val deviceId = store.ensureDeviceId()
                runCatching {
                    api.loginProfile(
                        LoginRequest(
                            deviceId = deviceId,
                            email = current.email.trim(),
                            password = current.password,
                            psychiatricConclusionNumber = current.psychiatricConclusionNumber
                                .trim()
                                .takeIf { it.isNotBlank() },
                        ),
                    )
                }.onSuccess {
                    store.saveProfile(it)
                    _state.update { ui -> ui.copy(phase = RegistrationPhase.Done, isBusy = false) }
                }.onFailure { error ->
                    _state.update {
                        it.copy(isBusy = false, errorMessage = error.message ?: "Не удалось войти")
                    }
                }
                return@launch
            }

            // The first submit in Register mode acts as a Next button: it validates only the
            // profile fields and then moves to Preferences.
            if (current.step == RegistrationStep.Profile) {
                val profileError = validateProfile(current)
                if (profileError != null) {
                    _state.update { it.copy(errorMessage = profileError) }
                    return@launch
                }
                _state.update { it.copy(step = RegistrationStep.Preferences, errorMessage = null) }
                return@launch
            }

            val age = current.age.toIntOrNull()
            // Profile fields are checked again because the user may have reached Preferences and
            // then changed them. The first failing message wins.
            val error = validateProfile(current) ?: validatePreferences(current)
            if (error != null) {
                _state.update { it.copy(errorMessage = error) }
                return@launch
            }
            // This cannot fail: validateProfile returned null only if age parsed into 16..99.
            requireNotNull(age)
            _state.update { it.copy(isBusy = true, errorMessage = null) }
            val deviceId = store.ensureDeviceId()
            // The request is built from the snapshot taken at the start of the coroutine, so edits
            // made while the call is running are not sent.
            runCatching {
                api.registerProfile(
                    RegistrationRequest(
                        deviceId = deviceId,
                        displayName = current.displayName.trim(),
                        email = current.email.trim(),
                        password = current.password,
                        age = age,
                        city = current.city.trim().takeIf { it.isNotBlank() },
                        intent = current.intent,
                        tone = current.tone,
                        interests = current.interests,
                        lookingFor = current.lookingFor,
                        about = current.about.trim().takeIf { it.isNotBlank() },
                        psychiatricConclusionNumber = current.psychiatricConclusionNumber
                            .trim()
                            .takeIf { it.isNotBlank() },
                        privacyAccepted = current.privacyAccepted,
                        safetyAccepted = current.safetyAccepted,
                        googleIdToken = current.googleIdToken,
                        githubCode = current.githubCode,
                        githubRedirectUri = current.githubRedirectUri,
                    ),
                )
            }.onSuccess {
                store.saveProfile(it)
                _state.update { ui -> ui.copy(phase = RegistrationPhase.Done, isBusy = false) }
            }.onFailure { error ->
                _state.update {
                    it.copy(
                        isBusy = false,
                        errorMessage = error.message
                            ?: "Не удалось зарегистрироваться на сервере",
                    )
                }
            }
        }
    }

    /**
     * Returns the first failing rule as a user message, or null when all rules pass. With a Google
     * token or a GitHub code the email and password rules are skipped, while the name and age
     * rules still apply.
     */
    private fun validateProfile(current: RegistrationUiState): String? {
        val age = current.age.toIntOrNull()
        val hasOAuthIdentity = !current.googleIdToken.isNullOrBlank() || !current.githubCode.isNullOrBlank()
        return when {
            current.displayName.trim().length < 2 -> "Напиши имя от 2 символов"
            !hasOAuthIdentity && (current.email.trim().isBlank() || !current.email.trim().contains("@") || !current.email.trim().contains(".")) -> "Введи корректную почту"
            !hasOAuthIdentity && current.password.length < 8 -> "Пароль должен быть от 8 символов"
            // An empty or non-numeric age becomes null and fails here, as do "15" and any value
            // over 99.
            age == null || age !in 16..99 -> "Возраст должен быть от 16 до 99"
            else -> null
        }
    }

    /**
     * Login has no OAuth bypass: an email containing '@' and '.' and a password of at least 8
     * characters are both required.
     */
    private fun validateLogin(current: RegistrationUiState): String? =
        when {
            current.email.trim().isBlank() || !current.email.trim().contains("@") || !current.email.trim().contains(".") -> "Введи почту, на которую оформлен профиль"
            current.password.length < 8 -> "Введи пароль от профиля"
            else -> null
        }

    /**
     * Checked only on the Preferences step, after validateProfile. Interests come first, then the
     * looking-for choice, then each consent.
     */
    private fun validatePreferences(current: RegistrationUiState): String? =
        when {
            current.interests.isEmpty() -> "Выбери хотя бы один интерес"
            current.lookingFor.isBlank() -> "Выбери, кого ищешь"
            // The consents stand on the Preferences step, so they are checked with it.
            !current.privacyAccepted -> "Нужно принять приватность"
            !current.safetyAccepted -> "Нужно принять правила безопасности"
            else -> null
        }
}
