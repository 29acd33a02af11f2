package loginStep2

/**
 * Повторно перевіряє капчу для номера телефону з префіксом.
 */
internal class ValidateCaptchaProceed2Captcha1(private val fragment: LoginStep2Fragment) : () -> Unit {

    override fun invoke() {

        // The prefixed number is converted at call time, so each run sees its current value.
        fragment.checkCaptchaAndProceed(
                phoneNumberWithPrefix = fragment.phoneNumberWithPrefix.toString()
        )
    }
}
