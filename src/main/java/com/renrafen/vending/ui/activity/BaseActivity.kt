/*
 * Abstract common parent for the app's activities; it adds nothing to AppCompatActivity.
 */
package com.renrafen.vending.ui.activity

import androidx.appcompat.app.AppCompatActivity

abstract class BaseActivity : AppCompatActivity()
