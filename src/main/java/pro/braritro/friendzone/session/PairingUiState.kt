/*
 * Holds an immutable snapshot of the pairing screen. By default it is loading and offline, with no
 * session, empty text inputs, no messages, no error and not busy.
 */
package pro.braritro.friendzone.session

import pro.braritro.friendzone.shared.LobbyMessageDto
import pro.braritro.friendzone.shared.SessionDto
import pro.braritro.friendzone.shared.UserProfileDto

internal data class PairingUiState(
    val phase: PairingPhase = PairingPhase.Loading,
    val session: SessionDto? = null,
    val participantId: String? = null,
    val profilesByDeviceId: Map<String, UserProfileDto> = emptyMap(),
    val lobbyMessages: List<LobbyMessageDto> = emptyList(),
    val chatInput: String = "",
    val codeInput: String = "",
    val errorMessage: String? = null,
    val connectionState: ConnectionState = ConnectionState.Offline,
    val isBusy: Boolean = false,
)
