/*
 * Twelve serializable tones; kotlinx serialization encodes each by its constant name, so renaming
 * one changes the encoded value.
 */
package pro.braritro.friendzone.shared

import kotlinx.serialization.Serializable

@Serializable
enum class CommunicationTone {
    Soft,
    Direct,
    Playful,
    Humor,
    Romantic,
    Calm,
    Flirty,
    Caring,
    Straight,
    Deep,
    Tactical,
    Spark
}
