package com.pririvan.image

import android.app.Activity
import android.net.Uri
import android.view.ViewGroup
import android.widget.ImageView
import apiserver.ApiServerHost
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper
import com.bumptech.glide.signature.ObjectKey
import com.oplus.accesscard.data.FakeAndroidKeyStore
import com.pririvan.image.cache.EncryptedDiskCache
import com.pririvan.image.cache.KeystoreEncryption
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/**
 * Pictures shown through ImageView.loadImage: Glide, set up by the app's module (GlobalGlideConfig),
 * keeps the disk-cache copy of a picture the user picked (PhotoAlbumHelper's "temp_up" folders)
 * encrypted with the keystore key under files/image_encrypted, and any other picture in its plain
 * cache folder.
 */
@RunWith(RobolectricTestRunner::class)
class EncryptedImageCacheTest {
    private lateinit var activity: Activity
    private val encryptedDir get() = File(activity.filesDir, "image_encrypted")
    private val plainDir get() = File(activity.cacheDir, "image_manager_disk_cache")

    @Before
    fun setUp() {
        // The device keystore; the JVM has none when the start makes the cache key, so that start
        // step (KeystoreEncryption.preloadKey) runs again once it is there.
        FakeAndroidKeyStore.install()
        KeystoreEncryption.preloadKey()
        Glide.tearDown() // Glide is a process singleton: start it for this test's app
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @Test
    fun pickedPictureIsCachedEncryptedOnDisk() {
        show(picture("temp_up/card.png"))

        assertTrue(ApiServerHost.await { entries(encryptedDir).isNotEmpty() })
        val stored = entries(encryptedDir).single().readBytes()
        val plain = KeystoreEncryption.decrypt(stored)
        assertTrue(plain.isNotEmpty() && !stored.contentEquals(plain))
        assertTrue(entries(plainDir).isEmpty())
    }

    @Test
    fun otherPictureStaysInThePlainCache() {
        show(picture("banner.png"))

        assertTrue(ApiServerHost.await { entries(plainDir).isNotEmpty() })
        assertTrue(entries(encryptedDir).isEmpty())
    }

    /**
     * Each start (a new cache over the same entries) that reads a picture again makes its plain
     * copy under the same name, so one copy is kept; clearing the cache removes it.
     */
    @Test
    fun rereadAfterRestarts_keepsOnePlainCopy() {
        val dir = File(activity.filesDir, "restarts")
        val entries = DiskLruCacheWrapper.create(dir, 1L shl 20)
        val key = ObjectKey("card.png")
        EncryptedDiskCache(entries).put(key) { it.writeBytes(byteArrayOf(1, 2, 3)); true }

        val caches = List(2) { EncryptedDiskCache(entries) }
        caches.forEach { assertArrayEquals(byteArrayOf(1, 2, 3), it.get(key)!!.readBytes()) }
        assertEquals(1, copies(dir).size)
        caches.last().clear()
        assertEquals(0, copies(dir).size)
    }

    private fun copies(dir: File) = dir.listFiles { f -> f.name.startsWith("glide_decrypt_") }.orEmpty()

    private fun picture(path: String): File {
        val file = File(activity.cacheDir, path)
        file.parentFile!!.mkdirs()
        ImageIO.write(BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file)
        return file
    }

    private fun show(file: File) {
        val view = ImageView(activity)
        activity.setContentView(view, ViewGroup.LayoutParams(20, 20))
        view.loadImage(uri = Uri.fromFile(file))
    }

    private fun entries(dir: File) = dir.listFiles { f -> f.name.endsWith(".0") }.orEmpty()
}
