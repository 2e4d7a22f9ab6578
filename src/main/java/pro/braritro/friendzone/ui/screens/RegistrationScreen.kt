/*
 * Draws the sign-in form and the two-step sign-up form from a RegistrationUiState, passing every
 * edit, toggle and button press to a callback. Validation and submission belong to whoever owns
 * the state. RegistrationScreen first returns early with a panel while loading, then fills one
 * lazy list with one of three bodies: login fields, the profile step or the preferences step. The
 * single-choice rows for intent, tone and who is sought go through the generic Choices helper over
 * ChoiceItem lists declared at the top. Interests toggle as a set, and consents are whole-row
 * toggles. The footer's submit label, back button and mode switch follow the same mode and step
 * flags.
 */
package pro.braritro.friendzone.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.FilterChip
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import pro.braritro.friendzone.model.Accent
import pro.braritro.friendzone.registration.RegistrationMode
import pro.braritro.friendzone.registration.RegistrationPhase
import pro.braritro.friendzone.registration.RegistrationStep
import pro.braritro.friendzone.registration.RegistrationUiState
import pro.braritro.friendzone.registration.SocialAuthProvider
import pro.braritro.friendzone.shared.CommunicationTone
import pro.braritro.friendzone.shared.RelationshipIntent
import pro.braritro.friendzone.ui.components.HeroTitle
import pro.braritro.friendzone.ui.components.Pill
import pro.braritro.friendzone.ui.components.SectionTitle
import pro.braritro.friendzone.ui.theme.KittyPink
import pro.braritro.friendzone.ui.theme.KotikSurface

/**
 * Fully opaque ARGB constants, internal so that other screens in the module can use them.
 */
internal val GoodGreen = Color(0xFF6DE39B)
internal val Cyan = Color(0xFF31E0F0)
internal val Violet = Color(0xFFB66DFF)
internal val MutedText = Color(0xFFB9C6C2)

/**
 * List order is chip order, and each entry pairs an enum value with a glyph and a label. A chip is
 * highlighted when its value equals state.intent.
 */
private val IntentChoices = listOf(
    ChoiceItem(RelationshipIntent.Couple, "♥", "Пара"),
    ChoiceItem(RelationshipIntent.Friends, "☺", "Друзья"),
    ChoiceItem(RelationshipIntent.FriendshipCheck, "?", "Проверка дружбы"),
    ChoiceItem(RelationshipIntent.Forced, "!", "Меня привели"),
    ChoiceItem(RelationshipIntent.DoctorReferral, "+", "По совету специалиста"),
    ChoiceItem(RelationshipIntent.Any, "*", "Как пойдёт"),
)

/**
 * There are twelve tones, but only one can be highlighted, because Choices compares against a
 * single selected value.
 */
private val ToneChoices = listOf(
    ChoiceItem(CommunicationTone.Soft, "~", "Мягко"),
    ChoiceItem(CommunicationTone.Direct, "→", "Прямо"),
    ChoiceItem(CommunicationTone.Playful, "☺", "Игриво"),
    ChoiceItem(CommunicationTone.Humor, "ха", "С юмором"),
    ChoiceItem(CommunicationTone.Romantic, "♥", "Романтично"),
    ChoiceItem(CommunicationTone.Calm, "○", "Спокойно"),
    ChoiceItem(CommunicationTone.Flirty, "♪", "Флирт"),
    ChoiceItem(CommunicationTone.Caring, "+", "Заботливо"),
    ChoiceItem(CommunicationTone.Straight, "|", "Без намёков"),
    ChoiceItem(CommunicationTone.Deep, "∞", "Глубоко"),
    ChoiceItem(CommunicationTone.Tactical, "#", "Тактично"),
    ChoiceItem(CommunicationTone.Spark, "*", "Искра"),
)

/**
 * There are thirteen options. The screen itself sets no cap and only shows the selected count in
 * the section title.
 */
private val InterestOptions = listOf(
    "Музыка", "Кино", "Игры", "Ночные прогулки", "Книги", "Спорт", "Путешествия",
    "Готовка", "Психология", "Котики", "Искусство", "Технологии", "Природа",
)

/**
 * These plain strings are wrapped into ChoiceItem further down, each string serving as both value
 * and label.
 */
private val LookingForOptions = listOf("Пару", "Друзей", "Общение")

