/*
 * Runs the whole update flow through the UI with the server offering a test APK. With version code
 * 12, the app downloads the file and first asks for permission to install unknown apps. Once
 * permission is granted, it hands the cached file to the system installer through its file
 * provider, and Later closes the dialog. The subclass marks the update as required and checks that
 * no Later button is offered.
 */
package pro.braritro.friendzone

import android.content.Intent
import android.provider.Settings
import androidx.compose.ui.test.hasText
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import pro.braritro.friendzone.stub.StubSettings

class UpdateTest : AppTest(StubSettings(apkFile = Apk, apkVersionCode = 12, apkVersionName = "1.1")) {
    @Test
    fun newerApkIsDownloadedCheckedAndHandedToTheInstaller() {
        waitFor("Разреши установку из этого источника, затем вернись в Friend Zone.")
        val app = shadowOf(context)
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, app.nextStartedActivity.action)
        // The cached copy must equal the served file byte for byte; the server's feed also
        // declares the file's size and SHA-256 for the app to check.
        assertTrue(File(context.cacheDir, "updates/${Apk.name}").readBytes().contentEquals(Apk.readBytes()))

        shadowOf(context.packageManager).setCanRequestPackageInstalls(true)
        click("Установить")
        waitFor("Подтверди установку в системном окне Android.")
        val installer = app.nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, installer.action)
        assertEquals("application/vnd.android.package-archive", installer.type)
        assertEquals("content://pro.braritro.friendzone.fileprovider/updates/${Apk.name}", installer.data.toString())
        // Without the read grant, the installer could not open the content URI.
        assertTrue(installer.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)

        click("Позже")
        compose.waitUntil(10_000) { compose.onAllNodes(hasText("Обновление Friend Zone")).fetchSemanticsNodes().isEmpty() }
    }

    companion object {
        val Apk: File = File.createTempFile("friendzone-", ".apk").apply {
            deleteOnExit()
            writeBytes(ByteArray(4096) { (it * 31).toByte() })
        }
    }
}

class RequiredUpdateTest : AppTest(StubSettings(apkFile = UpdateTest.Apk, apkVersionCode = 13, apkRequired = true)) {
    @Test
    fun aRequiredUpdateCannotBePostponed() {
        waitFor("Установить")
        assertEquals(0, compose.onAllNodes(hasText("Позже")).fetchSemanticsNodes().size)
    }
}
