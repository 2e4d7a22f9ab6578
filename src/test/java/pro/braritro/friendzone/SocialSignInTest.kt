/*
 * Tests Google and GitHub sign-in, both for registering and for logging in. Before each test,
 * SignInTest makes the system credential service unavailable, registers the account picker class
 * as a credential provider on the shadowed package manager and picks a default account. After each
 * test, it clears the redirect bus's replay cache through reflection. GitHub is driven by clicking
 * its button, reading the authorize URL the app started, and delivering a redirect back into the
 * running activity as a new intent. The unconfigured subclass builds its settings without client
 * IDs, and the server's public config then reports both providers as disabled.
 */
package pro.braritro.friendzone

import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.net.Uri
import android.os.Bundle
import androidx.test.platform.app.InstrumentationRegistry
import kotlinx.coroutines.flow.MutableSharedFlow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowServiceManager
import pro.braritro.friendzone.registration.OAuthRedirectBus
import pro.braritro.friendzone.stub.GoogleAccountPickerStub
import pro.braritro.friendzone.stub.GoogleAccountPickerStub.Account
import pro.braritro.friendzone.stub.StubSettings

/** Wires the Google account picker stand-in the way a host does, and delivers GitHub's redirects. */
abstract class SignInTest(settings: StubSettings) : AppTest(settings) {
    @Before
    fun registerAccountPicker() {
        ShadowServiceManager.setServiceAvailability(Context.CREDENTIAL_SERVICE, false)
        val picker = GoogleAccountPickerStub::class.java.name
        shadowOf(context.packageManager).addOrUpdateService(
            ServiceInfo().apply {
                packageName = context.packageName
                name = picker
                metaData = Bundle().apply { putString("androidx.credentials.CREDENTIAL_PROVIDER_KEY", picker) }
            },
        )
        // Every test starts again from this account; a test that needs a cancelled picker sets it
        // to null itself.
        GoogleAccountPickerStub.chosenAccount = Gosha
    }

    @After
    fun forgetRedirects() {
        // The bus replays its last redirect to the next registration screen of this process.
        val redirects = OAuthRedirectBus::class.java.getDeclaredField("_githubRedirects").apply { isAccessible = true }
        (redirects.get(OAuthRedirectBus) as MutableSharedFlow<*>).resetReplayCache()
    }

    /** Clicks the GitHub button and returns the authorize URL the app opened. */
    fun startGitHub(): Uri {
        click("GitHub")
        // Waits up to ten seconds for a started activity. The next line then removes that intent
        // from the queue, so each later call needs a new activity start.
        compose.waitUntil(10_000) { shadowOf(context).peekNextStartedActivity() != null }
        return shadowOf(context).nextStartedActivity.data!!
    }

    fun redirect(query: String) {
        // The query is appended unchanged, so callers must pass it already URL-encoded, as in
        // Access+denied.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("friendzone://oauth/github?$query"))
        // What the system does for a singleTop activity that gets a new intent.
        compose.activityRule.scenario.onActivity { activity ->
            val launchIntent = activity.intent
            InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(activity, intent)
            // ActivityScenario knows its activity by the launching intent, which onNewIntent replaced.
            activity.intent = launchIntent
        }
    }

    fun finishRegistration() {
        // Only the age is typed here, so callers must already have a name in the form, as the
        // GitHub test does by typing one.
        type("Возраст", "25")
        click("Дальше")
        acceptAndCreate()
        waitFor("Создать код пары")
    }

    companion object {
        val Gosha = Account("gosha@gmail.example", "Гоша")
    }
}

class SocialSignInTest : SignInTest(StubSettings(googleClientId = "google-client", githubClientId = "gh-client")) {
    @Test
    fun registerWithGoogleLinksTheAccount() {
        click("Создать профиль")
        type("Пароль", "typed-before")
        click("Google")
        waitFor("Привязан вход: Google (gosha@gmail.example)")
        show("Гоша")
        show("gosha@gmail.example")
        finishRegistration()
        assertEquals("gosha@gmail.example", profileOnServer().googleEmail)
        assertEquals("Гоша", stored().displayName)
    }

    @Test
    fun loginWithGoogleFindsTheLinkedProfile() {
        // The profile belongs to another device and has no e-mail. The server's google-login route
        // finds it only by matching the verified token's e-mail against the stored Google e-mail,
        // ignoring case, and then binds it to this device.
        serverProfile("web-device", null, name = "Гоша", googleIdToken = GoogleAccountPickerStub.idToken(Gosha))
        click("Войти")
        click("Google")
        waitFor("Создать код пары")
        assertEquals("Гоша", stored().displayName)
    }

    @Test
    fun registerWithGitHubLinksTheLogin() {
        click("Создать профиль")
        val authorize = startGitHub()
        assertEquals("github.com", authorize.host)
        assertEquals("gh-client", authorize.getQueryParameter("client_id"))
        assertEquals("https://friendzone.example/register/", authorize.getQueryParameter("redirect_uri"))
        assertEquals("read:user user:email", authorize.getQueryParameter("scope"))
        // The state from the authorize URL is echoed back; the forged-state test shows that any
        // other value is refused.
        redirect("code=gh-octo&state=${authorize.getQueryParameter("state")}")
        waitFor("GitHub подтверждён. Заполни профиль и создай Friend Zone ID.")
        waitFor("Привязан вход: GitHub")
        type("Имя", "Окто")
        finishRegistration()
        // The server stores the login returned by the code exchange, and github-login later looks
        // profiles up by exactly that login.
        assertEquals("octo", profileOnServer().githubLogin)
    }

    @Test
    fun loginWithGitHubFindsTheLinkedProfile() {
        serverProfile("web-device", null, name = "Окто", githubCode = "gh-octo")
        click("Войти")
        val state = startGitHub().getQueryParameter("state")
        redirect("code=gh-octo&state=$state")
        waitFor("Создать код пары")
        assertEquals("Окто", stored().displayName)
    }

    @Test
    fun forgedStateCancelledAndUnlinkedSignInsShowTheirMessages() {
        click("Войти")
        val state = startGitHub().getQueryParameter("state")
        // A forged state and a cancellation must not use up the valid state, as the third redirect
        // with that state shows.
        redirect("code=gh-octo&state=forged")
        waitFor("GitHub вернул некорректный код входа")
        redirect("error=access_denied&error_description=Access+denied&state=$state")
        waitFor("GitHub отменил вход: Access denied")
        redirect("code=gh-octo&state=$state")
        // No profile exists on the server here, so the code exchange succeeds but the lookup by
        // login ends in the server's not-found message.
        waitFor("К этому GitHub-аккаунту не привязан профиль")

        // The picker still returns the default account, which no profile is linked to; clearing
        // the chosen account afterwards makes the picker close without a choice.
        click("Google")
        waitFor("К этому Google-аккаунту не привязан профиль")
        GoogleAccountPickerStub.chosenAccount = null
        click("Google")
        waitFor("Пользователь закрыл выбор аккаунта")
    }
}

class UnconfiguredSignInTest : SignInTest(StubSettings()) {
    @Test
    fun withoutClientIdsEachProviderSaysSo() {
        click("Создать профиль")
        click("Google")
        waitFor("Google OAuth пока не настроен на сервере")
        click("GitHub")
        waitFor("GitHub OAuth пока не настроен: нужен Client ID и Client Secret на сервере.")
        // Neither provider may open a browser while it is unconfigured.
        assertEquals(null, shadowOf(context).peekNextStartedActivity())
    }
}
