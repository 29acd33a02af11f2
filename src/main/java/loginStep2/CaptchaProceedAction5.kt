/*
 * Each call forwards the prefixed phone number captured at construction to the fragment's
 * checkCaptchaAndProceed.
 */
package loginStep2

class CaptchaProceedAction5(
    /***
     * [LoginStep2Fragment] is needed to proceed
     */
    private val fragment: LoginStep2Fragment,
    private val  phoneNumberWithPrefix: String,
): () -> Unit {
    override fun invoke() {
        fragment.checkCaptchaAndProceed(phoneNumberWithPrefix)
    }
}
