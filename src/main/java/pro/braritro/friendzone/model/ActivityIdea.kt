/*
 * Immutable record of one activity idea: four text fields plus an Accent.
 */
package pro.braritro.friendzone.model

data class ActivityIdea(
    val family: String,
    val title: String,
    val modeFit: String,
    val todayReason: String,
    val accent: Accent,
)
