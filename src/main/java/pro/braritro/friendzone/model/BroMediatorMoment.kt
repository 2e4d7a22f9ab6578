/*
 * Four text fields: a title, two character lines and a boundary.
 */
package pro.braritro.friendzone.model

data class BroMediatorMoment(
    val title: String,
    val kotikLine: String,
    val kittyLine: String,
    val boundary: String,
)
