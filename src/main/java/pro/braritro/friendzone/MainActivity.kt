package pro.braritro.friendzone

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import pro.braritro.friendzone.registration.OAuthRedirectBus
import pro.braritro.friendzone.ui.FriendZoneApp
import pro.braritro.friendzone.ui.theme.FriendZoneTheme

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // Cold-start launches, including a redirect, deliver their data here; data is null for a
        // plain launch.
        OAuthRedirectBus.emit(intent?.data)
        setContent { FriendZoneTheme { FriendZoneApp() } }
    }

    // A new intent delivered to the running activity (e.g. an OAuth redirect)
    // arrives here instead of recreating it. Forward its data to the redirect bus.
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Keeps later reads of intent on this redirect rather than the launching intent.
        setIntent(intent)
        OAuthRedirectBus.emit(intent.data)
    }
}
