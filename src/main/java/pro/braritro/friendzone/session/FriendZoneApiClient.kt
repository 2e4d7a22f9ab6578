package pro.braritro.friendzone.session

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.websocket.WebSockets
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import io.ktor.serialization.kotlinx.json.json
import pro.braritro.friendzone.shared.CreateSessionRequest
import pro.braritro.friendzone.shared.ErrorResponseDto
import pro.braritro.friendzone.shared.SessionEnvelopeDto
import pro.braritro.friendzone.shared.friendZoneJson

class FriendZoneApiClient(
    private val httpBaseUrl: String = "https://api.example/api/friendzone/v1",
    private val wsBaseUrl: String = "wss://api.example/api/friendzone/v1",
) {
    private val client = HttpClient(OkHttp) {
        install(ContentNegotiation) {
            // Request and response bodies both go through friendZoneJson, so the DTOs must match
            // its settings.
            json(friendZoneJson)
        }
        install(WebSockets)
        // ВАЖНО: отключаем авто-бросание на non-2xx, чтобы обработать свои
        // ошибки (ErrorResponseDto) через call.body<...>() явно.
        expectSuccess = false
    }

    suspend fun createSession(deviceId: String): SessionEnvelopeDto {
        val response = client.request {
            method = HttpMethod.Post
            url("$httpBaseUrl/sessions")
            contentType(ContentType.Application.Json)
            setBody(CreateSessionRequest(deviceId))
        }
        if (!response.status.isSuccess()) {
            // The error body may be empty or not match ErrorResponseDto, so a decode failure falls
            // back to the status instead, e.g. a 503 gives code "http_503".
            val err = runCatching { response.body<ErrorResponseDto>() }.getOrNull()
            throw FriendZoneApiException(
                err?.message ?: "Сервер вернул ошибку ${response.status.value}",
                err?.code ?: "http_${response.status.value}",
            )
        }
        // Reached only on 2xx; a body that does not decode as SessionEnvelopeDto throws here
        // instead of returning.
        return response.body<SessionEnvelopeDto>()
    }

}
