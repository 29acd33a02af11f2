/*
 * Routes the app launch. It asks UserDAO whether a user is logged in, starts either the main page
 * or the login screen, and finishes itself right away.
 */
package com.renrafen.vending.ui.activity

import android.content.Intent
import android.os.Bundle
import com.renrafen.vending.R
import login_activity.LoginActivity
import com.renrafen.vending.persistence.dao.UserDAO

/**
 * Launcher screen. A stored, logged-in user goes on to the main page, which then performs the
 * automatic login; anyone else goes to the login screen.
 */
class SplashScreenActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        val next = if (UserDAO.isUserLoggedIn()) {
            // the intent that started the app (a machine's NFC tag's) goes on to the main page, which keeps
            // the tag's machine for its automatic login
            Intent(intent).setClass(this, MainPageActivity::class.java)
                .putExtra(MainPageActivity.DO_AUTOMATIC_LOGIN, true)
        } else {
            // This is a fresh intent, so nothing from the launching intent reaches the login
            // screen.
            Intent(this, LoginActivity::class.java)
        }
        startActivity(next)
        // Finishing takes the splash off the back stack, so pressing back on the next screen does
        // not return here.
        finish()
    }
}
