package pro.braritro.friendzone.registration

import android.net.Uri
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

object OAuthRedirectBus {

    private val _githubRedirects = MutableSharedFlow<Uri>(replay = 1, extraBufferCapacity = 1)
    val githubRedirects: SharedFlow<Uri> = _githubRedirects.asSharedFlow()

    fun emit(uri: Uri?) {
        // A null uri fails the scheme check, so nothing is emitted.
        if (uri?.scheme == "friendzone" &&
            uri.host == "oauth" &&
            uri.path == "/github"
        ) {
            // Returns without suspending; if collectors lag and the buffer is full, the uri is
            // dropped.
            _githubRedirects.tryEmit(uri)
        }
    }
}
