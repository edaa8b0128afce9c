/*
 * Shows the keyboard's settings screen. Six rows each flip one preference stored in SessionManager
 * and redraw that row's checkbox icon. Another row starts the remove-ads purchase, and a link
 * opens the system keyboard picker. When the stored remove-ads flag is false at creation, the
 * screen also loads a native ad into a placeholder and prepares an interstitial. A press counter
 * shared by all toggle rows then shows that interstitial on every third toggle, after a short
 * loading dialog. Billing callbacks write the remove-ads flag back to SessionManager, and onClick
 * rereads it on every press, so a purchase stops further interstitials without recreating the
 * screen.
 */
package com.aa.tibitan.keyboard.fragments;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;

import com.aa.tibitan.keyboard.R;
import com.aa.tibitan.keyboard.utils.SessionManager;
import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import java.util.ArrayList;
import java.util.List;

public class AASettingFragment extends Fragment implements View.OnClickListener , BillingProcessor.IBillingHandler {
    public View rootView;
    public LinearLayout removeAdsLayout;
    public SessionManager sessionManager;
    /**
     * Snapshot of the remove-ads flag taken in onCreateView. It decides once whether ads are
     * loaded and whether the purchase row is shown, while onClick consults SessionManager directly
     * instead.
     */
    public Boolean removeAds;
    public ImageView autoCapitalizeCheckbox,suggestionsCheckbox,voiceCheckbox,popupCheckbox,soundCheckbox,vibrateCheckbox;
    public RelativeLayout autoCapitalizeLayout, suggestionsLayout, voiceLayout, vibrateLayout, popupLayout, soundLayout,nativeLayout;
    public TextView changeKeyboardText;

    public BillingProcessor billingProcessor;

    /**
     * Counts toggle presses across all six setting rows together. An interstitial is due whenever
     * it reaches a multiple of 3, and the interstitial's close listener resets it to 0.
     */
    public int pressCount=0;
    public InterstitialAd interstitialAd;
    /**
     * Loading dialog shown during the pre-ad countdown. It is built only by initInterstitialAd and
     * loadInterstitialAd, which run only when ads were not removed at creation.
     */
    public ProgressDialog progressDialog;
    public PackageManager packageManager;
    /**
     * Handed to the dialog as its progress value each time a dialog is built, and decremented on
     * every countdown tick. No method here resets it, so it keeps falling across successive
     * countdowns.
     */
    public int adCountdown=3;
    /**
     * Holds the most recently started countdown so onDestroy can cancel it; each new ad-triggering
     * press replaces the reference.
     */
    public CountDownTimer countDownTimer;

    public AASettingFragment(){

    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.tab1fragment,container,false);

        sessionManager=new SessionManager(getContext());
        packageManager=getActivity().getPackageManager();

        // Billing client for the remove-ads purchase; this fragment receives its results through
        // the IBillingHandler callbacks below.
        billingProcessor=new BillingProcessor(getContext(),"YOUR_LICENSE_KEY" ,this);
        removeAds=sessionManager.getRemoveAds();

        autoCapitalizeCheckbox=rootView.findViewById(R.id.checkbox_auto_capitalize);
        suggestionsCheckbox=rootView.findViewById(R.id.checkbox_suggestions);
        voiceCheckbox=rootView.findViewById(R.id.checkbox_voice);
        popupCheckbox=rootView.findViewById(R.id.checkbox_popup);
        soundCheckbox=rootView.findViewById(R.id.checkbox_sound);
        vibrateCheckbox=rootView.findViewById(R.id.checkbox_vibrate);
        changeKeyboardText=rootView.findViewById(R.id.tv_change_keyboard);
        removeAdsLayout=rootView.findViewById(R.id.ll_remove_ads);

        autoCapitalizeLayout=rootView.findViewById(R.id.rl_auto_capitalize);
        suggestionsLayout=rootView.findViewById(R.id.rl_suggestions);
        voiceLayout=rootView.findViewById(R.id.rl_voice);
        vibrateLayout=rootView.findViewById(R.id.rl_vibrate);
        popupLayout=rootView.findViewById(R.id.rl_popup);
        soundLayout=rootView.findViewById(R.id.rl_sound);
        nativeLayout=rootView.findViewById(R.id.rl_native);

