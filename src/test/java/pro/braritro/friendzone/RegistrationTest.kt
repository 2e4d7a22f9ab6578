/*
 * Drives registration through the UI and checks the outcome both in what the app stored and on the
 * server. The four cases are a full e-mail sign-up, the order in which the profile step reports
 * its validation rules, a refusal from the server, and a device the server already knows. The
 * refusal case relies on the server's register call, which rejects an e-mail matching an existing
 * profile, ignoring case, with a conflict and the message the test waits for.
 */
package pro.braritro.friendzone

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.onNodeWithText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class RegistrationTest : AppTest() {
    @Test
    fun registerByEmailOpensPairingAndStoresProfile() {
        click("Создать профиль")
        fillProfile("anya@example.org")
        click("Дальше")
        click("Кино") // one preset interest off, one more on
        click("Книги")
        acceptAndCreate()
        waitFor("Создать код пары")

        val saved = stored()
        assertTrue(saved.registrationComplete)
        assertEquals("Аня", saved.displayName)
        assertEquals(27, saved.age)
        assertEquals("Казань", saved.city)
        val onServer = profileOnServer()
        assertEquals("anya@example.org", onServer.email)
        // The newly selected interest is expected last, after the presets that stayed on, which
        // keep their original order.
        assertEquals(listOf("Музыка", "Игры", "Ночные прогулки", "Книги"), onServer.interests)
    }

    @Test
    fun profileStepReportsTheFirstFailingRuleInOrder() {
        click("Создать профиль")
        // Each pair types one field, and then Next must show the message of the first rule still
        // broken. An address without a domain dot keeps the e-mail message, and an age of 15 keeps
        // the age message, so each rule is also tried just past its boundary.
        listOf(
            null to "Напиши имя от 2 символов",
            ("Имя" to "Аня") to "Введи корректную почту",
            ("Почта" to "anya@example") to "Введи корректную почту",
            ("Почта" to "anya@example.org") to "Пароль должен быть от 8 символов",
            ("Пароль" to "secret-pass") to "Возраст должен быть от 16 до 99",
            ("Возраст" to "15") to "Возраст должен быть от 16 до 99",
        ).forEach { (input, expected) ->
            input?.let { (label, value) -> type(label, value) }
            click("Дальше")
            waitFor(expected)
        }
        type("Возраст", "16")
        click("Дальше")
        // Preferences: the consents are the last rules; back keeps the fields.
        click("Создать Friend Zone ID")
        waitFor("Нужно принять приватность")
        click("Принимаю приватность")
        click("Создать Friend Zone ID")
        waitFor("Нужно принять правила безопасности")
        click("Назад")
        waitFor("Шаг 1 из 2: профиль")
        compose.onNodeWithText("anya@example.org").assertIsDisplayed()
    }

    @Test
    fun serverRefusalShowsItsMessageAndKeepsTheForm() {
        serverProfile("other-device", "taken@example.org")
        click("Создать профиль")
        fillProfile("taken@example.org")
        click("Дальше")
        acceptAndCreate()
        waitFor("Эта почта уже занята")
        waitFor("Шаг 2 из 2: предпочтения")
        // After the refusal the profile must stay unfinished locally, even though the form moved
        // on to the preferences step.
        assertEquals(false, stored().registrationComplete)
    }

    @Test
    fun knownDeviceSkipsTheForm() {
        serverProfile(deviceId(), "known@example.org", name = "Вера")
        click("Создать профиль")
        waitFor("Создать код пары")
        assertEquals("Вера", stored().displayName)
    }
}
