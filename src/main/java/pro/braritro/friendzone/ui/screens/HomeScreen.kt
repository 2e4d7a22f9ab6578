/*
 * Builds the scrollable home screen as one column: a poster image, a hero title, a bubble and a
 * panel of fixed Russian text, then two titled sections of cards. Each section takes its entries
 * from a list in MockFriendZoneContent and renders one FeatureCard per entry, in list order. The
 * only state is the scroll position held by rememberScrollState.
 */
package pro.braritro.friendzone.ui.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import pro.braritro.friendzone.R
import pro.braritro.friendzone.data.MockFriendZoneContent
import pro.braritro.friendzone.ui.components.FeatureCard
import pro.braritro.friendzone.ui.components.HeroTitle
import pro.braritro.friendzone.ui.components.KotikBubble
import pro.braritro.friendzone.ui.components.AnalystPanel
import pro.braritro.friendzone.ui.components.SectionTitle

@Composable
fun HomeScreen(modifier: Modifier = Modifier) {
    // verticalScroll comes before padding in the chain, so the 18dp padding belongs to the
    // scrolled content and moves with it. It does not frame a fixed viewport. The 12dp spacing
    // applies between every child, cards included.
    Column(
        modifier = modifier
            .verticalScroll(rememberScrollState())
            .padding(18.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // Crop scales the poster to fill the full width and the 248dp height, cutting off whatever
        // overflows. Clipping after sizing rounds the corners of that cropped box.
        Image(
            painter = painterResource(R.drawable.friend_zone_poster),
            contentDescription = "Friend Zone poster",
            contentScale = ContentScale.Crop,
            modifier = Modifier
                .fillMaxWidth()
                .height(248.dp)
                .clip(RoundedCornerShape(8.dp)),
        )
        HeroTitle(
            title = "Friend Zone",
            subtitle = "Профиль, лобби, отношения, эмпатия, конфликты и приватная сессия для двоих.",
        )
        KotikBubble("Добро пожаловать. Сначала создаём профиль и связываем двух участников, потом открываем совместные сценарии.")
        AnalystPanel("Текущая сборка уже зависит от сервера: регистрация по почте, вход, лобби, код пары и WebSocket-сессия.")
        SectionTitle("Сегодня")
        // Title, subtitle, detail and accent are passed straight through from each entry. An empty
        // list leaves the section title with no cards under it.
        MockFriendZoneContent.homeFeatures.forEach { item ->
            FeatureCard(
                title = item.title,
                subtitle = item.subtitle,
                detail = item.detail,
                accent = item.accent,
            )
        }
        SectionTitle(
            title = "Вселенная активностей",
            subtitle = "Каждый день разное в зависимости от режима, ритма и того, что происходит между вами.",
        )
        // The subtitle joins family and modeFit with a slash, so family "A" and modeFit "B" show
        // as "A / B". todayReason fills the detail line.
        MockFriendZoneContent.activityUniverse.forEach { card ->
            FeatureCard(
                title = card.title,
                subtitle = "${card.family} / ${card.modeFit}",
                detail = card.todayReason,
                accent = card.accent,
            )
        }
    }
}
