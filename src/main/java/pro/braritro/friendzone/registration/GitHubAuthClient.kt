/*
 * Starts GitHub OAuth sign-in by building the authorize URL from a client id, state and redirect
 * URI. It then hands the URL to whichever app handles a VIEW intent, and the result returns later
 * through the redirect URI, not through this call.
 */
package pro.braritro.friendzone.registration

import android.content.Context
import android.content.Intent
import android.net.Uri

internal class GitHubAuthClient(
    private val context: Context
) {
    fun signIn(
        clientId: String?,
        state: String,
        redirectUri: String = RedirectUri
    ) {
        // A null or blank id makes error throw IllegalStateException, so nothing is opened.
        val configuredClientId = clientId?.trim()?.takeIf { it.isNotBlank() }
            ?: error("GitHub OAuth пока не настроен на сервере")
        val uri = Uri.parse("https://github.com/login/oauth/authorize")
            .buildUpon()
            .appendQueryParameter("client_id", configuredClientId)
            .appendQueryParameter("redirect_uri", redirectUri)
            .appendQueryParameter("scope", "read:user user:email")
            .appendQueryParameter("state", state)
            .build()

        // NEW_TASK lets this start from a Context that is not an Activity.
        context.startActivity(
            Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }

    companion object {
        const val RedirectUri = "https://app.example/register/"
    }
}
