/*
 * Pairs the current update phase with optional update details and error text, defaulting to Idle
 * with neither set.
 */
package pro.braritro.friendzone.update

import pro.braritro.friendzone.shared.AppUpdateInfoDto

data class AppUpdateUiState(
    val phase: AppUpdatePhase = AppUpdatePhase.Idle,
    val update: AppUpdateInfoDto? = null,
    val errorMessage: String? = null,
)
