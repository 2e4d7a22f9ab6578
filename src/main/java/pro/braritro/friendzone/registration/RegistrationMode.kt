/*
 * Enumerates the two modes, Register and Login, that the registration code distinguishes.
 */
package pro.braritro.friendzone.registration

enum class RegistrationMode {
    Register,
    Login,
}
