/*
 * Enumerates the social sign-in providers registration can distinguish.
 */
package pro.braritro.friendzone.registration

enum class SocialAuthProvider {
    Google,
    GitHub
}
