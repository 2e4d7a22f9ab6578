/*
 * Enters the app and opens each tab by its one-letter label. The tests check that the fixed
 * content of each screen appears, and that the modes, school and conflict screens react to their
 * buttons. openTab calls enterApp before clicking the label, so it serves as the only entry step
 * for the tests that use it.
 */
package pro.braritro.friendzone

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.onNodeWithContentDescription
import org.junit.Test

class TabsTest : AppTest() {
    private fun openTab(short: String) {
        enterApp()
        click(short)
    }

    @Test
    fun homeShowsPosterFeaturesAndActivities() {
        enterApp()
        // The poster is an image without text, so it is found by content description and checked
        // only for existence, not visibility.
        compose.onNodeWithContentDescription("Friend Zone poster").assertExists()
        waitFor("3-7 минут. Ответы откроются только после двоих.")
        waitFor("эмпатия давно не калибровалась")
    }

    @Test
    fun profileShowsItsLists() {
        openTab("P")
        listOf(
            "Оба человека подтвердили, что хотят открыть общее пространство.",
            "PB · Пёс Бро",
            "Если ты увёл всё в сложность, Пёс Бро вернёт к честному человеческому жесту.",
            "Можно оставить своё, принять вариант партнёра или смешать.",
            "зелёные, 178 см / зелёные, 180 см",
        ).forEach { waitFor(it) }
    }

    @Test
    fun modesMoveTheAgreementCardAndWriteConcessions() {
        openTab("M")
        waitFor("Режим пары: романтика есть, проекции тоже пришли.")
        waitFor("Цель — лучше понимать сценарии друг друга и учиться бережному контакту.")
        // The concession button must be disabled before any vote, enabled after a vote that
        // disagrees, and disabled again once a concession is written, so the steps must run in
        // this order.
        show("Уступить").assertIsNotEnabled()
        click("Голосовать")
        waitFor("Ты выбрал каждый день, партнёр выбрал без обязательств. Котик открыл переговоры.")
        show("Уступить").assertIsEnabled()
        click("Уступить")
        waitFor("уступка записана")
        waitFor("Ты: каждый день -> без обязательств. Котик хвалит гибкость без счёта долгов.")
        show("Уступить").assertIsNotEnabled()
        click("Совпало")
        // The match must show both the agreement line and the summary of each side's choices.
        waitFor("Оба выбрали: каждый день + Пара М+Ж. Приложение применило режим автоматом.")
        waitFor("Я: каждый день + МЖ-дружба / Партнёр: раз в неделю + друзья")
    }

    @Test
    fun schoolOutcomesChangeTheResultCard() {
        openTab("S")
        // Each outcome button replaces the result card in place, so the three outcomes are checked
        // one after another on the same screen.
        click("Оба угадали")
        waitFor("Kotik Bro: вы подозрительно эмпатичны. Продолжайте, пока не сглазили.")
        click("Промах")
        waitFor("Результат: один промахнулся")
        waitFor("Не попал. Попробуй мягче: может, там не злость, а страх быть неважным.")
        click("Оба облажались")
        waitFor("Результат: оба облажались")
        // The expected text holds a line break, so both sentences must sit in one text node.
        waitFor("Два эмоциональных стажёра, одно приложение, ноль точных антенн.\nНикто не победил, значит никто не умничает. Идеальные условия учиться вместе.")
    }

    @Test
    fun conflictRecordsAndOpensTheTrap() {
        openTab("C")
        // Starting the recording swaps the start button for a stop button and shows the privacy
        // note, both of which are waited for below.
        click("Начать аудио-сброс")
        waitFor("Остановить приватную запись")
        waitFor("Запись должна быть очевидной, приватной по умолчанию и отправляться только после подтверждения.")
        waitFor("Записать обиду и сохранить навсегда")
        click("Открыть ловушку")
        waitFor("Поздравляю, ты строишь музей боли. Атмосферно, но для отношений так себе.")
        waitFor("Обида — это незавершённая боль, потребность, граница или разговор.")
        waitFor("в личный вывод")
    }

    @Test
    fun worldShowsSignalsChatsAndAlbum() {
        openTab("W")
        waitFor("песня, которую хочется, чтобы он/она услышал")
        waitFor("Signal response")
        waitFor("тег: photo")
    }

    @Test
    fun scenarioShowsItsScenarios() {
        openTab("R")
        waitFor("глубокий сценарий: что повторить из семьи, что не повторять, ночь в 3:00, деньги и границы")
        waitFor("граница без наказания")
    }
}
