/*
 * Provides a single fixed intro page for the pager and keeps no state of its own.
 */
package com.example.likang;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Intro page 6 of seven.
 */
public class Launcher5Fragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The returned view is attached later by the fragment manager, so false here.
        return inflater.inflate(R.layout.fragment_launcher5, container, false);
    }
}
