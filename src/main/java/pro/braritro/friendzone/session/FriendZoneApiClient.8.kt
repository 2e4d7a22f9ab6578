package pro.braritro.friendzone.session

import android.net.Uri
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.engine.HttpClientEngine
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.plugins.logging.Logging
import io.ktor.client.plugins.websocket.WebSockets
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import io.ktor.serialization.kotlinx.KotlinxWebsocketSerializationConverter
import io.ktor.serialization.kotlinx.json.json
import kotlin.time.Duration.Companion.seconds
import pro.braritro.friendzone.shared.ErrorResponseDto
import pro.braritro.friendzone.shared.RegistrationRequest
import pro.braritro.friendzone.shared.UserProfileDto

class FriendZoneApiClient(
    httpBaseUrl: String,
    friendZoneBaseUrl: String,
    engine: HttpClientEngine?,
    logLevel: LogLevel?,
    private val onStateChanged: (UserProfileState) -> Unit,
    private val onAvatarSaved: (Uri) -> Unit
) {
    /**
     * Trailing slashes are stripped so the appended "/profiles/register" never produces a double
     * slash; "api/" and "api" build the same URL.
     */
    private val httpBaseUrl = httpBaseUrl.trimEnd('/')

    private val client =
        HttpClient(engine ?: FriendZoneHttpClient.defaultEngine()) {
            install(ContentNegotiation) { json(friendZoneJson) }

            install(WebSockets) {
                pingInterval = 15.seconds
                // WebSocket frames use the same friendZoneJson settings as HTTP bodies.
                contentConverter = KotlinxWebsocketSerializationConverter(friendZoneJson)
            }

            install(Logging) {
                level = logLevel ?: FriendZoneHttpClient.defaultLogLevel()
            }
        }

    // Posts the registration and returns the created profile; a non-success status
    // is turned into an exception carrying the server's error body, if it can be read.
    suspend fun registerProfile(request: RegistrationRequest): UserProfileDto {
        val response =
            client.post("$httpBaseUrl/profiles/register") {
                // Without this header, ContentNegotiation does not serialize the request as JSON.
                contentType(ContentType.Application.Json)

                setBody(request)
            }

        if (response.status.isSuccess())
            return response.body()

        // A body that is not a readable ErrorResponseDto yields null rather than a new exception.
        // The fallback code then carries only the status, e.g. 503 gives "http_503".
        val error = runCatching { response.body<ErrorResponseDto>() }.getOrNull()

        throw FriendZoneApiException(
            errorMessage = error?.message
                ?: "Сервер вернул ошибку ${response.status.value}",
            errorCode = error?.code ?: "http_${response.status.value}",
        )
    }

}
