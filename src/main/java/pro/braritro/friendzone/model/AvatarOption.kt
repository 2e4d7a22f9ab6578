/*
 * Avatar choice with id and display text; species has a default value when omitted.
 */
package pro.braritro.friendzone.model

data class AvatarOption(
    val id: String,
    val name: String,
    val mood: String,
    val initials: String,
    val accent: Accent,
    val species: String = "кот",
)
