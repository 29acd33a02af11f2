/*
 * Finishes a Facebook sign-up once the Graph request returns. The profile JSON, which may be null,
 * is synced to the database with the login response, Facebook id, Facebook token, privacy setting
 * and PIN. The user data and device country are then saved, the fragment gets the profile and
 * access token, and the push token is sent to the server.
 */
package signUpStep2

import com.facebook.GraphRequest
import com.facebook.GraphResponse
import com.renrafen.vending.manager.facebook.FacebookManager
import com.renrafen.vending.model.dto.LoginWithOAuth2Response
import com.renrafen.vending.persistence.dao.UserDAO
import notification.PushNotificationManager
import org.json.JSONObject
import java.util.Locale

@Suppress("SpellCheckingInspection")
internal class FbLoginCallback(
    private val fragment: SignUpStep2Fragment,
    private val loginResponse: LoginWithOAuth2Response,
    private val fbAccessToken: String,
    private val pinCode: String
) : GraphRequest.GraphJSONObjectCallback {

    override fun onCompleted(json: JSONObject?, response: GraphResponse?) {
        // A missing arguments bundle or missing key gives an empty id instead of failing.
        val fbId = fragment.arguments?.getString("FB_ID_KEY") ?: ""
        val facebookManager = FacebookManager.getInstance()
        val privacy = loginResponse.userProfile.userPrivacy

        facebookManager.syncProfileInfoOnDBfromRegistration(
            json,
            loginResponse,
            fbId,
            fbAccessToken,
            privacy,
            pinCode
        )

        UserDAO.updateUserDataAfterLogin(loginResponse)
        UserDAO.updateUserCountryIsoCode(Locale.getDefault().country)

        fragment.sendFbUserData(loginResponse.userProfile, loginResponse.accessToken)

        PushNotificationManager.sendPushTokenToServer(fragment.requireContext())
    }
}
