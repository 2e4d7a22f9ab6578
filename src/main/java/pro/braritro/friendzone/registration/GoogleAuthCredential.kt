/*
 * Holds a Google ID token together with the email and display name, either of which may be null.
 */
package pro.braritro.friendzone.registration

data class GoogleAuthCredential(
    val idToken: String,
    val email: String?,
    val displayName: String?,
)
