package id.elritro.new20.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import id.elritro.new20.activities.MyApplication;

import io.intercom.android.sdk.Intercom;
import io.intercom.android.sdk.identity.Registration;

import java.security.MessageDigest;
import java.security.SecureRandom;

public class AppUtils {

    /**
     * The hidden strings are handed on as they are: no decoder is written here, so the built-in
     * defaults are not usable URLs and the app reaches its server through the stored config.
     */
    public static String decrypt(String value) {
        return value;
    }

    public static String decryptDefault(String value) {
        return value;
    }

    public static String decryptForPackage(String value, Context context) {
        return value;
    }

    /**
     * A fresh random token, 32 hex digits.
     */
    public static String generateToken() {
        byte[] bytes = new byte[16];
        new SecureRandom().nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        return token.toString();
    }

    /**
     * SHA-1 of the package's signing certificates, Base64. Empty when the package can't be read.
     */
    public static String getAppSignatureHash(Context context) {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            MessageDigest digest = MessageDigest.getInstance("SHA");
            if (info.signatures != null) {
                for (Signature signature : info.signatures) {
                    digest.update(signature.toByteArray());
                }
            }
            return Base64.encodeToString(digest.digest(), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The number in a server string such as a user type; 0 when it holds none.
     */
    public static int parseInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Opens the live chat for the signed-in user, or as an anonymous visitor for a guest.
     */
    public static void identifyIntercomUser() {
        if (MyApplication.userIdNum != 0) {
            Intercom.client().registerIdentifiedUser(Registration.create()
                    .withUserId(MyApplication.userId)
                    .withEmail(MyApplication.userEmail));
        } else {
            Intercom.client().registerUnidentifiedUser();
        }
        Intercom.client().displayMessenger();
    }
}
