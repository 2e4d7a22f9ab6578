/*
 * Groups the sender, message and card label of one chat preview into a value compared field by
 * field.
 */
package pro.braritro.friendzone.model

data class ChatPreview(
    val sender: String,
    val message: String,
    val cardLabel: String
)
