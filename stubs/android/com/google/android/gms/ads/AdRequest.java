// Stand-in for Google Mobile Ads AdRequest: an empty request object.
package com.google.android.gms.ads;

public final class AdRequest {

    public static final class Builder {

        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }

    private AdRequest() {
    }
}
