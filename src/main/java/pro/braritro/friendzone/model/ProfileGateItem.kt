/*
 * Pairs a title and description with a confirmed flag, and every caller must pass that flag
 * because it has no default.
 */
package pro.braritro.friendzone.model

data class ProfileGateItem(
    val title: String,
    val description: String,
    val confirmed: Boolean,
)
