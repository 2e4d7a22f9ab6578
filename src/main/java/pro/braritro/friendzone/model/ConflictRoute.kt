/*
 * Holds one titled route with its trigger, an ordered list of steps and an Accent.
 */
package pro.braritro.friendzone.model

data class ConflictRoute(
    val title: String,
    val trigger: String,
    val steps: List<String>,
    val accent: Accent
)
