/*
 * Stores small strings in app-private files, encrypted with the com.facebook.crypto library. The
 * password argument becomes the Entity the ciphertext is bound to, so a file must be read with the
 * same entity name it was written with. Failures are only logged: readFile then returns "" and
 * writeFile returns false, so callers treat "" as "nothing stored".
 */
package com.dalnonix.findtheword.data;

import android.content.Context;

import com.facebook.android.crypto.keychain.SharedPrefsBackedKeyChain;
import com.facebook.crypto.Crypto;
import com.facebook.crypto.Entity;
import com.facebook.crypto.exception.CryptoInitializationException;
import com.facebook.crypto.exception.KeyChainException;
import com.facebook.crypto.util.SystemNativeCryptoLibrary;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EncryptedFileStore {
	private Context context;
	private Crypto crypto;
	
	public EncryptedFileStore(Context context) {
		this.context = context;
		// The key comes from a SharedPreferences-backed keychain, so files stay readable only
		// while that stored key remains.
		crypto = new Crypto(new SharedPrefsBackedKeyChain(context), new SystemNativeCryptoLibrary());
	}

	/**
	 * A file that does not exist returns "" without touching crypto; any I/O, keychain or
	 * initialisation exception also ends in "", so callers cannot tell an absent file from an
	 * unreadable one.
	 */
	public String readFile(String fileName, String password) {
		String result = "";
		try{
			File file = context.getFileStreamPath(fileName);
			if (file.exists()) {
				FileInputStream fis = context.openFileInput(fileName);
				InputStream decryptedIn = crypto.getCipherInputStream(fis, new Entity(password));
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				int read;
				byte[] buffer = new byte[1024];
				// Copies the decrypted stream in 1024-byte chunks until read returns -1 at end of
				// stream.
				while ((read = decryptedIn.read(buffer)) != -1) {
					baos.write(buffer, 0, read);
				}
				// Decodes with the platform default charset, the same one content.getBytes() uses
				// in writeFile.
				result = baos.toString();
				baos.close();
				decryptedIn.close();
				fis.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (CryptoInitializationException e) {
			e.printStackTrace();
		} catch (KeyChainException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * MODE_PRIVATE replaces any existing file; true is returned only after the content is written
	 * and both streams are closed, false if the native library is unavailable or an exception
	 * occurs.
	 */
	public boolean writeFile(String fileName, String password, String content) {
		boolean result = false;
		if (crypto.isAvailable()) {
			try {
				OutputStream out = new BufferedOutputStream(context.openFileOutput(fileName, Context.MODE_PRIVATE));
				OutputStream encryptedOut = crypto.getCipherOutputStream(out, new Entity(password));
				encryptedOut.write(content.getBytes());
				// The cipher stream is closed before out so its final encrypted bytes reach out
				// first.
				encryptedOut.close();
				out.close();
				result = true;
			} catch (IOException e) {
				e.printStackTrace();
			} catch (CryptoInitializationException e) {
				e.printStackTrace();
			} catch (KeyChainException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
