/*
 * Lists the steps of the pairing flow shown in PairingUiState.
 */
package pro.braritro.friendzone.session

internal enum class PairingPhase {
    Loading,
    ChooseAction,
    WaitingPartner,
    Ready,
}
