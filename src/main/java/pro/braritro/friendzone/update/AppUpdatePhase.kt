/*
 * Names each stage an app update can be in, including a failure stage.
 */
package pro.braritro.friendzone.update

enum class AppUpdatePhase {
    Idle,
    Checking,
    Downloading,
    ReadyToInstall,
    WaitingPermission,
    Installing,
    Error,
}
