// Stand-in for the Friend Zone server, which is not part of this repository: a small working
// replacement that keeps its data in memory and answers the REST, WebSocket and update-feed calls
// the app makes (see README). Start: mvn -q test-compile exec:java@stub -Dfriendzone.stub.port=8080
package pro.braritro.friendzone.stub

import io.ktor.http.HttpStatusCode
import io.ktor.serialization.kotlinx.json.json
import io.ktor.server.application.Application
import io.ktor.server.application.ApplicationCall
import io.ktor.server.application.install
import io.ktor.server.cio.CIO
import io.ktor.server.engine.EmbeddedServer
import io.ktor.server.engine.embeddedServer
import io.ktor.server.plugins.BadRequestException
import io.ktor.server.plugins.contentnegotiation.ContentNegotiation
import io.ktor.server.plugins.origin
import io.ktor.server.request.receive
import io.ktor.server.response.respond
import io.ktor.server.response.respondFile
import io.ktor.server.routing.get
import io.ktor.server.routing.post
import io.ktor.server.routing.route
import io.ktor.server.routing.routing
import io.ktor.server.websocket.WebSockets
import io.ktor.server.websocket.webSocket
import io.ktor.websocket.Frame
import java.io.File
import java.security.MessageDigest
import java.util.UUID
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.onSubscription
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import pro.braritro.friendzone.shared.AppUpdateInfoDto
import pro.braritro.friendzone.shared.CreateSessionRequest
import pro.braritro.friendzone.shared.ErrorResponseDto
import pro.braritro.friendzone.shared.FriendZoneSide
import pro.braritro.friendzone.shared.GitHubLoginRequest
import pro.braritro.friendzone.shared.GoogleLoginRequest
import pro.braritro.friendzone.shared.JoinSessionRequest
import pro.braritro.friendzone.shared.LobbyMessageDto
import pro.braritro.friendzone.shared.LoginRequest
import pro.braritro.friendzone.shared.ParticipantDto
import pro.braritro.friendzone.shared.PublicConfigDto
import pro.braritro.friendzone.shared.RegistrationRequest
import pro.braritro.friendzone.shared.SendLobbyMessageRequest
import pro.braritro.friendzone.shared.SessionDto
import pro.braritro.friendzone.shared.SessionEnvelopeDto
import pro.braritro.friendzone.shared.SessionEventDto
import pro.braritro.friendzone.shared.SessionEventType
import pro.braritro.friendzone.shared.SessionStatus
import pro.braritro.friendzone.shared.UserProfileDto
import pro.braritro.friendzone.shared.friendZoneJson

/** The stand-in's settings; [fromSystemProperties] reads them as `friendzone.stub.*`. */
data class StubSettings(
    val port: Int = 8080,
    val googleClientId: String? = null,
    val githubClientId: String? = null,
    val apkFile: File? = null,
    val apkVersionCode: Int = 12,
    val apkVersionName: String = "1.1",
    val apkRequired: Boolean = false,
    val apkNotes: String? = null,
    val heartbeatMillis: Long = 15_000,
) {
    companion object {
        fun fromSystemProperties(): StubSettings {
            fun setting(name: String) = System.getProperty("friendzone.stub.$name")?.takeIf { it.isNotBlank() }
            val defaults = StubSettings()
            return StubSettings(
                port = setting("port")?.toInt() ?: defaults.port,
                googleClientId = setting("googleClientId"),
                githubClientId = setting("githubClientId"),
                apkFile = setting("apk")?.let(::File),
                apkVersionCode = setting("apkVersionCode")?.toInt() ?: defaults.apkVersionCode,
                apkVersionName = setting("apkVersionName") ?: defaults.apkVersionName,
                apkRequired = setting("apkRequired")?.toBoolean() ?: defaults.apkRequired,
                apkNotes = setting("apkNotes"),
            )
        }
    }
}

/** A refused call: answered as [ErrorResponseDto] with [status]. */
class Refusal(val status: HttpStatusCode, val code: String, override val message: String) : Exception(message)

private class StoredProfile(
    var dto: UserProfileDto,
    val password: String?,
)

