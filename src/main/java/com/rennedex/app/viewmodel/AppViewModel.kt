/*
 * Publishes the currency and language preferences as state flows, and the DAO's income entries and
 * sources as flows. Each toggle flips its preference between two values. The currency toggle
 * writes at once on the caller's thread. The language toggle reads and writes inside a coroutine
 * on the given scope, so the new value lands after the call returns.
 */
package com.rennedex.app.viewmodel

import com.rennedex.app.data.Currency
import com.rennedex.app.data.DesktopPreferences
import com.rennedex.app.data.IncomeDao
import com.rennedex.app.data.IncomeEntryWithSource
import com.rennedex.app.data.IncomeSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class AppViewModel(
    private val incomeDao: IncomeDao,
    private val preferences: DesktopPreferences,
    private val coroutineScope: CoroutineScope
) {
    val selectedCurrency: StateFlow<Currency> = preferences.currency
    val selectedLanguage: StateFlow<String> = preferences.language

    val allEntries: Flow<List<IncomeEntryWithSource>> = incomeDao.getAllEntriesWithSource()
    val allSources: Flow<List<IncomeSource>> = incomeDao.getAllSources()

    fun toggleCurrency() {
        val current = selectedCurrency.value
        // Any currency other than EUR, RSD included, switches to EUR.
        val newCurrency = if (current == Currency.EUR) Currency.RSD else Currency.EUR
        preferences.setCurrency(newCurrency)
    }

    fun toggleLanguage() {
        coroutineScope.launch {
            val newLang = if (selectedLanguage.value == "el") "en" else "el"
            preferences.setLanguage(newLang)
        }
    }
}
