package pro.braritro.friendzone

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import pro.braritro.friendzone.shared.SessionDto
import pro.braritro.friendzone.shared.SessionEnvelopeDto
import pro.braritro.friendzone.shared.SessionStatus

class PairingTest : AppTest() {
    private val partner by lazy { stub.partnerClient() }

    private fun countOf(text: String) =
        compose.onAllNodes(androidx.compose.ui.test.hasText(text, substring = true)).fetchSemanticsNodes().size

    @Test
    fun createPairChatAndEnterTheApp() {
        registerByEmail()
        serverProfile("partner-device", "bora@example.org")
        click("Создать код пары")
        waitFor("Связь: Live")
        val code = stored().code!!
        waitFor("Код для партнёра: $code")

        val joined = runBlocking { partner.joinSession(code, "partner-device") }
        waitFor("Вы в паре")
        waitFor("Боря")

        type("Сообщение", "Привет из приложения")
        click("Отправить")
        compose.waitUntil(10_000) {
            runBlocking { partner.getLobbyMessages(joined.session.id) }.any { it.text == "Привет из приложения" }
        }
        runBlocking { partner.sendLobbyMessage(joined.session.id, joined.participantId, "Привет от Бори") }
        waitFor("Привет от Бори", substring = true)
        compose.waitForIdle()
        Thread.sleep(500)
        compose.waitForIdle()
        assertEquals(1, countOf("Привет от Бори"))

        click("Войти в Friend Zone")
        waitFor("Сегодня")
    }

    @Test
    fun joinByCodeWithItsRefusals() {
        registerByEmail()
        val created = runBlocking { partner.createSession("partner-device") }
        type("Код пары", "ab-1")
        waitFor("AB1")
        click("Войти по коду")
        waitFor("Введи код пары полностью")
        type("Код пары", "zz-zz-zz")
        click("Войти по коду")
        waitFor("Пара с таким кодом не найдена")
        type("Код пары", created.session.code.lowercase())
        click("Войти по коду")
        waitFor("Вы в паре")
        assertEquals(created.session.id, stored().sessionId)
    }

    @Test
    fun leaveAndRestartClearTheStoredPairing() {
        registerByEmail()
        click("Создать код пары")
        waitFor("Код для партнёра", substring = true)
        click("Выйти из пары")
        waitFor("Создать код пары")
        assertNull(stored().sessionId)

        click("Создать код пары")
        waitFor("Код для партнёра", substring = true)
        assertNotNull(stored().sessionId)
        click("Начать пару заново")
        compose.waitUntil(10_000) { stored().sessionId == null }
    }

    @Test
    fun storedPairingIsRestoredAndAStaleOneCleared() {
        registerByEmail()
        click("Создать код пары")
        waitFor("Код для партнёра", substring = true)
        val sessionId = stored().sessionId
        compose.activityRule.scenario.recreate()
        waitFor("Связь: Live")
        waitFor("Код для партнёра: ${stored().code}")
        assertEquals(sessionId, stored().sessionId)

        runBlocking {
            store.saveEnvelope(SessionEnvelopeDto(SessionDto("gone", "GONE", SessionStatus.Waiting, 0, emptyList()), "p-gone"))
        }
        compose.activityRule.scenario.recreate()
        waitFor("Сессия не найдена")
        waitFor("Создать код пары")
        assertNull(stored().sessionId)
    }
}
