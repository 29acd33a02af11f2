package com.renrafen.vending.login

import android.app.Activity
import android.content.Intent
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.facebook.AccessToken
import com.facebook.AccessTokenSource
import com.facebook.FacebookActivity
import com.facebook.login.DefaultAudience
import com.facebook.login.LoginBehavior
import com.facebook.login.LoginClient
import com.facebook.login.LoginFragment
import com.renrafen.vending.AppRun
import com.renrafen.vending.R
import com.renrafen.vending.backend.Backend
import com.renrafen.vending.login.LoginScreens.click
import com.renrafen.vending.login.LoginScreens.usNumber
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.ui.activity.MainPageActivity
import login_activity.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.UUID

// Log-in with Facebook: the app opens Facebook's log-in, which answers the app (as the Facebook SDK's own
// activity would) with an access token; the server takes the token for the account the profile is linked to.
@RunWith(AndroidJUnit4::class)
class FacebookLogInTest {

    private val permissions = listOf("email", "public_profile", "user_birthday", "user_hometown", "user_friends")

    @Before
    fun startServer() = AppRun.startBackend()

    /** Taps the Facebook button and answers the Facebook log-in the app starts with a token for [fbId]. */
    private fun logInOnFacebook(top: Activity, fbId: String) {
        click(top.findViewById(R.id.fb_btn))
        val started = shadowOf(top).nextStartedActivityForResult
        assertEquals(FacebookActivity::class.java.name, started.intent.component?.className)
        shadowOf(AppRun.app).clearNextStartedActivities() // the same start, as the application saw it
        val appId = top.getString(R.string.facebook_app_id)
        val token = AccessToken(Backend.issueFacebookToken(fbId), appId, fbId, permissions, null, null,
            AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null, null)
        // the SDK's own result (its classes are internal to the SDK, hence reflection)
        val request = LoginClient.Request::class.java.getConstructor(LoginBehavior::class.java, Set::class.java,
            DefaultAudience::class.java, String::class.java, String::class.java, String::class.java)
            .newInstance(LoginBehavior.NATIVE_WITH_FALLBACK, permissions.toSet(), DefaultAudience.FRIENDS, "rerequest", appId,
                UUID.randomUUID().toString())
        val result = LoginClient.Result::class.java.getConstructor(LoginClient.Request::class.java, LoginClient.Result.Code::class.java,
            AccessToken::class.java, String::class.java, String::class.java)
            .newInstance(request, LoginClient.Result.Code.SUCCESS, token, null, null)
        val resultKey = LoginFragment::class.java.getField("RESULT_KEY").get(null) as String
        shadowOf(top).receiveResult(started.intent, Activity.RESULT_OK, Intent().putExtra(resultKey, result))
        AppRun.settle(300)
    }

    @Test
    fun logInWithFacebook() {
        val phone = "+1" + usNumber(401)
        Backend.addUser(phone, "482915")
        Backend.linkFacebook(phone, "1000000401")
        val top = AppRun.start()

        logInOnFacebook(top, "1000000401")

        assertEquals(MainPageActivity::class.java, AppRun.follow(top).javaClass)
        assertEquals(phone, LoginScreens.storedUser()?.mobile)
    }

    @Test
    fun aFacebookProfileWithoutAnAccountIsNotLoggedIn() {
        val top = AppRun.start()

        logInOnFacebook(top, "1000000402")

        assertTrue(AppRun.settle { ShadowDialog.getLatestDialog()?.isShowing == true })
        assertEquals(LoginActivity::class.java, AppRun.follow(top).javaClass)
        assertEquals("", UserDAO.getUserId())
    }
}
