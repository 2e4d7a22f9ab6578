/*
 * Launches the main activity directly under Robolectric, without the shared app-test base, and
 * checks that the welcome menu offers both creating a profile and signing in once the first
 * composition appears within ten seconds.
 */
package pro.braritro.friendzone

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun startShowsWelcomeMenu() {
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Создать профиль").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Создать профиль").assertIsDisplayed()
        compose.onNodeWithText("Войти").assertIsDisplayed()
    }
}
