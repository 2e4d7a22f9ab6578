/*
 * Bundles one exercise's title and format, two prompt strings and a list of chip strings.
 */
package pro.braritro.friendzone.model

data class DailyExercise(
    val title: String,
    val format: String,
    val kotikPrompt: String,
    val analystPrompt: String,
    val chips: List<String>
)
