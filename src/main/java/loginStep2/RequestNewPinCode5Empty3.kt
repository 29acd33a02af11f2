package loginStep2

// нічого не робить
internal object RequestNewPinCode5Empty3 : () -> Unit {
    /**
     * Intentional no-op. As an object, one shared instance serves every caller.
     */
    override fun invoke() {
    }
}
