/*
 * A no-argument callback whose invoke does nothing; IntegrityTokenHandler passes it to the
 * store-error dialog.
 */
package signUpStep2

object DismissStoreErrorAction : () -> Unit {
    override fun invoke() {

    }
}
