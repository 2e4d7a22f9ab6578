/*
 * Carries five read-only strings as one value, and none of them may be null.
 */
package pro.braritro.friendzone.model

data class PrivateBroCoach(
    val name: String,
    val role: String,
    val praise: String,
    val hint: String,
    val privacyLine: String,
)
