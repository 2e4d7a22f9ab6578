/*
 * Checks that the API client turns server refusals into FriendZoneApiException. The exception
 * carries the server's error code and message when the body holds them, and an http_<status> code
 * with a generic message when it does not.
 */
package pro.braritro.friendzone

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Rule
import org.junit.Test
import pro.braritro.friendzone.session.FriendZoneApiClient
import pro.braritro.friendzone.session.FriendZoneApiException

class ApiClientTest {
    @get:Rule
    val stub = StubServerRule()

    @Test
    fun refusalsArriveAsApiExceptions() {
        val api = FriendZoneApiClient()
        // runBlocking rethrows the suspend call's exception, so assertThrows can inspect it
        // directly.
        val refused = assertThrows(FriendZoneApiException::class.java) {
            runBlocking { api.joinSession("ZZZZ", "device-a") }
        }
        assertEquals("session_not_found", refused.code)
        assertEquals("Пара с таким кодом не найдена", refused.message)

        // No ErrorResponseDto in the body: the status stands in for it.
        val unreadable = assertThrows(FriendZoneApiException::class.java) {
            runBlocking { FriendZoneApiClient(stub.rootUrl + "/missing").getPublicConfig() }
        }
        assertEquals("http_404", unreadable.code)
        assertEquals("Сервер вернул ошибку 404", unreadable.message)
    }
}
