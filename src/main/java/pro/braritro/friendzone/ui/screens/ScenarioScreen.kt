/*
 * Shows the scenario screen in the same scrolling, padded column: a hero title, a bubble, one card
 * per entry in MockFriendZoneContent.scenarios and a closing analyst panel. The bubble and every
 * card use Accent.Purple instead of a per-item accent.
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
import pro.braritro.friendzone.ui.components.AnalystPanel
import pro.braritro.friendzone.ui.components.FeatureCard
import pro.braritro.friendzone.ui.components.HeroTitle
import pro.braritro.friendzone.ui.components.KotikBubble
import pro.braritro.friendzone.ui.components.SectionTitle

@Composable
fun ScenarioScreen(modifier: Modifier = Modifier) {
    Column(
        modifier = modifier
            .verticalScroll(rememberScrollState())
            .padding(18.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        HeroTitle(
            title = "Scenario Studio",
            subtitle = "Сложные ситуации можно будет выбирать и проигрывать по раундам.",
        )
        KotikBubble("Симуляция загружена: маленький человек, ноль инструкции, максимум проекций.", Accent.Purple)
        SectionTitle("Будущие сценарии")
        // The subtitle is the depth followed by the rounds joined with commas. Depth "deep" with
        // rounds ["a", "b"] gives "deep: a, b", and an empty rounds list leaves "deep: ". The
        // output text fills the detail line.
        MockFriendZoneContent.scenarios.forEach { scenario ->
            FeatureCard(
                title = scenario.title,
                subtitle = "${scenario.depth}: ${scenario.rounds.joinToString(", ")}",
                detail = scenario.output,
                accent = Accent.Purple,
            )
        }
        // The panel comes after the loop, so it always appears below the last scenario card.
        AnalystPanel("Scenario Studio не предсказывает будущее. Он помогает заранее увидеть ценности, страхи, ожидания и возможные договорённости.")
    }
}
