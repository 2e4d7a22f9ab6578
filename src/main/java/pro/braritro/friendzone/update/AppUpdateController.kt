/*
 * Checks a JSON feed for a newer APK, downloads it into the app cache, verifies its size and
 * SHA-256, and hands it to the system package installer, publishing each step as an
 * AppUpdateUiState through a StateFlow. start runs the whole pipeline once per instance: fetch,
 * version check, download and verify, then open the installer. retryInstall reuses the update held
 * in the current state and downloads again only when the cached file is gone. A failed fetch or a
 * version of 11 or lower returns quietly to Idle, while download or installer failures move to
 * Error with the exception message.
 */
package pro.braritro.friendzone.update

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.content.FileProvider
import java.io.File
import java.net.URL
import java.security.MessageDigest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import pro.braritro.friendzone.shared.AppUpdateInfoDto
import pro.braritro.friendzone.shared.friendZoneJson

/**
 * The feed address can be overridden with the friendzone.updateFeedUrl system property; otherwise
 * the built-in default is used.
 */
internal class AppUpdateController(
    private val context: Context,
    private val scope: CoroutineScope,
    private val latestJsonUrl: String = System.getProperty("friendzone.updateFeedUrl") ?: "https://updates.example/apk/latest.json",
) {
    /**
     * All activities are started from the application context, which is why every intent below
     * carries FLAG_ACTIVITY_NEW_TASK.
     */
    private val appContext = context.applicationContext
    private val _state = MutableStateFlow(AppUpdateUiState())
    val state: StateFlow<AppUpdateUiState> = _state.asStateFlow()
    /**
     * Guard so that start runs the pipeline at most once per instance; later calls return at once.
     */
    private var started = false

    fun start() {
        if (started) return
        started = true
        scope.launch {
            _state.value = AppUpdateUiState(phase = AppUpdatePhase.Checking)
            // A network or parse failure is not shown as an error: the state goes back to Idle
            // with no update attached.
            val info = runCatching { fetchLatestInfo() }.getOrElse {
                _state.value = AppUpdateUiState(phase = AppUpdatePhase.Idle)
                return@launch
            }
            // Only a feed versionCode above 11 counts as an update: 11 leads to Idle, while 12
            // goes on to download.
            if (info.versionCode <= 11) {
                _state.value = AppUpdateUiState(phase = AppUpdatePhase.Idle)
                return@launch
            }
            _state.value = AppUpdateUiState(phase = AppUpdatePhase.Downloading, update = info)
            runCatching {
                val apk = downloadAndVerify(info)
                // ReadyToInstall is set first, and openInstaller then moves the state to
                // Installing or WaitingPermission through copy, which keeps the update info.
                _state.value = AppUpdateUiState(phase = AppUpdatePhase.ReadyToInstall, update = info)
                openInstaller(apk)
            }.onFailure { e ->
                _state.update {
                    it.copy(
                        phase = AppUpdatePhase.Error,
                        errorMessage = e.message ?: "Не удалось скачать обновление",
                    )
                }
            }
        }
    }

    fun retryInstall() {
        // Works only after start has put an update into the state; with none, the call does
        // nothing.
        val info = _state.value.update ?: return
        scope.launch {
            runCatching {
                val apk = updateFile(info)
                // The file exists only if an earlier download passed verification, because
                // downloadAndVerify deletes it on every failure.
                if (!apk.exists()) {
                    _state.value = AppUpdateUiState(phase = AppUpdatePhase.Downloading, update = info)
                    val downloaded = downloadAndVerify(info)
                    openInstaller(downloaded)
                } else {
                    openInstaller(apk)
                }
            }.onFailure { e ->
                _state.update {
                    it.copy(
                        phase = AppUpdatePhase.Error,
                        errorMessage = e.message ?: "Не удалось открыть установщик",
                    )
                }
            }
        }
    }

    fun dismissNonRequired() {
        // A required update cannot be dismissed: Idle is set only when there is no update or
        // required is false.
        if (_state.value.update?.required != true) {
            _state.value = AppUpdateUiState(phase = AppUpdatePhase.Idle)
        }
    }

    private suspend fun fetchLatestInfo(): AppUpdateInfoDto = withContext(Dispatchers.IO) {
        // The whole response is read as text and decoded with the shared friendZoneJson
        // configuration.
        URL(latestJsonUrl).openStream().bufferedReader().use { reader ->
            friendZoneJson.decodeFromString(reader.readText())
        }
    }

    private suspend fun downloadAndVerify(info: AppUpdateInfoDto): File = withContext(Dispatchers.IO) {
        val target = updateFile(info)
        target.parentFile?.mkdirs()
        try {
            URL(info.apkUrl).openStream().use { input ->
                target.outputStream().use { output ->
                    input.copyTo(output)
                }
            }
        } catch (e: Exception) {
            target.delete()
            throw e
        }
        // A size mismatch fails before hashing. A broken download and either failure delete the
        // file, so a later retry downloads it again.
        if (target.length() != info.sizeBytes) {
            target.delete()
            error("Размер APK не совпал с сервером")
        }
        // The comparison ignores case because sha256 yields lowercase hex and the feed value may
        // be uppercase.
        if (!sha256(target).equals(info.sha256, ignoreCase = true)) {
            target.delete()
            error("SHA-256 APK не совпал с сервером")
        }
        target
    }

    private fun openInstaller(apk: File) {
        // From API 26 this app needs permission to request package installs. Without it, the
        // settings screen opens and nothing resumes here; retryInstall can open the installer
        // later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !appContext.packageManager.canRequestPackageInstalls()) {
            val settingsIntent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:${appContext.packageName}"))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            appContext.startActivity(settingsIntent)
            _state.update {
                it.copy(
                    phase = AppUpdatePhase.WaitingPermission,
                    errorMessage = "Разреши установку из этого источника, затем вернись в Friend Zone.",
                )
            }
            return
        }

        // The file is exposed as a content URI under the packageName.fileprovider authority, and
        // the read grant below lets the installer open it.
        val uri = FileProvider.getUriForFile(
            appContext,
            "${appContext.packageName}.fileprovider",
            apk,
        )
        val intent = Intent(Intent.ACTION_VIEW)
            .setDataAndType(uri, "application/vnd.android.package-archive")
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        appContext.startActivity(intent)
        _state.update { it.copy(phase = AppUpdatePhase.Installing) }
    }

    private fun updateFile(info: AppUpdateInfoDto): File {
        val base = File(appContext.cacheDir, "updates")
        val target = File(base, info.fileName)
        // Rejects a fileName that resolves outside the updates folder: "../x.apk" resolves to the
        // cache root, so require throws IllegalArgumentException.
        require(target.canonicalPath.startsWith(base.canonicalPath + File.separator)) {
            "Недопустимое имя файла обновления"
        }
        return target
    }

    private fun sha256(file: File): String {
        val digest = MessageDigest.getInstance("SHA-256")
        file.inputStream().use { input ->
            val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
            while (true) {
                val read = input.read(buffer)
                // read returns -1 at the end of the stream, which ends the loop.
                if (read <= 0) break
                digest.update(buffer, 0, read)
            }
        }
        // Each byte becomes two lowercase hex digits, so the 32 digest bytes give 64 characters; a
        // byte of -1 formats as "ff".
        return digest.digest().joinToString(separator = "") { byte -> "%02x".format(byte) }
    }
}
