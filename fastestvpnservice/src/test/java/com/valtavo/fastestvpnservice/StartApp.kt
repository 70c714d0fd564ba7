package com.valtavo.fastestvpnservice

import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's start command: opens MainActivity as a new user would, with the account-server
 * stand-in on a loopback port, and saves a screenshot of the first screen (not part of `mvn test`).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp : AppTestBase() {
    @Test
    fun start() {
        launch()
        waitForText("Sign In")
        val file = File("target/screenshots/first-screen.png").absoluteFile
        file.parentFile.mkdirs()
        scenario.onActivity { activity ->
            val view = activity.window.decorView
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        println("Screenshot of the first screen: $file")
    }
}
