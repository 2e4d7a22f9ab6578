/*
 * Drives the login form against the stub server. A profile is first registered from another device
 * and then logged into here, and each test checks what the device stores and which profile the
 * server binds to this device.
 */
package pro.braritro.friendzone

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class LoginTest : AppTest() {
    @Test
    fun loginByEmailBindsTheDeviceAndOpensPairing() {
        serverProfile("web-device", "bora@example.org")
        click("Войти")
        type("Почта", "bora@example.org")
        type("Пароль", "partner-pass")
        // The first "Войти" click opened the login form from the welcome menu, and this one
        // submits it.
        click("Войти")
        waitFor("Создать код пары")
        assertTrue(stored().registrationComplete)
        assertEquals("Боря", stored().displayName)
        assertEquals("bora@example.org", profileOnServer().email)
    }

    @Test
    fun loginRefusalsAndModeSwitch() {
        serverProfile("web-device", "bora@example.org")
        click("Войти")
        // Refusals are checked in order: a malformed e-mail, a password that is too short, then a
        // wrong password; none of them marks registration complete.
        type("Почта", "bora@example")
        click("Войти")
        waitFor("Введи почту, на которую оформлен профиль")
        type("Почта", "bora@example.org")
        type("Пароль", "short")
        click("Войти")
        waitFor("Введи пароль от профиля")
        type("Пароль", "wrong-password")
        click("Войти")
        waitFor("Неверная почта или пароль")
        assertFalse(stored().registrationComplete)

        // Switching modes starts an empty form.
        click("Создать новый профиль")
        waitFor("Шаг 1 из 2: профиль")
        click("У меня уже есть профиль")
        waitFor("Верни Friend Zone ID")
        // After switching modes twice, no node may still show the e-mail typed earlier.
        assertEquals(0, compose.onAllNodes(androidx.compose.ui.test.hasText("bora@example.org")).fetchSemanticsNodes().size)
    }
}
