// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), which is not served here:
// the error passed to AdListener.onError. The stand-in ads only ever report a no-fill error.
package com.facebook.ads;

public class AdError {

    private final String errorMessage;

    public AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
