package pro.braritro.friendzone.session

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.statement.HttpResponse
import io.ktor.http.isSuccess
import pro.braritro.friendzone.shared.ErrorResponseDto
import pro.braritro.friendzone.shared.PublicConfigDto

class FriendZoneApiClient(private val httpBaseUrl: String, private val client: HttpClient) {
    suspend fun getPublicConfig(): PublicConfigDto {
        // The base URL is joined directly before "/public-config", so a trailing slash on it
        // yields a double slash.
        val response: HttpResponse = client.get("$httpBaseUrl/public-config")
        if (response.status.isSuccess()) {
            return response.body()
        }

        // An unreadable error body falls back to a message and code built from the HTTP status.
        val error = runCatching { response.body<ErrorResponseDto>() }.getOrNull()
        // For example, a 503 response with an unparseable body throws code "http_503".
        throw FriendZoneApiException(error?.message ?: "Сервер вернул ошибку ${response.status.value}", error?.code ?: "http_${response.status.value}")
    }

}
