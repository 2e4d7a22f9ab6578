/*
 * Holds the texts of one challenge idea and its Accent; data class equality compares all five
 * fields.
 */
package pro.braritro.friendzone.model

data class ChallengeIdea(
    val title: String,
    val category: String,
    val safetyRule: String,
    val rewardLine: String,
    val accent: Accent
)
