// Stand-in for Vungle's VungleException (the Vungle SDK is not served here): why init, load or play failed.
package com.vungle.warren.error;

public class VungleException extends Exception {
    public VungleException(String message) {
        super(message);
    }
}
