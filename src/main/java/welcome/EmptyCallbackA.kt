/*
 * A singleton callback with an empty body, usable wherever a no-op Function0 is required.
 */
package welcome

internal object EmptyCallbackA : Function0<Unit> {
    override fun invoke() = Unit
}
