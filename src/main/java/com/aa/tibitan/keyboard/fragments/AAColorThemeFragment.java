/*
 * Shows a grid of colour swatches and, when one is tapped, writes one colour-theme entry per
 * setting into SessionManager. It then opens a full-screen dialog that previews a keyboard on the
 * chosen background. The grid position is the index into seven colour lists read from string-array
 * resources, so those lists must stay in step with each other. Unless ads were removed, an
 * interstitial is loaded when the view is created. After every fourth pick it is shown behind a
 * three-second progress countdown, and clickCount is shared between the click listener and the
 * ad-close listener. A separate button opens AACustomizeKeyboardActivity.
 */
package com.aa.tibitan.keyboard.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.aa.tibitan.keyboard.R;
import com.aa.tibitan.keyboard.activity.AACustomizeKeyboardActivity;
import com.aa.tibitan.keyboard.adapter.ColorThemesAdapter;
import com.aa.tibitan.keyboard.utils.Helper;
import com.aa.tibitan.keyboard.utils.SessionManager;
import com.android.keyboard.LatinKeyboard;
import com.android.keyboard.LatinKeyboardView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Arrays;

public class AAColorThemeFragment extends Fragment {

    public View rootView;
    public LinearLayout keyboardLayout;
    public LatinKeyboardView dialogKeyboard;
    public SessionManager session;
    public ImageView customizeButton;
    /**
     * Counts grid picks since the last interstitial closed; onAdClosed resets it to 0, so the ad
     * check sees 4, 8, 12 and so on.
     */
    public int clickCount = 0;
    /**
     * Decremented on each countdown tick and passed to setProgress when a progress dialog is
     * built.
     */
    public int remainingAdTicks = 3;
    public InterstitialAd interstitialAd;
    public ProgressDialog adProgressDialog;
    public CountDownTimer adCountDownTimer;
    /**
     * Drawable ids for the swatches, handed to the adapter together with the background and
     * foreground colour lists.
     */
    public Integer[] colorImages;

    public ArrayList<String> backgroundColors;
    public ArrayList<String> foregroundColors;
    public ArrayList<String> specialKeyForegroundColors;
    public ArrayList<String> normalKeyColors;
    public ArrayList<String> pressedKeyColors;
    public ArrayList<String> specialNormalKeyColors;
    public ArrayList<String> specialPressedKeyColors;
    /**
     * Created once in onCreateView and reused for every preview, so each showThemeDialog call
     * rebuilds its content rather than making a new window.
     */
    public Dialog themeDialog;


    public AAColorThemeFragment() {
        // Required empty public constructor
    }

    /**
     * Builds a fresh progress dialog and requests a new interstitial; it runs at creation and
     * again after each ad closes, so a loaded ad is ready for the next fourth pick.
     */
    public final void loadInterstitialAd() {
        adProgressDialog = new ProgressDialog(getContext());
        adProgressDialog.setMessage("Ad loading Please wait...");
        adProgressDialog.setCancelable(false);
        adProgressDialog.setProgress(remainingAdTicks);
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    // A custom dialog that displays the sample keyboard with the selected theme
    public final void showThemeDialog() {

        // Sizes the dialog window to fill the screen, centred, before content is set.
        Window window = themeDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        themeDialog.setTitle(null);
        // Replacing the content view on every call inflates new views, so the keyboard fields
        // below always point at the newest preview.
        themeDialog.setContentView(R.layout.sample_theme);

        dialogKeyboard = themeDialog.findViewById(R.id.keyboard);
        RelativeLayout parentKeyboard = themeDialog.findViewById(R.id.parent_keyboard);
        keyboardLayout = themeDialog.findViewById(R.id.ll_keyboard);
        ImageView gift = themeDialog.findViewById(R.id.btn_gift);

        themeDialog.setCancelable(true);
        // Key previews are off because the sample keyboard only shows colours and its listener
        // does nothing with input.
        dialogKeyboard.setPreviewEnabled(false);
        // Builds the preview layout from the qwerty XML with the normal-keyboard mode resource.
        LatinKeyboard latinKeyboard = new LatinKeyboard(getActivity(), R.xml.qwerty, R.integer.keyboard_normal);
        dialogKeyboard.setKeyboard(latinKeyboard);

        // The sample keyboard is only a preview, so key events are ignored.
        dialogKeyboard.setOnKeyboardActionListener(new KeyboardView.OnKeyboardActionListener() {
            @Override
            public void onKey(int i, int[] ints) {

            }

            @Override
            public void onPress(int i) {

            }

            @Override
            public void onRelease(int i) {

            }

            @Override
            public void onText(CharSequence charSequence) {

            }

            @Override
            public void swipeDown() {

            }

            @Override
            public void swipeLeft() {

            }

            @Override
            public void swipeRight() {

            }

            @Override
            public void swipeUp() {

            }
        });

        // Forces every key to redraw so the preview picks up the colours just stored.
        dialogKeyboard.invalidateAllKeys();
        // The background is read back from the session, so the setters in the click handler must
        // run before this call; Color.parseColor throws IllegalArgumentException for a string it
        // cannot parse.
        keyboardLayout.setBackgroundColor(Color.parseColor(session.getBackgroundColor()));
        themeDialog.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.themes_layout, container, false);

        session = new SessionManager(getContext());
        Helper.viewFlag = 1;
        // A translucent, title-less dialog, so the preview overlays the themes screen.
        themeDialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);

        // loading an interstitial ad to the app if the user has not removed ads.

