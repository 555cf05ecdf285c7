/*
 * Callable that takes an entered promo code, submits it to the view model, and reports failures
 * through the entry view model.
 */
package ru.melvono.kiozk.screens.simplescreens.myshelf

import ru.melvono.kiozk.R
import ru.melvono.kiozk.screens.EntryViewModel

internal class PromoCodeSubmit(
    private val viewModel: MyShelfScreenViewModel,
    private val entryViewModel: EntryViewModel
) : (String) -> Unit {
    override operator fun invoke(it: String) {
        viewModel.preventMultipleClicks {
            // Activation runs inside preventMultipleClicks, and its error callback sends the
            // wrong_promocode string as a message.
            viewModel.activatePromoCode(
                promoCode = it,
                activateError = { entryViewModel.sendMessage(R.string.wrong_promocode) }
            )
        }
    }
}
