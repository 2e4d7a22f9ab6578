/*
 * Immutable triple of title, caption and tag; equality compares all three.
 */
package pro.braritro.friendzone.model

data class AlbumMoment(val title: String, val caption: String, val tag: String)
