/*
 * Holds the currency, language and app-lock settings in memory as StateFlows and keeps them in a
 * Properties file. The constructor reads the file once, only if it exists. Each setter updates its
 * flow, writes its key into the shared Properties object and then rewrites the whole file. The
 * conversion helpers treat amounts as EUR and use one fixed rate for RSD.
 */
package com.rennedex.app.data

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.Properties
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Preferences kept in a Java Properties file.
 * Stores currency, language and biometric settings.
 */
class DesktopPreferences(private val file: File) {
    /**
     * This object is shared by loading and saving, so each save writes back every key read at
     * startup plus any key set since.
     */
    private val properties = Properties()

    private val _currency = MutableStateFlow(Currency.EUR)
    val currency: StateFlow<Currency> = _currency

    private val _language = MutableStateFlow("el") // Greek as default language
    val language: StateFlow<String> = _language

    private val _isBiometricEnabled = MutableStateFlow(false)
    val isBiometricEnabled: StateFlow<Boolean> = _isBiometricEnabled

    init {
        if (file.exists()) {
            try {
                FileInputStream(file).use { properties.load(it) }
                
                val currencyCode = properties.getProperty("currency", "EUR")
                // Any code other than "RSD", including a missing key, gives EUR.
                _currency.value = if (currencyCode == "RSD") Currency.RSD else Currency.EUR
                
                val lang = properties.getProperty("language", "el") // Default to "el" (Greek)
                _language.value = lang
                
                val biometricStr = properties.getProperty("app_lock", "false")
                // The value is true only for "true", ignoring case; any other text gives false.
                _isBiometricEnabled.value = biometricStr.toBoolean()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    companion object {
        const val EUR_TO_RSD_RATE = 117.0
    }

    /**
     * Converts EUR to the displaying target currency
     */
    fun convertToDisplayAmount(amountInEur: Double, targetCurrency: Currency): Double {
        return when (targetCurrency) {
            Currency.EUR -> amountInEur
            // Example: 10.0 EUR is shown as 10.0 × 117.0 = 1170.0 RSD.
            Currency.RSD -> amountInEur * EUR_TO_RSD_RATE
        }
    }

    /**
     * Converts an amount in the input currency back to EUR.
     */
    fun convertFromInputAmount(amountInput: Double, inputCurrency: Currency): Double {
        return when (inputCurrency) {
            Currency.EUR -> amountInput
            // Example: 234.0 RSD becomes 234.0 / 117.0 = 2.0 EUR.
            Currency.RSD -> amountInput / EUR_TO_RSD_RATE
        }
    }

    fun setCurrency(currency: Currency) {
        _currency.value = currency
        properties.setProperty("currency", currency.code)
        save()
    }

    fun setLanguage(lang: String) {
        _language.value = lang
        properties.setProperty("language", lang)
        save()
    }

    fun setBiometricEnabled(enabled: Boolean) {
        _isBiometricEnabled.value = enabled
        properties.setProperty("app_lock", enabled.toString())
        save()
    }

    private fun save() {
        try {
            if (!file.parentFile.exists()) {
                file.parentFile.mkdirs()
            }
            FileOutputStream(file).use { properties.store(it, "RenneDex Preferences") }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
