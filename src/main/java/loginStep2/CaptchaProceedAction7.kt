/*
 * Callable with no arguments; every call runs fragment.checkCaptchaAndProceed with the prefixed
 * phone number it keeps.
 */
package loginStep2

class CaptchaProceedAction7(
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
