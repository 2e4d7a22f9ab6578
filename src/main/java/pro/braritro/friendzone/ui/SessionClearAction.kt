/*
 * Suspending action that clears the stored pairing, then marks the session as not ready in Compose
 * state.
 */
package pro.braritro.friendzone.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import pro.braritro.friendzone.session.FriendZoneSessionStore

private class SessionClearAction(
    private val sessionStore: FriendZoneSessionStore,
    private val sessionReady: MutableState<Boolean>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        sessionStore.clearPairing()
        // This runs only after clearPairing returns, so an exception there leaves sessionReady
        // unchanged.
        sessionReady.value = false
    }
}
