/*
 * Renders one scrolling screen of fixed content read from MockFriendZoneContent, plus an empathy
 * quiz. The only mutable state is the empathy result string. The three quiz buttons write it, and
 * the result card reads it through three parallel when expressions that pick its texts and accent.
 * Every other section maps a content field or list straight to FeatureCard, SectionTitle,
 * KotikBubble, AnalystPanel or Pill, so the on-screen order is the order of the calls here.
 */
package pro.braritro.friendzone.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import pro.braritro.friendzone.data.MockFriendZoneContent
import pro.braritro.friendzone.model.Accent
import pro.braritro.friendzone.ui.components.AnalystPanel
import pro.braritro.friendzone.ui.components.FeatureCard
import pro.braritro.friendzone.ui.components.HeroTitle
import pro.braritro.friendzone.ui.components.KotikBubble
import pro.braritro.friendzone.ui.components.Pill
import pro.braritro.friendzone.ui.components.SectionTitle

@Composable
fun DailySchoolScreen(modifier: Modifier = Modifier) {
    // rememberSaveable keeps the chosen result across recomposition and configuration changes. The
    // initial text matches none of the when branches below, so the result card starts in its else
    // state with the Blue accent.
    var empathyResult by rememberSaveable { mutableStateOf("ещё не проходили") }
    Column(
        modifier = modifier
            .verticalScroll(rememberScrollState())
            .padding(18.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        HeroTitle(
            title = "Ежедневная школа",
            subtitle = "Каждый день новый формат: эмпатия, фокус-день, проверка, капсула, сценарий.",
        )

        // Each exercise emits a card followed by its own wrapping row of chips. An empty
        // dailyExercises list leaves this part out, and an empty chips list yields an empty
        // FlowRow.
        MockFriendZoneContent.dailyExercises.forEach { exercise ->
            FeatureCard(
                title = exercise.title,
                subtitle = exercise.kotikPrompt,
                detail = exercise.analystPrompt,
                accent = Accent.Teal,
            )
            FlowRow(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                exercise.chips.forEach { Pill(it) }
            }
        }

        SectionTitle(MockFriendZoneContent.empathy.title)
        KotikBubble("Эмпатия — это не угадайка ради оценки. Это настройка антенны.")
        // The three empathy prompts are joined with newlines, so they appear as separate lines
        // inside a single panel.
        AnalystPanel(
            text = MockFriendZoneContent.empathy.promptForMe + "\n" +
                MockFriendZoneContent.empathy.promptForPartner + "\n" +
                MockFriendZoneContent.empathy.resultLanguage,
        )
        // Two buttons share a row and the third sits on its own line below it. Each button only
        // overwrites empathyResult, which recomposes the result card.
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Button(onClick = { empathyResult = "оба угадали" }) { Text("Оба угадали") }
            OutlinedButton(onClick = { empathyResult = "один промахнулся" }) { Text("Промах") }
        }
        OutlinedButton(onClick = { empathyResult = "оба облажались" }) { Text("Оба облажались") }
        // All three when expressions compare empathyResult with the exact strings the buttons
        // assign. Changing a value in one place but not the others sends it to the else branch: a
        // button setting "оба угадали!" would show the Blue placeholder texts. The miss case
        // reuses privateBro.hint and the both-failed case reuses broRoast lines, so editing those
        // fields changes this card too.
        FeatureCard(
            title = "Результат: $empathyResult",
            subtitle = when (empathyResult) {
                "оба угадали" -> "Kotik Bro: вы подозрительно эмпатичны. Продолжайте, пока не сглазили."
                "один промахнулся" -> "Бро приватно подсказывает тому, кто не попал, без публичного стыда."
                "оба облажались" -> MockFriendZoneContent.broRoast.kotikLine
                else -> "Сначала пройдите мини-викторину чувств."
            },
            detail = when (empathyResult) {
                "оба угадали" -> "Кошечка Бро хвалит синхрон и предлагает следующий уровень."
                "один промахнулся" -> MockFriendZoneContent.privateBro.hint
                "оба облажались" -> MockFriendZoneContent.broRoast.kittyLine + "\n" + MockFriendZoneContent.broRoast.unityLine
                else -> "Бро-реакция зависит от результата и приватности."
            },
            accent = when (empathyResult) {
                "оба угадали" -> Accent.Teal
                "один промахнулся" -> Accent.Gold
                "оба облажались" -> Accent.Pink
                else -> Accent.Blue
            },
        )

        SectionTitle(
            title = "Личный бро",
            subtitle = "Хвалит за точную эмпатию и подсказывает приватно, если промахнулся.",
        )
        // Uses the same privateBro.hint as the miss branch above, with privacyLine appended on the
        // next line.
        FeatureCard(
            title = MockFriendZoneContent.privateBro.name,
            subtitle = MockFriendZoneContent.privateBro.praise,
            detail = MockFriendZoneContent.privateBro.hint + "\n" + MockFriendZoneContent.privateBro.privacyLine,
            accent = Accent.Gold,
        )

        SectionTitle(
            title = "Бро-свахи",
            subtitle = "Иногда Котик Бро и Кошечка Бро становятся третьей стороной и переводят вас друг другу.",
        )
        // Each mediator moment becomes one Purple card, whose detail holds the Kitty line and the
        // boundary text on separate lines.
        MockFriendZoneContent.broMediators.forEach { moment ->
            FeatureCard(
                title = moment.title,
                subtitle = "Kotik: ${moment.kotikLine}",
                detail = "Kitty: ${moment.kittyLine}\n${moment.boundary}",
                accent = Accent.Purple,
            )
        }
        // Shows the whole roast, with the trigger as the title and the Kitty, unity and tone lines
        // stacked in the detail.
        FeatureCard(
            title = MockFriendZoneContent.broRoast.trigger,
            subtitle = "Kotik: ${MockFriendZoneContent.broRoast.kotikLine}",
            detail = "Kitty: ${MockFriendZoneContent.broRoast.kittyLine}\n" +
                MockFriendZoneContent.broRoast.unityLine + "\n" +
                MockFriendZoneContent.broRoast.toneRule,
            accent = Accent.Pink,
        )

        SectionTitle(
            title = "Челленджи и желания",
            subtitle = "Раскрепощение без давления: маленькие шаги, границы, добровольность.",
        )
        // Unlike the other lists, challenge cards take their accent from each item instead of a
        // fixed color.
        MockFriendZoneContent.challenges.forEach { item ->
            FeatureCard(
                title = item.title,
                subtitle = "${item.category}: ${item.safetyRule}",
                detail = item.rewardLine,
                accent = item.accent,
            )
        }

        SectionTitle("Капсулы чувств")
        // Every capsule card is Pink, with the reveal rule as subtitle and the hint as detail.
        MockFriendZoneContent.capsules.forEach { capsule ->
            FeatureCard(
                title = capsule.title,
                subtitle = capsule.revealRule,
                detail = capsule.hint,
                accent = Accent.Pink,
            )
        }
    }
}
