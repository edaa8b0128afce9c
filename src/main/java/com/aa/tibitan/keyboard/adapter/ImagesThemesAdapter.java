/*
 * Changes only backgroundType, so the inherited getView frames a tile when the stored type is
 * image_theme_background and the stored background_color value equals the tile's drawable name.
 */
package com.aa.tibitan.keyboard.adapter;

import android.content.Context;

import java.util.ArrayList;

/**
 * Grid tiles of the image themes; the tile whose drawable name is the stored background is framed.
 */
public class ImagesThemesAdapter extends ColorThemesAdapter {

    public ImagesThemesAdapter(Context context, ArrayList<String> backgroundNames, Integer[] drawables,
                               ArrayList<String> foregroundColors) {
        super(context, backgroundNames, drawables, foregroundColors);
        backgroundType = "image_theme_background";
    }
}
