/*
 * Checks the app's update controller directly, without the UI, against feeds written as local JSON
 * files that point to a local APK. Each test builds a feed with one field changed, starts a
 * controller, runs the main looper and polls the state until it leaves the checking and
 * downloading phases. It then asserts the phase, the error text and whether a downloaded file is
 * left in the cache. A feed that is not newer or cannot be read leaves the controller idle. Size,
 * hash and file-name problems and a cut-off download end in an error with no file left behind. A
 * good download waits for install permission.
 */
package pro.braritro.friendzone

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import java.io.File
import java.net.ServerSocket
import java.security.MessageDigest
import kotlin.concurrent.thread
import kotlinx.coroutines.MainScope
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pro.braritro.friendzone.shared.AppUpdateInfoDto
import pro.braritro.friendzone.shared.friendZoneJson
import pro.braritro.friendzone.update.AppUpdateController
import pro.braritro.friendzone.update.AppUpdatePhase

/** The update rules, with the feed and the APK as local files. */
@RunWith(RobolectricTestRunner::class)
class UpdateRulesTest {
    private val context = ApplicationProvider.getApplicationContext<Application>()
    /**
     * 2048 bytes counting up and wrapping at 256 give fixed content, whose length and digest the
     * default feed declares.
     */
    private val apk = File.createTempFile("friendzone-", ".apk").apply { writeBytes(ByteArray(2048) { it.toByte() }) }
    /**
     * Lowercase hex with two characters per byte, 64 in all, which is the form the feed carries.
     */
    private val sha256 = MessageDigest.getInstance("SHA-256").digest(apk.readBytes()).joinToString("") { "%02x".format(it) }
    /**
     * The place where the controller is expected to write the download; failing tests check that
     * it is absent.
     */
    private val downloaded get() = File(context.cacheDir, "updates/update.apk")

    @Before
    fun freshProcess() = forgetProcessState(context)

    private fun feed(
        versionCode: Int = 12,
        apkUrl: String = apk.toURI().toString(),
        fileName: String = "update.apk",
        sizeBytes: Long = apk.length(),
        sha256: String = this.sha256,
        required: Boolean = false,
    ): String {
        // The version name is fixed and the version code decides whether the update is newer: 11
        // leaves the controller idle, while the default 12 offers the update.
        val info = AppUpdateInfoDto("1.1", versionCode, apkUrl, fileName, sizeBytes, sha256, required)
        return File.createTempFile("feed-", ".json").apply { writeText(friendZoneJson.encodeToString(AppUpdateInfoDto.serializer(), info)) }.toURI().toString()
    }

    /**
     * The default condition waits for any phase other than Idle, Checking or Downloading, so it
     * stops at the first outcome after the download, such as WaitingPermission or Error. Callers
     * expecting Idle pass their own condition.
     */
    private fun started(feedUrl: String, until: (AppUpdatePhase) -> Boolean = { it != AppUpdatePhase.Idle && it != AppUpdatePhase.Checking && it != AppUpdatePhase.Downloading }) =
        AppUpdateController(context, MainScope(), feedUrl).also { controller ->
            controller.start()
            shadowOf(Looper.getMainLooper()).idle() // Checking
            awaitPhase(controller, until)
        }

    private fun awaitPhase(controller: AppUpdateController, until: (AppUpdatePhase) -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        // Polls every 10 ms and runs pending main-looper work each time so the controller's
        // updates on the main thread take effect. It fails with the current state once ten seconds
        // have passed.
        while (!until(controller.state.value.phase)) {
            check(System.currentTimeMillis() < deadline) { "stuck in ${controller.state.value}" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun noNewerVersionOrNoFeedShowsNothing() {
        // A missing feed file must behave like an older version: no error is shown and the phase
        // stays Idle.
        listOf(feed(versionCode = 11), "file:///nonexistent/latest.json").forEach { url ->
            assertEquals(AppUpdatePhase.Idle, started(url) { it != AppUpdatePhase.Checking }.state.value.phase)
        }
    }

    @Test
    fun sizeOrHashMismatchFailsAndDeletesTheFile() {
        // Each feed differs from the file in one property only, so the message must name exactly
        // that property.
        mapOf(
            feed(sizeBytes = apk.length() + 1) to "Размер APK не совпал с сервером",
            feed(sha256 = "0".repeat(64)) to "SHA-256 APK не совпал с сервером",
        ).forEach { (url, message) ->
            val state = started(url).state.value
            assertEquals(AppUpdatePhase.Error, state.phase)
            assertEquals(message, state.errorMessage)
            // The file must be deleted after the check fails rather than kept for a later install.
            assertFalse(downloaded.exists())
        }
    }

    @Test
    fun aBrokenOffDownloadLeavesNoFileForTheRetry() {
        // Sends half of the APK as one chunk of a chunked reply, then drops the connection.
        val server = ServerSocket(0)
        thread {
            server.accept().use { socket ->
                socket.getInputStream().read(ByteArray(4096))
                val out = socket.getOutputStream()
                // The chunk header declares the full length in hex (800 for 2048 bytes), but only
                // the first 1024 bytes follow before the socket closes, so the client sees the
                // body end early.
                out.write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n${"%x".format(apk.length())}\r\n".toByteArray())
                out.write(apk.readBytes(), 0, apk.length().toInt() / 2)
                out.flush()
            }
        }
        // use closes the listening socket only after started has returned with the controller's
        // outcome.
        val controller = server.use { started(feed(apkUrl = "http://127.0.0.1:${it.localPort}/update.apk")) }
        assertEquals(AppUpdatePhase.Error, controller.state.value.phase)
        assertFalse(downloaded.exists())
    }

    @Test
    fun aFileNameOutsideUpdatesIsRefused() {
        // A relative name climbing out of the updates folder must be refused; the test checks the
        // cache root, where such a file would have landed.
        val state = started(feed(fileName = "../escape.apk")).state.value
        assertEquals(AppUpdatePhase.Error, state.phase)
        assertEquals("Недопустимое имя файла обновления", state.errorMessage)
        assertFalse(File(context.cacheDir, "escape.apk").exists())
    }

    @Test
    fun retryDownloadsAgainWhenTheFileIsGone() {
        val controller = started(feed())
        assertEquals(controller.state.value.toString(), AppUpdatePhase.WaitingPermission, controller.state.value.phase)
        // Deleting the download removes the file while the app waits for permission; delete must
        // return true, which proves the file was there.
        assertTrue(downloaded.delete())
        shadowOf(context.packageManager).setCanRequestPackageInstalls(true)
        // With permission granted, retryInstall must fetch the file again before installing, as
        // the byte comparison afterwards confirms.
        controller.retryInstall()
        awaitPhase(controller) { it == AppUpdatePhase.Installing }
        assertTrue(downloaded.readBytes().contentEquals(apk.readBytes()))
    }

    @Test
    fun onlyANonRequiredUpdateCanBePostponed() {
        val optional = started(feed())
        optional.dismissNonRequired()
        assertEquals(AppUpdatePhase.Idle, optional.state.value.phase)

        val required = started(feed(required = true))
        // A required update ignores the dismissal and keeps waiting for permission.
        required.dismissNonRequired()
        assertEquals(AppUpdatePhase.WaitingPermission, required.state.value.phase)
    }
}
