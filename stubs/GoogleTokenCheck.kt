// Stand-in for Google's ID-token check, which a real server makes against Google's keys: it reads
// the e-mail and name from the token's JWT payload and checks no signature. Sign-in services are
// not rebuilt here (see README).
package pro.braritro.friendzone.stub

import io.ktor.http.HttpStatusCode
import java.util.Base64
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

data class GoogleIdentity(val email: String, val name: String?)

object GoogleTokenCheck {
    fun verify(idToken: String): GoogleIdentity {
        val payload = runCatching {
            val part = idToken.split('.')[1]
            Json.parseToJsonElement(String(Base64.getUrlDecoder().decode(part))).jsonObject
        }.getOrNull()
        val email = payload?.text("email")
            ?: throw Refusal(HttpStatusCode.Unauthorized, "google_token_invalid", "Google ID token не прошёл проверку")
        return GoogleIdentity(email, payload.text("name"))
    }

    private fun JsonObject.text(key: String): String? = this[key]?.jsonPrimitive?.content?.takeIf { it.isNotBlank() }
}
