/*
 * Wraps one private SharedPreferences file, named tibitan_keyboard, with a typed getter and setter
 * per option. Getters return a fixed default when nothing is stored, except the colour getters,
 * which take the first entry of a string array resource. Setters use apply, so a getter called
 * right after sees the new value at once while the disk write finishes in the background. Every
 * instance reads the same file, so values written through one are seen through the others in the
 * app.
 */
package com.aa.tibitan.keyboard.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.aa.tibitan.keyboard.R;

/**
 * Keeps the user's choices in the app's SharedPreferences, so that they last across restarts.
 * The theme colours default to the first colour theme.
 */
public class SessionManager {

    public SharedPreferences preferences;
    public Context context;

    public SessionManager(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("tibitan_keyboard", Context.MODE_PRIVATE);
    }

    /**
     * Reads the array on every call, and the getters below call it even when a value is stored.
     * The array must hold at least one entry, or indexing 0 throws.
     */
    private String firstTheme(int array) {
        return context.getResources().getStringArray(array)[0];
    }

    public boolean getRemoveAds() {
        return preferences.getBoolean("remove_ads", false);
    }

    public void setRemoveAds(boolean removeAds) {
        preferences.edit().putBoolean("remove_ads", removeAds).apply();
    }

    public boolean isFirstRun() {
        // Defaults to true, so it stays true until setFirstRun(false) is stored.
        return preferences.getBoolean("first_run", true);
    }

    public void setFirstRun(boolean firstRun) {
        preferences.edit().putBoolean("first_run", firstRun).apply();
    }

    public String getBackgroundType() {
        // Either color_background or image_theme_background; LatinKeyboardView.showBackground
        // reads background_color differently for each.
        return preferences.getString("background_type", "color_background");
    }

    public void setBackgroundType(String backgroundType) {
        preferences.edit().putString("background_type", backgroundType).apply();
    }

    public String getBackgroundColor() {
        // Holds a colour string for a colour theme and a drawable name for an image theme;
        // getBackgroundType tells which.
        return preferences.getString("background_color", firstTheme(R.array.background));
    }

    public void setBackgroundColor(String color) {
        preferences.edit().putString("background_color", color).apply();
    }

    public String getForegroundColor() {
        return preferences.getString("foreground_color", firstTheme(R.array.foreground));
    }

    public void setForegroundColor(String color) {
        preferences.edit().putString("foreground_color", color).apply();
    }

    public String getSpecialKeyForegroundColor() {
        return preferences.getString("special_key_foreground_color", firstTheme(R.array.special_key_foreground));
    }

    public void setSpecialKeyForegroundColor(String color) {
        preferences.edit().putString("special_key_foreground_color", color).apply();
    }

    public String getNormalKeyColor() {
        return preferences.getString("normal_key_color", firstTheme(R.array.key_normal));
    }

    public void setNormalKeyColor(String color) {
        preferences.edit().putString("normal_key_color", color).apply();
    }

    public String getPressedKeyColor() {
        return preferences.getString("pressed_key_color", firstTheme(R.array.key_pressed));
    }

    public void setPressedKeyColor(String color) {
        preferences.edit().putString("pressed_key_color", color).apply();
    }

    public String getSpecialNormalKeyColor() {
        return preferences.getString("special_normal_key_color", firstTheme(R.array.special_key_normal));
    }

    public void setSpecialNormalKeyColor(String color) {
        preferences.edit().putString("special_normal_key_color", color).apply();
    }

    public String getSpecialPressedKeyColor() {
        return preferences.getString("special_pressed_key_color", firstTheme(R.array.special_key_pressed));
    }

    public void setSpecialPressedKeyColor(String color) {
        preferences.edit().putString("special_pressed_key_color", color).apply();
    }

    public String getFont() {
        // An asset path, loaded by LatinKeyboardView.getTypeface.
        return preferences.getString("font", "fonts/default.ttf");
    }

    public void setFont(String font) {
        preferences.edit().putString("font", font).apply();
    }

    public String getSoundName() {
        // A raw resource name; SoftKeyboard looks it up by name and plays nothing if none matches.
        return preferences.getString("sound_name", "default_sound");
    }

    public void setSoundName(String soundName) {
        preferences.edit().putString("sound_name", soundName).apply();
    }

    public boolean isAutoCapitalize() {
        // Read by SoftKeyboard.updateShiftState; when false, shift changes only by hand.
        return preferences.getBoolean("auto_capitalize", false);
    }

    public void setAutoCapitalize(boolean autoCapitalize) {
        preferences.edit().putBoolean("auto_capitalize", autoCapitalize).apply();
    }

    public boolean isSuggestionEnabled() {
        // When false, SoftKeyboard builds no suggestion list at all.
        return preferences.getBoolean("suggestion", false);
    }

    public void setSuggestion(boolean suggestion) {
        preferences.edit().putBoolean("suggestion", suggestion).apply();
    }

    public boolean isSpeechToText() {
        // Checked only when the voice key is pressed; while it is off, that key does nothing.
        return preferences.getBoolean("speech_to_text", false);
    }

    public void setSpeechToText(boolean speechToText) {
        preferences.edit().putBoolean("speech_to_text", speechToText).apply();
    }

    public boolean getPopup() {
        // Unlike the other keyboard options, popups default to on.
        return preferences.getBoolean("popup", true);
    }

    public void setPopup(boolean popup) {
        preferences.edit().putBoolean("popup", popup).apply();
    }

    public boolean getSound() {
        return preferences.getBoolean("sound", false);
    }

    public void setSound(boolean sound) {
        preferences.edit().putBoolean("sound", sound).apply();
    }

    public boolean getVibration() {
        return preferences.getBoolean("vibration", false);
    }

    public void setVibration(boolean vibration) {
        preferences.edit().putBoolean("vibration", vibration).apply();
    }
}
