package loginStep2

/**
 * Повторно перевіряє капчу для номера телефону з префіксом.
 */
internal class RequestNewPinCode5Captcha1(private val fragment: LoginStep2Fragment) :
        () -> Unit {

    override fun invoke() {

        // The number is read when the callback runs, not when it is built, so later edits to the
        // prefix are used.
        fragment.checkCaptchaAndProceed(
                phoneNumberWithPrefix = fragment.phoneNumberWithPrefix.toString()
        )
    }
}
