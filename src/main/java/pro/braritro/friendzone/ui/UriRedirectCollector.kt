/*
 * Flow collector that reads the redirect query parameters from each received Uri and forwards them
 * to the registration controller.
 */
package pro.braritro.friendzone.ui

import android.net.Uri
import kotlinx.coroutines.flow.FlowCollector
import pro.braritro.friendzone.registration.RegistrationController

internal class UriRedirectCollector(
    private val controller: RegistrationController,
) : FlowCollector<Uri> {
    override suspend fun emit(value: Uri) {
        // Absent parameters pass as null, and error_description takes precedence over error when
        // both are present.
        controller.handleGitHubRedirect(
            value.getQueryParameter("code"),
            value.getQueryParameter("state"),
            value.getQueryParameter("error_description") ?: value.getQueryParameter("error"),
        )
    }
}
