package loginStep2

class CaptchaProceedAction5(
    /***
     * [LoginStep2Fragment] is needed to proceed
     */
    private val fragment: LoginStep2Fragment,
    private val  phoneNumberWithPrefix: String,
): () -> Unit {
    override fun invoke() {
        // The number is already a String, so toString() passes the same text.
        fragment.checkCaptchaAndProceed(phoneNumberWithPrefix.toString())
    }
}
