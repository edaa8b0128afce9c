/*
 * Replaces the platform key drawing: onDraw never calls the superclass and paints each key as a
 * rounded rectangle holding a centred label or icon. Colours and the font are fetched from
 * SessionManager on every draw, so invalidateAllKeys after a change is enough to show it. Only the
 * loaded typeface is cached, keyed by its path. showBackground is static so any view, such as a
 * sample's container, can take the stored background.
 */
package com.android.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;
import android.view.View;

import com.aa.tibitan.keyboard.utils.SessionManager;

/**
 * Draws every key itself in the stored theme colours and font, read from the session on each
 * draw. Keys whose first code is negative (shift, delete, voice) use the special-key colours. The
 * view has no background of its own, so the one of its container or the one set on it shows.
 */
public class LatinKeyboardView extends KeyboardView {

    public SessionManager session;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public RectF keyRect = new RectF();
    public String fontPath;
    public Typeface typeface = Typeface.DEFAULT;

    public LatinKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LatinKeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        session = new SessionManager(getContext());
        setBackgroundColor(Color.TRANSPARENT);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /** Parses a stored "#RRGGBB" colour, or gives the fallback if it cannot be read. */
    public static int parseColor(String value, int fallback) {
        // Any RuntimeException is caught, so null, empty and unknown strings all give the
        // fallback: "#12345" has five digits and returns the fallback.
        try {
            return Color.parseColor(value);
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /**
     * Shows the stored keyboard background on the view: the drawable of that name for an image
     * theme, else the colour.
     */
    public static void showBackground(View view, SessionManager session) {
        Context context = view.getContext();
        int resId = 0;
        // For a colour theme resId stays 0; for an image theme it is 0 when no drawable has the
        // stored name.
        if ("image_theme_background".equals(session.getBackgroundType())) {
            resId = context.getResources().getIdentifier(session.getBackgroundColor(), "drawable",
                    context.getPackageName());
        }
        if (resId != 0) {
            view.setBackgroundResource(resId);
        } else {
            // Also reached by an image theme whose drawable is missing: its name then goes to
            // parseColor, and unless it reads as a colour the fixed fallback shows.
            view.setBackgroundColor(parseColor(session.getBackgroundColor(), 0xFF263238));
        }
    }

    /** The stored font, loaded again only when its asset path changes. */
    public Typeface getTypeface() {
        String font = session.getFont();
        // fontPath starts null, so the first call always loads; later calls reload only when the
        // stored path differs.
        if (!font.equals(fontPath)) {
            fontPath = font;
            try {
                typeface = Typeface.createFromAsset(getContext().getAssets(), font);
            } catch (RuntimeException e) {
                // The default face is cached under the failing path, so a missing asset is not
                // retried on every draw.
                typeface = Typeface.DEFAULT;
            }
        }
        return typeface;
    }

    @Override
    public void onDraw(Canvas canvas) {
        Keyboard keyboard = getKeyboard();
        if (keyboard == null) {
            return;
        }
        int normal = parseColor(session.getNormalKeyColor(), Color.DKGRAY);
        int pressed = parseColor(session.getPressedKeyColor(), Color.GRAY);
        int specialNormal = parseColor(session.getSpecialNormalKeyColor(), Color.DKGRAY);
        int specialPressed = parseColor(session.getSpecialPressedKeyColor(), Color.GRAY);
        int foreground = parseColor(session.getForegroundColor(), Color.WHITE);
        int specialForeground = parseColor(session.getSpecialKeyForegroundColor(), Color.WHITE);
        paint.setTypeface(getTypeface());
        // This is 2 dp in pixels: at density 3, keys shrink 6 px on each side and corners get a 12
        // px radius.
        float inset = getResources().getDisplayMetrics().density * 2;
        for (Keyboard.Key key : keyboard.getKeys()) {
            boolean special = key.codes.length > 0 && key.codes[0] < 0;
            // on covers sticky keys such as shift, which keep the pressed colour while locked on.
            boolean down = key.pressed || key.on;
            float left = getPaddingLeft() + key.x;
            float top = getPaddingTop() + key.y;
            keyRect.set(left + inset, top + inset, left + key.width - inset, top + key.height - inset);
            paint.setColor(special ? (down ? specialPressed : specialNormal) : (down ? pressed : normal));
            canvas.drawRoundRect(keyRect, inset * 2, inset * 2, paint);
            if (key.label != null) {
                String label = key.label.toString();
                if (keyboard.isShifted() && label.length() == 1) {
                    label = label.toUpperCase();
                }
                paint.setColor(special ? specialForeground : foreground);
                // A 150 px tall key gets 67.5 px text for one character and 45 px for longer
                // labels.
                paint.setTextSize(key.height * (label.length() > 1 ? 0.3f : 0.45f));
                // ascent is negative, so this puts the middle of the text on the key's vertical
                // centre.
                float baseline = keyRect.centerY() - (paint.descent() + paint.ascent()) / 2;
                canvas.drawText(label, keyRect.centerX(), baseline, paint);
            } else if (key.icon != null) {
                Drawable icon = key.icon;
                // An icon larger than the key is shrunk to the key's size, and one with no size
                // fills it: a 96 px icon in an 80 px key is drawn 80 px wide.
                int width = icon.getIntrinsicWidth() > 0 ? Math.min(icon.getIntrinsicWidth(), key.width) : key.width;
                int height = icon.getIntrinsicHeight() > 0 ? Math.min(icon.getIntrinsicHeight(), key.height) : key.height;
                int x = (int) keyRect.centerX() - width / 2;
                int y = (int) keyRect.centerY() - height / 2;
                icon.setBounds(x, y, x + width, y + height);
                icon.draw(canvas);
            }
        }
    }
}
