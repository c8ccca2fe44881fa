/* Stand-in for Facebook Conceal's CryptoInitializationException, which can't be had here (its native library loads only on Android). */
package com.facebook.crypto.exception;

public class CryptoInitializationException extends Exception {
}
