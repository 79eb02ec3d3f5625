package com.pririvan.shell

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import apiserver.ApiServerHost
import apiserver.ApiServerStandIn
import com.didi.drouter.api.DRouter
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import common.AppInfo
import java.io.File

/**
 * The start command (README): does the host's part and no more. It boots the app from the manifest
 * under Robolectric with the API server stand-in started on this machine as its server (the app's
 * host setting; the server holds nothing but what the app sends it), sends the launcher intent, or the route (`/main/page`), deep link
 * (`scheme://host/path`) or intent action given as -Dapp.start, starts each activity the app then
 * asks for, and writes what the screen shows under target/run: screen.png (the window, drawn through
 * Robolectric's native graphics), dialog.png when a dialog shows, and screen.txt (the texts of the
 * visible views). Not a test: surefire runs it only when named (-Dtest=AppRunner).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppRunner {

    @Test
    fun run() {
        val app = RuntimeEnvironment.getApplication()
        val start = System.getProperty("app.start").orEmpty()
        val out = File(System.getProperty("app.out", "target/run")).apply { mkdirs() }
        val server = ApiServerStandIn()
        AppInfo.setServerConfig(AppInfo.ServerConfig(server.start()))
        ApiServerHost.awaitStart()
        when {
            start.isEmpty() -> app.startActivity(app.packageManager.getLaunchIntentForPackage(app.packageName)!!
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            start.startsWith("/") -> DRouter.build(start).start(app)
            start.contains("://") -> app.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(start))
                .setPackage(app.packageName).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            else -> app.startActivity(Intent(start).setPackage(app.packageName).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
        var top: Activity? = null
        repeat(STEPS) {
            settle()
            val next = shadowOf(app).nextStartedActivity ?: return@repeat
            val component = next.component
                ?: app.packageManager.resolveActivity(next, 0)?.activityInfo?.let {
                    android.content.ComponentName(it.packageName, it.name)
                } ?: return@repeat
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(component.className) as Class<out Activity>
            println("app: starting ${cls.name}")
            top = Robolectric.buildActivity(cls, next.setComponent(component)).setup().get()
        }
        settle()
        val texts = StringBuilder()
        top?.let { activity ->
            texts.append("activity: ${activity.javaClass.name}${if (activity.isFinishing) " (finishing)" else ""}\n")
            draw(activity.window.decorView, File(out, "screen.png"))
            collect(activity.window.decorView, texts)
        }
        (ShadowDialog.getLatestDialog() as Dialog?)?.takeIf { it.isShowing }?.window?.decorView?.let {
            texts.append("dialog:\n")
            draw(it, File(out, "dialog.png"))
            collect(it, texts)
        }
        File(out, "screen.txt").writeText(texts.toString())
        print(texts)
        server.stop()
    }

    private fun settle() {
        repeat(SETTLE_ROUNDS) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(SETTLE_MS)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun draw(view: View, file: File) {
        if (view.width == 0 || view.height == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.AT_MOST))
            view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        }
        val bitmap = Bitmap.createBitmap(maxOf(view.width, 1), maxOf(view.height, 1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    private fun collect(view: View, texts: StringBuilder) {
        if (!view.isShown) return
        if (view is TextView && !view.text.isNullOrBlank()) texts.append("  ").append(view.text).append('\n')
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), texts)
    }

    private companion object {
        const val STEPS = 6
        const val SETTLE_ROUNDS = 5
        const val SETTLE_MS = 100L
        const val WIDTH = 1080
        const val HEIGHT = 2340
    }
}
