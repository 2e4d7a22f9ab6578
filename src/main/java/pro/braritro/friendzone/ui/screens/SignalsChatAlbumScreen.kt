/*
 * Lays out one vertically scrolling column that lists the signals, chats and album entries from
 * MockFriendZoneContent, each list under its own section heading, and ends with a KotikBubble.
 * Each entry becomes a FeatureCard, and each section has one fixed accent (blue, teal, pink), so
 * cards are coloured by section rather than by content.
 */
package pro.braritro.friendzone.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import pro.braritro.friendzone.data.MockFriendZoneContent
import pro.braritro.friendzone.model.Accent
import pro.braritro.friendzone.ui.components.FeatureCard
import pro.braritro.friendzone.ui.components.HeroTitle
import pro.braritro.friendzone.ui.components.KotikBubble
import pro.braritro.friendzone.ui.components.SectionTitle

@Composable
fun SignalsChatAlbumScreen(modifier: Modifier = Modifier) {
    // verticalScroll comes before padding, so the 18.dp padding sits inside the scrolled content
    // and scrolls with it; rememberScrollState keeps the scroll position across recompositions.
    Column(
        modifier = modifier
            .verticalScroll(rememberScrollState())
            .padding(18.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        HeroTitle("Мир пары", "Сигналы, чат, альбом и сохранённые выводы живут рядом.")

        SectionTitle("Сигналы", "Трек, кино или текст с намерением.")
        // An empty list shows the heading with no cards under it; cards keep the list's order.
        MockFriendZoneContent.signals.forEach { idea ->
            FeatureCard(idea.type, idea.intention, idea.example, Accent.Blue)
        }

        SectionTitle("Чат", "Не замена мессенджеру, а место для важных карточек.")
        MockFriendZoneContent.chats.forEach { preview ->
            FeatureCard(preview.sender, preview.message, preview.cardLabel, Accent.Teal)
        }

        // SectionTitle is called here with one argument only, so this section has no subtitle,
        // unlike the other two.
        SectionTitle("Фотоальбом дружбы / отношений")
        // Unlike the other sections, the third card line is built here by prefixing the entry's
        // tag with a label.
        MockFriendZoneContent.album.forEach { moment ->
            FeatureCard(moment.title, moment.caption, "тег: ${moment.tag}", Accent.Pink)
        }

        KotikBubble(
            text = "Доказательства, что вы не всегда драматизировали, сохранены в альбом.",
            accent = Accent.Gold,
        )
    }
}
