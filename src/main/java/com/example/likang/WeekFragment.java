/*
 * Reads goal and pass for each of the seven days before today from the User table and turns them
 * into a bar chart plus a count of days that met the goal. onCreateView inflates the layout, then
 * initView caches the bars, labels and theme color. Only after that does initDate run its day
 * loop, which uses all of them. For each day the loop builds a date key, queries one row, scales
 * pass against goal into a bar height, colors the bar and writes its labels, and the met-day total
 * is shown after the loop.
 */
package com.example.likang;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Objects;

/**
 * Fragment charting goal and pass for each of the last seven days, and counting the days where
 * pass met goal.
 */
public class WeekFragment extends Fragment {
    private View view;
    /**
     * pass1 to pass6 are date labels and pass00 to pass06 are value labels; the digit matches the
     * fl_pass bar of the same index, where 0 is yesterday and 6 is seven days ago.
     */
    private TextView pass6, pass5, pass4, pass3, pass2, pass1, pass06, pass05, pass04, pass03, pass02, pass01, pass00, tv_count;
    private FrameLayout fl_pass6, fl_pass5, fl_pass4, fl_pass3, fl_pass2, fl_pass1, fl_pass0;
    /**
     * Filled in initView with the theme's colorPrimary; initDate paints met days with
     * typedValue.data, so initView must run first.
     */
    private TypedValue typedValue;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView reads this field, so it has to be set before initView runs; attachToRoot is
        // false because the container adds the returned view itself.
        view = inflater.inflate(R.layout.week_fragment, container, false);
        initView();
        initDate();
        return view;
    }

    //控件初始化
    public void initView() {
        pass6 = view.findViewById(R.id.tv_pass6);
        pass5 = view.findViewById(R.id.tv_pass5);
        pass4 = view.findViewById(R.id.tv_pass4);
        pass3 = view.findViewById(R.id.tv_pass3);
        pass2 = view.findViewById(R.id.tv_pass2);
        pass1 = view.findViewById(R.id.tv_pass1);
        pass06 = view.findViewById(R.id.tv_pass06);
        pass05 = view.findViewById(R.id.tv_pass05);
        pass04 = view.findViewById(R.id.tv_pass04);
        pass03 = view.findViewById(R.id.tv_pass03);
        pass02 = view.findViewById(R.id.tv_pass02);
        pass01 = view.findViewById(R.id.tv_pass01);
        pass00 = view.findViewById(R.id.tv_pass00);
        tv_count = view.findViewById(R.id.tv_count);
        fl_pass6 = view.findViewById(R.id.fl_pass6);
        fl_pass5 = view.findViewById(R.id.fl_pass5);
        fl_pass4 = view.findViewById(R.id.fl_pass4);
        fl_pass3 = view.findViewById(R.id.fl_pass3);
        fl_pass2 = view.findViewById(R.id.fl_pass2);
        fl_pass1 = view.findViewById(R.id.fl_pass1);
        fl_pass0 = view.findViewById(R.id.fl_pass0);
        typedValue = new TypedValue();
        // Throws at once if the fragment has no host activity at this point.
        Objects.requireNonNull(getActivity()).getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
    }

    //数据库初始化及Date逻辑
    public void initDate() {
        Calendar calendar = Calendar.getInstance();
        int day_y0 = calendar.get(Calendar.DAY_OF_YEAR);//今天在一年中的天数 day_y0
        int day_y1;//day_y0基础上减n得day_y1
        String date, date1;//完整日期，短日期
        int year, month, day;//整型年月日
        //TextView显示数据
        String passString = null;
        int height;
        // Only reads are made through this connection, and it is closed after all seven queries.
        MyDatabaseHelper dbHelper1 = new MyDatabaseHelper(getActivity(), "User.db", null, 1);
        SQLiteDatabase db = dbHelper1.getReadableDatabase();
        int count = 0;//达成次数统计
        //依次处理前7天
        for (int rating = 1; rating < 8; rating++) {
            day_y1 = day_y0 - rating;
            calendar.set(Calendar.DAY_OF_YEAR, day_y1);
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH) + 1;
            day = calendar.get(Calendar.DAY_OF_MONTH);
            // Moves forward as many days again, so the next iteration subtracts from today and not
            // from the previous result; a day that fell in last December brings the year back too.
            calendar.add(Calendar.DAY_OF_YEAR, rating);
            // Month is one-based after the +1, and neither month nor day is zero-padded, so the
            // query matches only rows stored in the same unpadded form.
            date = year + "-" + month + "-" + day;
            date1 = month + "/" + day;
            //按日期查询当天的goal和pass
            Cursor queryCursor1 = db.query("User", new String[]{"date", "goal", "pass"}, "date=?", new String[]{date}, null, null, null);
            //数据库无值则默认为0
            int goal = 0, pass = 0;
            // Only the first matching row is read. With no row both values stay 0.
            if (queryCursor1.moveToFirst()) {
                goal = queryCursor1.getInt(queryCursor1.getColumnIndex("goal"));
                pass = queryCursor1.getInt(queryCursor1.getColumnIndex("pass"));
            }
            queryCursor1.close();
            // Raising a zero goal to 1 keeps the division defined; a day with no row then gets a
            // zero-height bar, while any positive pass on such a day counts as met.
            if(goal == 0){
                //避免产生除数为零问题
                goal+=1;
            }
            // Counted exactly when the bar below is drawn as met, so a day with no row is not.
            if(pass >= goal){
                count+=1;
            }
            //高占比=(数据库值pass)x600/goal
            height = pass * 600 / goal;
            // 600 pixels stands for a reached goal, and integer division truncates: goal 8000 with
            // pass 3000 gives 225, pass 8000 gives 600, and pass 12000 gives 900, which is cut to
            // 690 here.
            if (height > 690) {
                height = 690;//block柱体不能超出指定高度
            }
            //int转换String
            passString = String.valueOf(pass);
            // Each case uses colorWeight when pass is below goal and the theme color otherwise. It
            // assigns the layout params back so the new height takes effect. It writes the value
            // label only when pass is nonzero, so a zero day keeps the label text it already had.
            switch (rating) {
                //rating为1，对应昨天
                case 1:
                    //柱体背景色
                    if (pass < goal) {
                        fl_pass0.setBackgroundColor(getResources().getColor(R.color.colorWeight));
                    } else fl_pass0.setBackgroundColor(typedValue.data);
                    //图形化高占比
                    ViewGroup.LayoutParams layoutParams0 = fl_pass0.getLayoutParams();
                    layoutParams0.height = height;
                    fl_pass0.setLayoutParams(layoutParams0);
                    // Case 1 writes no date label; only yesterday's value label can change.
                    if (pass != 0) {
                        pass00.setText(passString);
                    }
                    break;
                case 2:
                    if (pass < goal) {
                        fl_pass1.setBackgroundColor(getResources().getColor(R.color.colorWeight));
                    } else fl_pass1.setBackgroundColor(typedValue.data);
                    ViewGroup.LayoutParams layoutParams1 = fl_pass1.getLayoutParams();
                    layoutParams1.height = height;
                    fl_pass1.setLayoutParams(layoutParams1);
                    pass1.setText(date1);
                    if (pass != 0) {
                        pass01.setText(passString);
                    }
                    break;
                case 3:
                    if (pass < goal) {
                        fl_pass2.setBackgroundColor(getResources().getColor(R.color.colorWeight));
                    } else fl_pass2.setBackgroundColor(typedValue.data);
                    ViewGroup.LayoutParams layoutParams2 = fl_pass2.getLayoutParams();
                    layoutParams2.height = height;
                    fl_pass2.setLayoutParams(layoutParams2);
                    pass2.setText(date1);
                    if (pass != 0) {
                        pass02.setText(passString);
                    }
                    break;
                case 4:
                    if (pass < goal) {
                        fl_pass3.setBackgroundColor(getResources().getColor(R.color.colorWeight));
                    } else fl_pass3.setBackgroundColor(typedValue.data);
                    ViewGroup.LayoutParams layoutParams3 = fl_pass3.getLayoutParams();
                    layoutParams3.height = height;
                    fl_pass3.setLayoutParams(layoutParams3);
                    pass3.setText(date1);
                    if (pass != 0) {
                        pass03.setText(passString);
                    }
                    break;
                case 5:
                    if (pass < goal) {
                        fl_pass4.setBackgroundColor(getResources().getColor(R.color.colorWeight));
                    } else fl_pass4.setBackgroundColor(typedValue.data);
                    ViewGroup.LayoutParams layoutParams4 = fl_pass4.getLayoutParams();
                    layoutParams4.height = height;
                    fl_pass4.setLayoutParams(layoutParams4);
                    pass4.setText(date1);
                    if (pass != 0) {
                        pass04.setText(passString);
                    }
                    break;
                case 6:
                    if (pass < goal) {
                        fl_pass5.setBackgroundColor(getResources().getColor(R.color.colorWeight));
                    } else fl_pass5.setBackgroundColor(typedValue.data);
                    ViewGroup.LayoutParams layoutParams5 = fl_pass5.getLayoutParams();
                    layoutParams5.height = height;
                    fl_pass5.setLayoutParams(layoutParams5);
                    pass5.setText(date1);
                    if (pass != 0) {
                        pass05.setText(passString);
                    }
                    break;
                case 7:
                    if (pass < goal) {
                        fl_pass6.setBackgroundColor(getResources().getColor(R.color.colorWeight));
                    } else fl_pass6.setBackgroundColor(typedValue.data);
                    ViewGroup.LayoutParams layoutParams6 = fl_pass6.getLayoutParams();
                    layoutParams6.height = height;
                    fl_pass6.setLayoutParams(layoutParams6);
                    pass6.setText(date1);
                    if (pass != 0) {
                        pass06.setText(passString);
                    }
                    break;
                // rating stays within 1 to 7, so this branch is never reached.
                default:
            }
        }
        db.close();
        String countString = String.valueOf(count);
        // Shows how many of the seven days met the goal, from 0 to 7.
        tv_count.setText(countString);
    }
}
