/*
 * A callable that runs only the second function of its pair and ignores the first.
 */
package com.renrafen.vending.ui.user_profile.profile

internal class SecondCallbackAction (val pair: Pair<() -> Unit, () -> Unit>): () -> Unit {

    override fun invoke() {
        pair.second()
    }
}
