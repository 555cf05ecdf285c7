/*
 * Process-wide current Locale, seeded from the default and observed read-only through a StateFlow.
 */
package ru.melvono.kiozk.modulesconnector.utils

import java.util.Locale
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

object LocaleHolder {
    private val _currentLocale = MutableStateFlow<Locale>(Locale.getDefault())
    val currentLocale: StateFlow<Locale> = _currentLocale.asStateFlow()

    fun updateLocale(locale: Locale) {
        // Setting an equal locale emits nothing, because StateFlow drops duplicate values.
        _currentLocale.update { locale }
    }
}
