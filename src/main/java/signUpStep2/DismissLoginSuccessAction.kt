/*
 * A no-argument callback object whose invoke does nothing.
 */
package signUpStep2

object DismissLoginSuccessAction : () -> Unit {
    override fun invoke() {

    }
}
