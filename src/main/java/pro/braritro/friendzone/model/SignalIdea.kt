/*
 * Pairs a signal type with its intention and an example, all as plain text.
 */
package pro.braritro.friendzone.model

data class SignalIdea(
    val type: String,
    val intention: String,
    val example: String
)
