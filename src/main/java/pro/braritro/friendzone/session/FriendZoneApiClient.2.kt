package pro.braritro.friendzone.session

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import pro.braritro.friendzone.shared.ErrorResponseDto
import pro.braritro.friendzone.shared.JoinSessionRequest
import pro.braritro.friendzone.shared.SessionEnvelopeDto

class FriendZoneApiClient(
    private val httpBaseUrl: String,
    private val client: HttpClient,
) {
    // Posts the join code and device id; on failure, decodes the server's error description into an exception.
    suspend fun joinSession(code: String, deviceId: String): SessionEnvelopeDto {
        val response = client.post("$httpBaseUrl/sessions/join") {
            // The JSON content type tells the client's serializer how to encode the request
            // object.
            contentType(ContentType.Application.Json)
            setBody(JoinSessionRequest(code = code, deviceId = deviceId))
        }
        if (!response.status.isSuccess()) {
            // Error bodies may be empty or not JSON; a failed decode gives null so the status
            // fallbacks still apply, e.g. an unreadable 404 yields code "http_404".
            val payload = runCatching { response.body<ErrorResponseDto>() }.getOrNull()
            throw FriendZoneApiException(
                message = payload?.message ?: "Сервер вернул ошибку ${response.status.value}",
                code = payload?.code ?: "http_${response.status.value}",
            )
        }
        // Reached only for 2xx statuses.
        return response.body()
    }
}
