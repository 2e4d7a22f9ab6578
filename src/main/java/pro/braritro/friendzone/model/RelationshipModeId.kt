/*
 * Lists the three relationship modes the app can be set to.
 */
package pro.braritro.friendzone.model

enum class RelationshipModeId {
    CoupleMf,
    Friends,
    MfFriendship
}