        // Icons must show the stored values before any click can flip them, because each click
        // handler reads the stored value and writes its opposite.
        updateCheckboxes();

        autoCapitalizeLayout.setOnClickListener(this);
        suggestionsLayout.setOnClickListener(this);
        voiceLayout.setOnClickListener(this);
        vibrateLayout.setOnClickListener(this);
        popupLayout.setOnClickListener(this);
        soundLayout.setOnClickListener(this);
        removeAdsLayout.setOnClickListener(this);
        changeKeyboardText.setOnClickListener(this);
        // Ads are set up only for users without the remove-ads flag. For everyone else the
        // purchase row is hidden, and progressDialog and interstitialAd are never created.
        if (!removeAds){
            loadNativeAd();
            initInterstitialAd();
        }
        else{
            removeAdsLayout.setVisibility(View.GONE);
        }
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
     * Maps each of the six stored flags to the filled or the outline checkbox icon. It only reads
     * SessionManager and writes nothing back.
     */
    public final void updateCheckboxes(){
        if (sessionManager.isAutoCapitalize()){
            autoCapitalizeCheckbox.setImageResource(R.drawable.ic_check_box);
        }else{
            autoCapitalizeCheckbox.setImageResource(R.drawable.ic_check_box_outline);
        }
        if (sessionManager.isSuggestionEnabled()){
            suggestionsCheckbox.setImageResource(R.drawable.ic_check_box);
        }else{
            suggestionsCheckbox.setImageResource(R.drawable.ic_check_box_outline);
        }
        if (sessionManager.isSpeechToText()){
            voiceCheckbox.setImageResource(R.drawable.ic_check_box);
        }else{
            voiceCheckbox.setImageResource(R.drawable.ic_check_box_outline);
        }
        if (sessionManager.getPopup()){
            popupCheckbox.setImageResource(R.drawable.ic_check_box);
        }else{
            popupCheckbox.setImageResource(R.drawable.ic_check_box_outline);
        }
        if (sessionManager.getSound()){
            soundCheckbox.setImageResource(R.drawable.ic_check_box);
        }else{
            soundCheckbox.setImageResource(R.drawable.ic_check_box_outline);
        }
        if (sessionManager.getVibration()){
            vibrateCheckbox.setImageResource(R.drawable.ic_check_box);
        }else{
            vibrateCheckbox.setImageResource(R.drawable.ic_check_box_outline);
        }
    }

