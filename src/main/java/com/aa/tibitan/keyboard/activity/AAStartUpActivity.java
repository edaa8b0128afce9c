/*
 * Three-step setup screen for the keyboard. Step 1 sends the user to the system input method
 * settings to enable it, step 2 opens the input method picker to make it the default, and step 3
 * offers a done button. onResume picks step 1 or 2 from the enabled input methods, and a focus
 * callback 100 ms later switches to step 3 once the default input method belongs to this package.
 * The done button either shows a loaded interstitial after a short countdown or goes straight to
 * AASettingsActivity; closing the ad leads there too. Ad objects exist only when SessionManager
 * reports ads not removed, and onClick checks that first.
 */
package com.aa.tibitan.keyboard.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.aa.tibitan.keyboard.R;
import com.aa.tibitan.keyboard.utils.SessionManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.List;

public class AAStartUpActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set by the focus check to whether this package is the current default input method.
     */
    public Boolean inputSelected = false;
    public TextView enableButton, selectButton, doneButton, stepsText, descriptionText;
    public LinearLayout enableLayout, selectLayout, doneLayout;
    public InterstitialAd interstitialAd;
    public ProgressDialog progressDialog;
    /**
     * Initial progress for the ad dialog, decremented on each countdown tick after the done button
     * is pressed.
     */
    public int countdown = 3;
    public CountDownTimer countDownTimer;
    public SessionManager sessionManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_up);
        sessionManager=new SessionManager(AAStartUpActivity.this);
        ImageView banner = findViewById(R.id.iv_banner);
        enableButton = findViewById(R.id.tv_enable);
        selectButton = findViewById(R.id.tv_select);
        doneButton = findViewById(R.id.tv_done);
        stepsText = findViewById(R.id.tv_steps);
        descriptionText = findViewById(R.id.tv_description);
        enableLayout = findViewById(R.id.ll_enable);
        selectLayout = findViewById(R.id.ll_select);
        doneLayout = findViewById(R.id.ll_done);

        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.mobile_animation);
        // When ads are removed, interstitialAd and progressDialog stay null, which is why onClick
        // tests getRemoveAds before touching them.
        if(!sessionManager.getRemoveAds()){
            setupAds();

        }

        Animation shadow = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.mobile_shadow_animation);

        enableButton.setOnClickListener(this);
        selectButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
    }
    /**
     * Builds the interstitial with the unit id from resources and a listener whose onAdClosed
     * moves on to settings, finishes this screen and requests another ad, then makes the first
     * request.
     */
    public final void setupAds() {
        progressDialog=new ProgressDialog(AAStartUpActivity.this);
        progressDialog.setMessage("Ad loading Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.setProgress(countdown);
        interstitialAd = new InterstitialAd(AAStartUpActivity.this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_id));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                startActivity(new Intent(AAStartUpActivity.this, AASettingsActivity.class));
                finish();
                loadAd();
            }
        });
        loadAd();
    }
    /**
     * Each call replaces progressDialog with a fresh one and starts a new request;
     * interstitialAd.isLoaded stays false until it completes.
     */
    public final void loadAd() {
        progressDialog=new ProgressDialog(AAStartUpActivity.this);
        progressDialog.setMessage("Ad loading Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.setProgress(countdown);
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }


    /**
     * Shows only the select row and starts a repeating pulse on its button; onResume picks this
     * step once this package is enabled.
     */
    public final void showStep2() {

        stepsText.setText("Step 2");
        descriptionText.setText("Tap the select button to select the Tibitan keyboard. This will also lead you to further options associated with the selected keyboard.");

        enableLayout.setVisibility(View.GONE);
        selectLayout.setVisibility(View.VISIBLE);
        doneLayout.setVisibility(View.GONE);


        final Animation animation = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.zoom_out);
        final Animation zoomIn = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.zoomin);

        selectButton.startAnimation(animation);

        // The two listeners start each other's animation when one ends, so zoom_out and zoomin
        // alternate with no end condition.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                selectButton.startAnimation(zoomIn);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        zoomIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation zoomInAnimation) {

                selectButton.startAnimation(animation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


    }

    /**
     * Shows the system dialog that chooses the default input method; the choice is not returned
     * here but read from the secure setting in the focus check.
     */
    public final void showInputMethodPicker() {
        InputMethodManager inputMethodManager = (InputMethodManager)
                getApplicationContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.showInputMethodPicker();
        }
    }

    /**
     * Opens the system list where input methods are enabled; coming back runs onResume, which
     * re-reads the enabled list and moves to step 2 once this package appears.
     */
    public final void openInputMethodSettings() {
        startActivityForResult(new Intent(
                Settings.ACTION_INPUT_METHOD_SETTINGS),0);
    }

    /**
     * Substring test on the default input method setting, which names a component as
     * package/class, so any component of this package matches.
     */
    public boolean isInputMethodSelected() {
        String defaultInputMethod = Settings.Secure.getString(
                getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        return defaultInputMethod.contains(getPackageName());
    }

    @Override
    public void onClick(View view) {
        // Clicks from the three step buttons wired in onCreate are routed here by view id.
        switch (view.getId()) {
            case R.id.tv_enable:
                showDialog();
                break;
            case R.id.tv_select:
                showInputMethodPicker();
                break;
            case R.id.tv_done:
                // A loaded ad is shown after a 3000 ms dialog countdown ticking every 800 ms; with
                // no ad loaded yet or ads removed, the screen goes straight to settings.
                if(!sessionManager.getRemoveAds()){
                    if(interstitialAd.isLoaded()){
                        progressDialog.show();
                        countDownTimer = new CountDownTimer(3000, 800) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                progressDialog.setMessage("Ad Loading Please wait..");
                                countdown--;
                            }

                            @Override
                            public void onFinish() {
                                progressDialog.dismiss();
                                interstitialAd.show();
                            }
                        }.start();

                    }else{
                        startActivity(new Intent(AAStartUpActivity.this, AASettingsActivity.class));
                        finish();
                    }
                }else{
                    startActivity(new Intent(AAStartUpActivity.this, AASettingsActivity.class));
                    finish();
                }

                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        InputMethodManager inputMethodManager =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        List<InputMethodInfo> inputMethodList =
                inputMethodManager.getEnabledInputMethodList();
        // Matching runs on the list's text form, so the package name only has to appear somewhere
        // in the description of any enabled entry.
        String check = inputMethodList.toString();

        // Enabled but not yet default shows step 2; the focus check that follows may then raise it
        // to step 3.
        if (check.contains(getPackageName())) {
            showStep2();

        } else {
            showStep1();
        }

    }


    /** A pending ad countdown stops with the screen, so it shows no ad over a gone window. */
    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Focus returns after onResume and after the picker closes. This check, 100 ms later, can
     * replace onResume's step with Step 3 once the keyboard is the selected default. Losing focus
     * checks nothing.
     */
    @Override
    public void onWindowFocusChanged(final boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!hasFocus) {
            return;
        }
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String defaultInputID = Settings.Secure.getString(getContentResolver(),
                        Settings.Secure.DEFAULT_INPUT_METHOD);
                ComponentName cn = ComponentName.unflattenFromString(defaultInputID);
                cn.getPackageName();

                // Once this keyboard is the default, step 3 is shown and the session's first-run
                // flag is cleared, so setup counts as done.
                if (isInputMethodSelected()) {
                    inputSelected = true;
                    showStep3();
                    sessionManager.setFirstRun(false);
                    overridePendingTransition(R.anim.slide_from_right,R.anim.slide_to_left);
                } else {
                    inputSelected = false;
                }
            }
        }, 100); // desired delay in milliseconds



    }

    /**
     * The dialog cannot be cancelled, so the only way out is OK, which closes it and opens the
     * input method settings.
     */
    public void showDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.custom_dialog);
        TextView tvOk = dialog.findViewById(R.id.tv_ok);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                openInputMethodSettings();
            }
        });
        dialog.show();

    }

    /**
     * Shows only the done row with the same alternating pulse on its button; runs each time focus
     * returns while this keyboard is default, building new animations on each call.
     */
    public final void showStep3() {

        stepsText.setText("Step 3");
        descriptionText.setText("Congratulations you have successfully enabled Tibitan keyboard. Now you can tye messages in Tibitan Language.");

        enableLayout.setVisibility(View.GONE);
        selectLayout.setVisibility(View.GONE);
        doneLayout.setVisibility(View.VISIBLE);


        final Animation animation = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.zoom_out);
        final Animation zoomIn = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.zoomin);

        doneButton.startAnimation(animation);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                doneButton.startAnimation(zoomIn);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        zoomIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation zoomInAnimation) {

                doneButton.startAnimation(animation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    /**
     * Shows only the enable row with the alternating pulse on the enable button; onResume chooses
     * it while no enabled input method matches this package.
     */
    public final void showStep1() {


        stepsText.setText("Step 1");
        descriptionText.setText("Tap enable button to enable the Tibitan keyboard. This will also lead you to further options associated with the selected keyboard.");

        enableLayout.setVisibility(View.VISIBLE);
        selectLayout.setVisibility(View.GONE);
        doneLayout.setVisibility(View.GONE);


        final Animation animation = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.zoom_out);
        final Animation zoomIn = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.zoomin);

        enableButton.startAnimation(animation);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                enableButton.startAnimation(zoomIn);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        zoomIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation zoomInAnimation) {

                enableButton.startAnimation(animation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }
}
