/*
 * Controls the delayed ("延时") notification mode: a delay in minutes, two times of day, a toggle
 * card and a confirm button, all backed by the "info" shared preferences. The card either sets
 * "notify" to 2, stores the delay and a target minute of day in "notify1_time" and starts
 * NotifyService, or sets "notify" to 0 and stops it. Each time label stores its pick as minutes
 * and as HH:mm text. The confirm button stores the delay and target again, then leaves for
 * MainActivity. delay() supplies the delay to both the card and the button.
 */
package com.example.likang;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Objects;

public class Notify1Fragment extends Fragment {

    View view;
    TextView text_NotifyState;
    CardView cardView;
    EditText editText;
    TextView tv0, tv1;
    Button btn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.notify1_fragment, container, false);
        cardView = view.findViewById(R.id.notify1_cv_text);
        text_NotifyState = view.findViewById(R.id.notify1_cv_text_text);
        editText = view.findViewById(R.id.notify1_et_0);
        tv0 = view.findViewById(R.id.notify1_tv_2);
        tv1 = view.findViewById(R.id.notify1_tv_4);
        btn = view.findViewById(R.id.notify1_btn_ok);

        TypedValue typedValue = new TypedValue();
        Objects.requireNonNull(getActivity()).getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
        SharedPreferences sp = Objects.requireNonNull(getActivity()).getSharedPreferences("info", Context.MODE_PRIVATE);

        // Only 2 means on here; the 1 written by the scheduled screen shows the off look.
        if (sp.getInt("notify", 0) == 2) {
            text_NotifyState.setText("延时通知已开启，点击关闭");
            cardView.setCardBackgroundColor(typedValue.data);
            text_NotifyState.setTextColor(getResources().getColor(R.color.colorText));
        } else {
            text_NotifyState.setText("延时通知已关闭，点击开启");
            cardView.setCardBackgroundColor(getResources().getColor(R.color.colorText));
            text_NotifyState.setTextColor(getResources().getColor(R.color.colorTextDefault));
        }

        // The field starts from the saved "long", or 45 if none; the two labels default to 07:30
        // and 22:00 until a time is picked.
        editText.setText(String.valueOf(sp.getInt("long", 45)));
        tv0.setText(sp.getString("00t", "07:30"));
        tv1.setText(sp.getString("11t", "22:00"));

        cardView.setOnClickListener(v -> {

            SharedPreferences sp1 = Objects.requireNonNull(getActivity()).getSharedPreferences("info", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = getActivity().getSharedPreferences("info", Context.MODE_PRIVATE).edit();
            NotifyActivity notifyActivity = (NotifyActivity) getActivity();

            // Any value but 2, including 1, counts as off, so turning this on replaces scheduled
            // mode in the shared "notify" key.
            if (sp1.getInt("notify", 0) == 2) {
                text_NotifyState.setText("延时通知已关闭，点击开启");
                cardView.setCardBackgroundColor(getResources().getColor(R.color.colorText));
                text_NotifyState.setTextColor(getResources().getColor(R.color.colorTextDefault));
                editor.putInt("notify", 0);
                editor.apply();
                notifyActivity.stopService(new Intent(notifyActivity, NotifyService.class));
            } else {
                text_NotifyState.setText("延时通知已开启，点击关闭");
                cardView.setCardBackgroundColor(typedValue.data);
                text_NotifyState.setTextColor(getResources().getColor(R.color.colorText));
                editor.putInt("notify", 2);
                editor.apply();
                // The target is the current minute of day plus the delay, not reduced modulo 1440:
                // at 23:30 with 45 minutes the stored value is 1410+45 = 1455.
                Calendar calendar = Calendar.getInstance();
                int h = calendar.get(Calendar.HOUR_OF_DAY);
                int m = calendar.get(Calendar.MINUTE);
                // delay(sp1) runs twice, but both calls read the same field text and agree; if the
                // text is not an integer, the saved "long" is reused.
                editor.putInt("long", delay(sp1));
                editor.putInt("notify1_time", h * 60 + m + delay(sp1));
                // The second apply commits the delay and target after the first one committed
                // "notify"; both land in the same file before the service starts.
                editor.apply();
                notifyActivity.startService(new Intent(notifyActivity, NotifyService.class));
            }

        });

        // Picker opens at the current time in 24-hour mode; 07:30 is stored as 450 under "00" and
        // as "07:30" under "00t".
        tv0.setOnClickListener(v -> {

            Calendar calendar = Calendar.getInstance();
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            new TimePickerDialog(getContext(), (view1, hourOfDay, minute1) -> {

                int m = hourOfDay * 60 + minute1;
                String time = hourOfDay < 10 ? "0" + hourOfDay : hourOfDay + "";
                time = minute1 < 10 ? time + ":0" + minute1 : time + ":" + minute1;
                tv0.setText(time);

                SharedPreferences.Editor editor = Objects.requireNonNull(getActivity()).getSharedPreferences("info", Context.MODE_PRIVATE).edit();

                editor.putInt("00", m);
                editor.putString("00t", time);
                editor.apply();

            }, hour, minute, true).show();

        });

        // Same steps for the second time, stored under "11" as minutes and "11t" as text.
        tv1.setOnClickListener(v -> {

            Calendar calendar = Calendar.getInstance();
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            new TimePickerDialog(getContext(), (view1, hourOfDay, minute1) -> {

                int m = hourOfDay * 60 + minute1;
                String time = hourOfDay < 10 ? "0" + hourOfDay : hourOfDay + "";
                time = minute1 < 10 ? time + ":0" + minute1 : time + ":" + minute1;
                tv1.setText(time);

                SharedPreferences.Editor editor = Objects.requireNonNull(getActivity()).getSharedPreferences("info", Context.MODE_PRIVATE).edit();

                editor.putInt("11", m);
                editor.putString("11t", time);
                editor.apply();

            }, hour, minute, true).show();

        });

        // Recomputes the target from the current time as the card does, but leaves "notify" and
        // the service as they are.
        btn.setOnClickListener(v -> {

            SharedPreferences.Editor editor = Objects.requireNonNull(getActivity()).getSharedPreferences("info", Context.MODE_PRIVATE).edit();

            Calendar calendar = Calendar.getInstance();
            int h = calendar.get(Calendar.HOUR_OF_DAY);
            int m = calendar.get(Calendar.MINUTE);
            // Uses the sp captured in onCreateView, which reads the same "info" file.
            editor.putInt("long", delay(sp));
            editor.putInt("notify1_time", h * 60 + m + delay(sp));
            editor.apply();
            // The host activity is finished and MainActivity is started in its place.
            getActivity().finish();
            startActivity(new Intent(getActivity(), MainActivity.class));

        });

        return view;

    }

    // The delay field in minutes; an empty or unreadable entry keeps the saved delay.
    private int delay(SharedPreferences sp) {
        try {
            // Integer.valueOf accepts a leading sign, so "-5" returns -5; empty or non-numeric
            // text throws and falls through to the saved value.
            return Integer.valueOf(editText.getText().toString());
        } catch (NumberFormatException e) {
            return sp.getInt("long", 45);
        }
    }

}
