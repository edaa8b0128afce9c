// Stand-in for an outside ad library that no registry here serves.
package com.google.android.gms.ads.formats;

import java.util.ArrayList;
import java.util.List;

/** A blank content ad: empty texts, no images and no logo. */
public class NativeContentAd extends NativeAd {
    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd contentAd);
    }

    public CharSequence getHeadline() {
        return "";
    }

    public CharSequence getBody() {
        return "";
    }

    public CharSequence getCallToAction() {
        return "";
    }

    public CharSequence getAdvertiser() {
        return "";
    }

    public List<NativeAd.Image> getImages() {
        return new ArrayList<NativeAd.Image>();
    }

    public NativeAd.Image getLogo() {
        return null;
    }
}
