/*
 * Shows one day of water drinking and keeps it in sync with a local database. It reads the profile
 * from the "info" preferences, labels the stored BMI using bands that depend on sex, shows the
 * current humidity from a weather service, and loads today's row from the "User" table, keyed by a
 * year-month-day string. The daily goal is weight times 40 ml plus 350 ml for each sport session.
 * The add, undo, sport and manual-entry buttons change the shared fields pass, goal, score and
 * sport, recolor the progress circle and write the row back through saveSQLite. initView must run
 * before initData, because initData sets text and click listeners on the views that initView
 * finds.
 */
package com.example.likang;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import de.hdodenhof.circleimageview.CircleImageView;

import interfaces.heweather.com.interfacesmodule.bean.weather.now.Now;
import interfaces.heweather.com.interfacesmodule.view.HeConfig;
import interfaces.heweather.com.interfacesmodule.view.HeWeather;

import java.util.Calendar;
import java.util.List;
import java.util.Objects;

/**
 * Holds today's counters in fields that the button listeners and the asynchronous weather
 * callbacks read and change on the main thread.
 */
public class DayFragment extends Fragment {
    private View view;
    private TextView tv_pass,tv_score;
    private FloatingActionButton fab_load,fab_cancel,fab_add,fab_sport,fab_edit;
    private CircleImageView day_radius;
    private CardView cv_edit;
    private TextView tv_bmi;
    private EditText et_edit;
    private Button btn_edit;
    /**
     * Parsed from bmi_s; it stays 0 when no BMI has been saved, and 0 sends the label to the
     * not-yet-obtained text.
     */
    private float bmi = 0;
    private String bmi_s = "0.0";
    /**
     * pass is the ml drunk today, cup is the ml added by each tap of the add button, sport counts
     * the sport sessions, and score is the whole percent of the goal, from 0 to 100.
     */
    private Integer weight = 0, cup = 0, sport = 0, pass = 0, score = 0 ;
    /**
     * Stays 0 until a profile with nonzero weight and cup has been loaded; the load button and the
     * score divisions check for this 0.
     */
    Integer goal = 0;
    /**
     * FAB_LOAD records whether the four action buttons are shown; FAB_EDIT and FAB_CANCEL record
     * whether the input card was opened from the edit button or the undo button.
     */
    private boolean FAB_LOAD = false, FAB_EDIT = false, FAB_CANCEL = false;
    private String t_pass, t_score;
    String t_goal;

