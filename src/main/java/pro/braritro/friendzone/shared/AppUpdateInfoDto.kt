/*
 * Serializable app update description: version name and code, APK URL, file name, size and sha256
 * string; required defaults to false, notes to null.
 */
package pro.braritro.friendzone.shared

import kotlinx.serialization.Serializable

@Serializable
data class AppUpdateInfoDto(
    val versionName: String,
    val versionCode: Int,
    val apkUrl: String,
    val fileName: String,
    val sizeBytes: Long,
    val sha256: String,
    val required: Boolean = false,
    val notes: String? = null
)
