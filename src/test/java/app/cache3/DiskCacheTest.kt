package app.cache3

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DiskCacheTest {

    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun encryptedDiskEntryIsReadBackByAnotherCacheOverTheSameFolder() {
        val dir = folder.newFolder("offline")
        DiskCache(dir.absolutePath, 1024L * 1024, true).put("os-api/page/card/front", "card list body")

        val reopened = DiskCache(dir.absolutePath, 1024L * 1024, true)
        assertEquals("card list body", reopened.get<String, String>("os-api/page/card/front"))
        val stored = dir.listFiles()!!.single().readBytes()
        assertFalse(String(stored, Charsets.ISO_8859_1).contains("card list body"))
    }

    @Test
    fun entryIsGoneAfterItsTtl() {
        val cache = DiskCache(folder.newFolder("ttl").absolutePath, 1024L * 1024, false)
        cache.putWithTtl("k", "v", 1)
        assertEquals("v", cache.get<String, String>("k"))
        Thread.sleep(1100)
        assertNull(cache.get<String, String>("k"))
    }

    @Test
    fun memoryCacheDropsTheLeastRecentlyUsedPastItsSize() {
        val cache = DiskCache(10)
        cache.put("a", ByteArray(4) { 1 })
        cache.put("b", ByteArray(4) { 2 })
        cache.get<String, ByteArray>("a")
        cache.put("c", ByteArray(4) { 3 })
        assertNull(cache.get<String, ByteArray>("b"))
        assertArrayEquals(ByteArray(4) { 1 }, cache.get<String, ByteArray>("a"))
    }
}
