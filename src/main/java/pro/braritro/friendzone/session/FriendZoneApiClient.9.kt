package pro.braritro.friendzone.session

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.engine.HttpClientEngine
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.request.preparePost
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import io.ktor.serialization.kotlinx.json.json
import pro.braritro.friendzone.shared.ErrorResponseDto
import pro.braritro.friendzone.shared.LoginRequest
import pro.braritro.friendzone.shared.UserProfileDto

class FriendZoneApiClient(
    private val httpBaseUrl: String,
    private val engine: HttpClientEngine,
    private val client: HttpClient = HttpClient(engine) {
        install(ContentNegotiation) {
            json(SessionJson)
        }
    },
) {
    suspend fun loginProfile(request: LoginRequest): UserProfileDto {
        val response: HttpResponse = client.preparePost("$httpBaseUrl/profiles/login") {
            contentType(ContentType.Application.Json)
            setBody(request)
        }.execute()

        // Only 2xx responses are read as a profile; any other status goes to the error path.
        if (response.status.isSuccess()) return response.body()

        // An unreadable error body falls back to the HTTP status
        val error = runCatching { response.body<ErrorResponseDto>() }.getOrNull()
        // Message and code fall back separately, so a body with only a code keeps that code. A 503
        // with no readable body gives code "http_503".
        throw FriendZoneApiException(
            message = error?.message ?: "Сервер вернул ошибку ${response.status.value}",
            code = error?.code ?: "http_${response.status.value}",
        )
    }

}
