/*
 * Declares the app's colours as public values and builds a dark Material 3 colour scheme from
 * them. FriendZoneTheme applies that scheme to whatever content it wraps.
 */
package pro.braritro.friendzone.ui.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

val KotikBlack = Color(0xFF071314)
val KotikSurface = Color(0xFF102426)
val KotikSurfaceSoft = Color(0xFF19383B)
val KotikTeal = Color(0xFF1FC8B8)
val KittyPink = Color(0xFFFF5EA8)
val SkyBlue = Color(0xFF31A8FF)
val CloudWhite = Color(0xFFF4FBFF)
val WarmCream = Color(0xFFFFF3DF)
val AnalystInk = Color(0xFFE7F7F5)

/**
 * Colour roles not set here keep darkColorScheme's defaults; the on-colours for primary, secondary
 * and tertiary all use KotikBlack.
 */
private val FriendZoneColors: ColorScheme = darkColorScheme(
    primary = KotikTeal,
    onPrimary = KotikBlack,
    secondary = KittyPink,
    onSecondary = KotikBlack,
    tertiary = SkyBlue,
    onTertiary = KotikBlack,
    background = KotikBlack,
    onBackground = CloudWhite,
    surface = KotikSurface,
    onSurface = CloudWhite,
    surfaceVariant = KotikSurfaceSoft,
    onSurfaceVariant = AnalystInk,
)

@Composable
fun FriendZoneTheme(content: @Composable () -> Unit) {
    // Only the colour scheme is replaced here, so typography and shapes stay at MaterialTheme's
    // defaults.
    MaterialTheme(
        colorScheme = FriendZoneColors,
        content = content,
    )
}
