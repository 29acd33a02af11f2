/*
 * Starts the backend, launches the app as the launcher would, and waits two seconds before
 * printing the top activity and the fragments that show. It then draws the window's decor view
 * into a bitmap and saves it as a PNG. The order matters: the backend must run before the start,
 * and the settle must come before the fragments and the view's size are read.
 */
package com.renrafen.vending

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * README's start command (not one of the tests): runs the app from its launcher under Robolectric, with the
 * stand-ins on this machine, prints the activity and the fragments that show, and saves a picture of the screen
 * to app/target/start.png.
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class StartApp {

    @Test
    fun start() {
        AppRun.startBackend()
        val top = AppRun.start()
        AppRun.settle(2000)
        println("Activity: ${top.javaClass.name}")
        AppRun.visibleFragments(top).forEach { println("Fragment: ${it.javaClass.name}") }

        val view = top.window.decorView
        // The bitmap takes the decor view's laid-out size, which exists only after the settle; if
        // the width or height is zero, createBitmap throws.
        val picture = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(picture))
        val file = File("target/start.png")
        file.outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen: ${file.absolutePath}")
    }
}
