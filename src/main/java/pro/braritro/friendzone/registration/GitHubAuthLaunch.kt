/*
 * Bundles the client id, state and redirect URI that GitHubAuthClient.signIn takes as arguments.
 */
package pro.braritro.friendzone.registration

internal data class GitHubAuthLaunch(
    val clientId: String,
    val state: String,
    val redirectUri: String
)
