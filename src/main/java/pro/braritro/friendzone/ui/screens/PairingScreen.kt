/*
 * Renders the pairing lobby entirely from a PairingUiState and reports every user action through
 * callbacks, keeping no state of its own beyond scroll position. The phase picks the body: a
 * spinner while loading, create-or-join controls, or one shared lobby for the waiting and ready
 * phases. That lobby shows connection status, then either the code to share or the participant
 * list, then the lobby chat and its controls. Display names come from profilesByDeviceId, which is
 * keyed by device id, so chat authors are mapped from participantId to deviceId through the
 * session first. The error line and the restart button sit below whichever phase is shown.
 */
package pro.braritro.friendzone.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import pro.braritro.friendzone.model.Accent
import pro.braritro.friendzone.session.PairingPhase
import pro.braritro.friendzone.session.PairingUiState
import pro.braritro.friendzone.ui.components.FeatureCard
import pro.braritro.friendzone.ui.components.HeroTitle
import pro.braritro.friendzone.ui.components.KotikBubble
import pro.braritro.friendzone.ui.components.Pill
import pro.braritro.friendzone.ui.components.SectionTitle
import pro.braritro.friendzone.ui.theme.KittyPink

@Composable
internal fun PairingScreen(
    state: PairingUiState,
    onCreateSession: () -> Unit,
    onJoinSession: () -> Unit,
    onCodeInputChange: (String) -> Unit,
    onChatInputChange: (String) -> Unit,
    onSendLobbyMessage: () -> Unit,
    onLeaveSession: () -> Unit,
    onRestartPairing: () -> Unit,
    onEnterApp: () -> Unit,
) {
    Column(
        modifier = Modifier
            .verticalScroll(rememberScrollState())
            .padding(18.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        HeroTitle("Лобби пары", "Один создаёт код, второй входит по нему.")
        // Loading shows only the spinner, while WaitingPartner and Ready share one body that
        // branches on phase inside it.
        when (state.phase) {
            PairingPhase.Loading -> CircularProgressIndicator()
            PairingPhase.ChooseAction -> {
                // Create and join are disabled while isBusy is true, but the code field stays
                // editable.
                Button(onClick = onCreateSession, enabled = !state.isBusy, modifier = Modifier.fillMaxWidth()) {
                    Text("Создать код пары")
                }
                // The field only echoes state.codeInput, so any normalisation happens in the owner
                // of onCodeInputChange; in PairingTest, typing "ab-1" shows "AB1".
                OutlinedTextField(
                    value = state.codeInput,
                    onValueChange = onCodeInputChange,
                    label = { Text("Код пары") },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth(),
                )
                OutlinedButton(onClick = onJoinSession, enabled = !state.isBusy, modifier = Modifier.fillMaxWidth()) {
                    Text("Войти по коду")
                }
            }
            PairingPhase.WaitingPartner, PairingPhase.Ready -> {
                // The session may be null here: the code then shows as an empty string, and the
                // participant list and author lookups are skipped.
                val session = state.session
                // The raw enum name is shown, giving texts such as "Связь: Live" or "Связь:
                // Reconnecting" that the tests wait for.
                Pill("Связь: ${state.connectionState.name}", Accent.Blue)
                if (state.phase == PairingPhase.WaitingPartner) {
                    FeatureCard(
                        title = "Код для партнёра: ${session?.code.orEmpty()}",
                        subtitle = "Ждём второго участника.",
                        detail = "Отправь код партнёру, он введёт его у себя.",
                        accent = Accent.Gold,
                    )
                } else {
                    SectionTitle("Вы в паре")
                    // Each participant gets one card. Its title falls back to "Участник" when no
                    // profile is known for its device, and "это ты" is chosen by matching
                    // participant.id against state.participantId.
                    session?.participants?.forEach { participant ->
                        FeatureCard(
                            title = state.profilesByDeviceId[participant.deviceId]?.displayName ?: "Участник",
                            subtitle = participant.side.name,
                            detail = if (participant.id == state.participantId) "это ты" else "партнёр",
                            accent = Accent.Teal,
                        )
                    }
                }
                SectionTitle("Чат лобби")
                state.lobbyMessages.forEach { message ->
                    val author = session?.participants?.firstOrNull { it.id == message.participantId }?.deviceId
                    KotikBubble("${state.profilesByDeviceId[author]?.displayName ?: "Участник"}: ${message.text}")
                }
                OutlinedTextField(
                    value = state.chatInput,
                    onValueChange = onChatInputChange,
                    label = { Text("Сообщение") },
                    modifier = Modifier.fillMaxWidth(),
                )
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Sending is gated on isBusy, but leaving is not.
                    Button(onClick = onSendLobbyMessage, enabled = !state.isBusy) { Text("Отправить") }
                    OutlinedButton(onClick = onLeaveSession) { Text("Выйти из пары") }
                }
                // Entering the app is offered only once the phase is Ready.
                if (state.phase == PairingPhase.Ready) {
                    Button(onClick = onEnterApp, modifier = Modifier.fillMaxWidth()) {
                        Text("Войти в Friend Zone")
                    }
                }
            }
        }
        // The error text is shown under any phase, including Loading.
        state.errorMessage?.let { Text(it, color = KittyPink, fontWeight = FontWeight.Bold) }
        // Restart is always offered, even while loading.
        TextButton(onClick = onRestartPairing) { Text("Начать пару заново") }
    }
}
