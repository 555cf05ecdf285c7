package ru.melvono.kiozk.views.content

//Состояние списка
open class ListState(
    open val loading: Boolean = false, //Происходит ли сейчас загрузка
    open val reachMax: Boolean = false, //Что список полный
    open val pageCount: Int = 1,
    val placeholderData: List<Int> = (0 downTo -20).toList()
)
