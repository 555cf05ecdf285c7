/*
 * Debounces clicks for view models that extend this class. The first call runs its action and sets
 * a pause flag. Later calls are dropped until a coroutine clears the flag after a delay.
 */
package ru.melvono.kiozk.views.common

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import ru.melvono.kiozk.views.launchIO

open class SafeClickViewModel : ViewModel() {
    private val _clickPause = MutableStateFlow(false)
    private val clickPause: StateFlow<Boolean> = _clickPause.asStateFlow()

    private fun clickPause() {
        _clickPause.update { true }
    }

    internal fun clickResume() {
        _clickPause.update { false }
    }

    fun preventMultipleClicks(pause: Long = 300L, navigation: () -> Unit) {
        // Если флаг пауза - то клик игнорируется
        if (clickPause.value) return
        // The flag is set before the action runs, so a repeat call made from inside the action is
        // ignored too.
        clickPause()
        // Выполнение полезной навигационной логики
        navigation()
        // Отключение паузы по истечении заданного времени
        viewModelScope.launchIO {
            // With the default 300, a tap 100 ms after the first is dropped and one made after
            // about 300 ms runs.
            delay(pause)
            clickResume()
        }
    }
}
