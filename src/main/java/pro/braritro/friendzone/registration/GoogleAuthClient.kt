/*
 * Gets a Google ID token through Credential Manager and turns it into a GoogleAuthCredential.
 * signIn checks the server client id, builds a request for a Google ID token, and waits for the
 * user's choice. It then checks the returned credential type and parses it. A missing id, a failed
 * request, a wrong type or an unreadable token each surface as GoogleAuthException.
 */
package pro.braritro.friendzone.registration

import android.content.Context
import androidx.credentials.CredentialManager
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialRequest
import androidx.credentials.exceptions.GetCredentialException
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.google.android.libraries.identity.googleid.GoogleIdTokenParsingException

internal class GoogleAuthClient(private val context: Context) {
    private val credentialManager = CredentialManager.create(context)

    suspend fun signIn(serverClientId: String?): GoogleAuthCredential {
        val clientId = serverClientId?.trim()?.takeIf { it.isNotBlank() }
            ?: throw GoogleAuthException("Google OAuth пока не настроен на сервере")

        val googleIdOption = GetGoogleIdOption.Builder()
            .setServerClientId(clientId)
            .setFilterByAuthorizedAccounts(false)
            .setAutoSelectEnabled(false)
            .build()
        val request = GetCredentialRequest.Builder()
            .addCredentialOption(googleIdOption)
            .build()

        val result = try {
            // Suspends until the user picks an account or cancels; a cancel arrives as a
            // GetCredentialException.
            credentialManager.getCredential(context = context, request = request)
        } catch (error: GetCredentialException) {
            throw GoogleAuthException(error.message ?: "Google не вернул аккаунт")
        }

        val credential = result.credential
        // Google ID tokens arrive as a CustomCredential of this type; any other credential kind is
        // rejected.
        if (credential !is CustomCredential || credential.type != GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL) {
            throw GoogleAuthException("Google вернул неподдержанный тип входа")
        }

        val googleCredential = try {
            GoogleIdTokenCredential.createFrom(credential.data)
        } catch (error: GoogleIdTokenParsingException) {
            throw GoogleAuthException(error.message ?: "Не удалось прочитать Google ID token")
        }

        return GoogleAuthCredential(
            idToken = googleCredential.idToken,
            email = googleCredential.id,
            displayName = googleCredential.displayName
        )
    }
}
