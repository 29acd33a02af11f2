/*
 * A shared singleton callback; invoking it has no effect and returns Unit.
 */
package welcome

internal object BiometricEmptyCallbackB : Function0<Unit> {
    override fun invoke() = Unit
}
