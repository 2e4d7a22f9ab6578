/*
 * Wraps the FriendZone server's HTTP and WebSocket endpoints for sessions, lobby messages,
 * profiles, logins and public config behind suspend functions. Every HTTP call goes through the
 * one shared Ktor client, which does not check statuses itself. Each call then either decodes the
 * success body into the expected DTO or throws FriendZoneApiException built from the server's
 * ErrorResponseDto. Most methods repeat that check inline, while sendLobbyMessage and
 * loginGitHubProfile route it through the private helpers at the bottom. sessionEvents turns a
 * WebSocket connection into a Flow of decoded events, and no state is shared between calls beyond
 * the client and the two base URLs.
 */
package pro.braritro.friendzone.session

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.websocket.WebSockets
import io.ktor.client.plugins.websocket.webSocket
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.client.request.preparePost
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import io.ktor.serialization.kotlinx.json.json
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import pro.braritro.friendzone.shared.CreateSessionRequest
import pro.braritro.friendzone.shared.ErrorResponseDto
import pro.braritro.friendzone.shared.GitHubLoginRequest
import pro.braritro.friendzone.shared.GoogleLoginRequest
import pro.braritro.friendzone.shared.JoinSessionRequest
import pro.braritro.friendzone.shared.LobbyMessageDto
import pro.braritro.friendzone.shared.LoginRequest
import pro.braritro.friendzone.shared.PublicConfigDto
import pro.braritro.friendzone.shared.RegistrationRequest
import pro.braritro.friendzone.shared.SendLobbyMessageRequest
import pro.braritro.friendzone.shared.SessionDto
import pro.braritro.friendzone.shared.SessionEnvelopeDto
import pro.braritro.friendzone.shared.SessionEventDto
import pro.braritro.friendzone.shared.UserProfileDto
import pro.braritro.friendzone.shared.friendZoneJson

/**
 * Request paths are appended starting with "/", so each base URL must have no trailing slash; for
 * example, ".../v1" plus "/sessions" gives ".../v1/sessions", while ".../v1/" would give a double
 * slash.
 */
