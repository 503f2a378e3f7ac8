/*
 * Lets the user switch the scheduled ("定时") notification mode on or off and edit eight daily
 * reminder times, all kept in the "info" shared preferences. onCreateView inflates the layout,
 * paints the toggle card from the stored "notify" value, fills the eight time labels from stored
 * strings or built-in defaults, and attaches the listeners. Tapping the card flips "notify"
 * between 0 and 1 and stops or starts NotifyService through the hosting NotifyActivity. Tapping a
 * time row opens a 24-hour picker; the result goes to that row's label and to three keys for that
 * slot. The "notify" key is shared with the delay screen, which uses the value 2.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Objects;

/**
 * Must be hosted by NotifyActivity, because the card listener casts getActivity() to it.
 */
public class Notify0Fragment extends Fragment {

    View view;
    TextView text_NotifyState;
    CardView cardView;
    /**
     * Labels for slots 0 to 7; slot i shows the string stored under the key i followed by "t",
     * such as "3t".
     */
    TextView time0, time1, time2, time3, time4, time5, time6, time7;
    /**
     * Holds the theme's colorPrimary, resolved once in onCreateView and reused later by the card
     * listener when it paints the "on" state.
     */
    TypedValue typedValue = new TypedValue();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated root is kept in the view field and returned at the end.
        view = inflater.inflate(R.layout.notify0_fragment, container, false);
        cardView = view.findViewById(R.id.notify0_cv_text);
        text_NotifyState = view.findViewById(R.id.notify0_cv_text_text);

        RelativeLayout rl0 = view.findViewById(R.id.notify0_rl_0);
        RelativeLayout rl1 = view.findViewById(R.id.notify0_rl_1);
        RelativeLayout rl2 = view.findViewById(R.id.notify0_rl_2);
        RelativeLayout rl3 = view.findViewById(R.id.notify0_rl_3);
        RelativeLayout rl4 = view.findViewById(R.id.notify0_rl_4);
        RelativeLayout rl5 = view.findViewById(R.id.notify0_rl_5);
        RelativeLayout rl6 = view.findViewById(R.id.notify0_rl_6);
        RelativeLayout rl7 = view.findViewById(R.id.notify0_rl_7);

        time0 = view.findViewById(R.id.notify0_tv_00);
        time1 = view.findViewById(R.id.notify0_tv_11);
        time2 = view.findViewById(R.id.notify0_tv_22);
        time3 = view.findViewById(R.id.notify0_tv_33);
        time4 = view.findViewById(R.id.notify0_tv_44);
        time5 = view.findViewById(R.id.notify0_tv_55);
        time6 = view.findViewById(R.id.notify0_tv_66);
        time7 = view.findViewById(R.id.notify0_tv_77);

        // With resolveRefs true, typedValue.data holds the final colour value; requireNonNull
        // throws if the fragment is not attached to an activity when the view is built.
        Objects.requireNonNull(getActivity()).getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
        SharedPreferences sp = Objects.requireNonNull(getActivity()).getSharedPreferences("info", Context.MODE_PRIVATE);

        // Only the value 1 counts as on here; 0, or the 2 left by the delay screen, shows the off
        // look.
        if (sp.getInt("notify", 0) == 1) {
            // The label says scheduled notification is on and asks for a tap to turn it off; the
            // off label says the reverse.
            text_NotifyState.setText("定时通知已开启，点击关闭");
            cardView.setCardBackgroundColor(typedValue.data);
            text_NotifyState.setTextColor(getResources().getColor(R.color.colorText));
        } else {
            text_NotifyState.setText("定时通知已关闭，点击开启");
            // The off state inverts the colours: the card takes colorText as its background and
            // the text uses colorTextDefault.
            cardView.setCardBackgroundColor(getResources().getColor(R.color.colorText));
            text_NotifyState.setTextColor(getResources().getColor(R.color.colorTextDefault));
        }

        // The defaults show only until a slot is first picked, because each pick writes the
        // matching "0t" to "7t" string.
        String time[] = new String[]{"", "", "", "", "", "", "", ""};
        time[0] = sp.getString("0t", "07:00");
        time[1] = sp.getString("1t", "09:00");
        time[2] = sp.getString("2t", "11:00");
        time[3] = sp.getString("3t", "13:10");
        time[4] = sp.getString("4t", "15:00");
        time[5] = sp.getString("5t", "18:00");
        time[6] = sp.getString("6t", "19:30");
        time[7] = sp.getString("7t", "21:00");
        time0.setText(time[0]);
        time1.setText(time[1]);
        time2.setText(time[2]);
        time3.setText(time[3]);
        time4.setText(time[4]);
        time5.setText(time[5]);
        time6.setText(time[6]);
        time7.setText(time[7]);

