/* Stand-in for Facebook Conceal's KeyChainException, which can't be had here (its native library loads only on Android). */
package com.facebook.crypto.exception;

public class KeyChainException extends Exception {
}
