/*
 * Pairs a generic value with the icon and label shown for it.
 */
package pro.braritro.friendzone.ui.screens

internal data class ChoiceItem<T>(
    val value: T,
    val icon: String,
    val label: String
)
