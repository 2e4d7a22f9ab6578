/*
 * Drives a pairing screen: it restores a saved pairing when started, creates a session or joins
 * one by code, keeps a live event stream open and exchanges lobby chat messages. Every result
 * lands in one MutableStateFlow of PairingUiState, which the UI reads through state. Create and
 * join both end in saveAndApply, which stores the envelope, applies the session, reloads the lobby
 * and opens the stream. Start takes the same path from the stored ids but skips saving. Each
 * public method launches on the given scope and returns before its work finishes.
 */
package pro.braritro.friendzone.session

import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

import pro.braritro.friendzone.shared.SessionDto
import pro.braritro.friendzone.shared.SessionEnvelopeDto
import pro.braritro.friendzone.shared.SessionStatus

internal class FriendZoneSessionController(
    private val store: FriendZoneSessionStore,
    private val api: FriendZoneApiClient,
    private val scope: CoroutineScope,
) {
    private val _state = MutableStateFlow(PairingUiState())
    val state: StateFlow<PairingUiState> = _state.asStateFlow()

    private var webSocketJob: Job? = null
    /**
     * Set once by start and never cleared in this class, so start's body runs at most once per
     * instance.
     */
    private var started = false
    /**
     * Cached device id; create and join fetch it themselves when start's coroutine has not filled
     * it yet.
     */
    private var deviceId: String? = null

    fun start() {
        if (started) return
        started = true
        webSocketJob?.cancel()
        scope.launch {
            _state.value = PairingUiState(phase = PairingPhase.Loading)
            deviceId = store.ensureDeviceId()
            val stored = store.snapshot()
            val storedSessionId = stored.sessionId
            val storedParticipantId = stored.participantId
            // Resuming needs both ids; if either is missing, the user goes straight to choosing an
            // action and the server is not contacted.
            if (storedSessionId.isNullOrBlank() || storedParticipantId.isNullOrBlank()) {
                _state.update { it.copy(phase = PairingPhase.ChooseAction, isBusy = false) }
                return@launch
            }

            runCatching { api.getSession(storedSessionId) }
                .onSuccess { session ->
                    applySession(session, storedParticipantId)
                    connect(session.id)
                }
                .onFailure { error ->
                    // Only a server's refusal drops the stored pairing; an unreachable server or
                    // its own failure (5xx) keeps it for the next start.
                    if (error is FriendZoneApiException && !error.code.startsWith("http_5")) store.clearPairing()
                    _state.update {
                        it.copy(
                            phase = PairingPhase.ChooseAction,
                            errorMessage = error.readableError(),
                            isBusy = false,
                        )
                    }
                }
        }
    }

    fun setCodeInput(value: String) {
        // Example: "ab-12 cd" becomes "AB12CD"; input is cut to 12 characters, and any typing
        // clears the shown error.
        _state.update { it.copy(codeInput = value.uppercase().filter(Char::isLetterOrDigit).take(12), errorMessage = null) }
    }

    fun setChatInput(value: String) {
        _state.update { it.copy(chatInput = value.take(500), errorMessage = null) }
    }

    fun createSession() {
        scope.launch {
            val localDeviceId = deviceId ?: store.ensureDeviceId().also { deviceId = it }
            _state.update { it.copy(isBusy = true, errorMessage = null) }
            runCatching { api.createSession(localDeviceId) }
                .onSuccess { envelope -> saveAndApply(envelope) }
                .onFailure { error ->
                    _state.update { it.copy(phase = PairingPhase.ChooseAction, errorMessage = error.readableError(), isBusy = false) }
                }
        }
    }

    fun joinSession() {
        scope.launch {
            val code = _state.value.codeInput.trim()
            // A code shorter than 4 characters only sets an error message; no request is sent and
            // isBusy is left unchanged.
            if (code.length < 4) {
                _state.update { it.copy(errorMessage = "Введи код пары полностью") }
                return@launch
            }
            val localDeviceId = deviceId ?: store.ensureDeviceId().also { deviceId = it }
            _state.update { it.copy(isBusy = true, errorMessage = null) }
            runCatching { api.joinSession(code, localDeviceId) }
                .onSuccess { envelope -> saveAndApply(envelope) }
                .onFailure { error ->
                    _state.update { it.copy(phase = PairingPhase.ChooseAction, errorMessage = error.readableError(), isBusy = false) }
                }
        }
    }

    fun sendLobbyMessage() {
        scope.launch {
            // Without a session and participant there is no pairing yet, so sending silently does
            // nothing.
            val session = _state.value.session ?: return@launch
            val participantId = _state.value.participantId ?: return@launch
            val text = _state.value.chatInput.trim()
            if (text.isBlank()) return@launch
            _state.update { it.copy(isBusy = true, errorMessage = null) }
            runCatching { api.sendLobbyMessage(session.id, participantId, text) }
                .onSuccess { message ->
                    _state.update { state ->
                        // The message may already have arrived through the event stream
                        val alreadyListed = state.lobbyMessages.any { it.id == message.id }
                        state.copy(
                            lobbyMessages = if (alreadyListed) state.lobbyMessages else (state.lobbyMessages + message).takeLast(100),
                            chatInput = "",
                            isBusy = false,
                        )
                    }
                }
                .onFailure { error ->
                    _state.update { it.copy(errorMessage = error.readableError(), isBusy = false) }
                }
        }
    }

    fun leavePairing() {
        scope.launch {
            // The event stream is cancelled before the store is cleared, and then the state is
            // replaced whole, dropping session, messages, profiles and inputs.
            webSocketJob?.cancel()
            store.clearPairing()
            _state.value = PairingUiState(phase = PairingPhase.ChooseAction)
        }
    }

    private suspend fun saveAndApply(envelope: SessionEnvelopeDto) {
        // Saved before applying, so a later start can resume from the stored session and
        // participant ids.
        store.saveEnvelope(envelope)
        applySession(envelope.session, envelope.participantId)
        connect(envelope.session.id)
    }

    private fun applySession(session: SessionDto, participantId: String) {
        _state.update {
            it.copy(
                phase = if (session.status == SessionStatus.Ready) PairingPhase.Ready else PairingPhase.WaitingPartner,
                session = session,
                participantId = participantId,
                isBusy = false,
                errorMessage = null,
            )
        }
        // Every applied session triggers a lobby and profile reload; session events from the
        // stream do the same.
        refreshLobby(session)
    }

    private fun connect(sessionId: String) {
        // Only one stream job is kept, so each connect replaces the previous one.
        webSocketJob?.cancel()
        webSocketJob = scope.launch {
            // Keep reconnecting to the event stream until the job is cancelled
            while (isActive) {
                _state.update { it.copy(connectionState = ConnectionState.Connecting) }
                try {
                    // Collect suspends until the stream ends or fails, and each received event
                    // marks the connection Live.
                    api.sessionEvents(sessionId).collect { event ->
                        _state.update { it.copy(connectionState = ConnectionState.Live) }
                        val eventSession = event.session
                        if (eventSession != null) {
                            _state.update {
                                it.copy(
                                    phase = if (eventSession.status == SessionStatus.Ready) PairingPhase.Ready else PairingPhase.WaitingPartner,
                                    session = eventSession,
                                    errorMessage = null,
                                    isBusy = false,
                                )
                            }
                            refreshLobby(eventSession)
                        }
                        val lobbyMessage = event.lobbyMessage
                        if (lobbyMessage != null) {
                            _state.update { state ->
                                if (state.lobbyMessages.any { it.id == lobbyMessage.id }) {
                                    state
                                } else {
                                    state.copy(lobbyMessages = (state.lobbyMessages + lobbyMessage).takeLast(100))
                                }
                            }
                        }
                    }
                    // A stream the server closed normally is reopened after the same pause.
                    _state.update { it.copy(connectionState = ConnectionState.Reconnecting) }
                    delay(2_000)
                } catch (error: CancellationException) {
                    // Cancellation is rethrown so that cancelling webSocketJob ends the loop; the
                    // catch below would otherwise swallow it and reconnect.
                    throw error
                } catch (_: Throwable) {
                    _state.update { it.copy(connectionState = ConnectionState.Reconnecting) }
                    // Any other failure waits a fixed 2 seconds before the next attempt, with no
                    // growing back-off.
                    delay(2_000)
                }
            }
        }
    }

    private fun refreshLobby(session: SessionDto) {
        scope.launch {
            // A failed fetch becomes an empty list, so the messages already shown are kept.
            val messages = runCatching { api.getLobbyMessages(session.id) }.getOrNull() ?: emptyList()
            // Participants whose profile cannot be loaded are left out
            val profiles = session.participants.mapNotNull { participant ->
                runCatching { participant.deviceId to api.getProfile(participant.deviceId) }.getOrNull()
            }.toMap()
            // The fetched list comes first; messages already listed, from the event stream while
            // the fetch was in flight or from before a failed fetch, are kept after it. The newest
            // 100 stay, the same cap the event stream applies.
            _state.update { it.copy(profilesByDeviceId = profiles, lobbyMessages = (messages + it.lobbyMessages).distinctBy { message -> message.id }.takeLast(100)) }
        }
    }

    /**
     * A null or blank exception message falls back to a fixed text shown to the user.
     */
    private fun Throwable.readableError(): String =
        message?.takeIf { it.isNotBlank() } ?: "Не удалось связаться с сервером"
}
