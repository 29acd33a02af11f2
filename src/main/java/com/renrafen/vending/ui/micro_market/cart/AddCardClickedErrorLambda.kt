/*
 * Invoking it asks the view model to show its generic error alert, and it holds only the view
 * model reference.
 */
package com.renrafen.vending.ui.micro_market.cart

internal class AddCardClickedErrorLambda(private val viewModel: CartViewModel) :()->Unit {
    override fun invoke() {
        viewModel.showGenericErrorAlert()
    }

    
}
