/*
 * Renders an update banner from an AppUpdateUiState. It shows nothing while the phase is Idle or
 * Checking. Otherwise it draws a bordered card with a title and a message for the phase, an
 * indeterminate progress bar while downloading, and action buttons in the phases where the user
 * can act. It keeps no state of its own: it only reads phase, errorMessage and update, and passes
 * user actions back through onRetryInstall and onDismiss.
 */
package pro.braritro.friendzone.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import pro.braritro.friendzone.ui.theme.KittyPink
import pro.braritro.friendzone.ui.theme.KotikSurface
import pro.braritro.friendzone.ui.theme.KotikTeal
import pro.braritro.friendzone.update.AppUpdatePhase
import pro.braritro.friendzone.update.AppUpdateUiState

@Composable
fun AppUpdateOverlay(
    state: AppUpdateUiState,
    onRetryInstall: () -> Unit,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Returning early emits no UI, so the caller can leave this composable in the tree for every
    // phase; any phase not matched below still gets the card, with an empty message.
    if (state.phase == AppUpdatePhase.Idle || state.phase == AppUpdatePhase.Checking) return
    // update may be null, and every use below goes through ?. so the card still renders without
    // it.
    val update = state.update

    Surface(
        modifier = modifier
            .fillMaxWidth()
            .padding(14.dp),
        shape = RoundedCornerShape(8.dp),
        color = KotikSurface.copy(alpha = 0.96f),
        border = BorderStroke(1.dp, KittyPink.copy(alpha = 0.7f))
    ) {
        Column(
            modifier = Modifier.padding(14.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = "Обновление Friend Zone",
                color = Color.White,
                fontSize = 16.sp,
                fontWeight = FontWeight.Black
            )
            Text(
                text = when (state.phase) {
                    AppUpdatePhase.Downloading -> "Найдена версия ${update?.versionName}. Скачиваю APK."
                    AppUpdatePhase.ReadyToInstall -> "APK скачан и проверен. Открываю установщик."
                    // In WaitingPermission the message comes only from errorMessage, so a null
                    // leaves the text blank while the Install button is still shown.
                    AppUpdatePhase.WaitingPermission -> state.errorMessage ?: ""
                    AppUpdatePhase.Installing -> "Подтверди установку в системном окне Android."
                    AppUpdatePhase.Error -> state.errorMessage ?: "Не удалось обновиться."
                    else -> ""
                },
                color = Color(0xFFE7EEF3),
                fontSize = 13.sp,
                lineHeight = 18.sp
            )
            if (state.phase == AppUpdatePhase.Downloading) {
                LinearProgressIndicator(modifier = Modifier.fillMaxWidth(), color = KotikTeal)
            }
            // Downloading and ReadyToInstall show no buttons, so onRetryInstall and onDismiss can
            // be triggered only in these three phases.
            if (state.phase == AppUpdatePhase.WaitingPermission || state.phase == AppUpdatePhase.Error || state.phase == AppUpdatePhase.Installing) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    Button(
                        onClick = onRetryInstall,
                        shape = RoundedCornerShape(8.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = KittyPink, contentColor = Color.Black)
                    ) {
                        Text("Установить")
                    }
                    // A required update cannot be postponed
                    if (update?.required != true) {
                        TextButton(onClick = onDismiss) {
                            Text("Позже", color = MutedText)
                        }
                    }
                }
            }

        }
    }
}
