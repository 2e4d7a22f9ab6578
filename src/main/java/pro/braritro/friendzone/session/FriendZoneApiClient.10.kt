package pro.braritro.friendzone.session

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.engine.cio.CIO
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import io.ktor.serialization.kotlinx.json.json
import pro.braritro.friendzone.shared.ErrorResponseDto
import pro.braritro.friendzone.shared.GoogleLoginRequest
import pro.braritro.friendzone.shared.UserProfileDto

class FriendZoneApiClient(
    host: String,
    port: Int,
) {
    private val httpBaseUrl: String = "http://$host:$port"

    // Общий HTTP-клиент с JSON-сериализацией и таймаутом запросов.
    private val client: HttpClient =
        HttpClient(CIO) {
            install(ContentNegotiation) {
                json(friendZoneJson)
            }
            install(HttpTimeout) {
                requestTimeoutMillis = ApiRequestTimeoutMs
            }
        }

    /** Вход через Google. */
    suspend fun loginGoogleProfile(request: GoogleLoginRequest): UserProfileDto {
        val response =
            client.post("$httpBaseUrl/profiles/google-login") {
                contentType(ContentType.Application.Json)
                setBody(request)
            }
        if (!response.status.isSuccess()) {
            val dto = runCatching { response.body<ErrorResponseDto>() }.getOrNull()
            throw FriendZoneApiException(
                message = dto?.message ?: "Сервер вернул ошибку ${response.status.value}",
                code = dto?.code ?: "http_${response.status.value}",
            )
        }
        return response.body()
    }
}