// Every composable lambda in this file captures a value: the lambdas that capture nothing live in
// ComposableSingletonsRegistrationScreen.
@Composable
fun RegistrationScreen(
    state: RegistrationUiState,
    onNameChange: (String) -> Unit,
    onEmailChange: (String) -> Unit,
    onPasswordChange: (String) -> Unit,
    onAgeChange: (String) -> Unit,
    onCityChange: (String) -> Unit,
    onPsychiatricConclusionNumberChange: (String) -> Unit,
    onIntentChange: (RelationshipIntent) -> Unit,
    onToneChange: (CommunicationTone) -> Unit,
    onInterestToggle: (String) -> Unit,
    onLookingForChange: (String) -> Unit,
    onAboutChange: (String) -> Unit,
    onPrivacyAcceptedChange: (Boolean) -> Unit,
    onSafetyAcceptedChange: (Boolean) -> Unit,
    onSwitchMode: (RegistrationMode) -> Unit,
    onSocialAuthClick: (SocialAuthProvider) -> Unit,
    onBack: () -> Unit,
    onSubmit: () -> Unit,
) {
    // While loading, only this panel is drawn and the function returns, so no form, footer or
    // callback is reachable.
    if (state.phase == RegistrationPhase.Loading) {
        Surface(
            modifier = Modifier.padding(18.dp),
            shape = RoundedCornerShape(8.dp),
            color = KotikSurface,
            content = ComposableSingletonsRegistrationScreen.profileCheckRow,
        )
        return
    }
    // Login mode overrides the step, so preferencesStep can only be true in register mode.
    val login = state.mode == RegistrationMode.Login
    val preferencesStep = !login && state.step == RegistrationStep.Preferences
    val linkedSignIn = state.oauthProvider ?: state.googleLinkedEmail?.let { "Google ($it)" }
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(18.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // The header is always the first item; it switches between the login panel and the step
        // title by itself.
        item { ModeHeader(state) }
        when {
            // The branches are checked in order: login first, then any register step other than
            // Preferences, and preferences last.
            login -> {
                item(content = ComposableSingletonsRegistrationScreen.emailLoginPanel)
                item {
                    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        // The login form reuses the register fields' labels, and the password is
                        // masked because FormField masks any Password keyboard.
                        FormField(state.email, "Почта", onEmailChange, KeyboardType.Email)
                        FormField(state.password, "Пароль", onPasswordChange, KeyboardType.Password)
                        FormField(state.psychiatricConclusionNumber, "Номер заключения (если есть)", onPsychiatricConclusionNumberChange)
                    }
                }
                item { SocialButtons(onSocialAuthClick) }
            }
            // The profile step collects identity fields; the social buttons appear here and in
            // login, but never on the preferences step.
            !preferencesStep -> {
                item(content = ComposableSingletonsRegistrationScreen.avatarCardItem)
                item {
                    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        FormField(state.displayName, "Имя", onNameChange)
                        FormField(state.email, "Почта", onEmailChange, KeyboardType.Email)
                        FormField(state.password, "Пароль", onPasswordChange, KeyboardType.Password)
                        FormField(state.age, "Возраст", onAgeChange, KeyboardType.Number)
                        FormField(state.city, "Город", onCityChange)
                        FormField(state.psychiatricConclusionNumber, "Номер заключения (если есть)", onPsychiatricConclusionNumberChange)
                    }
                }
                item { SocialButtons(onSocialAuthClick) }
            }
            else -> {
                item { Choices("Зачем ты здесь", IntentChoices, state.intent, onIntentChange) }
                item { Choices("Тон общения", ToneChoices, state.tone, onToneChange) }
                item {
                    Column {
                        // The subtitle shows the live count, for example "выбрано: 3" after three
                        // chips are toggled on.
                        SectionTitle("Интересы", "До 12, выбрано: ${state.interests.size}")
                        FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            InterestOptions.forEach { interest ->
                                FilterChip(
                                    selected = interest in state.interests,
                                    onClick = { onInterestToggle(interest) },
                                    label = { Text(interest) },
                                )
                            }
                        }
                    }
                }
                item {
                    // Each string becomes its own value and label with a bullet icon, so
                    // state.lookingFor must hold one of these exact strings for a chip to light
                    // up.
                    Choices("Кого ищешь", LookingForOptions.map { ChoiceItem(it, "•", it) }, state.lookingFor, onLookingForChange)
                }
                item {
                    OutlinedTextField(
                        value = state.about,
                        onValueChange = onAboutChange,
                        placeholder = ComposableSingletonsRegistrationScreen.aboutPlaceholder,
                        modifier = Modifier.fillMaxWidth(),
                    )
                }
                // Both consents are independent booleans; this screen does not tie the submit
                // button to them.
                item { Consent(state.privacyAccepted, "Принимаю приватность", onPrivacyAcceptedChange) }
                item { Consent(state.safetyAccepted, "Принимаю правила безопасности", onSafetyAcceptedChange) }
                item(content = ComposableSingletonsRegistrationScreen.nextStepsPanel)
            }
        }
        // The pill is added after whichever body is shown, so it can appear in login or in either
        // register step.
        if (linkedSignIn != null) {
            item { Pill("Привязан вход: $linkedSignIn", Accent.Green) }
        }
        // The error item exists only while errorMessage is non-null.
        state.errorMessage?.let { message ->
            item { Text(message, color = KittyPink, fontWeight = FontWeight.Bold) }
        }
        item {
            // For example, register mode on the Preferences step gives "Создать Friend Zone ID",
            // and register mode on the profile step gives "Дальше".
            val submitLabel = when {
                login -> "Войти"
                preferencesStep -> "Создать Friend Zone ID"
                else -> "Дальше"
            }
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // Back is offered only on the preferences step; the profile step and login have
                // nothing to go back to.
                if (preferencesStep) {
                    OutlinedButton(onClick = onBack, content = ComposableSingletonsRegistrationScreen.backLabel)
                }
                // Submit is disabled while isBusy, and the mode switch below it is not.
                Button(onClick = onSubmit, enabled = !state.isBusy, modifier = Modifier.fillMaxWidth()) {
                    Text(submitLabel)
                }
                // The switch always asks for the opposite mode; whether the form is cleared is up
                // to the owner of onSwitchMode.
                TextButton(onClick = { onSwitchMode(if (login) RegistrationMode.Register else RegistrationMode.Login) }) {
                    Text(if (login) "Создать новый профиль" else "У меня уже есть профиль")
                }
            }
        }
    }
}

