/*
 * Holds one trap's text fields along with its list of suggested actions.
 */
package pro.braritro.friendzone.model

data class ResentmentTrap(
    val title: String,
    val bait: String,
    val kotikLecture: String,
    val analystRoute: String,
    val actions: List<String>
)
