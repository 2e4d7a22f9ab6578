/*
 * Lists the states a pairing connection can be in, as shown by PairingUiState.
 */
package pro.braritro.friendzone.session

internal enum class ConnectionState {
    Offline,
    Connecting,
    Live,
    Reconnecting,
}
