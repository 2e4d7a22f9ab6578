/*
 * App tabs, each pairing a Russian display label with a one-letter short code.
 */
package pro.braritro.friendzone.ui

enum class AppTab(val label: String, val short: String) {
    Home("Дом", "K"),
    Profile("Профиль", "P"),
    Modes("Режим", "M"),
    School("Школа", "S"),
    Conflict("Конфликт", "C"),
    World("Мир", "W"),
    Scenario("Сценарии", "R"),
}
