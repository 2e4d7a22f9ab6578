// Stand-in for the Google account picker, a sign-in service that is not rebuilt here (see README).
// androidx.credentials uses it when a test registers it, as the host would, under the
// androidx.credentials.CREDENTIAL_PROVIDER_KEY meta-data. It answers the chosen account as a
// GoogleIdTokenCredential whose unsigned ID token carries the e-mail and name that
// GoogleTokenCheck reads; with no account chosen, the user cancelled.
package pro.braritro.friendzone.stub

import android.content.Context
import android.os.CancellationSignal
import androidx.credentials.ClearCredentialStateRequest
import androidx.credentials.CreateCredentialRequest
import androidx.credentials.CreateCredentialResponse
import androidx.credentials.CredentialManagerCallback
import androidx.credentials.CredentialProvider
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetCredentialResponse
import androidx.credentials.exceptions.ClearCredentialException
import androidx.credentials.exceptions.CreateCredentialException
import androidx.credentials.exceptions.CreateCredentialUnsupportedException
import androidx.credentials.exceptions.GetCredentialCancellationException
import androidx.credentials.exceptions.GetCredentialException
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import java.util.Base64
import java.util.concurrent.Executor
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

@Suppress("UNUSED_PARAMETER")
class GoogleAccountPickerStub(context: Context) : CredentialProvider {
    override fun isAvailableOnDevice() = true

    override fun onGetCredential(
        context: Context,
        request: GetCredentialRequest,
        cancellationSignal: CancellationSignal?,
        executor: Executor,
        callback: CredentialManagerCallback<GetCredentialResponse, GetCredentialException>,
    ) {
        val account = chosenAccount
        executor.execute {
            if (account == null) {
                callback.onError(GetCredentialCancellationException("Пользователь закрыл выбор аккаунта"))
            } else {
                val credential = GoogleIdTokenCredential.Builder()
                    .setId(account.email)
                    .setDisplayName(account.name)
                    .setIdToken(idToken(account))
                    .build()
                callback.onResult(GetCredentialResponse(credential))
            }
        }
    }

    override fun onCreateCredential(
        context: Context,
        request: CreateCredentialRequest,
        cancellationSignal: CancellationSignal?,
        executor: Executor,
        callback: CredentialManagerCallback<CreateCredentialResponse, CreateCredentialException>,
    ) {
        executor.execute { callback.onError(CreateCredentialUnsupportedException("Выбор аккаунта только отдаёт вход")) }
    }

    override fun onClearCredential(
        request: ClearCredentialStateRequest,
        cancellationSignal: CancellationSignal?,
        executor: Executor,
        callback: CredentialManagerCallback<Void?, ClearCredentialException>,
    ) {
        executor.execute { callback.onResult(null) }
    }

    data class Account(val email: String, val name: String)

    companion object {
        /** The account the user picks next; null means the picker is closed. */
        @Volatile
        var chosenAccount: Account? = null

        fun idToken(account: Account): String {
            val encoder = Base64.getUrlEncoder().withoutPadding()
            fun part(json: String) = encoder.encodeToString(json.toByteArray())
            val payload = buildJsonObject {
                put("email", account.email)
                put("name", account.name)
            }
            return part("""{"alg":"none","typ":"JWT"}""") + "." + part(payload.toString()) + ".unsigned"
        }
    }
}
