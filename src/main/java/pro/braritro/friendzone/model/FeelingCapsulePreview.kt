/*
 * An immutable value of three non-null strings, with equals, hashCode and copy generated by the
 * data class.
 */
package pro.braritro.friendzone.model

data class FeelingCapsulePreview(
    val title: String,
    val revealRule: String,
    val hint: String,
)
