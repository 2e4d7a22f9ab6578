/*
 * Groups four strings, including kotikLine, into one immutable value with generated equals and
 * copy.
 */
package pro.braritro.friendzone.model

data class ModeVotePreview(
    val me: String,
    val partner: String,
    val result: String,
    val kotikLine: String,
)
