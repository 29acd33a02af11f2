/*
 * Each invocation hands the prefixed phone number it was built with to the fragment's
 * checkCaptchaAndProceed.
 */
package loginStep2

class CaptchaProceedAction2(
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
