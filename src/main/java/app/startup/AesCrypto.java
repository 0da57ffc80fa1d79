package app.startup;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (CBC, PKCS5 padding) for the short strings the app obscures: the installation id it sends to the
 * server as the device id, and the DRM credentials it receives. Text in, Base64 text out.
 * <p>
 * The key and IV are fixed app constants chosen here (the original secret is not in the sources); the key is
 * the one the download code uses for its files. A fixed IV keeps the device id the same on every start.
 */
public class AesCrypto {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final byte[] KEY = "YOUR_16_BYTE_KEY".getBytes(StandardCharsets.UTF_8);
    private static final byte[] IV = "netondaplay-iv16".getBytes(StandardCharsets.UTF_8);

    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
        return cipher;
    }

    public static String encrypt(String text) throws Exception {
        byte[] encrypted = cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    public static String decrypt(String text) throws Exception {
        byte[] decrypted = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(text, Base64.DEFAULT));
        return new String(decrypted, StandardCharsets.UTF_8);
    }
}
