/*
 * Holds a usage rhythm's title, its description and an Accent value.
 */
package pro.braritro.friendzone.model

data class UsageRhythmOption(
    val title: String,
    val description: String,
    val accent: Accent
)
