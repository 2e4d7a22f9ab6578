/*
 * Ties a RelationshipModeId to display strings and an Accent, and equality compares all six
 * properties.
 */
package pro.braritro.friendzone.model

data class RelationshipMode(
    val id: RelationshipModeId,
    val title: String,
    val subtitle: String,
    val kotikLine: String,
    val analystLine: String,
    val accent: Accent,
)
