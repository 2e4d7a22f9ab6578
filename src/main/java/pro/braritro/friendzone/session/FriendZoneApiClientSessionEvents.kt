/*
 * Turns a Ktor client WebSocket session into a stream of session events, emitted in arrival order
 * until the incoming channel closes.
 */
package pro.braritro.friendzone.session

import io.ktor.client.plugins.websocket.DefaultClientWebSocketSession
import io.ktor.websocket.Frame
import io.ktor.websocket.readText
import kotlinx.coroutines.flow.FlowCollector
import pro.braritro.friendzone.shared.SessionEventDto
import pro.braritro.friendzone.shared.friendZoneJson

// Decodes every text frame as a session event; other frame types are skipped.
internal suspend fun DefaultClientWebSocketSession.forwardSessionEvents(
    collector: FlowCollector<SessionEventDto>,
) {
    for (frame in incoming) {
        if (frame is Frame.Text) {
            // Malformed JSON makes decodeFromString throw, which ends the loop and passes the
            // error to the collector.
            collector.emit(friendZoneJson.decodeFromString(SessionEventDto.serializer(), frame.readText()))
        }
    }
}
