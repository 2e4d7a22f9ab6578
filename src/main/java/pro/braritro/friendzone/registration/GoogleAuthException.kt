/*
 * Unchecked exception whose required, non-null message is also passed to RuntimeException.
 */
package pro.braritro.friendzone.registration

class GoogleAuthException(
    override val message: String,
) : RuntimeException(message)
