/*
 * Feeds a list with one TextView row per entry of three parallel arrays: path, display name and
 * typeface at the same index. getView marks the row whose path equals chosen(). That method reads
 * the session on every call, so subclasses can change what the rows are matched against.
 */
package com.aa.tibitan.keyboard.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aa.tibitan.keyboard.R;
import com.aa.tibitan.keyboard.utils.SessionManager;

/**
 * One row per font that has both a face and a path, its name drawn in that face. The row of the
 * stored font is highlighted.
 */
public class FontsAdapter extends BaseAdapter {

    public String[] fontPaths;
    public String[] fontNames;
    public Typeface[] fontFaces;
    public Context context;
    public SessionManager session;

    public FontsAdapter(String[] fontPaths, String[] fontNames, Typeface[] fontFaces, Context context) {
        this.fontPaths = fontPaths;
        this.fontNames = fontNames;
        this.fontFaces = fontFaces;
        this.context = context;
        session = new SessionManager(context);
    }

    /** The stored value that marks its row. */
    public String chosen() {
        return session.getFont();
    }

    @Override
    public int getCount() {
        // The shortest array sets the count, so a path without a name or face is never shown.
        return Math.min(fontPaths.length, Math.min(fontNames.length, fontFaces.length));
    }

    @Override
    public Object getItem(int i) {
        return fontPaths[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_text, parent, false);
        }
        // The row layout's root view must be a TextView for this cast to hold.
        TextView text = (TextView) view;
        text.setText(fontNames[i]);
        text.setTypeface(fontFaces[i]);
        // chosen() is read per row, so redrawing after a new value is stored moves the highlight.
        boolean chosen = fontPaths[i].equals(chosen());
        text.setBackgroundColor(chosen ? ColorThemesAdapter.MARK_COLOR : Color.TRANSPARENT);
        return text;
    }
}
