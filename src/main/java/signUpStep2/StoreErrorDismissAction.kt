/*
 * Dismiss action for the Play Store error dialog that does nothing.
 */
package signUpStep2

internal object StoreErrorDismissAction : () -> Unit {
    override fun invoke() = Unit
}
