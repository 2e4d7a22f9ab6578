/*
 * Holds four strings for one calibration, one prompt per side plus title and resultLanguage.
 */
package pro.braritro.friendzone.model

data class EmpathyCalibration(
    val title: String,
    val promptForMe: String,
    val promptForPartner: String,
    val resultLanguage: String
)
