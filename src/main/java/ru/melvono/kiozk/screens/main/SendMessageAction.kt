/*
 * An Int callback that forwards a message string resource id to the entry view model's
 * sendMessage.
 */
package ru.melvono.kiozk.screens.main

import ru.melvono.kiozk.screens.EntryViewModel

class SendMessageAction(
    private val entryViewModel: EntryViewModel,
) : (Int) -> Unit {
    override fun invoke(messageStringRes: Int) {
        entryViewModel.sendMessage(messageStringRes)
    }
}
