/*
 * Five text fields: a trigger, three lines and a tone rule.
 */
package pro.braritro.friendzone.model

data class BroRoastMoment(
    val trigger: String,
    val kotikLine: String,
    val kittyLine: String,
    val unityLine: String,
    val toneRule: String,
)
