/*
 * A stateless no-op callback: invoking it only yields Unit, with no side effects.
 */
package welcome

internal object BiometricEmptyCallbackC : Function0<Unit> {
    override fun invoke() = Unit
}
