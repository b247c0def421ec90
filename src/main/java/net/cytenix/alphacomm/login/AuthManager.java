/*
 * Keeps one current user both in memory and in the preferences. The constructor reads the stored
 * AuthInfo; if there is none, it creates and stores a guest with a random name. login replaces the
 * user in both places, so the guest persists across restarts until registration logs in the
 * server's user.
 */
package net.cytenix.alphacomm.login;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import net.cytenix.alphacomm.BuildConfig;
import net.cytenix.alphacomm.utils.SharedPreferenceHelper;

/**
 * Holds the user the app acts for: a guest account until the user registers. Kept in the
 * preferences under "auth_info".
 */
public class AuthManager {

    private final SharedPreferenceHelper mHelper;
    private AuthInfo mAuthInfo;

    public AuthManager(Context context) {
        mHelper = new SharedPreferenceHelper(context);
        mAuthInfo = mHelper.get("auth_info", AuthInfo.class, null);
        if (mAuthInfo == null) {
            // The name is "guest-" plus the first 8 characters of a random UUID, for example
            // "guest-1f0c2a9b", and the password is null.
            AuthInfo guest = new AuthInfo("guest-" + UUID.randomUUID().toString().substring(0, 8),
                    null);
            guest.guest = true;
            login(guest);
        }
    }

    public void login(AuthInfo authInfo) {
        mAuthInfo = authInfo;
        // Written at once so that a later AuthManager, created by the next init, restores this
        // user.
        mHelper.write("auth_info", authInfo);
    }

    public AuthInfo getAuthInfo() {
        return mAuthInfo;
    }

    /**
     * The flag comes from the stored or returned JSON, and it is false unless that JSON sets it.
     */
    public boolean isLoggedInAsGuest() {
        return mAuthInfo.guest;
    }

    public String getUserName() {
        return mAuthInfo.userName;
    }

    /**
     * A user as the server knows it. The password is sent only when registering.
     */
    public static class AuthInfo {

        /**
         * Package-private fields filled by Gson from requests and replies. The token is null for
         * the guest.
         */
        String userName;
        String password;
        String token;
        boolean guest;

        public AuthInfo(String userName, String password) {
            this.userName = userName;
            this.password = password;
        }

        /**
         * The user name and token, AES-encrypted with a key derived from the build's secret and
         * salt, as Base64.
         */
        public String encrypt() {
            try {
                // The key is PBKDF2 over the build's secret and salt with 1000 iterations and 128
                // bits, which gives an AES-128 key. It is recomputed on every call.
                SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
                byte[] key = factory.generateSecret(new PBEKeySpec(BuildConfig.ENCRYPTION_SECRET
                        .toCharArray(), BuildConfig.ENCRYPTION_SALT.getBytes(StandardCharsets
                        .UTF_8), 1000, 128)).getEncoded();
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
                // The plaintext is "name:token", so a null token yields "name:null".
                byte[] plain = (userName + ":" + token).getBytes(StandardCharsets.UTF_8);
                return Base64.encodeToString(cipher.doFinal(plain), Base64.NO_WRAP);
            } catch (GeneralSecurityException e) {
                // Missing algorithms cannot be recovered from here, so they surface as an
                // unchecked exception.
                throw new IllegalStateException(e);
            }
        }
    }
}
