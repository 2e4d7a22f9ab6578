/*
 * Walks the user through a fixed series of stages: wait for the stored session to load, a welcome
 * menu, registration, pairing, and finally a tabbed main area. Saved boolean flags pick the stage
 * in a `when`, so the first unmet condition decides what is shown and each stage moves on by
 * flipping its flag through a callback. Registration and pairing each build their own controller
 * inside a private gate composable, tied to that gate's coroutine scope. An update overlay is
 * drawn above every stage and is driven by an update controller that is started once.
 */
package pro.braritro.friendzone.ui

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch
import pro.braritro.friendzone.registration.GitHubAuthClient
import pro.braritro.friendzone.registration.GoogleAuthClient
import pro.braritro.friendzone.registration.OAuthRedirectBus
import pro.braritro.friendzone.registration.RegistrationController
import pro.braritro.friendzone.registration.RegistrationMode
import pro.braritro.friendzone.registration.RegistrationPhase
import pro.braritro.friendzone.registration.SocialAuthProvider
import pro.braritro.friendzone.session.FriendZoneApiClient
import pro.braritro.friendzone.session.FriendZoneSessionController
import pro.braritro.friendzone.session.FriendZoneSessionStore
import pro.braritro.friendzone.ui.components.AppGradient
import pro.braritro.friendzone.ui.screens.AppUpdateOverlay
import pro.braritro.friendzone.ui.screens.ConflictScreen
import pro.braritro.friendzone.ui.screens.DailySchoolScreen
import pro.braritro.friendzone.ui.screens.HomeScreen
import pro.braritro.friendzone.ui.screens.ModeScreen
import pro.braritro.friendzone.ui.screens.PairingScreen
import pro.braritro.friendzone.ui.screens.ProfileGateScreen
import pro.braritro.friendzone.ui.screens.RegistrationScreen
import pro.braritro.friendzone.ui.screens.ScenarioScreen
import pro.braritro.friendzone.ui.screens.SignalsChatAlbumScreen
import pro.braritro.friendzone.ui.screens.WelcomeMenuScreen
import pro.braritro.friendzone.update.AppUpdateController

