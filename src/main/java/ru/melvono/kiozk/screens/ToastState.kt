package ru.melvono.kiozk.screens

import androidx.annotation.StringRes
import ru.melvono.kiozk.modulesconnector.stateevents.StateEventWithContent
import ru.melvono.kiozk.modulesconnector.stateevents.consumed

/** Общее состояние публикации сообщения [@StringRes toastMessage]. */
data class ToastState(
  /** Событие отображения сообщения [@StringRes message] */
  val toastMessage: StateEventWithContent<Int?> = consumed(),
)