        if (!session.getRemoveAds()) {
            adProgressDialog = new ProgressDialog(getContext());
            adProgressDialog.setMessage("Ad loading Please wait...");
            adProgressDialog.setCancelable(false);
            adProgressDialog.setProgress(remainingAdTicks);
            // The interstitial exists only when ads were not removed at view creation, so every
            // use of it sits behind the same getRemoveAds check.
            interstitialAd = new InterstitialAd(getContext());
            interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_id));
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // Restarting the count after an ad closes means the next ad needs four more
                    // picks.
                    clickCount = 0;
                    loadInterstitialAd();
                }
            });
            // First ad request; later ones come from onAdClosed.
            loadInterstitialAd();
        }


        colorImages = new Integer[]{
                R.drawable.color_1,
                R.drawable.color_2,
                R.drawable.color_3,
                R.drawable.color_4,
                R.drawable.color_5,
                R.drawable.color_6,
                R.drawable.color_7,
                R.drawable.color_8,
                R.drawable.color_9,
                R.drawable.color_10,
                R.drawable.color_11,
                R.drawable.color_12,
                R.drawable.color_13,
                R.drawable.color_14,
                R.drawable.color_15,
                R.drawable.color_16,
                R.drawable.color_17,
                R.drawable.color_18,
                R.drawable.color_19,
                R.drawable.color_20,
                R.drawable.color_21,
                R.drawable.color_22
        };

        // Initialize background and foreground colors for use in the GridView therein.

        backgroundColors = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.background)));
        // Each of these lists is indexed by grid position, so entry i of every list describes the
        // same theme.
        foregroundColors = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.foreground)));

        specialKeyForegroundColors = new ArrayList<>(Arrays.asList(getResources()
                .getStringArray(R.array.special_key_foreground)));

        normalKeyColors = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.key_normal)));

        pressedKeyColors = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.key_pressed)));

        specialNormalKeyColors = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.special_key_normal)));

        specialPressedKeyColors = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.special_key_pressed)));


        GridView gridView = rootView.findViewById(R.id.color_palette);

        // The adapter receives the background and foreground lists and the swatch drawables.
        final ColorThemesAdapter colorThemesAdapter = new ColorThemesAdapter(getContext(), backgroundColors, colorImages, foregroundColors);
        gridView.setAdapter(colorThemesAdapter);

        RelativeLayout relativeLayout = rootView.findViewById(R.id.rl_parent);
        customizeButton = rootView.findViewById(R.id.iv_customize);
        AnimationUtils.loadAnimation(getActivity(), R.anim.shake);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Counted before the ad check, so the fourth tap is the one that can trigger the
                // ad.
                clickCount++;

                // This check must stay ahead of isLoaded, because interstitialAd is null when ads
                // were removed.
                if (!session.getRemoveAds()) {
//            Loading the ad just to show user that an ad is loading.
                    if (interstitialAd.isLoaded() && clickCount % 4 == 0) {
                        // If the ad is not loaded on a multiple of four, nothing is shown and the
                        // next chance is four picks later, for example at 8 after a miss at 4.
                        adProgressDialog.show();
                        // Runs for 3000 ms with a tick about every 800 ms, so ticks fire near 0,
                        // 800, 1600 and 2400 ms before onFinish.
                        adCountDownTimer = new CountDownTimer(3000, 800) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                adProgressDialog.setMessage("Ad Loading Please wait..");
                                remainingAdTicks--;
                            }

                            @Override
                            public void onFinish() {
                                adProgressDialog.dismiss();
                                // The ad appears only after the countdown, once the progress
                                // dialog is dismissed.
                                interstitialAd.show();
                            }
                        }.start();
                    }
                }

                // Set the background type to color.
                session.setBackgroundType("color_background");

                // Set the background and foreground colors, as well as other color schemes.
                session.setBackgroundColor(backgroundColors.get(i));
                // Every list is read at the same index i, so a list shorter than the grid would
                // throw IndexOutOfBoundsException on its last items.
                session.setForegroundColor(foregroundColors.get(i));
                session.setSpecialKeyForegroundColor(specialKeyForegroundColors.get(i));
                session.setNormalKeyColor(normalKeyColors.get(i));
                session.setPressedKeyColor(pressedKeyColors.get(i));
                session.setSpecialNormalKeyColor(specialNormalKeyColors.get(i));
                session.setSpecialPressedKeyColor(specialPressedKeyColors.get(i));

                // Called after all setters, because the dialog reads the stored background colour.
                showThemeDialog();

                // Redraws the grid so the swatches reflect the new stored selection.
                colorThemesAdapter.notifyDataSetChanged();

            }
        });

        customizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the customise screen on top of the hosting activity.
                getActivity().startActivity(new Intent(getActivity(), AACustomizeKeyboardActivity.class));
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

    public void slideDown(View view) {
        TranslateAnimation animate = new TranslateAnimation(
                0,                 // fromXDelta
                0,
                0,                 // fromYDelta
                view.getHeight()); // toYDelta
        // Moves the view down by its own height over 500 ms; without fillAfter it does not stay
        // offset once the animation ends.
        animate.setDuration(500);
        animate.setFillAfter(false);
        view.startAnimation(animate);
        // The view is hidden right after the animation starts, which leaves the motion visible
        // while the layout drops it.
        view.setVisibility(View.GONE);
    }

    public void slideUp(View view) {
        // Made visible first so the upward slide from its own height back to 0 can be seen; a view
        // not yet laid out has height 0 and does not move.
        view.setVisibility(View.VISIBLE);
        TranslateAnimation animate = new TranslateAnimation(
                0,                 // fromXDelta
                0,
                view.getHeight(),  // fromYDelta
                0);                // toYDelta
        animate.setDuration(500);
        animate.setFillAfter(false);
        view.startAnimation(animate);
    }


}
