/*
 * Companion choice holding an id, four text fields and an Accent.
 */
package pro.braritro.friendzone.model

data class BroCompanionOption(
    val id: String,
    val title: String,
    val species: String,
    val style: String,
    val privateLine: String,
    val accent: Accent,
)
