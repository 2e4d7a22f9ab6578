/*
 * Runs pairing end to end against the stub server, with a second client acting as the partner
 * device. The tests cover creating a code and chatting, and joining with malformed, unknown and
 * lower-case codes. They also cover leaving and restarting, restoring a stored pairing across
 * activity recreation with an unreachable server or a session the server no longer knows, a
 * reopened event stream, and streamed lobby messages that survive a failing message fetch. Base
 * URLs are redirected through the friendzone.httpBaseUrl and friendzone.wsBaseUrl system
 * properties before recreate().
 */
package pro.braritro.friendzone

import androidx.compose.ui.test.hasText
import io.ktor.http.HttpStatusCode
import io.ktor.serialization.kotlinx.json.json
import io.ktor.server.application.install
import io.ktor.server.cio.CIO
import io.ktor.server.engine.embeddedServer
import io.ktor.server.plugins.contentnegotiation.ContentNegotiation
import io.ktor.server.response.respond
import io.ktor.server.routing.get
import io.ktor.server.routing.routing
import io.ktor.server.websocket.WebSockets
import io.ktor.server.websocket.webSocket
import io.ktor.websocket.Frame
import java.net.ServerSocket
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import pro.braritro.friendzone.shared.FriendZoneSide
import pro.braritro.friendzone.shared.LobbyMessageDto
import pro.braritro.friendzone.shared.ParticipantDto
import pro.braritro.friendzone.shared.SessionDto
import pro.braritro.friendzone.shared.SessionEnvelopeDto
import pro.braritro.friendzone.shared.SessionEventDto
import pro.braritro.friendzone.shared.SessionEventType
import pro.braritro.friendzone.shared.SessionStatus
import pro.braritro.friendzone.shared.friendZoneJson
import pro.braritro.friendzone.stub.FriendZoneStubServer
import pro.braritro.friendzone.stub.StubSettings

class PairingTest : AppTest() {
    /**
     * The partner client is built on first use, after the rule has started the stub.
     */
    private val partner by lazy { stub.partnerClient() }

    /**
     * This counts every node whose text contains the given string.
     */
    private fun countOf(text: String) =
        compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().size

    @Test
    fun createPairChatAndEnterTheApp() {
        registerByEmail()
        serverProfile("partner-device", "bora@example.org")
        click("Создать код пары")
        waitFor("Связь: Live")
        // The code is read from the store only after the stream is live, so the pairing has been
        // saved by then.
        val code = stored().code!!
        waitFor("Код для партнёра: $code")

        // The partner joins from its own device. The lobby must then switch to "Вы в паре" and
        // show the name registered for partner-device.
        val joined = runBlocking { partner.joinSession(code, "partner-device") }
        waitFor("Вы в паре")
        waitFor("Боря")

        type("Сообщение", "Привет из приложения")
        click("Отправить")
        // Waits until the partner's message listing contains the sent text, which shows the
        // message reached the server.
        compose.waitUntil(10_000) {
            runBlocking { partner.getLobbyMessages(joined.session.id) }.any { it.text == "Привет из приложения" }
        }
        runBlocking { partner.sendLobbyMessage(joined.session.id, joined.participantId, "Привет от Бори") }
        waitFor("Привет от Бори", substring = true)
        // The wait, pause and second wait give any late second delivery of the partner's message
        // time to render before the test asserts there is exactly one bubble.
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
        // The typed "ab-1" is shown as "AB1", and this three-character code is refused as
        // incomplete.
        type("Код пары", "ab-1")
        waitFor("AB1")
        click("Войти по коду")
        waitFor("Введи код пары полностью")
        type("Код пары", "zz-zz-zz")
        click("Войти по коду")
        waitFor("Пара с таким кодом не найдена")
        // The real code is typed in lower case and must still be accepted.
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
        // Restart clears the stored session asynchronously, so the test polls the store instead of
        // checking it once.
        click("Начать пару заново")
        compose.waitUntil(10_000) { stored().sessionId == null }
    }