private class StubSession(val id: String, val code: String, val createdAtMillis: Long) {
    val participants = mutableListOf<ParticipantDto>()
    val messages = mutableListOf<LobbyMessageDto>()
    val events = MutableSharedFlow<SessionEventDto>(extraBufferCapacity = 64)

    fun toDto() = SessionDto(
        id = id,
        code = code,
        status = if (participants.size >= 2) SessionStatus.Ready else SessionStatus.Waiting,
        createdAtMillis = createdAtMillis,
        participants = participants.toList(),
    )
}

class FriendZoneStubServer(private val settings: StubSettings = StubSettings()) {
    private val lock = Any()
    private val profiles = mutableListOf<StoredProfile>()
    private val profileByDevice = mutableMapOf<String, StoredProfile>()
    private val sessions = mutableMapOf<String, StubSession>()
    private var nextMessageId = 1L
    private var server: EmbeddedServer<*, *>? = null

    /** Starts listening (port 0 picks a free one) and returns the port. */
    fun start(wait: Boolean = false): Int {
        val engine = embeddedServer(CIO, port = settings.port, host = "127.0.0.1") { module() }
        server = engine
        engine.start(wait = wait)
        return runBlocking { engine.engine.resolvedConnectors().first().port }
    }

    fun stop() {
        server?.stop(0, 0)
    }

