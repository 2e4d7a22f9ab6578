package pro.braritro.friendzone.session

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/**
 * The delegate yields one store per process; renaming the file abandons previously saved data.
 */
internal val Context.friendZoneDataStore: DataStore<Preferences> by preferencesDataStore(name = "friendzone_session")
