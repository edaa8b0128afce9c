/*
 * Lists the fonts bundled in assets with their typefaces, and stores the asset path of the tapped
 * font in SessionManager. The list position picks the path, so fontPaths and fontFaces must keep
 * the same order. Unless ads were removed, an interstitial is loaded at view creation and reloaded
 * after each close. After every fourth pick it shows once a three-second progress countdown ends,
 * and clickCount is shared between the click listener and the ad-close listener.
 */
package com.aa.tibitan.keyboard.fragments;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;

import com.aa.tibitan.keyboard.R;
import com.aa.tibitan.keyboard.adapter.FontsAdapter;
import com.aa.tibitan.keyboard.utils.SessionManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AAFontsFragment extends Fragment {

    public View rootView;
    public ListView fontList;
    public String[] fontPaths;
    public String[] fontNames;
    public Typeface[] fontFaces;
    /**
     * Picks since the last interstitial closed; onAdClosed resets it so ads fall on picks 4, 8, 12
     * and so on.
     */
    public int clickCount = 0;
    public int remainingAdTicks = 3;
    public InterstitialAd interstitialAd;
    public ProgressDialog adProgressDialog;
    public CountDownTimer adCountDownTimer;

    public SessionManager session;

    public AAFontsFragment() {
        // Required empty public constructor
    }

    /**
     * Creates a new progress dialog and requests a fresh interstitial, so a loaded ad is ready for
     * the next fourth pick.
     */
    public final void loadInterstitialAd() {
        adProgressDialog = new ProgressDialog(getContext());
        adProgressDialog.setMessage("Ad loading Please wait...");
        adProgressDialog.setCancelable(false);
        adProgressDialog.setProgress(remainingAdTicks);
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fonts_fragment, container, false);
        session = new SessionManager(getContext());

        // loading an interstitial ad to the app if the user has not removed ads.

        if (!session.getRemoveAds()) {
            adProgressDialog = new ProgressDialog(getContext());
            adProgressDialog.setMessage("Ad loading Please wait...");
            adProgressDialog.setCancelable(false);
            adProgressDialog.setProgress(remainingAdTicks);
            // Only created when ads were not removed, so every later use is guarded by the same
            // session check.
            interstitialAd = new InterstitialAd(getContext());
            interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_id));
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // Resetting here makes the next ad wait for four more picks.
                    clickCount = 0;
                    loadInterstitialAd();
                }
            });
            loadInterstitialAd();
        }

        fontList = rootView.findViewById(R.id.list);
        fontNames = new String[]{
                "Default",
                "You Murderer",
                "Price Down",
                "Feast of Flesh Regular",
                "fighting spirit",
                "Rounded Text",
                "Dot Trail",
                "Skinny Drip",
                "Font 8",
                "Font 9",
                "Font 10",
                "Font 11"
        };

        // Each typeface is loaded from the same asset path as the matching fontPaths entry;
        // createFromAsset throws at creation if an asset is missing.
        fontFaces = new Typeface[]{
                Typeface.createFromAsset(getContext().getAssets(), "fonts/default.ttf"),
                Typeface.createFromAsset(getContext().getAssets(), "fonts/youmurdererbb.ttf"),
                Typeface.createFromAsset(getContext().getAssets(), "fonts/pricedown.ttf"),
                Typeface.createFromAsset(getContext().getAssets(), "fonts/fofbb_reg.otf"),
                Typeface.createFromAsset(getContext().getAssets(), "fonts/fighting_spirit.ttf"),
                Typeface.createFromAsset(getContext().getAssets(), "fonts/rount_text.ttf"),
                Typeface.createFromAsset(getContext().getAssets(), "fonts/dot_trail.ttf"),
                Typeface.createFromAsset(getContext().getAssets(), "fonts/skinny_drip.ttf")
        };

        // Asset-relative paths stored as the chosen font, in the same order as fontFaces.
        fontPaths = new String[]{
                "fonts/default.ttf",
                "fonts/youmurdererbb.ttf",
                "fonts/pricedown.ttf",
                "fonts/fofbb_reg.otf",
                "fonts/fighting_spirit.ttf",
                "fonts/rount_text.ttf",
                "fonts/dot_trail.ttf",
                "fonts/skinny_drip.ttf"
        };


        // The adapter gets the paths, display names and typefaces to render each row in its own
        // font.
        final FontsAdapter fontsAdapter = new FontsAdapter(fontPaths, fontNames, fontFaces, getContext());
        fontList.setAdapter(fontsAdapter);
        fontList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Counted before the ad check, so the fourth tap can trigger the ad.
                clickCount++;

                if (!session.getRemoveAds()) {
//            Loading the ad just to show user that an ad is loading.
                    if (interstitialAd.isLoaded() && clickCount % 4 == 0) {
                        adProgressDialog.show();
                        // Ticks about every 800 ms over 3000 ms, then onFinish dismisses the
                        // progress dialog and shows the ad.
                        adCountDownTimer = new CountDownTimer(3000, 800) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                adProgressDialog.setMessage("Ad Loading Please wait..");
                                remainingAdTicks--;
                            }

                            @Override
                            public void onFinish() {
                                adProgressDialog.dismiss();
                                interstitialAd.show();
                            }
                        }.start();
                    }
                }

                // Stores the asset path, not the typeface, for position i, so the list order
                // decides which font is saved.
                session.setFont(fontPaths[i]);

                // Redraws the rows so the list reflects the newly stored font.
                fontsAdapter.notifyDataSetChanged();
            }
        });
        return rootView;
    }

    /** A pending ad countdown stops with the fragment, so it shows no ad over a gone screen. */
    @Override
    public void onDestroy() {
        if (adCountDownTimer != null) {
            adCountDownTimer.cancel();
        }
        super.onDestroy();
    }
}
