/*
 * Lays out a read-only profile preview built only from the static lists in MockFriendZoneContent,
 * with one FeatureCard per entry under five section titles. It has no callbacks and no state
 * beyond scroll position.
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
import pro.braritro.friendzone.ui.components.SectionTitle

@Composable
fun ProfileGateScreen(modifier: Modifier = Modifier) {
    // The caller's modifier is applied first, then scrolling and padding are added on top of it.
    Column(
        modifier = modifier
            .verticalScroll(rememberScrollState())
            .padding(18.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        HeroTitle("Профиль", "Сначала общие условия, потом аватар, бро и анкета вдвоём.")
        SectionTitle("Вход в профиль")
        // The confirmed flag only chooses the detail text; every card uses the green accent.
        MockFriendZoneContent.profileGate.forEach { item ->
            FeatureCard(item.title, item.description, if (item.confirmed) "подтверждено" else "ждёт подтверждения", Accent.Green)
        }
        SectionTitle("Аватары")
        MockFriendZoneContent.avatars.forEach { avatar ->
            FeatureCard("${avatar.initials} · ${avatar.name}", avatar.mood, avatar.species, avatar.accent)
        }
        SectionTitle("Бро-компаньон")
        MockFriendZoneContent.broCompanions.forEach { bro ->
            FeatureCard(bro.title, "${bro.species}: ${bro.style}", bro.privateLine, bro.accent)
        }
        SectionTitle("Анкета первого входа", "Как ты видишь себя и как видит партнёр.")
        // The subtitle puts the own answer and the partner's guess on two lines, and the insight
        // goes into the detail.
        MockFriendZoneContent.firstRunQuestionnaire.forEach { question ->
            FeatureCard(question.title, "${question.selfAnswer}\n${question.partnerGuess}", question.insight, Accent.Blue)
        }
        SectionTitle("Предложения к профилю")
        // Both versions sit side by side, separated by a slash, with the choice hint below them.
        MockFriendZoneContent.profileProposal.forEach { field ->
            FeatureCard(field.fieldName, "${field.myVersion} / ${field.partnerVersion}", field.choiceHint, Accent.Purple)
        }
    }
}
