/*
 * Bundles three text fields with an Accent value, and two instances are equal only when all four
 * properties match.
 */
package pro.braritro.friendzone.model

data class HomeFeature(
    val title: String,
    val subtitle: String,
    val detail: String,
    val accent: Accent,
)
