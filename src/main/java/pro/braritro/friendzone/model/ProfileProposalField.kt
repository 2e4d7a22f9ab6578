/*
 * Keeps both versions of a named field plus a choiceHint, all as non-null strings.
 */
package pro.braritro.friendzone.model

data class ProfileProposalField(
    val fieldName: String,
    val myVersion: String,
    val partnerVersion: String,
    val choiceHint: String,
)
