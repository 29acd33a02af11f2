/*
 * A singleton no-argument callback that does nothing and returns Unit.
 */
package welcome

internal object BiometricEmptyCallbackA : Function0<Unit> {
    override fun invoke() = Unit
}