@Composable
fun FriendZoneApp() {
    val context = LocalContext.current
    val sessionStore = remember { FriendZoneSessionStore(context) }
    // The initial value of null keeps the loading screen up until the store's flow emits something
    // other than null; the later flags are only checked after that.
    val storedSession by sessionStore.storedSession.collectAsState(initial = null)
    val appScope = rememberCoroutineScope()
    // The controller receives the scope of this composable, so any work it launches there is
    // cancelled when FriendZoneApp leaves composition.
    val updateController = remember { AppUpdateController(context, appScope) }
    val updateState by updateController.state.collectAsState()
    // These flags live in saved instance state rather than being derived from storedSession, so
    // they survive configuration changes, but a fresh start shows the welcome menu again.
    var showWelcomeMenu by rememberSaveable { mutableStateOf(true) }
    var startupMode by rememberSaveable { mutableStateOf(RegistrationMode.Register) }
    var registrationComplete by rememberSaveable { mutableStateOf(false) }
    var sessionReady by rememberSaveable { mutableStateOf(false) }
    var selectedTab by rememberSaveable { mutableStateOf(AppTab.Home) }

    // Keyed on Unit, so start runs once each time FriendZoneApp enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        updateController.start()
    }

    AppGradient {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
            when {
                // Branch order is the stage order: moving a branch would let a later stage show
                // before an earlier one has finished.
                storedSession == null -> StartupLoadingScreen()
                // Register clears both completion flags so that registration and then pairing both
                // run again; Login only sets the mode and hides the menu, leaving those flags
                // unchanged.
                showWelcomeMenu -> WelcomeMenuScreen(
                    onRegister = {
                        startupMode = RegistrationMode.Register
                        registrationComplete = false
                        sessionReady = false
                        showWelcomeMenu = false
                    },
                    onLogin = {
                        startupMode = RegistrationMode.Login
                        showWelcomeMenu = false
                    },
                )

                // Once registrationComplete turns true this gate leaves composition, which cancels
                // its coroutine scope and any collection it started.
                !registrationComplete -> RegistrationGateScreen(
                    sessionStore = sessionStore,
                    initialMode = startupMode,
                    onRegistrationComplete = { registrationComplete = true },
                )

                !sessionReady -> PairingGateScreen(
                    sessionStore = sessionStore,
                    onSessionReady = { sessionReady = true },
                    onRestartPairing = {
                        appScope.launch {
                            sessionStore.clearPairing()
                            sessionReady = false
                        }
                    },
                )

                else -> Scaffold(
                    modifier = Modifier.fillMaxSize(),
                    containerColor = Color.Transparent,
                    bottomBar = {
                        NavigationBar {
                            // Builds one item per entry in declaration order, with the short text
                            // as the icon; alwaysShowLabel = false means the label appears only on
                            // the selected item.
                            AppTab.entries.forEach { tab ->
                                NavigationBarItem(
                                    selected = selectedTab == tab,
                                    onClick = { selectedTab = tab },
                                    icon = { Text(tab.short, fontWeight = FontWeight.Black) },
                                    label = { Text(tab.label) },
                                    alwaysShowLabel = false,
                                )
                            }
                        }
                    },
                ) { padding ->
                    Box(Modifier.padding(padding), contentAlignment = Alignment.TopStart) {
                        // Switching tabs swaps the whole content, so each screen's remembered
                        // state is dropped when another tab is selected.
                        when (selectedTab) {
                            AppTab.Home -> HomeScreen()
                            AppTab.Profile -> ProfileGateScreen()
                            AppTab.Modes -> ModeScreen()
                            AppTab.School -> DailySchoolScreen()
                            AppTab.Conflict -> ConflictScreen()
                            AppTab.World -> SignalsChatAlbumScreen()
                            AppTab.Scenario -> ScenarioScreen()
                        }
                    }
                }
            }
            // Placed after the stage `when` in the same Box, so it is drawn on top of whichever
            // stage is showing, anchored to the top centre.
            AppUpdateOverlay(
                state = updateState,
                onRetryInstall = RetryInstallAction(updateController),
                onDismiss = DismissNonRequiredAction(updateController),
                modifier = Modifier.align(Alignment.TopCenter),
            )
        }
    }
}

/**
 * Builds a RegistrationController from the shared store, a new API client and this gate's scope,
 * starts it in the requested mode, forwards GitHub redirect URIs to it, and calls
 * onRegistrationComplete when its phase reaches Done.
 */