    @Override
    public void onClick(View view) {
        // Every toggle case follows the same order: bump the shared counter, maybe start the ad
        // countdown, then flip the stored flag and its icon. The setting therefore changes whether
        // or not an ad follows.
        switch (view.getId()){
            case R.id.rl_auto_capitalize:
                pressCount++;
                // The flag is reread here rather than taken from removeAds, so a purchase made
                // while this screen is open stops the ad on the next press. Example: presses 1 and
                // 2 only toggle; press 3 gives 3 % 3 == 0 and starts the countdown.
                if (!sessionManager.getRemoveAds()) {
                    if (pressCount%3 ==0) {
                        progressDialog.show();
                        // The 3000 ms timer with 800 ms ticks calls onTick about four times. Then
                        // onFinish dismisses the dialog and shows the interstitial.
                        countDownTimer = new CountDownTimer(3000, 800) {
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
                // Writes the opposite of the stored value and sets the icon to match, so
                // SessionManager and the icon agree without a full updateCheckboxes pass.
                if (sessionManager.isAutoCapitalize()){
                    sessionManager.setAutoCapitalize(false);
                    autoCapitalizeCheckbox.setImageResource(R.drawable.ic_check_box_outline);
                }else{
                    sessionManager.setAutoCapitalize(true);
                    autoCapitalizeCheckbox.setImageResource(R.drawable.ic_check_box);
                }
                break;
            case R.id.rl_suggestions:
                pressCount++;
                if (!sessionManager.getRemoveAds()) {
                    if (pressCount%3 ==0) {
                        progressDialog.show();
                        countDownTimer = new CountDownTimer(3000, 800) {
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
                if (sessionManager.isSuggestionEnabled()){
                    sessionManager.setSuggestion(false);
                    suggestionsCheckbox.setImageResource(R.drawable.ic_check_box_outline);
                }else{
                    sessionManager.setSuggestion(true);
                    suggestionsCheckbox.setImageResource(R.drawable.ic_check_box);
                }
                break;
            case R.id.rl_popup:
                pressCount++;
                if (!sessionManager.getRemoveAds()) {
                    if (pressCount%3 ==0) {
                        progressDialog.show();
                        countDownTimer = new CountDownTimer(3000, 800) {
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
                if (sessionManager.getPopup()){
                    sessionManager.setPopup(false);
                    popupCheckbox.setImageResource(R.drawable.ic_check_box_outline);
                }else{
                    sessionManager.setPopup(true);
                    popupCheckbox.setImageResource(R.drawable.ic_check_box);
                }
                break;
            case R.id.rl_sound:
                pressCount++;
                if (!sessionManager.getRemoveAds()) {
                    if (pressCount%3 ==0) {
                        progressDialog.show();
                        countDownTimer = new CountDownTimer(3000, 800) {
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
                if (sessionManager.getSound()){
                    sessionManager.setSound(false);
                    soundCheckbox.setImageResource(R.drawable.ic_check_box_outline);
                }else{
                    sessionManager.setSound(true);
                    soundCheckbox.setImageResource(R.drawable.ic_check_box);
                }
                break;
            case R.id.rl_vibrate:
                pressCount++;
                if (!sessionManager.getRemoveAds()) {
                    if (pressCount%3 ==0) {
                        progressDialog.show();
                        countDownTimer = new CountDownTimer(3000, 800) {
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
                if (sessionManager.getVibration()){
                    sessionManager.setVibration(false);
                    vibrateCheckbox.setImageResource(R.drawable.ic_check_box_outline);
                }else{
                    sessionManager.setVibration(true);
                    vibrateCheckbox.setImageResource(R.drawable.ic_check_box);
                }
                break;
            case R.id.rl_voice:
                pressCount++;
                if (!sessionManager.getRemoveAds()) {
                    if (pressCount%3 ==0) {
                        progressDialog.show();
                        countDownTimer = new CountDownTimer(3000, 800) {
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
                // On API levels above LOLLIPOP, the RECORD_AUDIO permission is checked first. If
                // it is missing, speech-to-text is flipped only inside the grant callback, so a
                // denial leaves the setting and icon unchanged. On older levels, or when the
                // permission is already granted, the flag flips at once.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP && packageManager.checkPermission(Manifest.permission.RECORD_AUDIO, getActivity().getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                    PermissionListener permissionListener = new PermissionListener() {
                        @Override
                        public void onPermissionGranted() {
                            // Runs after the user grants the permission and reads the stored value
                            // at that moment, not at the time of the click.
                            if(sessionManager.isSpeechToText()) {
                                sessionManager.setSpeechToText(false);
                                voiceCheckbox.setImageResource(R.drawable.ic_check_box_outline);

                            }else{
                                sessionManager.setSpeechToText(true);
                                voiceCheckbox.setImageResource(R.drawable.ic_check_box);

                            }

                        }

                        @Override
                        public void onPermissionDenied(ArrayList<String> arrayList) {

                        }

                    };
                    new TedPermission(getContext()).setPermissionListener(permissionListener)
                            .setPermissions(Manifest.permission.RECORD_AUDIO)
                            .check();
                } else {
                    if(sessionManager.isSpeechToText()) {
                        sessionManager.setSpeechToText(false);
                        voiceCheckbox.setImageResource(R.drawable.ic_check_box_outline);

                    }else{
                        sessionManager.setSpeechToText(true);
                        voiceCheckbox.setImageResource(R.drawable.ic_check_box);
                    }

                }
                break;
            case R.id.ll_remove_ads:
                // Starts the purchase flow for the remove-ads product. The outcome arrives later
                // through onProductPurchased or onBillingError, not here.
                billingProcessor.purchase(getActivity(), "com.aa.tibetan.keyboard.ads.remove01");
                break;
            case R.id.tv_change_keyboard:
                showInputMethodPicker();
                break;
        }
    }
    /**
     * Builds the loading dialog and the interstitial, then attaches a close listener that resets
     * pressCount and requests the next ad. Each shown interstitial is thus followed by a fresh
     * load, and three more presses are needed before the next one.
     */
    public final void initInterstitialAd() {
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
    public final void loadNativeAd() {
        // Requests one native content ad. On success, nativeLayout is made visible and the filled
        // ad view replaces whatever the placeholder held. On a load failure, or on any exception
        // while filling the view, the whole native row is hidden.
        AdLoader.Builder builder = new AdLoader.Builder(getContext(), getResources().getString(R.string.native_ad_unit_id));
        builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd contentAd) {
                nativeLayout.setVisibility(View.VISIBLE);

                try {
                    FrameLayout frameLayout =
                            rootView.findViewById(R.id.fl_adplaceholder);

                    // Inflated with a null parent because it is added to the frame layout by hand
                    // once its assets are bound.
                    NativeContentAdView adView = (NativeContentAdView) getLayoutInflater()
                            .inflate(R.layout.ad_content, null);
                    populateNativeAdView(contentAd, adView);
                    // Clearing first keeps a single ad view in the placeholder if this callback
                    // runs more than once.
                    frameLayout.removeAllViews();
                    frameLayout.addView(adView);
                }
                catch (Exception e){
                    nativeLayout.setVisibility(View.GONE);
                    e.printStackTrace();
                }

            }

        }).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                nativeLayout.setVisibility(View.GONE);
            }
        });

        final AdLoader adLoader = builder.build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Builds a new loading dialog each time, replacing the previous one, then requests a new
     * interstitial. interstitialAd must already exist, so this runs only after initInterstitialAd
     * has created it.
     */
    public final void loadInterstitialAd() {
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Ad loading Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.setProgress(adCountdown);
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }
    public final void showInputMethodPicker() {
        // The picker lets the user switch the active keyboard; the null check covers a missing
        // system service.
        InputMethodManager imeManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imeManager != null) {
            imeManager.showInputMethodPicker();
        }
    }

    public boolean isInputMethodEnabled() {
        // ENABLED_INPUT_METHODS holds the enabled keyboards' component names in one string. A
        // substring test for this app's package name reports whether any of them belongs to this
        // app, and a null setting counts as not enabled.
        String enabledImes = Settings.Secure.getString(
                getContext().getContentResolver(),
                Settings.Secure.ENABLED_INPUT_METHODS);
        return enabledImes != null && enabledImes.contains(getContext().getPackageName());
    }

    @Override
    public void onBillingInitialized() {


    }
    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        // Any completed purchase sets the stored flag, since productId is not checked here. Ad
        // views already on screen stay until the fragment is recreated, while later presses see
        // the new flag.
        sessionManager.setRemoveAds(true);

    }

    @Override
    public void onPurchaseHistoryRestored() {

        // Scans owned products for the remove-ads product id and stores the flag when it is found.
        // Other ids change nothing, and when the id is absent a flag that is already set is never
        // cleared.
        for(String sku : billingProcessor.listOwnedProducts())
            if (sku.equals("com.aa.tibetan.keyboard.ads.remove01")){
                removeAds=true;
                sessionManager.setRemoveAds(removeAds);
            }
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {

        String message = "onBillingError: " + Integer.toString(errorCode);


    }
    @Override
    public void onResume() {
        super.onResume();

    }
    /**
     * Registers each asset view with the ad view before filling it, casting each one to its widget
     * type. setNativeAd is called last, so the ad is bound to a view whose assets are already set.
     */
    public final void populateNativeAdView(NativeContentAd nativeContentAd,
                                      NativeContentAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        adView.setImageView(adView.findViewById(R.id.contentad_image));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));
        adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
        adView.setLogoView(adView.findViewById(R.id.contentad_logo));
        adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));
        ((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
        ((TextView) adView.getCallToActionView())
                .setText(nativeContentAd.getCallToAction());
        ((TextView) adView.getAdvertiserView())
                .setText(nativeContentAd.getAdvertiser());
        List<NativeAd.Image> images = nativeContentAd.getImages();

        // Only the first image is shown; an empty list leaves the image view as it was inflated.
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }
        // Some aren't using a logo and that's okay.
        NativeAd.Image logoImage = nativeContentAd.getLogo();
        if (logoImage == null) {
            // INVISIBLE rather than GONE keeps the logo's space in the layout.
            adView.getLogoView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }
        adView.setNativeAd(nativeContentAd);
    }
}
