/*
 * Shows the policy screen by inflating policy_layout and returning it. onResume adds nothing
 * beyond the superclass call.
 */
package com.aa.tibitan.keyboard.fragments;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;

import com.aa.tibitan.keyboard.R;

public class AAPolicyFragment extends Fragment {

    public View rootView;

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.policy_layout, container, false);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
