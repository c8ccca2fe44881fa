/* Stand-in for Facebook Conceal's Crypto, which can't be had here (its native library loads only on Android): AES-GCM with javax.crypto. */
package com.facebook.crypto;

import com.facebook.android.crypto.keychain.SharedPrefsBackedKeyChain;
import com.facebook.crypto.exception.CryptoInitializationException;
import com.facebook.crypto.exception.KeyChainException;
import com.facebook.crypto.util.SystemNativeCryptoLibrary;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Crypto {

    private final SharedPrefsBackedKeyChain keyChain;

    public Crypto(SharedPrefsBackedKeyChain keyChain, SystemNativeCryptoLibrary library) {
        this.keyChain = keyChain;
    }

    /**
     * Always true here, where Conceal checks that its native library has loaded.
     */
    public boolean isAvailable() {
        return true;
    }

    /** Writes a random 12-byte IV, then the cipher text; closing writes the tag and closes out. */
    public OutputStream getCipherOutputStream(OutputStream out, Entity entity)
            throws IOException, CryptoInitializationException, KeyChainException {
        byte[] iv = new byte[12];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = cipher(Cipher.ENCRYPT_MODE, iv, entity);
        // Only the IV comes before the cipher text, without the version and cipher id bytes
        // Conceal writes first, so data written by the one cannot be read by the other.
        out.write(iv);
        return new CipherOutputStream(out, cipher);
    }

    /** Reads and checks everything at once; another entity or altered data fails the tag. */
    public InputStream getCipherInputStream(InputStream in, Entity entity)
            throws IOException, CryptoInitializationException, KeyChainException {
        byte[] data = in.readAllBytes();
        if (data.length < 12) {
            throw new IOException("Cipher text too short");
        }
        Cipher cipher = cipher(Cipher.DECRYPT_MODE, Arrays.copyOf(data, 12), entity);
        try {
            return new ByteArrayInputStream(cipher.doFinal(data, 12, data.length - 12));
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    private Cipher cipher(int mode, byte[] iv, Entity entity) throws KeyChainException, IOException {
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(mode, new SecretKeySpec(keyChain.getCipherKey(), "AES"), new GCMParameterSpec(128, iv));
            cipher.updateAAD(entity.name.getBytes(StandardCharsets.UTF_8));
            return cipher;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }
}
