/*
 * Stand-in for the core SDK's storage encryption, which this project can't have: AES-GCM with a
 * key derived from the instance id, the IV kept in front of the text, in Base64.
 */
package security;

import android.content.Context;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import sdkmodel.SdkInstance;

public final class EncryptionUtils {
    private static final SecureRandom random = new SecureRandom();

    public static String encrypt(Context context, SdkInstance sdkInstance, String text) {
        try {
            byte[] iv = new byte[12];
            random.nextBytes(iv);
            byte[] cipherText = cipher(Cipher.ENCRYPT_MODE, sdkInstance, iv).doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(ByteBuffer.allocate(iv.length + cipherText.length).put(iv).put(cipherText).array());
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String decrypt(Context context, SdkInstance sdkInstance, String encrypted) {
        try {
            byte[] data = Base64.getDecoder().decode(encrypted);
            byte[] iv = new byte[12];
            System.arraycopy(data, 0, iv, 0, iv.length);
            byte[] text = cipher(Cipher.DECRYPT_MODE, sdkInstance, iv).doFinal(data, iv.length, data.length - iv.length);
            return new String(text, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Cipher cipher(int mode, SdkInstance sdkInstance, byte[] iv) throws GeneralSecurityException {
        byte[] key = MessageDigest.getInstance("SHA-256")
                .digest(sdkInstance.getInstanceMeta().getInstanceId().getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
        return cipher;
    }
}