class FriendZoneApiClient(
    // The system properties point the client at another server, e.g. the stand-in in stubs/.
    private val httpBaseUrl: String = System.getProperty("friendzone.httpBaseUrl") ?: "https://api.example/api/friendzone/v1",
    private val wsBaseUrl: String = System.getProperty("friendzone.wsBaseUrl") ?: "wss://api.example/api/friendzone/v1",
) {
    /**
     * A single client per instance serves every method; friendZoneJson is used both to encode
     * request bodies and to decode responses, and the WebSockets plugin is required by
     * sessionEvents.
     */
    private val client = HttpClient(OkHttp) {
        install(ContentNegotiation) {
            json(friendZoneJson)
        }
        install(WebSockets)
        // ВАЖНО: отключаем авто-бросание на non-2xx, чтобы обработать свои
        // ошибки (ErrorResponseDto) через call.body<...>() явно.
        expectSuccess = false
    }

    /**
     * For a 404 whose body is not valid ErrorResponseDto JSON, the error decode yields null and
     * the exception carries the message "Сервер вернул ошибку 404" with code "http_404".
     */
    suspend fun createSession(deviceId: String): SessionEnvelopeDto {
        val response = client.request {
            method = HttpMethod.Post
            url("$httpBaseUrl/sessions")
            contentType(ContentType.Application.Json)
            setBody(CreateSessionRequest(deviceId))
        }
        if (!response.status.isSuccess()) {
            // runCatching keeps a failed error-body decode from replacing the HTTP failure with a
            // serialization exception, so the status-based fallback is used instead.
            val err = runCatching { response.body<ErrorResponseDto>() }.getOrNull()
            throw FriendZoneApiException(
                err?.message ?: "Сервер вернул ошибку ${response.status.value}",
                err?.code ?: "http_${response.status.value}",
            )
        }
        // This decode is reached only for 2xx statuses; a 2xx body that does not match
        // SessionEnvelopeDto still throws a serialization exception rather than
        // FriendZoneApiException.
        return response.body<SessionEnvelopeDto>()
    }

    // Posts the join code and device id; on failure, decodes the server's error description into an exception.
    suspend fun joinSession(code: String, deviceId: String): SessionEnvelopeDto {
        val response = client.post("$httpBaseUrl/sessions/join") {
            contentType(ContentType.Application.Json)
            setBody(JoinSessionRequest(code = code, deviceId = deviceId))
        }
        if (!response.status.isSuccess()) {
            val payload = runCatching { response.body<ErrorResponseDto>() }.getOrNull()
            throw FriendZoneApiException(
                message = payload?.message ?: "Сервер вернул ошибку ${response.status.value}",
                code = payload?.code ?: "http_${response.status.value}",
            )
        }
        // The decode target SessionEnvelopeDto is inferred from the function's return type.
        return response.body()
    }

    /**
     * The sessionId is interpolated straight into the path, and the same check-then-decode pattern
     * as createSession applies.
     */
    suspend fun getSession(sessionId: String): SessionDto {
        val response: HttpResponse = client.get("$httpBaseUrl/sessions/$sessionId")
        if (response.status.isSuccess()) {
            return response.body()
        }
        // An unreadable or empty error body falls back to the HTTP status.
        val error = runCatching { response.body<ErrorResponseDto>() }.getOrNull()
        throw FriendZoneApiException(
            error?.message ?: "Сервер вернул ошибку ${response.status.value}",
            error?.code ?: "http_${response.status.value}"
        )
    }

    // Fetches the lobby messages of one session; a failed reply becomes a FriendZoneApiException.
    suspend fun getLobbyMessages(sessionId: String): List<LobbyMessageDto> {
        // The response list is decoded as a whole, so an empty JSON array yields an empty list.
        val response = client.get("$httpBaseUrl/sessions/$sessionId/messages")
        if (response.status.isSuccess()) {
            return response.body()
        }

        val error = runCatching { response.body<ErrorResponseDto>() }.getOrNull()
        throw FriendZoneApiException(
            message = error?.message ?: "Сервер вернул ошибку ${response.status.value}",
            code = error?.code ?: "http_${response.status.value}",
        )
    }

    /**
     * Sends a lobby chat message over HTTP.
     */
    suspend fun sendLobbyMessage(sessionId: String, participantId: String, text: String): LobbyMessageDto {
        // sendJson resolves the relative path against httpBaseUrl and serializes the request as
        // JSON; handleResponse then applies the shared status check, and the lambda picks the
        // success type.
        val response =
            sendJson(
                method = HttpMethod.Post,
                path = "/sessions/$sessionId/messages",
                request = SendLobbyMessageRequest(participantId = participantId, text = text),
            )
        return handleResponse(response) { it.body<LobbyMessageDto>() }
    }

    /**
     * The request builder sets method and URL explicitly, which here is equivalent to a plain GET.
     */
    suspend fun getProfile(deviceId: String): UserProfileDto {
        val response = client.request {
            url("$httpBaseUrl/profiles/$deviceId")
            method = HttpMethod.Get
        }
        if (!response.status.isSuccess()) {
            val dto = runCatching { response.body<ErrorResponseDto>() }.getOrNull()
            throw FriendZoneApiException(
                dto?.message ?: "Сервер вернул ошибку ${response.status.value}",
                dto?.code ?: "http_${response.status.value}"
            )
        }
        return response.body()
    }

    /**
     * This endpoint takes no parameters and no body, so only the status decides between the config
     * DTO and the exception.
     */
    suspend fun getPublicConfig(): PublicConfigDto {
        val response: HttpResponse = client.get("$httpBaseUrl/public-config")
        if (response.status.isSuccess()) {
            return response.body()
        }

        // An unreadable error body falls back to a message and code built from the HTTP status.
        val error = runCatching { response.body<ErrorResponseDto>() }.getOrNull()
        throw FriendZoneApiException(error?.message ?: "Сервер вернул ошибку ${response.status.value}", error?.code ?: "http_${response.status.value}")
    }

    // Posts the registration and returns the created profile; a non-success status
    // is turned into an exception carrying the server's error body, if it can be read.
    suspend fun registerProfile(request: RegistrationRequest): UserProfileDto {
        val response =
            client.post("$httpBaseUrl/profiles/register") {
                contentType(ContentType.Application.Json)

                setBody(request)
            }

        if (response.status.isSuccess())
            return response.body()

        val error = runCatching { response.body<ErrorResponseDto>() }.getOrNull()

        throw FriendZoneApiException(
            message = error?.message
                ?: "Сервер вернул ошибку ${response.status.value}",
            code = error?.code ?: "http_${response.status.value}",
        )
    }

    suspend fun loginProfile(request: LoginRequest): UserProfileDto {
        // preparePost(...).execute() returns an HttpResponse whose body can still be read
        // afterwards, so the status check and body decode below work as with post().
        val response: HttpResponse = client.preparePost("$httpBaseUrl/profiles/login") {
            contentType(ContentType.Application.Json)
            setBody(request)
        }.execute()

        if (response.status.isSuccess()) return response.body()

        // An unreadable error body falls back to the HTTP status
        val error = runCatching { response.body<ErrorResponseDto>() }.getOrNull()
        throw FriendZoneApiException(
            message = error?.message ?: "Сервер вернул ошибку ${response.status.value}",
            code = error?.code ?: "http_${response.status.value}",
        )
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

    /**
     * decodeOrThrow is inline and reified, so its type parameter is inferred as UserProfileDto
     * from the declared return type.
     */
    suspend fun loginGitHubProfile(request: GitHubLoginRequest): UserProfileDto = client.post("$httpBaseUrl/profiles/github-login") {
        contentType(ContentType.Application.Json)
        setBody(request)
    }.decodeOrThrow()

    /**
     * The flow is cold, so each collection opens its own WebSocket connection. That connection
     * closes when the webSocket block returns or when the collector cancels.
     */
    fun sessionEvents(sessionId: String): Flow<SessionEventDto> = flow {
        client.webSocket("$wsBaseUrl/sessions/$sessionId/ws") {
            // Each text frame carries one serialized session event; non-text frames are skipped and
            // text that fails to decode ends the flow and the socket.
            forwardSessionEvents(this@flow)
        }
    }

    /**
     * Being reified lets body() decode T at each call site. A non-success status follows the same
     * fallback as the public methods: the server's message and code, or "Сервер вернул ошибку
     * <status>" and "http_<status>".
     */
    private suspend inline fun <reified T> HttpResponse.decodeOrThrow(): T = if (status.isSuccess()) {
        body()
    } else {
        val error = runCatching { body<ErrorResponseDto>() }.getOrNull()
        throw FriendZoneApiException(
            message = error?.message ?: "Сервер вернул ошибку ${status.value}",
            code = error?.code ?: "http_${status.value}"
        )
    }

    /**
     * TRequest is reified so setBody gets the runtime type information that content negotiation
     * needs to serialize the request. The function returns the raw HttpResponse without checking
     * its status.
     */
    private suspend inline fun <reified TRequest : Any> sendJson(
        method: HttpMethod,
        path: String,
        request: TRequest,
    ) = client.request {
        this.method = method
        url("$httpBaseUrl$path")
        contentType(ContentType.Application.Json)
        setBody(request)
    }

    /**
     * onSuccess runs only for 2xx statuses and decides what the body is decoded into. Any other
     * status always ends in FriendZoneApiException.
     */
    private suspend inline fun <TResponse> handleResponse(
        response: HttpResponse,
        onSuccess: suspend (HttpResponse) -> TResponse,
    ): TResponse {
        if (response.status.isSuccess()) {
            return onSuccess(response)
        }

        // An unreadable error body falls back to a message and code built from the status.
        val errorDto =
            try {
                // The catch of Throwable below does the same job as runCatching in the other
                // methods, turning any failure to read the error body into null.
                response.body<ErrorResponseDto>()
            } catch (_: Throwable) {
                null
            }

        throw FriendZoneApiException(
            message = errorDto?.message ?: "Сервер вернул ошибку ${response.status.value}",
            code = errorDto?.code ?: "http_${response.status.value}",
        )
    }
}

/**
 * message overrides Throwable's nullable message with a non-null String, and code holds either the
 * server's error code or "http_<status>" when the error body could not be read.
 */
class FriendZoneApiException(
    override val message: String,
    val code: String,
) : Exception(message)
