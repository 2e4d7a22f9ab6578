package pro.braritro.friendzone.shared

import kotlinx.serialization.json.Json

/**
 * The one JSON setting for HTTP bodies, WebSocket frames and the update feed: fields the app does
 * not know are skipped, and null fields are left out.
 */
val friendZoneJson: Json = Json {
    ignoreUnknownKeys = true
    explicitNulls = false
}
