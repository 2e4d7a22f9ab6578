package pro.braritro.friendzone.session

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.statement.HttpResponse
import io.ktor.http.isSuccess
import pro.braritro.friendzone.shared.ErrorResponseDto
import pro.braritro.friendzone.shared.SessionDto

/**
 * httpBaseUrl is joined directly with "/sessions/", so it should have no trailing slash.
 */
class FriendZoneApiClient(
    private val httpBaseUrl: String,
    private val client: HttpClient
) {
    suspend fun getSession(sessionId: String): SessionDto {
        val response: HttpResponse = client.get("$httpBaseUrl/sessions/$sessionId")
        if (response.status.isSuccess()) {
            return response.body()
        }
        // An unreadable or empty error body falls back to the HTTP status.
        val error = runCatching { response.body<ErrorResponseDto>() }.getOrNull()
        // Each field falls back on its own, so a 404 with no readable body gives code "http_404".
        throw FriendZoneApiException(
            error?.message ?: "Сервер вернул ошибку ${response.status.value}",
            error?.code ?: "http_${response.status.value}"
        )
    }

}
