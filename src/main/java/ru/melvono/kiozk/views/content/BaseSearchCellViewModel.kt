package ru.melvono.kiozk.views.content

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import ru.melvono.kiozk.modulesconnector.dto.SearchItemDTO
import ru.melvono.kiozk.views.common.SafeClickViewModel

/**
 * Базовая ViewModel для поисковой ячейки
 */
abstract class BaseSearchCellViewModel<M, T>: SafeClickViewModel() {
    /**
     * Stays null until a subclass sets a converted value.
     */
    protected var _searchState = MutableStateFlow<T?>(null)
    val searchState = _searchState.asStateFlow()

    /**
     * Простое преобразование в актуальную модель которую мы получили
     * @param instance - универсальная DTO для поиска
     * @return пара данных M и T
     */
    protected abstract fun convert(instance: SearchItemDTO) : Pair<M, T>?
}
