/*
 * A no-argument callback whose invoke does nothing; IntegrityTokenHandler passes it to the
 * update-error dialog.
 */
package signUpStep2

object DismissUpdateErrorAction : () -> Unit {
    override fun invoke() {

    }
}
