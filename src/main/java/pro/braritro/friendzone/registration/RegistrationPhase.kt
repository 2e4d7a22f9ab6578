/*
 * Three phases declared as Loading, Form, Done; ordinals and compareTo follow this order.
 */
package pro.braritro.friendzone.registration

enum class RegistrationPhase {
    Loading,
    Form,
    Done,
}
