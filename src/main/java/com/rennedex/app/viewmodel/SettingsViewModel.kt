/*
 * Exposes the income sources and the biometric setting to a settings screen and passes edits on to
 * the DAO. Each write is launched on the injected scope, so the call returns before the DAO
 * finishes, and the sources flow changes only when the DAO emits. The biometric flag is read from
 * and written to the preferences directly.
 */
package com.rennedex.app.viewmodel

import com.rennedex.app.data.DesktopPreferences
import com.rennedex.app.data.IncomeDao
import com.rennedex.app.data.IncomeSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class SettingsViewModel(
    private val incomeDao: IncomeDao,
    private val preferences: DesktopPreferences,
    private val coroutineScope: CoroutineScope
) {
    /**
     * Sharing stops 5000 ms after the last subscriber leaves, and collectors see an empty list
     * until the DAO's first emission.
     */
    val sources: StateFlow<List<IncomeSource>> = incomeDao.getAllSources()
        .stateIn(
            scope = coroutineScope,
            started = SharingStarted.WhileSubscribed(5000),
            initialValue = emptyList()
        )

    val isBiometricEnabled: StateFlow<Boolean> = preferences.isBiometricEnabled

    fun setBiometricEnabled(enabled: Boolean) {
        preferences.setBiometricEnabled(enabled)
    }

    fun addSource(name: String, color: Long?, iconEmoji: String?, logoUri: String? = null) {
        coroutineScope.launch {
            incomeDao.insertSource(
                IncomeSource(
                    name = name,
                    color = color,
                    iconEmoji = iconEmoji,
                    logoUri = logoUri
                )
            )
        }
    }

    fun deleteSource(source: IncomeSource) {
        coroutineScope.launch {
            incomeDao.deleteSource(source)
        }
    }

    /**
     * The copy keeps every other field of the given source, such as its identity, and replaces
     * only the four passed values.
     */
    fun updateSource(source: IncomeSource, name: String, color: Long?, iconEmoji: String?, logoUri: String?) {
        coroutineScope.launch {
            incomeDao.updateSource(
                source.copy(
                    name = name,
                    color = color,
                    iconEmoji = iconEmoji,
                    logoUri = logoUri
                )
            )
        }
    }

    fun clearAllData() {
        coroutineScope.launch {
            // Entries are cleared before sources, and both calls run in one coroutine, so the
            // second starts only after the first returns.
            incomeDao.clearAllEntries()
            incomeDao.clearAllSources()
        }
    }
}
