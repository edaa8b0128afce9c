// Stand-in for an outside ad library that no registry here serves.
package com.google.android.gms.ads;

/** An ad request; carries nothing. */
public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