        // Reads "notify" at tap time rather than relying on the state painted above. Any value
        // other than 1, including 2 from the delay screen, is treated as off, so a tap then
        // switches to scheduled mode and replaces the delay mode.
        cardView.setOnClickListener(v -> {

            SharedPreferences sp1 = Objects.requireNonNull(getActivity()).getSharedPreferences("info", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = getActivity().getSharedPreferences("info", Context.MODE_PRIVATE).edit();
            // The cast throws ClassCastException if the host is not a NotifyActivity.
            NotifyActivity notifyActivity = (NotifyActivity) getActivity();
            // The same Intent serves both branches, since stopping and starting address the same
            // service class.
            Intent intent = new Intent(notifyActivity, NotifyService.class);

            if (sp1.getInt("notify", 0) == 1) {
                text_NotifyState.setText("定时通知已关闭，点击开启");
                cardView.setCardBackgroundColor(getResources().getColor(R.color.colorText));
                text_NotifyState.setTextColor(getResources().getColor(R.color.colorTextDefault));
                editor.putInt("notify", 0);
                // apply() writes to disk in the background but updates the in-memory value at
                // once, so the next tap already reads 0.
                editor.apply();
                notifyActivity.stopService(intent);
            } else {
                text_NotifyState.setText("定时通知已开启，点击关闭");
                cardView.setCardBackgroundColor(typedValue.data);
                text_NotifyState.setTextColor(getResources().getColor(R.color.colorText));
                // Writing 1 marks scheduled mode as the active one before the service is started.
                editor.putInt("notify", 1);
                editor.apply();
                notifyActivity.startService(intent);
            }

        });

        // Slot 0 editor. The picker opens at the current clock time, not at the slot's stored
        // time, and the final true selects 24-hour mode.
        rl0.setOnClickListener(v -> {

            Calendar calendar = Calendar.getInstance();
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            new TimePickerDialog(getContext(), (view1, hourOfDay, minute1) -> {

                // Minutes since midnight, 0 to 1439; for example 7:05 gives 7*60+5 = 425.
                int m = hourOfDay * 60 + minute1;
                // Zero-pads hour and minute to two digits so the text matches the HH:mm defaults;
                // hour 9 and minute 5 become "09:05".
                String time1 = hourOfDay < 10 ? "0" + hourOfDay : hourOfDay + "";
                time1 = minute1 < 10 ? time1 + ":0" + minute1 : time1 + ":" + minute1;
                time0.setText(time1);

                // Each pick stores three keys for the slot: "0" as minutes, "0t" as display text,
                // and "0s" reset to false whenever the time changes.
                SharedPreferences.Editor editor = Objects.requireNonNull(getActivity()).getSharedPreferences("info", Context.MODE_PRIVATE).edit();

                editor.putInt("0", m);
                editor.putString("0t", time1);
                editor.putBoolean("0s", false);
                editor.apply();

            }, hour, minute, true).show();

        });

        // Slot 1, same steps as slot 0 with keys "1", "1t" and "1s".
        rl1.setOnClickListener(v -> {

            Calendar calendar = Calendar.getInstance();
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            new TimePickerDialog(getContext(), (view1, hourOfDay, minute1) -> {

                int m = hourOfDay * 60 + minute1;
                String time1 = hourOfDay < 10 ? "0" + hourOfDay : hourOfDay + "";
                time1 = minute1 < 10 ? time1 + ":0" + minute1 : time1 + ":" + minute1;
                // this.time1 is needed because the local String time1 shadows the TextView field
                // of the same name.
                this.time1.setText(time1);

                SharedPreferences.Editor editor = Objects.requireNonNull(getActivity()).getSharedPreferences("info", Context.MODE_PRIVATE).edit();

                editor.putInt("1", m);
                editor.putString("1t", time1);
                editor.putBoolean("1s", false);
                editor.apply();

            }, hour, minute, true).show();

        });


        // Slot 2, same steps with keys "2", "2t" and "2s".
        rl2.setOnClickListener(v -> {

            Calendar calendar = Calendar.getInstance();
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            new TimePickerDialog(getContext(), (view1, hourOfDay, minute1) -> {

                int m = hourOfDay * 60 + minute1;
                String time1 = hourOfDay < 10 ? "0" + hourOfDay : hourOfDay + "";
                time1 = minute1 < 10 ? time1 + ":0" + minute1 : time1 + ":" + minute1;
                time2.setText(time1);

                SharedPreferences.Editor editor = Objects.requireNonNull(getActivity()).getSharedPreferences("info", Context.MODE_PRIVATE).edit();

                editor.putInt("2", m);
                editor.putString("2t", time1);
                editor.putBoolean("2s", false);
                editor.apply();

            }, hour, minute, true).show();

        });

        // Slot 3, same steps with keys "3", "3t" and "3s".
        rl3.setOnClickListener(v -> {

            Calendar calendar = Calendar.getInstance();
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            new TimePickerDialog(getContext(), (view1, hourOfDay, minute1) -> {

                int m = hourOfDay * 60 + minute1;
                String time1 = hourOfDay < 10 ? "0" + hourOfDay : hourOfDay + "";
                time1 = minute1 < 10 ? time1 + ":0" + minute1 : time1 + ":" + minute1;
                time3.setText(time1);

                SharedPreferences.Editor editor = Objects.requireNonNull(getActivity()).getSharedPreferences("info", Context.MODE_PRIVATE).edit();

                editor.putInt("3", m);
                editor.putString("3t", time1);
                editor.putBoolean("3s", false);
                editor.apply();

            }, hour, minute, true).show();

        });

        // Slot 4, same steps with keys "4", "4t" and "4s".
        rl4.setOnClickListener(v -> {

            Calendar calendar = Calendar.getInstance();
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            new TimePickerDialog(getContext(), (view1, hourOfDay, minute1) -> {

                int m = hourOfDay * 60 + minute1;
                String time1 = hourOfDay < 10 ? "0" + hourOfDay : hourOfDay + "";
                time1 = minute1 < 10 ? time1 + ":0" + minute1 : time1 + ":" + minute1;
                time4.setText(time1);

                SharedPreferences.Editor editor = Objects.requireNonNull(getActivity()).getSharedPreferences("info", Context.MODE_PRIVATE).edit();

                editor.putInt("4", m);
                editor.putString("4t", time1);
                editor.putBoolean("4s", false);
                editor.apply();

            }, hour, minute, true).show();

        });

        // Slot 5, same steps with keys "5", "5t" and "5s".
        rl5.setOnClickListener(v -> {

            Calendar calendar = Calendar.getInstance();
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            new TimePickerDialog(getContext(), (view1, hourOfDay, minute1) -> {

                int m = hourOfDay * 60 + minute1;
                String time1 = hourOfDay < 10 ? "0" + hourOfDay : hourOfDay + "";
                time1 = minute1 < 10 ? time1 + ":0" + minute1 : time1 + ":" + minute1;
                time5.setText(time1);

                SharedPreferences.Editor editor = Objects.requireNonNull(getActivity()).getSharedPreferences("info", Context.MODE_PRIVATE).edit();

                editor.putInt("5", m);
                editor.putString("5t", time1);
                editor.putBoolean("5s", false);
                editor.apply();

            }, hour, minute, true).show();

        });

        // Slot 6, same steps with keys "6", "6t" and "6s".
        rl6.setOnClickListener(v -> {

            Calendar calendar = Calendar.getInstance();
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            new TimePickerDialog(getContext(), (view1, hourOfDay, minute1) -> {

                int m = hourOfDay * 60 + minute1;
                String time1 = hourOfDay < 10 ? "0" + hourOfDay : hourOfDay + "";
                time1 = minute1 < 10 ? time1 + ":0" + minute1 : time1 + ":" + minute1;
                time6.setText(time1);

                SharedPreferences.Editor editor = Objects.requireNonNull(getActivity()).getSharedPreferences("info", Context.MODE_PRIVATE).edit();

                editor.putInt("6", m);
                editor.putString("6t", time1);
                editor.putBoolean("6s", false);
                editor.apply();

            }, hour, minute, true).show();

        });

        // Slot 7, same steps with keys "7", "7t" and "7s".
        rl7.setOnClickListener(v -> {

            Calendar calendar = Calendar.getInstance();
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            new TimePickerDialog(getContext(), (view1, hourOfDay, minute1) -> {

                int m = hourOfDay * 60 + minute1;
                String time1 = hourOfDay < 10 ? "0" + hourOfDay : hourOfDay + "";
                time1 = minute1 < 10 ? time1 + ":0" + minute1 : time1 + ":" + minute1;
                time7.setText(time1);

                SharedPreferences.Editor editor = Objects.requireNonNull(getActivity()).getSharedPreferences(
                        "info", Context.MODE_PRIVATE).edit();

                editor.putInt("7", m);
                editor.putString("7t", time1);
                editor.putBoolean("7s", false);
                editor.apply();

            }, hour, minute, true).show();

        });

        // Listeners hold references to the fields, so they act on this same view tree after it is
        // returned.
        return view;

    }

}
