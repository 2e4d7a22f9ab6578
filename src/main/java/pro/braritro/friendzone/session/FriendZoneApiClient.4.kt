package pro.braritro.friendzone.session

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.engine.cio.CIO
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.request.get
import io.ktor.http.isSuccess
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json
import pro.braritro.friendzone.shared.ErrorResponseDto
import pro.braritro.friendzone.shared.LobbyMessageDto

class FriendZoneApiClient(
    private val httpBaseUrl: String,
) {
    private val client = HttpClient(CIO) {
        install(ContentNegotiation) {
            json(Json {
                // Extra server fields are skipped instead of failing decoding.
                ignoreUnknownKeys = true
                explicitNulls = false
            })
        }
    }

    // Fetches the lobby messages of one session; a failed reply becomes a FriendZoneApiException.
    suspend fun getLobbyMessages(sessionId: String): List<LobbyMessageDto> {
        val response = client.get("$httpBaseUrl/sessions/$sessionId/messages")
        if (response.status.isSuccess()) {
            return response.body()
        }

        // An unreadable error body must not hide the HTTP failure, so the status fills in; a 503
        // with a non-JSON body gives code "http_503".
        val error = runCatching { response.body<ErrorResponseDto>() }.getOrNull()
        throw FriendZoneApiException(
            message = error?.message ?: "Сервер вернул ошибку ${response.status.value}",
            code = error?.code ?: "http_${response.status.value}",
        )
    }

}

/**
 * code is the server's error code, or "http_<status>" when none could be read.
 */
class FriendZoneApiException(
    override val message: String,
    val code: String,
) : Exception(message)
