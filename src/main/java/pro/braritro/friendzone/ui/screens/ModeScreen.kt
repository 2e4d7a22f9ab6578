/*
 * Builds one scrollable screen about agreeing on a relationship mode: a stateful agreement card
 * with buttons, followed by read-only lists drawn from MockFriendZoneContent. Two saveable strings
 * hold the only state. agreementState picks the card's subtitle and accent and decides whether the
 * concession button is enabled. That button is also the only place concessionLog changes. The
 * intended order is "Голосовать" first, then "Уступить", because the second button stays disabled
 * until voting is the current state.
 */
package pro.braritro.friendzone.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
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
import pro.braritro.friendzone.ui.components.SectionTitle

@Composable
fun ModeScreen(modifier: Modifier = Modifier) {
    // The state is a plain display string that the when branches and the enabled check compare by
    // exact text. If a literal is edited in one place but not the others, the card falls to the
    // else branch and the concession button stays disabled. rememberSaveable keeps the value
    // across activity recreation.
    var agreementState by rememberSaveable { mutableStateOf("ещё выбираете") }
    // Only the "Уступить" handler writes this value, so it keeps the last concession even after
    // agreementState moves on.
    var concessionLog by rememberSaveable { mutableStateOf("дневник уступок пока пуст") }

    // verticalScroll comes before padding, so the 18.dp padding lies inside the scrolled content
    // rather than around a fixed viewport.
    Column(
        modifier = modifier
            .verticalScroll(rememberScrollState())
            .padding(18.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        HeroTitle(
            title = "Режим связи",
            subtitle = "Пара, друзья или МЖ-дружба. Котик спрашивает, аналитик страхует."
        )

        SectionTitle(
            title = "Синхрон режима",
            subtitle = "Проверяем совпадение выбора. Если не совпало — голосуем хоть бесконечно."
        )
        // For example, after "Голосовать" the title is "идёт голосование", the accent is Gold and
        // the subtitle describes negotiation. The initial "ещё выбираете" matches no branch, so it
        // gets the else text and the Blue accent.
        FeatureCard(
            title = agreementState,
            subtitle = when (agreementState) {
                "идёт голосование" -> "Ты выбрал каждый день, партнёр выбрал без обязательств. Котик открыл переговоры."
                "синхрон найден" -> "Оба выбрали: каждый день + Пара М+Ж. Приложение применило режим автоматом."
                "уступка записана" -> "Кто-то первым выбрал режим партнёра. Это не проигрыш, а шаг к контакту."
                else -> "Сделайте приватный выбор, затем приложение сверит ваши режимы."
            },
            detail = "Синхрон, разногласия и уступки будут повторяться во многих механиках приложения.",
            accent = when (agreementState) {
                "идёт голосование" -> Accent.Gold
                "синхрон найден" -> Accent.Teal
                "уступка записана" -> Accent.Green
                else -> Accent.Blue
            }
        )

        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // "Совпало" can be pressed from any state, including after a concession, and it
            // overwrites that state.
            Button(onClick = { agreementState = "синхрон найден" }) {
                Text("Совпало")
            }
            OutlinedButton(onClick = { agreementState = "идёт голосование" }) {
                Text("Голосовать")
            }
        }

        // Pressing this button changes agreementState away from "идёт голосование", so it disables
        // itself right away. A new concession needs another "Голосовать" first.
        Button(
            onClick = {
                agreementState = "уступка записана"
                concessionLog = "Ты: каждый день -> без обязательств. Котик хвалит гибкость без счёта долгов."
            },
            enabled = agreementState == "идёт голосование"
        ) {
            Text("Уступить")
        }

        AnalystPanel(text = concessionLog)

        // Each mode renders as a pair: a FeatureCard with its Kotik line, then an AnalystPanel
        // with its analyst line.
        MockFriendZoneContent.modes.forEach {
            FeatureCard(
                title = it.title,
                subtitle = it.subtitle,
                detail = it.kotikLine,
                accent = it.accent
            )
            AnalystPanel(text = it.analystLine)
        }

        SectionTitle(title = "Главная провокация")
        KotikBubble("Заявляете дружбу между мужчиной и женщиной? Смело. Открываем дело.")

        SectionTitle(
            title = "Договорённость о ритме",
            subtitle = "Оба выбирают режим и частоту. Совпало — применяем автоматически. Не совпало — голосуем."
        )
        MockFriendZoneContent.usageRhythms.forEach {
            FeatureCard(
                title = it.title,
                subtitle = it.description,
                detail = "Можно выбрать приватно, потом сверить с выбором партнёра.",
                accent = it.accent
            )
        }

        SectionTitle(title = "Если выбор разный")
        // The subtitle joins both choices with " / ", my choice first and then the partner's.
        FeatureCard(
            title = MockFriendZoneContent.modeVote.result,
            subtitle = MockFriendZoneContent.modeVote.me + " / " + MockFriendZoneContent.modeVote.partner,
            detail = MockFriendZoneContent.modeVote.kotikLine,
            accent = Accent.Gold
        )

        SectionTitle(
            title = "Дневник уступок",
            subtitle = "Не счётчик проигрышей, а история гибкости и благодарности."
        )
        // Each entry's title reads "whoMoved: from -> to", and every concession card uses the
        // Green accent.
        MockFriendZoneContent.concessions.forEach { concession ->
            FeatureCard(
                title = concession.whoMoved + ": " + concession.from + " -> " + concession.to,
                subtitle = concession.appreciation,
                detail = "Позже можно открыть и посмотреть, что помогло договориться.",
                accent = Accent.Green
            )
        }
    }
}