    @Test
    fun storedPairingIsRestoredKeptOfflineAndAStaleOneCleared() {
        registerByEmail()
        click("Создать код пары")
        waitFor("Код для партнёра", substring = true)
        val sessionId = stored().sessionId
        // Recreating the activity must restore the pairing from the store, reconnect the stream
        // and keep the same session id.
        compose.activityRule.scenario.recreate()
        waitFor("Связь: Live")
        waitFor("Код для партнёра: ${stored().code}")
        assertEquals(sessionId, stored().sessionId)

        // ServerSocket(0) takes a free port and closes it again, so the URL points at a port where
        // nothing listens. The app falls back to the choose-action screen but keeps the stored
        // session id.
        System.setProperty("friendzone.httpBaseUrl", "http://127.0.0.1:${ServerSocket(0).use { it.localPort }}/api/friendzone/v1")
        compose.activityRule.scenario.recreate()
        waitFor("Создать код пары")
        assertEquals(sessionId, stored().sessionId)
        System.setProperty("friendzone.httpBaseUrl", stub.httpBaseUrl)

        // This stores a pairing for a session id the stub does not know. After recreation, the app
        // must report it and clear the stored pairing.
        runBlocking {
            store.saveEnvelope(SessionEnvelopeDto(SessionDto("gone", "GONE", SessionStatus.Waiting, 0, emptyList()), "p-gone"))
        }
        compose.activityRule.scenario.recreate()
        waitFor("Сессия не найдена")
        waitFor("Создать код пары")
        assertNull(stored().sessionId)
    }

    @Test
    fun aStreamTheServerClosesIsReopenedAfterAPause() {
        // A server that knows no pairing closes each event socket as soon as it opens.
        val closing = FriendZoneStubServer(StubSettings(port = 0))
        // Only the WebSocket URL is moved to the second server, so creating the pairing still goes
        // to the main stub over HTTP.
        System.setProperty("friendzone.wsBaseUrl", "ws://127.0.0.1:${closing.start()}/api/friendzone/v1")
        try {
            registerByEmail()
            click("Создать код пары")
            waitFor("Связь: Reconnecting")
        } finally {
            closing.stop()
        }
    }

    @Test
    fun streamedMessagesOutliveAFailedLobbyFetch() {
        registerByEmail()
        // A one-participant session whose only member is this device, matching the envelope saved
        // below.
        val session = SessionDto("s-1", "FLAKY1", SessionStatus.Waiting, 0, listOf(ParticipantDto("p-1", deviceId(), FriendZoneSide.Cats, 0)))
        val streamed = LobbyMessageDto(1, "s-1", "p-1", deviceId(), "Пришло по потоку", 0)
        val fetches = AtomicInteger()
        // Has the pairing and streams a message, then a snapshot, but cannot list the messages.
        val flaky = embeddedServer(CIO, port = 0, host = "127.0.0.1") {
            install(ContentNegotiation) { json(friendZoneJson) }
            install(WebSockets)
            routing {
                get("/sessions/{id}") { call.respond(session) }
                get("/sessions/{id}/messages") { call.respond(HttpStatusCode.ServiceUnavailable, "").also { fetches.incrementAndGet() } }
                webSocket("/sessions/{id}/ws") {
                    listOf(SessionEventDto(SessionEventType.LobbyMessage, lobbyMessage = streamed, atMillis = 0), SessionEventDto(SessionEventType.Snapshot, session, atMillis = 0))
                        .forEach { outgoing.send(Frame.Text(friendZoneJson.encodeToString(SessionEventDto.serializer(), it))) }
                    // Draining incoming keeps the socket open until the client closes it.
                    for (frame in incoming) Unit
                }
            }
        }.start()
        try {
            // The port is resolved after start because port 0 let the system choose it.
            val port = runBlocking { flaky.engine.resolvedConnectors().first().port }
            runBlocking { store.saveEnvelope(SessionEnvelopeDto(session, "p-1")) }
            // Neither URL has a path prefix, because this server's routes sit at the root.
            System.setProperty("friendzone.httpBaseUrl", "http://127.0.0.1:$port")
            System.setProperty("friendzone.wsBaseUrl", "ws://127.0.0.1:$port")
            compose.activityRule.scenario.recreate()
            waitFor("Пришло по потоку", substring = true)
            // Waits until the message list has been requested and refused twice; after that, the
            // streamed message must still be shown exactly once.
            compose.waitUntil(10_000) { fetches.get() == 2 }
            Thread.sleep(500)
            compose.waitForIdle()
            assertEquals(1, countOf("Пришло по потоку"))
        } finally {
            // Stops the server with no grace period and no timeout.
            flaky.stop(0, 0)
        }
    }
}
