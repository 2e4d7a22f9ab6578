/*
 * Pairs a title, recommendation and feelingWork text with rules, a list that keeps its given
 * order.
 */
package pro.braritro.friendzone.model

data class ConflictGuidance(
    val title: String,
    val recommendation: String,
    val rules: List<String>,
    val feelingWork: String
)
