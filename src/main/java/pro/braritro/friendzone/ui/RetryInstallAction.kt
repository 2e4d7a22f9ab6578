/*
 * A no-argument callable that asks the update controller to retry installing.
 */
package pro.braritro.friendzone.ui

import pro.braritro.friendzone.update.AppUpdateController

internal class RetryInstallAction(
    private val controller: AppUpdateController,
) : () -> Unit {
    override fun invoke() {
        controller.retryInstall()
    }
}
