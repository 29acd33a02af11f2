/*
 * Builds the NavDirections for the verifiyPhoneNumber action, packing user id, optional access
 * token, prefix, prefixed number and SMS timeout into its argument Bundle.
 */
package phone_number.step_one

import android.os.Bundle
import androidx.navigation.NavDirections
import com.renrafen.vending.R

/**
 * The private constructor means no instances are made; callers use the companion factory.
 */
class CompletePhoneNumberFragmentDirections private constructor() {

    private data class VerifiyPhoneNumber(
            val userId: String,
            val accessToken: String?,
            val prefix: String,
            val phoneWithPrefix: String,
            val smsGetTimeout: Long) : NavDirections {
        override val actionId: Int get() = R.id.verifiyPhoneNumber

        /**
         * A new Bundle is built on every read; a null accessToken is stored as null.
         */
        override val arguments: Bundle get() = Bundle().apply {
            putString("userId", this@VerifiyPhoneNumber.userId)
            putString("accessToken", this@VerifiyPhoneNumber.accessToken)
            putString("prefix", this@VerifiyPhoneNumber.prefix)
            putString("phoneWithPrefix", this@VerifiyPhoneNumber.phoneWithPrefix)
            putLong("smsGetTimeout", this@VerifiyPhoneNumber.smsGetTimeout)
        }
    }

    companion object {
        /**
         * Returns the private data class typed as NavDirections, so callers see only actionId and
         * arguments.
         */
        fun verifiyPhoneNumber(
                userId: String,
                accessToken: String?,
                prefix: String,
                phoneWithPrefix: String,
                smsGetTimeout: Long): NavDirections = VerifiyPhoneNumber(userId, accessToken,
                prefix, phoneWithPrefix, smsGetTimeout)
    }
}