    String TAG = "水润";
    TextView tv_goal,tv_hum;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated first, because initView looks up every child through this view.
        view = inflater.inflate(R.layout.day_fragment, container, false);
        initView();
        initData();
        return view;
    }

    public void initData() {
        //初始化
        //获取个人数据
        SharedPreferences sp = Objects.requireNonNull(getActivity()).getSharedPreferences("info",Context.MODE_PRIVATE);
        // The empty default matches neither case of the switch, so the BMI label keeps its layout
        // text when no sex is saved.
        String sex = sp.getString("Sex","");
        // The "0.0" default parses to 0, which selects the not-yet-obtained branch; text that is
        // not a number would make Float.valueOf throw.
        bmi_s = sp.getString("BMI","0.0");
        if (bmi_s != null) {
            bmi = Float.valueOf(bmi_s);
        }
        // Both default to 0 when the profile is not filled in, and both must be nonzero for
        // today's data to load below.
        weight = sp.getInt("Weight",0);
        cup = sp.getInt("Cup",0);
        //显示个人数据
        switch (sex) {
            // For example, a BMI of 22.5 is above 17.8 and at most 23.9, so it is labelled normal.
            case "男" :
                // A BMI of 0 or less falls to the last branch and shows the not-yet-obtained text.
                // Each class starts right after the one below it, with float bounds like the value.
                if (bmi <= 17.8f && bmi > 0) {
                    String bmi_t = "BMI指数："+bmi+" （低体重）";
                    tv_bmi.setText(bmi_t);
                } else if (bmi > 17.8f && bmi <= 23.9f) {
                    String bmi_t = "BMI指数："+bmi+" （正常）";
                    tv_bmi.setText(bmi_t);
                } else if (bmi > 23.9f && bmi <= 27.9f) {
                    String bmi_t = "BMI指数："+bmi+" （超重）";
                    tv_bmi.setText(bmi_t);
                } else if (bmi > 27.9f) {
                    String bmi_t = "BMI指数："+bmi+" （肥胖）";
                    tv_bmi.setText(bmi_t);
                } else {
                    String bmi_t = "BMI指数暂未获取";
                    tv_bmi.setText(bmi_t);
                }
                break;
            // Only the underweight bound differs from the other branch (17.1 instead of 17.8); the
            // upper bands are the same.
            case "女" :
                if (bmi <= 17.1f && bmi > 0) {
                    String bmi_t = "BMI指数："+bmi+" （低体重）";
                    tv_bmi.setText(bmi_t);
                } else if (bmi > 17.1f && bmi <= 23.9f) {
                    String bmi_t = "BMI指数："+bmi+" （正常）";
                    tv_bmi.setText(bmi_t);
                } else if (bmi > 23.9f && bmi <= 27.9f) {
                    String bmi_t = "BMI指数："+bmi+" （超重）";
                    tv_bmi.setText(bmi_t);
                } else if (bmi > 27.9f) {
                    String bmi_t = "BMI指数："+bmi+" （肥胖）";
                    tv_bmi.setText(bmi_t);
                } else {
                    String bmi_t = "BMI指数暂未获取";
                    tv_bmi.setText(bmi_t);
                }
                break;
        }

        HeConfig.init("YOUR_HEWEATHER_USER_ID", "YOUR_HEWEATHER_KEY");
        HeConfig.switchToFreeServerNode();
        // The request is asynchronous, so the listener runs later on its own; onSuccess takes the
        // first entry and shows its humidity and location.
        HeWeather.getWeatherNow(getActivity(), new HeWeather.OnResultWeatherNowBeanListener() {
            @Override
            public void onError(Throwable throwable) {
                tv_hum.setText("相对湿度：获取失败，请检查定位权限、网络是否开启");
                Log.d(TAG, "天气获取失败");
            }

            @Override
            public void onSuccess(List<Now> list) {
                Now bean = list.get(0);
                String hum_text = "相对湿度：" + bean.getNow().getHum() + "%（" + bean.getBasic().getLocation() + "）";
                tv_hum.setText(hum_text);
                Log.d(TAG, "天气获取成功");

            }
        });
        // Without cup and weight, goal stays 0, and the load button then refuses to open the
        // actions.
        if (cup != 0 && weight != 0) {
            //数据库查询
            MyDatabaseHelper dbHelper = new MyDatabaseHelper(getActivity(), "User.db", null, 1);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // Looks up only today's row, by the same date string that saveSQLite writes.
            Cursor cursor = db.query("User", new String[]{"sport","goal","pass","score"}, "date=?",new String[]{getDate()}, null, null, null);
            if (cursor.moveToFirst()) {
                sport = cursor.getInt(cursor.getColumnIndex("sport"));
                goal = cursor.getInt(cursor.getColumnIndex("goal"));
                pass = cursor.getInt(cursor.getColumnIndex("pass"));
                score = cursor.getInt(cursor.getColumnIndex("score"));
                cursor.close();
            } else {
                cursor.close();
                sport = 0 ;
                goal = 0 ;
                pass = 0 ;
                score = 0 ;
            }
            // Any stored goal, including a raise from the humidity check, is replaced by this
            // formula. Both branches give the same result when sport is 0. For example, weight 60
            // and 2 sessions give 2400 + 700 = 3100 ml.
            if (sport == 0) {
                goal = weight * 40 ;
            } else {
                goal = weight * 40 + sport * 350 ;
            }
            t_goal = "今日目标：" + goal + "ml";
            tv_goal.setText(t_goal);
            t_pass = "已完成：" + pass + "ml";
            tv_pass.setText(t_pass);
            t_score = String.valueOf(score);
            tv_score.setText(t_score);
            // Runs after score is set, because the circle color is chosen from score.
            color();
            db.close();
        } else {
            // Asks the user to swipe left and add personal data.
            Toast.makeText(getActivity(), "请左滑添加个人数据", Toast.LENGTH_LONG).show();
        }
        //浮动按钮
        fab_load.setOnClickListener(v -> {
            // The actions stay closed until a goal exists. Each toggle hides the input card and
            // clears both card flags, so the next edit or undo tap opens the card again.
            if (goal == 0) {
                Toast.makeText(getActivity(), "请左滑添加个人数据", Toast.LENGTH_LONG).show();
            } else {
                cv_edit.setVisibility(View.GONE);
                if (!FAB_LOAD) {
                    fab_add.show();
                    fab_cancel.show();
                    fab_sport.show();
                    fab_edit.show();
                    FAB_LOAD = true;
                    FAB_EDIT = false;
                    FAB_CANCEL = false;
                } else {
                    fab_edit.hide();
                    fab_cancel.hide();
                    fab_sport.hide();
                    fab_add.hide();
                    FAB_LOAD = false;
                    FAB_EDIT = false;
                    FAB_CANCEL = false;
                }
            }
        });
        //浮动按钮撤销
        fab_cancel.setOnClickListener(v -> {
            // The first tap opens the card and binds the confirm button to subtraction; a second
            // tap closes it. btn_edit holds one listener, so whichever of undo or edit opened the
            // card last decides what confirm does.
            if (!FAB_CANCEL) {
                cv_edit.setVisibility(View.VISIBLE);
                FAB_CANCEL = true;
                btn_edit.setOnClickListener(v1 -> {
                    cv_edit.setVisibility(View.GONE);
                    // The text is read before it is cleared.
                    String cancel_s = et_edit.getText().toString();
                    et_edit.getText().clear();
                    et_edit.clearFocus();
                    // Empty input only closes the card and changes nothing.
                    if (cancel_s.equals("")) {
                        cv_edit.setVisibility(View.GONE);
                    } else {
                        // Parsed as a decimal int; text that is not an integer makes
                        // Integer.valueOf throw.
                        int cancel_i = Integer.valueOf(cancel_s);
                        // Undoing more than was drunk clamps to 0; for example, 300 minus 500
                        // becomes 0.
                        pass = pass - cancel_i;
                        if (pass < 0) {
                            pass = 0 ;
                        }
                        // Integer division truncates the percent: 1250 * 100 / 2400 = 52.
                        // Over-drinking is capped at 100.
                        if (goal == 0)
                            score = 0 ;
                        else
                            score = pass * 100 / goal;
                        if (score > 100)
                            score = 100;
                        t_score = String.valueOf(score);
                        tv_score.setText(t_score);
                        t_pass = "已完成：" + pass + "ml";
                        tv_pass.setText(t_pass);
                        fab_add.hide();
                        fab_sport.hide();
                        fab_cancel.hide();
                        fab_edit.hide();
                        // Cleared so the next tap on the load button shows the actions again.
                        FAB_LOAD = false;
                        color();
                        saveSQLite();
                        // The host must be a MainActivity for this cast.
                        MainActivity activity = (MainActivity) getActivity();
                        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0); //隐藏键盘
                    }
                });
            } else {
                cv_edit.setVisibility(View.GONE);
                FAB_CANCEL = false ;
            }
        });
        //浮动按钮添加饮用水
        fab_add.setOnClickListener(v -> {
            // The weather reply arrives after the cup below has already been counted; humidity
            // under 30 raises the goal by 30 ml.
            HeConfig.init("YOUR_HEWEATHER_USER_ID", "YOUR_HEWEATHER_KEY");
            HeConfig.switchToFreeServerNode();
            HeWeather.getWeatherNow(getActivity(), new HeWeather.OnResultWeatherNowBeanListener() {
                @Override
                public void onError(Throwable throwable) {
                    Log.d(TAG, "天气获取失败");
                }

                @Override
                public void onSuccess(List<Now> list) {
                    Now bean = list.get(0);
                    int hum_i = Integer.valueOf(bean.getNow().getHum());
                    if (hum_i < 30) {
                        // The weather reply arrives after the code below has run, so the score and
                        // today's row are brought in line with the raised goal here.
                        goal += 30;
                        t_goal = "今日目标：" + goal + "ml";
                        tv_goal.setText(t_goal);
                        raisedGoal();
                    }
                    String hum_text = "相对湿度：" + bean.getNow().getHum() + "%（" + bean.getBasic().getLocation() + "）";
                    tv_hum.setText(hum_text);
                    Log.d(TAG, "天气获取成功");
                }
            });
            // For example, with cup 250, pass 1000 and goal 2400, pass becomes 1250 and score
            // becomes 52.
            pass = pass + cup;
            if (goal == 0)
                score = 0 ;
            else
                score = pass * 100 / goal;
            if (score > 100)
                score = 100;
            t_score = String.valueOf(score);
            tv_score.setText(t_score);
            t_pass = "已完成：" + pass + "ml";
            tv_pass.setText(t_pass);
            fab_add.hide();
            fab_sport.hide();
            fab_cancel.hide();
            fab_edit.hide();
            FAB_LOAD = false;
            color();
            saveSQLite(); //存入或更新数据库
            // Reads and writes go through the same "info" preferences file.
            SharedPreferences sp_2 = Objects.requireNonNull(getActivity()).getSharedPreferences("info",Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = getActivity().getSharedPreferences("info",Context.MODE_PRIVATE).edit();
            Calendar mCalendar = Calendar.getInstance();
            int mHour = mCalendar.get(Calendar.HOUR_OF_DAY);
            int mMinute = mCalendar.get(Calendar.MINUTE);
            // Minutes since midnight. Adding the "long" interval (default 45) can pass 1440 late
            // in the day: 23:30 gives 1410 + 45 = 1455.
            int now = mHour * 60 + mMinute;
            int notify_time_1 = sp_2.getInt("long",45) + now;
            editor.putInt("notify1_time", notify_time_1);
            editor.apply();

            MainActivity activity = (MainActivity) getActivity();
            Intent intent_2 = new Intent(activity, NotifyService.class);
            // The notification service is started only when "notify" is set to 2.
            int notify = sp_2.getInt("notify", 0);
            if (notify == 2)
                activity.startService(intent_2);
        });
        //浮动按钮运动项目
        fab_sport.setOnClickListener(v -> {
            // goal is at least 350 after this step, so the division below needs no zero check. For
            // example, pass 1250 and goal 2400 become goal 2750 and score 45.
            sport += 1;
            goal += 350;
            t_goal = "今日目标：" + goal + "ml";
            tv_goal.setText(t_goal);
            score = pass * 100 / goal;
            if (score > 100)
                score = 100;
            t_score = String.valueOf(score);
            tv_score.setText(t_score);
            fab_add.hide();
            fab_sport.hide();
            fab_cancel.hide();
            fab_edit.hide();
            FAB_LOAD = false;
            color();
            saveSQLite();
        });
        //浮动按钮输入饮水量
        fab_edit.setOnClickListener(v -> {
            // Works like undo but adds the typed amount, and its humidity threshold is 40 instead
            // of the add button's 30.
            if (!FAB_EDIT) {
                cv_edit.setVisibility(View.VISIBLE);
                FAB_EDIT = true;
                btn_edit.setOnClickListener(v1 -> {
                    cv_edit.setVisibility(View.GONE);
                    String pass_s = et_edit.getText().toString();
                    et_edit.getText().clear();
                    et_edit.clearFocus();
                    if (pass_s.equals("")) {
                        cv_edit.setVisibility(View.GONE);
                    } else {
                        // Parsed before the weather request so that the callback and the update
                        // below use the same input.
                        int pass_i = Integer.valueOf(pass_s);

                        HeConfig.init("YOUR_HEWEATHER_USER_ID", "YOUR_HEWEATHER_KEY");
                        HeConfig.switchToFreeServerNode();
                        HeWeather.getWeatherNow(getActivity(), new HeWeather.OnResultWeatherNowBeanListener() {
                            @Override
                            public void onError(Throwable throwable) {
                                Log.d(TAG, "天气获取失败");
                            }
                            @Override
                            public void onSuccess(List<Now> list) {
                                Now bean = list.get(0);
                                int hum_i = Integer.valueOf(bean.getNow().getHum());
                                if (hum_i < 40) {
                                    goal += 30;
                                    t_goal = "今日目标：" + goal + "ml";
                                    tv_goal.setText(t_goal);
                                    raisedGoal();
                                }
                                String hum_text = "相对湿度：" + bean.getNow().getHum() + "%（" + bean.getBasic().getLocation() + "）";
                                tv_hum.setText(hum_text);
                                Log.d(TAG, "天气获取成功");
                            }
                        });

                        // The typed amount is added to pass at once; the goal may rise later when
                        // the weather reply arrives.
                        pass = pass + pass_i;
                        if (goal == 0)
                            score = 0 ;
                        else
                            score = pass * 100 / goal;
                        if (score > 100)
                            score = 100;
                        t_score = String.valueOf(score);
                        tv_score.setText(t_score);
                        t_pass = "已完成：" + pass + "ml";
                        tv_pass.setText(t_pass);
                        fab_add.hide();
                        fab_sport.hide();
                        fab_cancel.hide();
                        fab_edit.hide();
                        FAB_LOAD = false;
                        color();
                        saveSQLite();

                        SharedPreferences sp_2 = Objects.requireNonNull(getActivity()).getSharedPreferences("info",Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = getActivity().getSharedPreferences("info",Context.MODE_PRIVATE).edit();
                        Calendar mCalendar = Calendar.getInstance();
                        int mHour = mCalendar.get(Calendar.HOUR_OF_DAY);
                        int mMinute = mCalendar.get(Calendar.MINUTE);
                        int now = mHour * 60 + mMinute;
                        int notify_time_1 = sp_2.getInt("long",45) + now;
                        editor.putInt("notify1_time", notify_time_1);
                        editor.apply();

                        // This activity is also used to hide the keyboard below.
                        MainActivity activity = (MainActivity) getActivity();
                        Intent intent_2 = new Intent(activity, NotifyService.class);
                        int notify = sp_2.getInt("notify", 0);
                        if (notify == 2)
                            activity.startService(intent_2);

                        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        // Uses the fragment's root view token to close the keyboard opened for the
                        // card.
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0); //隐藏键盘
                    }
                });
            } else {
                cv_edit.setVisibility(View.GONE);
                FAB_EDIT = false ;
            }
        });
    }

    // Scores the day against a goal that the weather reply raised, and saves it.
    private void raisedGoal() {
        // goal has just been raised by 30, so it is nonzero here. For example, pass 1250 and goal
        // 2430 give 51.
        score = Math.min(pass * 100 / goal, 100);
        t_score = String.valueOf(score);
        tv_score.setText(t_score);
        color();
        saveSQLite();
    }

    /**
     * The checks run in order and the last match sets the image. A score of 60 first sets the 25
     * color and then the 50 color; 100 passes the 25 check and then ends on the 100 color.
     */
    private void color(){
        //颜色选择
        if (score < 25) {
            day_radius.setImageResource(R.color.day_radius_0);
        }
        if (score >= 25) {
            day_radius.setImageResource(R.color.day_radius_25);
        }
        if (score >= 50 && score < 75) {
            day_radius.setImageResource(R.color.day_radius_50);
        }
        if (score >= 75 && score < 100) {
            day_radius.setImageResource(R.color.day_radius_75);
        }
        if (score == 100) {
            day_radius.setImageResource(R.color.day_radius_100);
        }
    }

    /**
     * Finds every view and hides the four action buttons and the input card, so only the load
     * button shows at start.
     */
    public void initView() {
        //获取组件ID
        tv_goal = view.findViewById(R.id.day_goal);
        tv_pass = view.findViewById(R.id.day_pass);
        tv_score = view.findViewById(R.id.day_score);
        fab_load = view.findViewById(R.id.fab_load);
        fab_cancel = view.findViewById(R.id.fab_cancel);
        fab_add = view.findViewById(R.id.fab_add);
        fab_sport = view.findViewById(R.id.fab_sport);
        fab_edit = view.findViewById(R.id.fab_edit);
        day_radius = view.findViewById(R.id.day_radius);
        tv_bmi = view.findViewById(R.id.day_tv_bmi);
        tv_hum = view.findViewById(R.id.day_tv_hum);
        cv_edit = view.findViewById(R.id.day_cv_edit);
        et_edit = view.findViewById(R.id.day_et_edit);
        btn_edit = view.findViewById(R.id.day_btn_edit);
        //浮动按钮隐藏
        fab_cancel.hide();
        fab_add.hide();
        fab_sport.hide();
        fab_edit.hide();
        cv_edit.setVisibility(View.GONE);
    }

    /**
     * Opens and closes its own database each time. It updates today's row if one exists and
     * otherwise inserts one with the date. An update writes bmi as the stored text bmi_s, and an
     * insert writes the float bmi.
     */
    private void saveSQLite()  //更新或存入数据库
    {
        MyDatabaseHelper dbHelper = new MyDatabaseHelper(getActivity(), "User.db", null, 1);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Selecting only the date column is enough to tell whether today's row exists.
        Cursor cursor = db.query("User", new String[]{"date"}, "date=?",new String[]{getDate()}, null, null, null);
        if (cursor.moveToFirst()) {
            cursor.close();
            ContentValues values = new ContentValues();
            values.put("bmi", bmi_s);
            values.put("weight",weight);
            values.put("cup", cup);
            values.put("sport", sport);
            values.put("goal", goal);
            values.put("pass", pass);
            values.put("score", score);
            // Matches rows by the same date string used in the query, so at most today's row
            // changes.
            db.update("User", values, "date=?", new String[]{getDate()});
            values.clear();
        } else {
            cursor.close();
            ContentValues values = new ContentValues();
            values.put("date", getDate());
            values.put("bmi", bmi);
            values.put("weight",weight);
            values.put("cup", cup);
            values.put("sport", sport);
            values.put("goal", goal);
            values.put("pass", pass);
            values.put("score", score);
            db.insert("User", null, values);
            values.clear();
        }
        db.close();
    }

    /**
     * Calendar.MONTH counts from 0, so 1 is added. No zero padding is applied, so March 5 gives
     * month 3 and day 5. Lookups compare this string exactly, so it must match the stored dates.
     */
    private String getDate() {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH)+1;
        int day = c.get(Calendar.DATE);
        return year+"-"+month+"-"+day;
    }
}
