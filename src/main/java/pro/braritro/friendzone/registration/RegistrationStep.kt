/*
 * Two steps, Profile ordered before Preferences by declaration and ordinal.
 */
package pro.braritro.friendzone.registration

enum class RegistrationStep {
    Profile,
    Preferences,
}
