/*
 * Feeds a grid with one tile per theme, taking the image, background value and text colour at the
 * same index of three parallel lists. Each getView compares the tile's background value and the
 * adapter's backgroundType with the stored ones. Because of that, a redraw after a new theme is
 * stored moves the frame.
 */
package com.aa.tibitan.keyboard.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aa.tibitan.keyboard.R;
import com.aa.tibitan.keyboard.utils.SessionManager;

import java.util.ArrayList;

/**
 * Grid tiles of the colour themes: each shows its image with "Aa" in the theme's text colour.
 * The tile of the stored theme gets a coloured frame.
 */
public class ColorThemesAdapter extends BaseAdapter {

    /**
     * Opaque ARGB colour of the frame; FontsAdapter reuses it for its highlight.
     */
    public static final int MARK_COLOR = 0xFFFFC107;

    public Context context;
    public ArrayList<String> backgroundColors;
    public Integer[] images;
    public ArrayList<String> foregroundColors;
    public SessionManager session;
    /**
     * A tile is framed only when the stored theme has this type; ImagesThemesAdapter changes it.
     */
    public String backgroundType = "color_background";

    public ColorThemesAdapter(Context context, ArrayList<String> backgroundColors, Integer[] colorImages,
                              ArrayList<String> foregroundColors) {
        this.context = context;
        this.backgroundColors = backgroundColors;
        this.images = colorImages;
        this.foregroundColors = foregroundColors;
        session = new SessionManager(context);
    }

    @Override
    public int getCount() {
        // Extra entries in the longer list get no tile: 10 images and 8 colours make 8 tiles.
        return Math.min(images.length, backgroundColors.size());
    }

    @Override
    public Object getItem(int i) {
        return backgroundColors.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        // Views are recycled, so the image, text colour and frame are set again on every call and
        // no earlier tile's state remains.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_tile, parent, false);
        }
        ((ImageView) view.findViewById(R.id.tile_image)).setImageResource(images[i]);
        ((TextView) view.findViewById(R.id.tile_text)).setTextColor(Color.parseColor(foregroundColors.get(i)));
        boolean chosen = backgroundType.equals(session.getBackgroundType())
                && backgroundColors.get(i).equals(session.getBackgroundColor());
        view.setBackgroundColor(chosen ? MARK_COLOR : Color.TRANSPARENT);
        return view;
    }
}