    private fun Application.module() {
        install(ContentNegotiation) { json(friendZoneJson) }
        install(WebSockets)
        routing {
            route(BasePath) {
                get("/public-config") {
                    call.answer {
                        PublicConfigDto(
                            googleClientId = settings.googleClientId,
                            googleAuthEnabled = settings.googleClientId != null,
                            githubClientId = settings.githubClientId,
                            githubAuthEnabled = settings.githubClientId != null,
                        )
                    }
                }
                get("/profiles/{deviceId}") {
                    val deviceId = call.parameters["deviceId"].orEmpty()
                    call.answer {
                        synchronized(lock) { profileByDevice[deviceId] }?.dto?.copy(deviceId = deviceId)
                            ?: throw Refusal(HttpStatusCode.NotFound, "profile_not_found", "Профиль для этого устройства не найден")
                    }
                }
                post("/profiles/register") {
                    call.answer { register(call.receive<RegistrationRequest>()) }
                }
                post("/profiles/login") {
                    call.answer {
                        val request = call.receive<LoginRequest>()
                        val profile = synchronized(lock) { profiles.firstOrNull { it.dto.email.equals(request.email.trim(), ignoreCase = true) } }
                        if (profile == null || profile.password == null || profile.password != request.password) {
                            throw Refusal(HttpStatusCode.Unauthorized, "invalid_credentials", "Неверная почта или пароль")
                        }
                        bind(profile, request.deviceId)
                    }
                }
                post("/profiles/google-login") {
                    call.answer {
                        val request = call.receive<GoogleLoginRequest>()
                        val identity = GoogleTokenCheck.verify(request.googleIdToken)
                        val profile = synchronized(lock) { profiles.firstOrNull { it.dto.googleEmail.equals(identity.email, ignoreCase = true) } }
                            ?: throw Refusal(HttpStatusCode.NotFound, "profile_not_found", "К этому Google-аккаунту не привязан профиль")
                        bind(profile, request.deviceId)
                    }
                }
                post("/profiles/github-login") {
                    call.answer {
                        val request = call.receive<GitHubLoginRequest>()
                        val identity = GitHubCodeExchange.exchange(request.code)
                        val profile = synchronized(lock) { profiles.firstOrNull { it.dto.githubLogin == identity.login } }
                            ?: throw Refusal(HttpStatusCode.NotFound, "profile_not_found", "К этому GitHub-аккаунту не привязан профиль")
                        bind(profile, request.deviceId)
                    }
                }
                post("/sessions") {
                    call.answer {
                        val request = call.receive<CreateSessionRequest>()
                        val session = synchronized(lock) {
                            var code: String
                            do {
                                code = (1..6).map { CodeAlphabet.random() }.joinToString("")
                            } while (sessions.values.any { it.code == code })
                            StubSession(UUID.randomUUID().toString(), code, System.currentTimeMillis()).also { sessions[it.id] = it }
                        }
                        val participant = addParticipant(session, request.deviceId, request.side ?: FriendZoneSide.Cats)
                        SessionEnvelopeDto(session.toDto(), participant.id)
                    }
                }
                post("/sessions/join") {
                    call.answer {
                        val request = call.receive<JoinSessionRequest>()
                        val session = synchronized(lock) { sessions.values.firstOrNull { it.code == request.code.trim().uppercase() } }
                            ?: throw Refusal(HttpStatusCode.NotFound, "session_not_found", "Пара с таким кодом не найдена")
                        val existing = synchronized(lock) { session.participants.firstOrNull { it.deviceId == request.deviceId } }
                        if (existing != null) return@answer SessionEnvelopeDto(session.toDto(), existing.id)
                        val participant = addParticipant(session, request.deviceId, request.side ?: FriendZoneSide.Dogs)
                        val dto = session.toDto()
                        session.events.tryEmit(event(SessionEventType.ParticipantJoined, dto, participant = participant))
                        session.events.tryEmit(event(SessionEventType.SessionReady, dto))
                        SessionEnvelopeDto(dto, participant.id)
                    }
                }
                get("/sessions/{id}") {
                    call.answer { synchronized(lock) { findSession(call).toDto() } }
                }
                get("/sessions/{id}/messages") {
                    call.answer { synchronized(lock) { findSession(call).messages.toList() } }
                }
                post("/sessions/{id}/messages") {
                    call.answer {
                        val request = call.receive<SendLobbyMessageRequest>()
                        val session = synchronized(lock) { findSession(call) }
                        val message = synchronized(lock) {
                            val participant = session.participants.firstOrNull { it.id == request.participantId }
                                ?: throw Refusal(HttpStatusCode.Forbidden, "not_participant", "Ты не участник этой пары")
                            LobbyMessageDto(nextMessageId++, session.id, participant.id, participant.deviceId, request.text, System.currentTimeMillis())
                                .also { session.messages += it }
                        }
                        session.events.tryEmit(event(SessionEventType.LobbyMessage, lobbyMessage = message))
                        message
                    }
                }
                webSocket("/sessions/{id}/ws") {
                    val session = synchronized(lock) { sessions[call.parameters["id"]] } ?: return@webSocket
                    suspend fun sendEvent(event: SessionEventDto) =
                        outgoing.send(Frame.Text(friendZoneJson.encodeToString(SessionEventDto.serializer(), event)))
                    val forward = launch {
                        session.events
                            .onSubscription { sendEvent(event(SessionEventType.Snapshot, synchronized(lock) { session.toDto() })) }
                            .collect { sendEvent(it) }
                    }
                    val heartbeat = launch {
                        while (isActive) {
                            delay(settings.heartbeatMillis)
                            sendEvent(event(SessionEventType.Heartbeat))
                        }
                    }
                    try {
                        for (frame in incoming) Unit
                    } finally {
                        forward.cancel()
                        heartbeat.cancel()
                    }
                }
            }
            get("/apk/latest.json") {
                call.answer {
                    val apk = settings.apkFile?.takeIf { it.isFile }
                        ?: throw Refusal(HttpStatusCode.NotFound, "no_update", "Обновлений нет")
                    val origin = call.request.origin
                    AppUpdateInfoDto(
                        versionName = settings.apkVersionName,
                        versionCode = settings.apkVersionCode,
                        apkUrl = "${origin.scheme}://${origin.serverHost}:${origin.serverPort}/apk/${apk.name}",
                        fileName = apk.name,
                        sizeBytes = apk.length(),
                        sha256 = MessageDigest.getInstance("SHA-256").digest(apk.readBytes()).joinToString("") { "%02x".format(it) },
                        required = settings.apkRequired,
                        notes = settings.apkNotes,
                    )
                }
            }
            get("/apk/{name}") {
                val apk = settings.apkFile?.takeIf { it.isFile && it.name == call.parameters["name"] }
                if (apk == null) call.respond(HttpStatusCode.NotFound, ErrorResponseDto("not_found", "Файл не найден")) else call.respondFile(apk)
            }
        }
    }

