/*
 * Keeps the device id, the user profile and the current pairing in one Preferences DataStore, with
 * every value stored as a string. storedSession parses these values back into a
 * StoredFriendZoneSession and is lenient about bad input. Each writer runs inside a single suspend
 * edit. The profile and the pairing data are saved and cleared separately, so clearing a pairing
 * keeps the profile and device id.
 */
package pro.braritro.friendzone.session

import android.content.Context

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.preferencesDataStore
import androidx.datastore.preferences.core.stringPreferencesKey

import java.util.UUID

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

import pro.braritro.friendzone.shared.CommunicationTone
import pro.braritro.friendzone.shared.RelationshipIntent
import pro.braritro.friendzone.shared.SessionEnvelopeDto
import pro.braritro.friendzone.shared.UserProfileDto

/**
 * The top-level delegate gives one DataStore per process for the "friendzone_session" file, so
 * every store instance shares it.
 */
internal val Context.friendZoneDataStore: DataStore<Preferences> by preferencesDataStore(name = "friendzone_session")

internal class FriendZoneSessionStore(context: Context) {
    private val dataStore: DataStore<Preferences> = context.applicationContext.friendZoneDataStore

    // Values that are missing or cannot be parsed come out as null, not as errors. An age of "abc"
    // becomes null, and an unknown intent name is caught by runCatching. registrationComplete is
    // true only for the exact string "true".
    val storedSession: Flow<StoredFriendZoneSession> = dataStore.data.map { preferences ->
        StoredFriendZoneSession(
            deviceId = preferences[DeviceIdKey],
            displayName = preferences[DisplayNameKey],
            age = preferences[AgeKey]?.toIntOrNull(),
            city = preferences[CityKey],
            intent = preferences[IntentKey]?.let { runCatching { RelationshipIntent.valueOf(it) }.getOrNull() },
            tone = preferences[ToneKey]?.let { runCatching { CommunicationTone.valueOf(it) }.getOrNull() },
            registrationComplete = preferences[RegistrationCompleteKey] == "true",
            sessionId = preferences[SessionIdKey],
            participantId = preferences[ParticipantIdKey],
            code = preferences[CodeKey],
        )
    }

    // Returns only the current stored values, not later updates.
    suspend fun snapshot(): StoredFriendZoneSession = storedSession.first()

    // Reuses an id that exists and is not blank. A missing or blank id is replaced by a new random
    // UUID, which is saved before it is returned.
    suspend fun ensureDeviceId(): String {
        val current = dataStore.data.first()[DeviceIdKey]
        if (!current.isNullOrBlank()) {
            return current
        }

        val generated = UUID.randomUUID().toString()
        dataStore.edit { preferences -> preferences[DeviceIdKey] = generated }
        return generated
    }

    // All profile fields are written in one edit, so observers never see half of a profile.
    suspend fun saveProfile(profile: UserProfileDto) {
        dataStore.edit { preferences ->
            preferences[DisplayNameKey] = profile.displayName
            // Stored as decimal text and read back with toIntOrNull.
            preferences[AgeKey] = profile.age.toString()
            val city = profile.city
            if (city != null) {
                preferences[CityKey] = city
            } else {
                // Removing the key stops an old city from staying behind when the new profile has
                // none.
                preferences.remove(CityKey)
            }
            preferences[IntentKey] = profile.intent.name
            preferences[ToneKey] = profile.tone.name
            preferences[RegistrationCompleteKey] = "true"
        }
    }

    // Saves the ids needed to rejoin the session; the profile keys are left as they are.
    suspend fun saveEnvelope(envelope: SessionEnvelopeDto) {
        dataStore.edit { preferences ->
            preferences[SessionIdKey] = envelope.session.id
            preferences[ParticipantIdKey] = envelope.participantId
            preferences[CodeKey] = envelope.session.code
        }
    }

    // Removes only the three pairing keys that saveEnvelope writes.
    suspend fun clearPairing() {
        dataStore.edit { preferences ->
            preferences.remove(SessionIdKey)
            preferences.remove(ParticipantIdKey)
            preferences.remove(CodeKey)
        }
    }

    // These key strings are the names stored on disk, so renaming one leaves the existing data
    // unread.
    private companion object {
        val DeviceIdKey = stringPreferencesKey("device_id")
        val DisplayNameKey = stringPreferencesKey("display_name")
        val AgeKey = stringPreferencesKey("age")
        val CityKey = stringPreferencesKey("city")
        val IntentKey = stringPreferencesKey("intent")
        val ToneKey = stringPreferencesKey("tone")
        val RegistrationCompleteKey = stringPreferencesKey("registration_complete")
        val SessionIdKey = stringPreferencesKey("session_id")
        val ParticipantIdKey = stringPreferencesKey("participant_id")
        val CodeKey = stringPreferencesKey("code")
    }
}
