// Stand-in for an outside ad library that no registry here serves.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

/** Base of native ads; only its image type is used. */
public abstract class NativeAd {
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