    private fun register(request: RegistrationRequest): UserProfileDto {
        if (!request.privacyAccepted || !request.safetyAccepted) {
            throw Refusal(HttpStatusCode.BadRequest, "consent_required", "Нужно принять приватность и правила безопасности")
        }
        if (request.age !in 16..99) throw Refusal(HttpStatusCode.BadRequest, "invalid_age", "Возраст должен быть от 16 до 99")
        val google = request.googleIdToken?.takeIf { it.isNotBlank() }?.let(GoogleTokenCheck::verify)
        val github = request.githubCode?.takeIf { it.isNotBlank() }?.let(GitHubCodeExchange::exchange)
        val email = request.email?.trim()?.takeIf { it.isNotBlank() } ?: google?.email ?: github?.email
        if (google == null && github == null) {
            if (email == null || !email.contains("@")) throw Refusal(HttpStatusCode.BadRequest, "invalid_email", "Нужна корректная почта")
            if (request.password.orEmpty().length < 8) throw Refusal(HttpStatusCode.BadRequest, "invalid_password", "Пароль должен быть от 8 символов")
        }
        val now = System.currentTimeMillis()
        val profile = synchronized(lock) {
            if (email != null && profiles.any { it.dto.email.equals(email, ignoreCase = true) }) {
                throw Refusal(HttpStatusCode.Conflict, "email_taken", "Эта почта уже занята")
            }
            StoredProfile(
                UserProfileDto(
                    deviceId = request.deviceId,
                    displayName = request.displayName.trim(),
                    email = email,
                    age = request.age,
                    city = request.city,
                    intent = request.intent,
                    tone = request.tone,
                    interests = request.interests,
                    lookingFor = request.lookingFor,
                    about = request.about,
                    psychiatricConclusionNumberMasked = request.psychiatricConclusionNumber?.let(::mask),
                    privacyAccepted = true,
                    safetyAccepted = true,
                    googleEmail = google?.email,
                    githubLogin = github?.login,
                    githubEmail = github?.email,
                    createdAtMillis = now,
                    updatedAtMillis = now,
                ),
                request.password?.takeIf { it.isNotEmpty() },
            ).also { profiles += it }
        }
        return bind(profile, request.deviceId)
    }

    private fun bind(profile: StoredProfile, deviceId: String): UserProfileDto = synchronized(lock) {
        profileByDevice[deviceId] = profile
        profile.dto.copy(deviceId = deviceId)
    }

    private fun addParticipant(session: StubSession, deviceId: String, side: FriendZoneSide): ParticipantDto = synchronized(lock) {
        if (session.participants.size >= 2) throw Refusal(HttpStatusCode.Conflict, "session_full", "В этой паре уже двое")
        ParticipantDto(UUID.randomUUID().toString(), deviceId, side, System.currentTimeMillis()).also { session.participants += it }
    }

    private fun findSession(call: ApplicationCall): StubSession =
        sessions[call.parameters["id"]] ?: throw Refusal(HttpStatusCode.NotFound, "session_not_found", "Сессия не найдена")

    private fun event(
        type: SessionEventType,
        session: SessionDto? = null,
        participant: ParticipantDto? = null,
        lobbyMessage: LobbyMessageDto? = null,
    ) = SessionEventDto(type, session, participant, lobbyMessage, atMillis = System.currentTimeMillis())

    private companion object {
        const val BasePath = "/api/friendzone/v1"
        val CodeAlphabet = ('A'..'Z') + ('0'..'9')

        /** Only the last four characters stay readable. */
        fun mask(number: String): String = number.trim().let { "*".repeat((it.length - 4).coerceAtLeast(0)) + it.takeLast(4) }
    }
}

/** Answers the call with what [block] returns, or with the refusal it throws. */
private suspend inline fun <reified T : Any> ApplicationCall.answer(block: () -> T) {
    val result = try {
        block()
    } catch (refusal: Refusal) {
        respond(refusal.status, ErrorResponseDto(refusal.code, refusal.message))
        return
    } catch (unreadable: BadRequestException) {
        respond(HttpStatusCode.BadRequest, ErrorResponseDto("bad_request", "Запрос не читается"))
        return
    }
    respond(result)
}

fun main() {
    val settings = StubSettings.fromSystemProperties()
    println("Friend Zone stand-in on http://localhost:${settings.port}")
    FriendZoneStubServer(settings).start(wait = true)
}
