/*
 * Inflates the last launcher page and wires its one button to pass the host activity to
 * ActivityaCollector.removeActivity.
 */
package com.example.likang;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

public class Launcher6Fragment extends Fragment {

    /**
     * Keeps the inflated view, which onCreateView also returns.
     */
    View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_launcher6, container, false);
        Button btn = view.findViewById(R.id.launcher6_btn);
        btn.setOnClickListener(v -> ActivityaCollector.removeActivity(getActivity()));
        return view;
    }
}
