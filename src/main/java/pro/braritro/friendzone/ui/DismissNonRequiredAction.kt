/*
 * A no-argument callable that asks the update controller to dismiss a non-required update.
 */
package pro.braritro.friendzone.ui

import pro.braritro.friendzone.update.AppUpdateController

internal class DismissNonRequiredAction(
    private val controller: AppUpdateController,
) : () -> Unit {
    override fun invoke() {
        controller.dismissNonRequired()
    }
}
