/*
 * Records who moved, from, to and appreciation as four strings, with value-based equality and
 * copy.
 */
package pro.braritro.friendzone.model

data class ConcessionEntryPreview(
    val whoMoved: String,
    val from: String,
    val to: String,
    val appreciation: String
)
