/*
 * Computes a SHA-1 digest of an installed package's signing certificate. It reads the package's
 * signatures through the Wrappers package manager and gets the digest from getMessageDigest. It
 * returns null when the package has no signature or more than one, or when no SHA1 digest can be
 * obtained.
 */
package app.compat3;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.common.internal.ShowFirstParty;

import com.google.android.gms.common.wrappers.Wrappers;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

@KeepForSdk
@ShowFirstParty
public class PackageSignatureUtils {
    public static volatile int cachedFlag = -1;

    @KeepForSdk
    @Deprecated
    @Nullable
    public static byte[] getSha1Signature(@NonNull Context context, @NonNull String packageName) throws PackageManager.NameNotFoundException {
        // An uninstalled package makes getPackageInfo throw NameNotFoundException, which
        // propagates to the caller.
        PackageInfo packageInfo = Wrappers.packageManager(context).getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        Signature[] signatureArr = packageInfo.signatures;
        // Only single-signer packages are digested: a package signed by two certificates yields
        // null, not the first one's hash.
        if (signatureArr == null || signatureArr.length != 1) {
            return null;
        }
        MessageDigest digest = getMessageDigest("SHA1");
        if (digest != null) {
            return digest.digest(packageInfo.signatures[0].toByteArray());
        }
        return null;
    }

    @Nullable
    public static MessageDigest getMessageDigest(@NonNull String algorithm) {
        // Two attempts are made; each NoSuchAlgorithmException is swallowed, so if both fail the
        // caller gets null, not an exception.
        for (int i = 0; i < 2; i++) {
            try {
                MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
                if (messageDigest != null) {
                    return messageDigest;
                }
            } catch (NoSuchAlgorithmException ignored) {
            }
        }
        return null;
    }
}
