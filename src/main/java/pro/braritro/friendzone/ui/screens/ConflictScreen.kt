/*
 * Builds a vertically scrolling conflict screen from fixed strings and the lists and texts in
 * MockFriendZoneContent, in one fixed top-to-bottom order. Two saved booleans drive the only
 * interactive parts. `recording` switches the audio button's colour and label and the analyst
 * panel text. `resentmentTrapOpen` switches the resentment card's text and reveals extra action
 * pills and a panel. No audio is captured in this code: the button only flips state.
 */
package pro.braritro.friendzone.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import pro.braritro.friendzone.data.MockFriendZoneContent
import pro.braritro.friendzone.model.Accent
import pro.braritro.friendzone.ui.components.AnalystPanel
import pro.braritro.friendzone.ui.components.FeatureCard
import pro.braritro.friendzone.ui.components.HeroTitle
import pro.braritro.friendzone.ui.components.KotikBubble
import pro.braritro.friendzone.ui.components.Pill
import pro.braritro.friendzone.ui.components.SectionTitle
import pro.braritro.friendzone.ui.components.accentColor
import pro.braritro.friendzone.ui.theme.KotikBlack

@Composable
fun ConflictScreen(modifier: Modifier = Modifier) {
    // rememberSaveable keeps the flag across recomposition and configuration changes such as
    // rotation, so the button and panel keep showing the recording state. It starts false.
    var recording by rememberSaveable { mutableStateOf(false) }
    // This flag is only ever set to true here, so once opened the trap stays open until the saved
    // state is lost.
    var resentmentTrapOpen by rememberSaveable { mutableStateOf(false) }
    // The caller's modifier is applied first. Because verticalScroll comes before padding, the
    // 18.dp padding sits inside the scrolling content and scrolls with it.
    Column(
        modifier = modifier
            .verticalScroll(rememberScrollState())
            .padding(18.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        HeroTitle(
            title = "Конфликт заметили",
            subtitle = "Не ждём взрыва. Ловим ранний сигнал и выбираем маршрут.",
        )
        KotikBubble(
            "Поздравляем. Вы поймали конфликт, пока он ещё не надел драматический плащ.",
            Accent.Gold,
        )

        SectionTitle("Быстрые входы")
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Pill("что-то начинается", Accent.Pink)
            Pill("я триггерюсь", Accent.Gold)
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Pill("надо сказать аккуратно", Accent.Teal)
            Pill("нужна пауза", Accent.Blue)
        }

        SectionTitle("Маршруты")
        // Each route gives one card, in list order. Its steps are joined with " -> ", so steps [a,
        // b, c] become "a -> b -> c", and an empty step list gives an empty detail.
        MockFriendZoneContent.conflictRoutes.forEach { route ->
            FeatureCard(
                title = route.title,
                subtitle = route.trigger,
                detail = route.steps.joinToString(" -> "),
                accent = route.accent,
            )
        }

        SectionTitle(MockFriendZoneContent.conflictGuidance.title)
        FeatureCard(
            title = "Рекомендация сразу",
            subtitle = MockFriendZoneContent.conflictGuidance.recommendation,
            detail = MockFriendZoneContent.conflictGuidance.feelingWork,
            accent = Accent.Purple,
        )
        // chunked(2) splits the rules into rows of at most two pills, so five rules give rows of
        // 2, 2 and 1. An empty list draws no rows.
        MockFriendZoneContent.conflictGuidance.rules.chunked(2).forEach { rules ->
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                rules.forEach { rule -> Pill(rule, Accent.Gold) }
            }
        }

        SectionTitle(
            title = "Аудио в один клик",
            subtitle = "В первом APK это безопасный UI-state. Реальная запись подключается следующим срезом.",
        )
        // Each tap flips `recording`. The container colour is Pink while recording and Teal
        // otherwise, and the label below switches on the same flag.
        Button(
            onClick = { recording = !recording },
            colors = ButtonDefaults.buttonColors(containerColor = accentColor(if (recording) Accent.Pink else Accent.Teal)),
        ) {
            Text(
                if (recording) "Остановить приватную запись" else "Начать аудио-сброс",
                color = KotikBlack,
                fontWeight = FontWeight.Black,
            )
        }
        AnalystPanel(
            if (recording) {
                "Запись должна быть очевидной, приватной по умолчанию и отправляться только после подтверждения."
            } else {
                "Аудио помогает сначала сказать живое, а потом решить: сохранить, переписать, отправить или удалить."
            },
        )

        SectionTitle(
            title = "Дневник обид",
            subtitle = "Ловушка личностного роста.",
        )
        // Only the subtitle and detail depend on `resentmentTrapOpen`. The title is the same in
        // both states.
        FeatureCard(
            title = MockFriendZoneContent.resentmentTrap.title,
            subtitle = if (resentmentTrapOpen) MockFriendZoneContent.resentmentTrap.kotikLecture else MockFriendZoneContent.resentmentTrap.bait,
            detail = if (resentmentTrapOpen) MockFriendZoneContent.resentmentTrap.analystRoute else "Нажми и попробуй сохранить обиду. Котик Бро уже рядом.",
            accent = Accent.Pink,
        )
        // The click sets the flag to true instead of toggling it, so further taps change nothing.
        Button(onClick = { resentmentTrapOpen = true }) {
            Text("Открыть ловушку")
        }
        if (resentmentTrapOpen) {
            // chunked(3) lays the actions out in rows of at most three, so seven actions give rows
            // of 3, 3 and 1.
            MockFriendZoneContent.resentmentTrap.actions.chunked(3).forEach { actions ->
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    actions.forEach { action -> Pill(action, Accent.Gold) }
                }
            }
            AnalystPanel("Обида не отправляется партнёру и не становится списком преступлений. Сначала разбираем, что болит и какая просьба или граница нужна.")
        }
    }
}
