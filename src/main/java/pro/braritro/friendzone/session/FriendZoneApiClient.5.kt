package pro.braritro.friendzone.session

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import pro.braritro.friendzone.shared.ErrorResponseDto
import pro.braritro.friendzone.shared.LobbyMessageDto
import pro.braritro.friendzone.shared.SendLobbyMessageRequest

class FriendZoneApiClient(
    private val httpBaseUrl: String,
    private val client: HttpClient,
) {
    /**
     * Sends a lobby chat message over HTTP.
     */
    suspend fun sendLobbyMessage(sessionId: String, participantId: String, text: String): LobbyMessageDto {
        val response =
            sendJson(
                method = HttpMethod.Post,
                path = "/sessions/$sessionId/messages",
                request = SendLobbyMessageRequest(participantId = participantId, text = text),
            )
        return handleResponse(response) { it.body<LobbyMessageDto>() }
    }

    private suspend inline fun <reified TRequest : Any> sendJson(
        method: HttpMethod,
        path: String,
        request: TRequest,
    ) = client.request {
        this.method = method
        // Paths start with "/", so httpBaseUrl is expected without a trailing slash; otherwise the
        // URL gets a double slash.
        url("$httpBaseUrl$path")
        contentType(ContentType.Application.Json)
        // TRequest is reified so that setBody records the request's static type, which the
        // serializer needs to encode it as JSON.
        setBody(request)
    }

    private suspend inline fun <TResponse> handleResponse(
        response: HttpResponse,
        onSuccess: suspend (HttpResponse) -> TResponse,
    ): TResponse {
        // Only 2xx statuses (200–299) reach onSuccess; every other status ends in
        // FriendZoneApiException.
        if (response.status.isSuccess()) {
            return onSuccess(response)
        }

        // An unreadable error body falls back to a message and code built from the status.
        val errorDto =
            try {
                response.body<ErrorResponseDto>()
            } catch (_: Throwable) {
                null
            }

        // For example, a 503 whose body isn't an ErrorResponseDto throws code "http_503".
        throw FriendZoneApiException(
            message = errorDto?.message ?: "Сервер вернул ошибку ${response.status.value}",
            code = errorDto?.code ?: "http_${response.status.value}",
        )
    }
}