@Composable
private fun RegistrationGateScreen(
    sessionStore: FriendZoneSessionStore,
    initialMode: RegistrationMode,
    onRegistrationComplete: () -> Unit,
) {
    val coroutineScope = rememberCoroutineScope()
    val apiClient = remember { FriendZoneApiClient() }
    val context = LocalContext.current
    val googleAuthClient = remember(context) { GoogleAuthClient(context) }
    val githubAuthClient = remember(context) { GitHubAuthClient(context) }
    // Rebuilt only if one of the keys changes; the scope from rememberCoroutineScope stays the
    // same across recompositions.
    val controller = remember(sessionStore, apiClient, coroutineScope) {
        RegistrationController(sessionStore, apiClient, coroutineScope)
    }
    // The State object itself is kept so it can be handed to GoogleSignInAction, while `state`
    // below is the delegated read used for rendering.
    val stateHolder = controller.state.collectAsState()
    val state by stateHolder

    // Keyed on initialMode, so a different mode arriving while the gate is still shown restarts
    // the controller in that mode.
    LaunchedEffect(initialMode) {
        controller.start(initialMode)
    }

    // Keyed on the phase, so the callback fires when the phase changes to Done, not on every
    // recomposition while it stays Done.
    LaunchedEffect(state.phase) {
        if (state.phase == RegistrationPhase.Done) {
            onRegistrationComplete()
        }
    }

    // Принимаем OAuth-возврат с GitHub.
    LaunchedEffect(controller) {
        // collect suspends for as long as this effect lives; the effect is cancelled when the gate
        // leaves composition or a new controller is built.
        OAuthRedirectBus.githubRedirects.collect(UriRedirectCollector(controller))
    }

    RegistrationScreen(
        state = state,
        onNameChange = controller::updateName,
        onEmailChange = controller::updateEmail,
        onPasswordChange = controller::updatePassword,
        onAgeChange = controller::updateAge,
        onCityChange = controller::updateCity,
        onPsychiatricConclusionNumberChange = controller::updatePsychiatricConclusionNumber,
        onIntentChange = controller::chooseIntent,
        onToneChange = controller::chooseTone,
        onInterestToggle = controller::toggleInterest,
        onLookingForChange = controller::chooseLookingFor,
        onAboutChange = controller::updateAbout,
        onPrivacyAcceptedChange = controller::setPrivacyAccepted,
        onSafetyAcceptedChange = controller::setSafetyAccepted,
        onSwitchMode = controller::switchMode,
        onSocialAuthClick = { provider ->
            if (provider == SocialAuthProvider.Google) {
                // The controller reads its own mode when the credential arrives.
                coroutineScope.launch(block = GoogleSignInAction(controller, googleAuthClient, stateHolder))
            } else {
                // GitHub: если не удалось открыть авторизацию в браузере — переходим к startSocialAuth.
                val launch = controller.beginGitHubAuth()
                // A null result from beginGitHubAuth means nothing is launched here; every
                // provider other than Google takes this branch, and startSocialAuth receives that
                // same provider.
                if (launch != null) {
                    runCatching {
                        githubAuthClient.signIn(launch.clientId, launch.state, launch.redirectUri)
                    }.onFailure { controller.startSocialAuth(provider) }
                }
            }
        },
        onBack = controller::goBack,
        onSubmit = controller::submit,
    )
}

/**
 * Centered spinner with a bold caption, shown while the stored session has not loaded.
 */
@Composable
private fun StartupLoadingScreen() {
    Column(
        Modifier
            .fillMaxSize()
            .padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        CircularProgressIndicator()
        Text(
            text = "Подключаем Friend Zone",
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 18.dp),
            fontWeight = FontWeight.Bold,
        )
    }
}

/**
 * Same pattern as the registration gate, but with a FriendZoneSessionController; entering the app
 * is reported through onSessionReady, while restarting is passed up so the parent can clear the
 * stored pairing.
 */
@Composable
private fun PairingGateScreen(
    sessionStore: FriendZoneSessionStore,
    onSessionReady: () -> Unit,
    onRestartPairing: () -> Unit,
) {
    val coroutineScope = rememberCoroutineScope()
    val apiClient = remember { FriendZoneApiClient() }
    val controller = remember(sessionStore, apiClient, coroutineScope) {
        FriendZoneSessionController(sessionStore, apiClient, coroutineScope)
    }
    val state by controller.state.collectAsState()

    // Keyed on Unit, so the controller starts once while this gate stays in composition.
    LaunchedEffect(Unit) {
        controller.start()
    }

    // Leaving a session is handled by the controller itself, while restart and enter are handed
    // straight to the parent's callbacks.
    PairingScreen(
        state = state,
        onCreateSession = controller::createSession,
        onJoinSession = controller::joinSession,
        onCodeInputChange = controller::setCodeInput,
        onChatInputChange = controller::setChatInput,
        onSendLobbyMessage = controller::sendLobbyMessage,
        onLeaveSession = controller::leavePairing,
        onRestartPairing = onRestartPairing,
        onEnterApp = onSessionReady,
    )
}
