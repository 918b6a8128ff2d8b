package com.norvario.core

import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The app in its host: `mvn -B test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false` starts
 * ManifestActivity, writes the screen to target/screen.png and prints the texts it shows.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start : AppRobot() {

    @Test
    fun screen() {
        start()
        Thread.sleep(1000)
        idle()
        val root = act.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println(texts().joinToString("\n", "Screen texts:\n"))
    }
}
