/* Stand-in for Facebook Conceal's SystemNativeCryptoLibrary, which can't be had here: the JDK's javax.crypto takes the native library's place. */
package com.facebook.crypto.util;

public class SystemNativeCryptoLibrary {
}
