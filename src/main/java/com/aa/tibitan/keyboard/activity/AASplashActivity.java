/*
 * Splash screen that waits about three seconds, then either shows a loaded interstitial ad or goes
 * straight to AASettingsActivity and finishes. When SessionManager reports ads not removed,
 * onCreate calls initAds, which builds the ad and its listener and requests the first load. The
 * delayed runnable later checks whether that load has finished. Closing a shown ad is what moves
 * on to the settings screen, so the ad path and the no-ad path end in the same navigation.
 */
package com.aa.tibitan.keyboard.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.aa.tibitan.keyboard.R;
import com.aa.tibitan.keyboard.utils.SessionManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AASplashActivity extends AppCompatActivity {


    public CountDownTimer countDownTimer;
    public InterstitialAd interstitialAd;
    public ProgressDialog progressDialog;
    /**
     * Starts at 2, is passed to the dialog as its initial progress, and drops by one on each
     * countdown tick.
     */
    public int adTicks = 2;
    public ProgressBar progressBar;
    public int progress = 0;
    public Handler handler;
    public SessionManager sessionManager;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aasplash);

        sessionManager=new SessionManager(AASplashActivity.this);
        progressBar = findViewById(R.id.progressBar_cyclic);

            // When ads are removed, interstitialAd and progressDialog stay null; each later use
            // sits behind the same getRemoveAds check.
            if(!sessionManager.getRemoveAds()){
                initAds();
            }

        handler = new Handler();
        // Runs once, 1500 ms after onCreate; the inner sleep adds another 1500 ms before the
        // decision, about 3 s in all.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                progress++;
                // Posted to the same handler, so the bar update runs only after this runnable,
                // sleep included, has returned.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setProgress(progress);
                    }
                });
                try {
                    Thread.sleep(1500);
                    if(!sessionManager.getRemoveAds()){
                        // A load that has not finished by now is not waited for: the screen moves
                        // on to settings without an ad.
                        if(interstitialAd.isLoaded()){
                            progressDialog.show();
                            // Keeps the dialog up for 2000 ms, ticking every 500 ms, then shows
                            // the ad; the listener's onAdClosed handles navigation from there.
                            countDownTimer=new CountDownTimer(2000, 500) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    progressDialog.setMessage("Ad Loading Please wait..");
                                    adTicks--;
                                }

                                @Override
                                public void onFinish() {
                                    progressDialog.dismiss();
                                    interstitialAd.show();
                                }
                            }.start();

                        }else{
                            Intent intent = new Intent(AASplashActivity.this, AASettingsActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }else{
                        Intent intent = new Intent(AASplashActivity.this, AASettingsActivity.class);
                        startActivity(intent);
                        finish();
                    }

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }, 1500);
    }

    /**
     * Leaving before the choice is made drops the pending runnable and the ad countdown, so
     * neither goes on with a destroyed window.
     */
    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }


    /**
     * The dialog set up here is replaced when loadAd builds a fresh one, so progressDialog refers
     * to the dialog from the latest load.
     */
    public final void initAds() {
        progressDialog=new ProgressDialog(AASplashActivity.this);
        progressDialog.setMessage("Ad loading Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.setProgress(adTicks);
        interstitialAd = new InterstitialAd(AASplashActivity.this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_id));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                Intent intent = new Intent(AASplashActivity.this, AASettingsActivity.class);
                startActivity(intent);
                finish();
                loadAd();
            }
        });
        loadAd();
    }
    /**
     * Each call creates a new progress dialog and starts a new ad request; isLoaded stays false
     * until that request completes.
     */
    public final void loadAd(){
        progressDialog=new ProgressDialog(AASplashActivity.this);
        progressDialog.setMessage("Ad loading Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.setProgress(adTicks);
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);

    }
}
