/*
 * Suspending action that runs Google sign-in using the client id from the current registration
 * state. It then hands either the credential or a failure message to the registration controller.
 */
package pro.braritro.friendzone.ui

import androidx.compose.runtime.State
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.CoroutineScope
import pro.braritro.friendzone.registration.GoogleAuthClient
import pro.braritro.friendzone.registration.RegistrationController
import pro.braritro.friendzone.registration.RegistrationUiState

/**
 * The state is read each time the action runs, so the client id used is the current one rather
 * than the one seen at construction.
 */
internal class GoogleSignInAction(
    private val controller: RegistrationController,
    private val googleAuthClient: GoogleAuthClient,
    private val state: State<RegistrationUiState>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        runCatching {
            googleAuthClient.signIn(state.value.googleClientId)
        }.onSuccess {
            controller.handleGoogleCredential(it)
        }.onFailure {
            // Cancellation, e.g. leaving the screen, is no sign-in failure and propagates.
            if (it is CancellationException) throw it
            // Any other error reports its message, or a fixed Russian fallback when the message is
            // null.
            controller.failGoogleAuth(it.message ?: "Не удалось войти через Google")
        }
    }
}
