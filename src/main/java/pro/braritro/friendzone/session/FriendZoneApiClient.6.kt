package pro.braritro.friendzone.session

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.request
import io.ktor.client.request.url
import io.ktor.http.HttpMethod
import io.ktor.http.isSuccess
import pro.braritro.friendzone.shared.ErrorResponseDto
import pro.braritro.friendzone.shared.UserProfileDto

// Profile lookup: sends a GET request and either decodes the profile or
// builds an exception from the server's error body.
class FriendZoneApiClient(
    private val httpBaseUrl: String,
    private val client: HttpClient
) {
    suspend fun getProfile(deviceId: String): UserProfileDto {
        val response = client.request {
            url("$httpBaseUrl/profiles/$deviceId")
            method = HttpMethod.Get
        }
        if (!response.status.isSuccess()) {
            // A malformed or non-JSON error body must not hide the HTTP failure, so a failed
            // decode falls back to status-based text and a code such as "http_404".
            val dto = runCatching { response.body<ErrorResponseDto>() }.getOrNull()
            throw FriendZoneApiException(
                dto?.message ?: "Сервер вернул ошибку ${response.status.value}",
                dto?.code ?: "http_${response.status.value}"
            )
        }
        // Only 2xx responses reach this decode.
        return response.body()
    }
}
