/*
 * Holds a scenario's title, depth label, round texts and output text.
 */
package pro.braritro.friendzone.model

data class ScenarioPreview(
    val title: String,
    val depth: String,
    val rounds: List<String>,
    val output: String
)
