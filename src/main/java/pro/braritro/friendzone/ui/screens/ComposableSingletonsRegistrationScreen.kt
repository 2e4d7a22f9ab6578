/*
 * Holds ready-made composable lambdas for a registration and login flow as properties of one
 * singleton object, so screens can pass these fixed pieces of UI wherever a content lambda is
 * expected. The lambdas fall into three groups by receiver. Those with a LazyItemScope receiver
 * match a lazy list's item content. The plain ones suit ordinary content slots. The RowScope one
 * suits slots that lay their content out in a row. None of them read parameters or state, so each
 * always draws the same text and layout.
 */
package pro.braritro.friendzone.ui.screens

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import pro.braritro.friendzone.ui.theme.KittyPink
import pro.braritro.friendzone.ui.theme.SkyBlue

/**
 * Kotlin initializes each property once, on first access to the object, so every caller reuses the
 * same lambda instance instead of allocating a new one on each recomposition.
 */
object ComposableSingletonsRegistrationScreen {
    /**
     * The LazyItemScope receiver is not used inside. It only lets the lambda be passed directly as
     * a lazy list item's content.
     */
    internal val emailLoginPanel: @Composable LazyItemScope.() -> Unit = {
        HelperPanel(
            color = GoodGreen,
            title = "Вход по почте",
            text = "Профиль защищён паролем. Google и GitHub включим, когда добавим OAuth-ключи."
        )
    }

    internal val avatarCardItem: @Composable LazyItemScope.() -> Unit = {
        AvatarCard()
    }

    internal val nextStepsPanel: @Composable LazyItemScope.() -> Unit = {
        HelperPanel(
            color = Cyan,
            title = "Что дальше",
            text = "После профиля откроется лобби: можно создать код пары или войти по коду второго участника."
        )
    }

    /**
     * The two Text calls stack with 8dp between them, inside 18dp of padding on every side.
     */
    internal val loginHeader: @Composable () -> Unit = {
        Column(
            modifier = Modifier.padding(18.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            Text(
                text = "Верни Friend Zone ID",
                color = Color.White,
                fontSize = 27.sp,
                fontWeight = FontWeight.Black
            )
            Text(
                text = "Вход привяжет этот телефон к уже созданному профилю.",
                color = Color(0xFFD8D9E4),
                fontSize = 15.sp,
                lineHeight = 21.sp
            )
        }
    }

    internal val profileCheckRow: @Composable () -> Unit = {
        Row(
            modifier = Modifier.fillMaxWidth().padding(18.dp),
            horizontalArrangement = Arrangement.spacedBy(14.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // No progress value is passed, so the indicator spins indefinitely while the check is
            // shown.
            CircularProgressIndicator(color = SkyBlue)
            Text(text = "Проверяем профиль на сервере", color = Color.White, fontWeight = FontWeight.Bold)
        }
    }

    internal val avatarCardContent: @Composable () -> Unit = {
        Row(
            modifier = Modifier.padding(14.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Modifier order matters here. The 2dp gradient ring is drawn on the full 82dp circle.
            // The 10dp padding then insets the faint 1dp white ring, so its diameter is 82 - 2*10
            // = 62dp, giving two concentric circles.
            Box(
                modifier = Modifier
                    .size(82.dp)
                    .border(2.dp, Brush.linearGradient(listOf(KittyPink, Violet, Cyan)), CircleShape)
                    .padding(10.dp)
                    .border(1.dp, Color.White.copy(alpha = 0.24f), CircleShape),
                contentAlignment = Alignment.Center
            ) {
                Text(text = "+", color = KittyPink, fontSize = 36.sp, fontWeight = FontWeight.Light)
            }
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                Text(text = "Аватар", color = Color.White, fontSize = 21.sp, fontWeight = FontWeight.Black)
                Text(
                    text = "Загрузка фото будет следующим отдельным шагом. Сейчас можно продолжить без аватара.",
                    color = MutedText,
                    fontSize = 13.sp,
                    lineHeight = 18.sp
                )
            }
        }
    }

    internal val aboutPlaceholder: @Composable () -> Unit = {
        Text(text = "Пара слов о себе...", color = MutedText)
    }

    /**
     * The RowScope receiver lets this label fill a row-shaped content slot directly.
     */
    internal val backLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = "Назад",
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
