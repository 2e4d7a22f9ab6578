package pro.braritro.friendzone

import android.content.Context
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import androidx.core.content.FileProvider
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pro.braritro.friendzone.session.FriendZoneSessionStore
import pro.braritro.friendzone.session.friendZoneDataStore
import pro.braritro.friendzone.shared.CommunicationTone
import pro.braritro.friendzone.shared.RegistrationRequest
import pro.braritro.friendzone.shared.RelationshipIntent
import pro.braritro.friendzone.stub.StubSettings

/**
 * Robolectric runs every test in one process, where a real device starts a new one: FileProvider
 * keeps the first test's cache root, and the install permission outlives the test that granted it.
 */
fun forgetProcessState(context: Context) {
    (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    shadowOf(context.packageManager).setCanRequestPackageInstalls(false)
}

/** Starts the server stand-in, then MainActivity with an empty store, and drives the app's UI. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest(settings: StubSettings = StubSettings()) {
    @get:Rule(order = 0)
    val stub = StubServerRule(settings)

    @get:Rule(order = 1)
    val freshProcess = object : ExternalResource() {
        override fun before() = runBlocking<Unit> {
            context.friendZoneDataStore.edit { it.clear() }
            forgetProcessState(context)
        }
    }

    @get:Rule(order = 2)
    val compose = createAndroidComposeRule<MainActivity>()

    val context get() = ApplicationProvider.getApplicationContext<android.app.Application>()
    internal val store get() = FriendZoneSessionStore(context)

    /** Waits until [text] shows, scrolling a lazy list to it where it stands further down. */
    fun waitFor(text: String, substring: Boolean = false) = compose.waitUntil(10_000) {
        compose.onAllNodes(hasText(text, substring)).fetchSemanticsNodes().isNotEmpty() ||
            runCatching { compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(text, substring)) }.isSuccess
    }

    fun show(text: String): SemanticsNodeInteraction {
        waitFor(text)
        return compose.onNodeWithText(text).also { node -> runCatching { node.performScrollTo() } }
    }

    fun click(text: String) {
        show(text).performClick()
    }

    fun type(label: String, value: String) {
        show(label).performTextReplacement(value)
    }

    fun deviceId() = runBlocking { store.ensureDeviceId() }

    internal fun stored() = runBlocking { store.snapshot() }

    /** The profile the server has bound to this device. */
    fun profileOnServer() = runBlocking { stub.partnerClient().getProfile(deviceId()) }

    /** Fills the Profile step with [email] and the rest valid. */
    fun fillProfile(email: String, name: String = "Аня") {
        type("Имя", name)
        type("Почта", email)
        type("Пароль", "secret-pass")
        type("Возраст", "27")
        type("Город", "Казань")
    }

    /** Welcome menu → register by e-mail → the pairing gate. */
    fun registerByEmail(email: String = "anya@example.org", name: String = "Аня") {
        click("Создать профиль")
        fillProfile(email, name)
        click("Дальше")
        acceptAndCreate()
        waitFor("Создать код пары")
    }

    /** Preferences step: both consents, then submit. */
    fun acceptAndCreate() {
        click("Принимаю приватность")
        click("Принимаю правила безопасности")
        click("Создать Friend Zone ID")
    }

    /** Register, pair with a partner device by its code, and enter the tabs. */
    fun enterApp() {
        registerByEmail()
        val created = runBlocking { stub.partnerClient().createSession("partner-device") }
        type("Код пары", created.session.code)
        click("Войти по коду")
        click("Войти в Friend Zone")
    }

    /** A profile the server already has, made by another device. */
    fun serverProfile(deviceId: String, email: String?, name: String = "Боря", googleIdToken: String? = null, githubCode: String? = null) =
        runBlocking {
            stub.partnerClient().registerProfile(
                RegistrationRequest(
                    deviceId = deviceId, displayName = name, email = email, password = email?.let { "partner-pass" },
                    age = 30, intent = RelationshipIntent.Couple, tone = CommunicationTone.Calm,
                    privacyAccepted = true, safetyAccepted = true, googleIdToken = googleIdToken, githubCode = githubCode,
                ),
            )
        }
}
