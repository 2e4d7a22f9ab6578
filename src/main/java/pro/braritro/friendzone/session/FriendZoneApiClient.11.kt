package pro.braritro.friendzone.session

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.websocket.WebSockets
import io.ktor.client.plugins.websocket.webSocket
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import io.ktor.serialization.kotlinx.json.json
import io.ktor.websocket.Frame
import io.ktor.websocket.readText
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.serialization.decodeFromString
import pro.braritro.friendzone.shared.ErrorResponseDto
import pro.braritro.friendzone.shared.GitHubLoginRequest
import pro.braritro.friendzone.shared.SessionEventDto
import pro.braritro.friendzone.shared.UserProfileDto

public class FriendZoneApiClient(
    private val httpBaseUrl: String = "http://localhost:8080",
    private val wsBaseUrl: String = "ws://localhost:8080"
) {
    /**
     * HTTP bodies and WebSocket frames share sessionJson, so both decode alike.
     */
    private val client = HttpClient {
        install(ContentNegotiation) {
            json(sessionJson)
        }
        install(WebSockets)
    }

    public suspend fun loginGitHubProfile(request: GitHubLoginRequest): UserProfileDto = client.post("$httpBaseUrl/profiles/github-login") {
        contentType(ContentType.Application.Json)
        setBody(request)
    }.decodeOrThrow()

    private suspend inline fun <reified T> io.ktor.client.statement.HttpResponse.decodeOrThrow(): T = if (status.isSuccess()) {
        body()
    } else {
        // A body that is not an ErrorResponseDto gives null instead of a second exception, so the
        // message and code fall back to the status, e.g. 502 gives "http_502".
        val error = runCatching { body<ErrorResponseDto>() }.getOrNull()
        throw FriendZoneApiException(
            message = error?.message ?: "Сервер вернул ошибку ${status.value}",
            code = error?.code ?: "http_${status.value}"
        )
    }

    /**
     * Each collector opens its own socket, which closes when collection is cancelled or the server
     * ends the connection.
     */
    public fun sessionEvents(sessionId: String): Flow<SessionEventDto> = flow {
        client.webSocket("$wsBaseUrl/sessions/$sessionId/ws") {
            // Each text frame carries one serialized session event
            for (frame in incoming) {
                if (frame is Frame.Text) {
                    // Non-text frames are skipped; text that fails to decode throws and ends the
                    // flow and the socket.
                    emit(sessionJson.decodeFromString<SessionEventDto>(frame.readText()))
                }
            }
        }
    }
}