@Composable
private fun ModeHeader(state: RegistrationUiState) {
    // Register mode shows step 1 of 2 for Profile and step 2 of 2 for any other step.
    if (state.mode == RegistrationMode.Login) {
        Surface(
            shape = RoundedCornerShape(8.dp),
            color = KotikSurface,
            content = ComposableSingletonsRegistrationScreen.loginHeader,
        )
    } else {
        HeroTitle(
            title = "Создай Friend Zone ID",
            subtitle = if (state.step == RegistrationStep.Profile) "Шаг 1 из 2: профиль" else "Шаг 2 из 2: предпочтения",
        )
    }
}

@Composable
private fun FormField(
    value: String,
    label: String,
    onValueChange: (String) -> Unit,
    keyboardType: KeyboardType = KeyboardType.Text,
) {
    // Masking follows the keyboard type, so passing KeyboardType.Password is the only way to get a
    // hidden field.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        label = { Text(label) },
        singleLine = true,
        visualTransformation = if (keyboardType == KeyboardType.Password) PasswordVisualTransformation() else VisualTransformation.None,
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
        modifier = Modifier.fillMaxWidth(),
    )
}

@Composable
private fun SocialButtons(onSocialAuthClick: (SocialAuthProvider) -> Unit) {
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // There is one button per SocialAuthProvider entry, in declaration order, labelled with
        // the raw enum name, so a new provider adds a button without changes here.
        SocialAuthProvider.entries.forEach { provider ->
            OutlinedButton(onClick = { onSocialAuthClick(provider) }) {
                Text(provider.name)
            }
        }
    }
}

@Composable
private fun <T> Choices(title: String, items: List<ChoiceItem<T>>, selected: T, onSelect: (T) -> Unit) {
    Column {
        SectionTitle(title)
        FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            items.forEach { item ->
                FilterChip(
                    selected = item.value == selected,
                    onClick = { onSelect(item.value) },
                    label = { Text("${item.icon} ${item.label}") },
                )
            }
        }
    }
}

@Composable
private fun Consent(checked: Boolean, text: String, onCheckedChange: (Boolean) -> Unit) {
    // The whole row is the toggle, with checkbox semantics. The Checkbox gets a null handler so
    // that a tap on the box goes to the row and is handled once.
    Row(
        modifier = Modifier.toggleable(value = checked, onValueChange = onCheckedChange, role = Role.Checkbox),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Checkbox(checked = checked, onCheckedChange = null)
        Text(text, color = Color.White)
    }
}

@Composable
internal fun HelperPanel(color: Color, title: String, text: String) {
    // The background is the given colour at 16% alpha, and the title uses the full colour.
    Surface(shape = RoundedCornerShape(8.dp), color = color.copy(alpha = 0.16f)) {
        Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            Text(title, color = color, fontSize = 15.sp, fontWeight = FontWeight.Bold)
            Text(text, color = Color.White, fontSize = 13.sp, lineHeight = 18.sp)
        }
    }
}

@Composable
internal fun AvatarCard() {
    // The card fills the width on the shared surface colour, and its content comes from the
    // singleton holder.
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(8.dp),
        color = KotikSurface,
        content = ComposableSingletonsRegistrationScreen.avatarCardContent,
    )
}
