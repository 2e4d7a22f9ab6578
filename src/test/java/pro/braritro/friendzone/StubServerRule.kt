package pro.braritro.friendzone

import org.junit.rules.ExternalResource
import pro.braritro.friendzone.session.FriendZoneApiClient
import pro.braritro.friendzone.stub.FriendZoneStubServer
import pro.braritro.friendzone.stub.StubSettings

/** Runs the server stand-in on a free port and points the app's settings at it. */
class StubServerRule(private val settings: StubSettings = StubSettings()) : ExternalResource() {
    private lateinit var server: FriendZoneStubServer
    var port = 0
        private set
    val rootUrl get() = "http://127.0.0.1:$port"
    val httpBaseUrl get() = "$rootUrl/api/friendzone/v1"
    val wsBaseUrl get() = "ws://127.0.0.1:$port/api/friendzone/v1"

    override fun before() {
        server = FriendZoneStubServer(settings.copy(port = 0))
        port = server.start()
        System.setProperty("friendzone.httpBaseUrl", httpBaseUrl)
        System.setProperty("friendzone.wsBaseUrl", wsBaseUrl)
        System.setProperty("friendzone.updateFeedUrl", "$rootUrl/apk/latest.json")
    }

    override fun after() {
        listOf("friendzone.httpBaseUrl", "friendzone.wsBaseUrl", "friendzone.updateFeedUrl").forEach(System::clearProperty)
        server.stop()
    }

    /** A second device's own client, as the partner uses it. */
    fun partnerClient() = FriendZoneApiClient(httpBaseUrl, wsBaseUrl)
}
