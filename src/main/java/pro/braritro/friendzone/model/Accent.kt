/*
 * Six fixed accent values shared by the idea, avatar and companion models.
 */
package pro.braritro.friendzone.model

enum class Accent { Teal, Pink, Gold, Blue, Purple, Green }
