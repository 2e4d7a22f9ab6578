/*
 * Holds a selfAnswer beside a partnerGuess and an insight, all as non-null strings.
 */
package pro.braritro.friendzone.model

data class ProfileQuestionnaireItem(
    val title: String,
    val selfAnswer: String,
    val partnerGuess: String,
    val insight: String,
)
