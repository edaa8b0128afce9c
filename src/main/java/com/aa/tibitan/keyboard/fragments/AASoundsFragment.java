/*
 * Shows a grid of keypress sounds. Tapping one stores its key in SessionManager, plays it once
 * from the app's raw resources and asks the grid to redraw. soundKeys and soundLabels are parallel
 * arrays, so the tapped position selects both the label the adapter shows and the resource name
 * that is stored. When ads are not removed at creation, an interstitial is preloaded. It is shown
 * after a loading countdown on every fourth tap, but only if it has finished loading.
 */
package com.aa.tibitan.keyboard.fragments;

import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.aa.tibitan.keyboard.R;
import com.aa.tibitan.keyboard.adapter.SoundsAdapter;
import com.aa.tibitan.keyboard.utils.SessionManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AASoundsFragment extends Fragment {
    public View rootView;
    public SessionManager sessionManager;
    public InterstitialAd interstitialAd;
    public ProgressDialog progressDialog;
    public CountDownTimer countDownTimer;
    /**
     * Counts taps on the grid; an ad is due at each multiple of 4, and closing the interstitial
     * resets the count to 0.
     */
    public int pressCount=0;

    public int adCountdown=3;
    public String[] soundKeys,soundLabels;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.themes_layout,container,false);
        sessionManager=new SessionManager(getContext());

        if(!sessionManager.getRemoveAds()) {
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage("Ad loading Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.setProgress(adCountdown);
            interstitialAd = new InterstitialAd(getContext());
            interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_id));
            interstitialAd.setAdListener(new AdListener() {
                public void onAdClosed() {
                    pressCount=0;
                    loadInterstitialAd();
                }
            });
            loadInterstitialAd();
        }
        // Each key must match a raw resource name, since the tap handler looks it up by name. Keep
        // both arrays the same length and in the same order.
        soundKeys=new String[]{"default_sound","tick","water","water2","piano","key_drop","switch_btn"};
        soundLabels=new String[]{"Default","Tick","Wood","Water Drop","Piano Button","Key Drop","Switch"};

        final RelativeLayout parentRelativeLayout=rootView.findViewById(R.id.rl_parent);

        GridView gridView=rootView.findViewById(R.id.color_palette);

        final SoundsAdapter adapter=new SoundsAdapter(getContext(),soundLabels,soundKeys);

        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l){

                pressCount++;
                // The remove-ads test comes first, so interstitialAd, which exists only when ads
                // are not removed, is never touched otherwise. Example: taps 1 to 3 only play a
                // sound; tap 4 gives 4 % 4 == 0 and, if an ad is loaded, starts the 3000 ms
                // countdown.
                if (!sessionManager.getRemoveAds() && interstitialAd.isLoaded()) {
                    if (pressCount%4 ==0) {
                        progressDialog.show();
                        countDownTimer=new CountDownTimer(3000, 800) {
                            @Override
                            public void onTick(long l) {
                                progressDialog.setMessage("Ad Loading Please wait..");
                                adCountdown--;
                            }
                            @Override
                            public void onFinish() {
                                progressDialog.dismiss();
                                interstitialAd.show();
                            }
                        }.start();
                    }
                }

                adapter.notifyDataSetChanged();
                sessionManager.setSoundName(soundKeys[i]);
                // The stored key is resolved by name to a raw resource id in this app's package.
                // It is then played in a new MediaPlayer for each tap, and each player releases
                // itself once playback completes.
                int resID = getResources().getIdentifier(sessionManager.getSoundName(), "raw", getActivity().getPackageName());
                MediaPlayer mp=MediaPlayer.create(getActivity(), resID);
                mp.start();
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.release();
                    }
                });
            }
        });

        return rootView;
    }

    /** A pending ad countdown stops with the fragment, so it shows no ad over a gone screen. */
    @Override
    public void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
    /**
     * Replaces the loading dialog with a new one and requests the next interstitial. Called at
     * creation and again after each ad closes.
     */
    public final void loadInterstitialAd() {
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Ad loading Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.setProgress(adCountdown);
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

}
