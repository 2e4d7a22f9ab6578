// Stand-in for GitHub's OAuth code exchange, which a real server makes with its client secret.
// Its own plain rule: a code "gh-<login>" stands for the GitHub user <login>; any other code is
// refused, as GitHub refuses a bad code. Sign-in services are not rebuilt here (see README).
package pro.braritro.friendzone.stub

import io.ktor.http.HttpStatusCode

data class GitHubIdentity(val login: String, val email: String)

object GitHubCodeExchange {
    fun exchange(code: String): GitHubIdentity {
        val login = code.trim().removePrefix("gh-").takeIf { code.trim().startsWith("gh-") && it.isNotBlank() }
            ?: throw Refusal(HttpStatusCode.Unauthorized, "github_code_invalid", "GitHub не подтвердил код входа")
        return GitHubIdentity(login, "$login@users.noreply.github.com")
    }
}
