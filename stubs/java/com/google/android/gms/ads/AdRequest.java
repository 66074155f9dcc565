package com.google.android.gms.ads;

/**
 * Stand-in for the ads library, which is not available here: a request with no options.
 */
public class AdRequest {

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
