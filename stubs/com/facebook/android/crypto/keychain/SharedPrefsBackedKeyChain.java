/* Stand-in for Facebook Conceal's SharedPrefsBackedKeyChain, which can't be had here: keeps one 256-bit key, Base64, in shared preferences. */
package com.facebook.android.crypto.keychain;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.facebook.crypto.exception.KeyChainException;

import java.security.SecureRandom;

public class SharedPrefsBackedKeyChain {

    private final SharedPreferences prefs;

    public SharedPrefsBackedKeyChain(Context context) {
        prefs = context.getSharedPreferences("crypto", Context.MODE_PRIVATE);
    }

    /** Made on first use, then read back. */
    public synchronized byte[] getCipherKey() throws KeyChainException {
        String stored = prefs.getString("cipher_key", null);
        if (stored != null) {
            return Base64.decode(stored, Base64.DEFAULT);
        }
        byte[] key = new byte[32];
        new SecureRandom().nextBytes(key);
        prefs.edit().putString("cipher_key", Base64.encodeToString(key, Base64.NO_WRAP)).commit();
        return key;
    }
}
