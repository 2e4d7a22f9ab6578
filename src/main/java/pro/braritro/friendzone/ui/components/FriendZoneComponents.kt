/*
 * Shared Compose building blocks for the app's screens: a gradient backdrop, two title blocks, a
 * feature card, a tinted bubble, a labeled panel and a pill tag. Components that take an Accent
 * resolve it through accentColor, so every accent-tinted element uses the same six-way mapping.
 * FeatureCard paints its badge with the full-strength color, while KotikBubble and Pill use it as
 * a translucent fill. None of the components holds state: each renders only from its parameters,
 * and AppGradient simply wraps whatever content the caller passes.
 */
package pro.braritro.friendzone.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import pro.braritro.friendzone.model.Accent
import pro.braritro.friendzone.ui.theme.KittyPink
import pro.braritro.friendzone.ui.theme.KotikBlack
import pro.braritro.friendzone.ui.theme.KotikSurface
import pro.braritro.friendzone.ui.theme.KotikSurfaceSoft
import pro.braritro.friendzone.ui.theme.KotikTeal
import pro.braritro.friendzone.ui.theme.SkyBlue
import pro.braritro.friendzone.ui.theme.WarmCream

@Composable
fun accentColor(accent: Accent): Color = when (accent) {
    Accent.Teal -> KotikTeal
    Accent.Pink -> KittyPink
    Accent.Gold -> Color(0xFFFFC947)
    Accent.Blue -> SkyBlue
    Accent.Purple -> Color(0xFFB66DFF)
    Accent.Green -> Color(0xFF6DE39B)
}

@Composable
fun AppGradient(content: @Composable () -> Unit) {
    // The Box has no size modifier, so the vertical gradient covers only the area the content
    // measures to. Its three stops run top to bottom, and only the middle stop comes from the
    // theme.
    Box(
        modifier = Modifier
            .background(
                Brush.verticalGradient(
                    listOf(Color(0xFF07364E), KotikBlack, Color(0xFF10151B))
                )
            ),
        contentAlignment = Alignment.TopStart
    ) { content() }
}

@Composable
fun HeroTitle(title: String, subtitle: String, modifier: Modifier = Modifier) {
    // The caller's modifier is applied first and fillMaxWidth is appended after it, so the title
    // block always fills whatever width the caller's constraints allow.
    Column(modifier.fillMaxWidth(), verticalArrangement = Arrangement.Top) {
        Text(title, color = Color.White, fontSize = 34.sp, fontWeight = FontWeight.Black, lineHeight = 36.sp)
        Text(subtitle, modifier = Modifier.padding(top = 8.dp), color = WarmCream, fontSize = 15.sp, lineHeight = 20.sp)
    }
}

@Composable
fun SectionTitle(title: String, subtitle: String? = null) {
    // The fixed 22dp top and 10dp bottom padding space sections apart, and there is no modifier
    // parameter through which a caller could change it.
    Column(Modifier.padding(top = 22.dp, bottom = 10.dp), verticalArrangement = Arrangement.Top) {
        Text(title, color = Color.White, fontSize = 21.sp, fontWeight = FontWeight.Bold)
        // A null subtitle omits the second Text entirely, including its 4dp top padding, whereas
        // an empty string still renders a padded empty line.
        if (subtitle != null) Text(subtitle, modifier = Modifier.padding(top = 4.dp), color = Color(0xFFD7EBEF), fontSize = 14.sp, lineHeight = 19.sp)
    }
}

@Composable
fun FeatureCard(title: String, subtitle: String, detail: String, accent: Accent, modifier: Modifier = Modifier) {
    val color = accentColor(accent)
    Card(
        modifier = modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = KotikSurface),
        shape = RoundedCornerShape(8.dp)
    ) {
        Column(Modifier.padding(16.dp)) {
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
                // Clip comes before background, so the fill takes the circle shape, and padding
                // comes after, so it acts as inner spacing around the letter.
                Box(Modifier.clip(CircleShape).background(color).padding(horizontal = 10.dp, vertical = 6.dp)) {
                    // The badge letter stays the same for every card, and only its background
                    // follows the accent.
                    Text("K", color = KotikBlack, fontWeight = FontWeight.Black)
                }
                Text(title, color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold)
            }
            Text(subtitle, modifier = Modifier.padding(top = 10.dp), color = Color.White, fontSize = 15.sp, lineHeight = 20.sp)
            Text(detail, modifier = Modifier.padding(top = 8.dp), color = Color(0xFFBFDADC), fontSize = 13.sp, lineHeight = 18.sp)
        }
    }
}

@Composable
fun KotikBubble(text: String, accent: Accent = Accent.Teal) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(8.dp),
        color = accentColor(accent).copy(alpha = .18f)
    ) {
        Text(text, modifier = Modifier.padding(14.dp), color = Color.White, fontSize = 14.sp, lineHeight = 19.sp)
    }
}

@Composable
fun AnalystPanel(text: String) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(8.dp),
        color = KotikSurfaceSoft
    ) {
        Column(Modifier.padding(14.dp)) {
            // The header label is fixed text in KotikTeal and does not depend on any accent.
            Text("Аналитик", color = KotikTeal, fontSize = 13.sp, fontWeight = FontWeight.Bold)
            Text(text, modifier = Modifier.padding(top = 6.dp), color = Color(0xFFE4F7F5), fontSize = 14.sp, lineHeight = 19.sp)
        }
    }
}

@Composable
fun Pill(text: String, accent: Accent = Accent.Teal) {
    // RoundedCornerShape(50) is a percentage, so each corner radius is half the height and the
    // ends stay fully round at any text length.
    Surface(shape = RoundedCornerShape(50), color = accentColor(accent).copy(alpha = .20f)) {
        Text(text, modifier = Modifier.padding(horizontal = 10.dp, vertical = 6.dp), color = Color.White, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
    }
}
