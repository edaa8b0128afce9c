package com.aa.tibitan.keyboard.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aa.tibitan.keyboard.R;
import com.aa.tibitan.keyboard.utils.SessionManager;

/**
 * One grid cell per key sound with its label. The cell of the stored sound is highlighted.
 */
public class SoundsAdapter extends BaseAdapter {

    public Context context;
    public String[] soundLabels;
    public String[] soundKeys;
    public SessionManager session;

    public SoundsAdapter(Context context, String[] soundLabels, String[] soundKeys) {
        this.context = context;
        this.soundLabels = soundLabels;
        this.soundKeys = soundKeys;
        session = new SessionManager(context);
    }

    @Override
    public int getCount() {
        return Math.min(soundLabels.length, soundKeys.length);
    }

    @Override
    public Object getItem(int i) {
        return soundKeys[i];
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
        TextView text = (TextView) view;
        text.setText(soundLabels[i]);
        boolean chosen = soundKeys[i].equals(session.getSoundName());
        text.setBackgroundColor(chosen ? ColorThemesAdapter.MARK_COLOR : Color.TRANSPARENT);
        return text;
    }
}
