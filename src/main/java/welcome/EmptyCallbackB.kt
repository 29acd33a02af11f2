/*
 * A stateless callback that does no work when invoked.
 */
package welcome

internal object EmptyCallbackB : Function0<Unit> {
    override fun invoke() = Unit
}
