/*
 * Shows the entry menu, whose two full-width buttons only forward taps to onRegister and onLogin;
 * it has no state.
 */
package pro.braritro.friendzone.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import pro.braritro.friendzone.ui.components.HeroTitle
import pro.braritro.friendzone.ui.components.KotikBubble

@Composable
fun WelcomeMenuScreen(onRegister: () -> Unit, onLogin: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        HeroTitle(
            title = "Friend Zone",
            subtitle = "Профиль, пара, режим связи и приватная сессия для двоих.",
        )
        KotikBubble("Новый профиль или уже есть Friend Zone ID?")
        // The test helpers start from these labels: registerByEmail clicks "Создать профиль", and
        // LoginTest clicks "Войти" here before using the login form's own submit button of the
        // same label.
        Button(onClick = onRegister, modifier = Modifier.fillMaxWidth()) {
            Text("Создать профиль")
        }
        OutlinedButton(onClick = onLogin, modifier = Modifier.fillMaxWidth()) {
            Text("Войти")
        }
    }
}
