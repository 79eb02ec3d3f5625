/*
 * Builds SecureRandom instances and random strings. Every generator here comes from
 * createSecureRandom, and randomString also supplies the 64-char salt in HashUtils.
 */
package app.util6

import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.util.Random
import java.util.UUID

object RandomUtils {
    val TAG="RandomFactory"
    val DEFAULT_SEED_LENGTH = 24
    val ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"

    fun createRandom(): Random? { return createSecureRandom(DEFAULT_SEED_LENGTH) }
    fun createRandomWithSeedLength(seedLength: Int): Random? { return createSecureRandom(seedLength) }
    fun createSecureRandom(seedLength: Int): SecureRandom {
        // SHA1PRNG is preferred, with the platform default as fallback. Drawing 20 bytes before
        // setSeed makes the generator seed itself first, so generateSeed(seedLength) then adds to
        // that seed rather than replacing it.
        val random: SecureRandom = try { SecureRandom.getInstance("SHA1PRNG") } catch (ex: NoSuchAlgorithmException) { SecureRandom() }
        val dummy = ByteArray(20)
        random.nextBytes(dummy)
        random.setSeed(random.generateSeed(seedLength))
        return random
    }


    fun createDefaultRandom(): Random{
        return createSecureRandom(DEFAULT_SEED_LENGTH)
    }


    fun randomUuid(): String {
        // With the dashes removed, the result is 32 hex characters.
        return UUID.randomUUID().toString().replace("-", "")
    }
    fun randomString(length: Int): String {
        val random = RandomUtils.createDefaultRandom()
        val builder = StringBuilder(length)
        val n = ALPHABET.length
        var i = 0
        while (i < length) {
            // Each char is picked uniformly from the 62 chars of ALPHABET. A length of 0 gives "",
            // while a negative length already fails in the StringBuilder constructor.
            builder.append(ALPHABET[random.nextInt(n)])
            i++
        }
        return builder.toString()
    }

}
