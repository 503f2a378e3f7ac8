/*
 * Backs up and restores the app's data through one JSON file, shuirun.json, in the public
 * Downloads directory. Each bottom-navigation item opens a confirmation dialog whose OK button
 * calls either output() or input(). output() turns every row of the User table into a JSON object
 * and then appends one last object built from the "info" preferences, so that object always closes
 * the array. input() reads the file back, writes each element but the last into the User table,
 * writes the last into "info", then closes this screen and starts MainActivity. Each of the two
 * methods opens its own database helper and closes the database before it touches the preferences.
 */
package com.example.likang;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class BackupActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup);
        // Resolves colorPrimary from the theme BaseActivity applied; with resolveRefs set to true,
        // references are followed so data holds the final color for the status bar.
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
        getWindow().setStatusBarColor(typedValue.data);
        Toolbar toolbar = findViewById(R.id.backup_toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The up arrow arrives as android.R.id.home in onOptionsItemSelected, which finishes
            // this screen.
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        BottomNavigationView btv = findViewById(R.id.backup_bnv);
        // Both actions share one dialog layout; only the warning texts and the OK handler differ
        // per menu item.
        btv.setOnNavigationItemSelectedListener(menuItem -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(R.layout.alertdialog_backup);
            AlertDialog dialog = builder.create();
            // A transparent window background leaves only the layout's own drawing visible.
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
            dialog.show();
            // Width and height are plain pixel values, taken as 800 by 600 whatever the screen
            // density.
            WindowManager.LayoutParams lp = Objects.requireNonNull(dialog.getWindow()).getAttributes();
            lp.width = 800;
            lp.height = 600;
            dialog.getWindow().setAttributes(lp);
            TextView tv_warning = dialog.findViewById(R.id.backup_input_warning);
            TextView tv_warning1 = dialog.findViewById(R.id.backup_input_warning1);
            TextView tv_cancel = dialog.findViewById(R.id.dialog_cancel);
            TextView ok = dialog.findViewById(R.id.dialog_ok);
            tv_cancel.setOnClickListener(v -> dialog.cancel());
            // backup_input keeps the layout's default warning texts while backup_output replaces
            // both; for any other id OK gets no listener, so only Cancel does anything.
            switch (menuItem.getItemId()) {
                case R.id.backup_input:
                    ok.setOnClickListener(v -> {
                        // The dialog is dismissed before the backup work starts on this same
                        // thread.
                        dialog.cancel();
                        input();
                    });
                    break;
                case R.id.backup_output:
                    tv_warning.setText(getResources().getString(R.string.backup_dialog_out_warning));
                    tv_warning1.setText(getResources().getString(R.string.backup_dialog_out_warning1));
                    ok.setOnClickListener(v -> {
                        dialog.cancel();
                        output();
                    });
                    break;
                default:
                    break;
            }
            // Returning true lets the tapped item show as selected.
            return true;
        });
    }

    /**
     * Restores from shuirun.json in the public Downloads directory, where output() writes it. Every
     * element except the last is a table row. The last element holds the preference values.
     */
    private void input() {
        ActivityaCollector.removeActivity(new MainActivity());
        // Checks that external storage as a whole is mounted, then the line below checks the
        // volume that holds the file itself.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "shuirun.json");
            String stateFile = Environment.getExternalStorageState(file);
            if (stateFile.equals(Environment.MEDIA_MOUNTED)) {
                try {
                    // A missing file throws here and lands in the catch below, not in the else
                    // branch further down.
                    FileInputStream fis = new FileInputStream(file); //创建文件输入流
                    BufferedReader br = new BufferedReader(new InputStreamReader(fis)); //方便读取（读成一行）
                    String line;
                    StringBuilder sb = new StringBuilder();
                    // readLine drops line breaks; output() puts breaks only between elements, so
                    // joining the lines still gives valid JSON.
                    while ((line = br.readLine()) != null) {
                        sb.append(line);
                    }
                    br.close();
                    String jsonData = sb.toString();
                    JSONArray array = new JSONArray(jsonData);
                    // Same database name and version as output(), so both methods work on the same
                    // User table.
                    MyDatabaseHelper databaseHelper = new MyDatabaseHelper(this, "User.db", null, 1);
                    SQLiteDatabase db = databaseHelper.getWritableDatabase();
                    // One ContentValues is reused for every row and cleared after each write.
                    ContentValues values = new ContentValues();
                    // Stops before the last element, which holds the preferences. For example,
                    // three rows plus the preferences object give length 4, so i runs 0 to 2; an
                    // array holding only the preferences object writes no rows.
                    for (int i = 0; i < array.length() - 1; i++) {
                        JSONObject object = array.getJSONObject(i);
                        // A row dated today is updated in place rather than inserted; every other
                        // date is inserted with the values as read.
                        if (object.getString("date").equals(getDate())) {
                            values.put("bmi", object.getString("bmi"));
                            values.put("weight", object.getInt("weight"));
                            values.put("cup", object.getInt("cup"));
                            values.put("sport", object.getInt("sport"));
                            values.put("goal", object.getInt("goal"));
                            values.put("pass", object.getInt("pass"));
                            values.put("score", object.getInt("score"));
                            // With no row for today yet, as after a fresh install, it is inserted.
                            if (db.update("User", values, "date=?", new String[]{getDate()}) == 0) {
                                values.put("date", getDate());
                                db.insert("User", null, values);
                            }
                            // Clearing keeps keys from one row out of the next. The update itself
                            // never sets "date", so the row keeps its key.
                            values.clear();
                        } else {
                            // Here the backup's own date is the key; bmi stays a string and the
                            // rest are read with getInt, which throws if a field is missing.
                            values.put("date", object.getString("date"));
                            values.put("bmi", object.getString("bmi"));
                            values.put("weight", object.getInt("weight"));
                            values.put("cup", object.getInt("cup"));
                            values.put("sport", object.getInt("sport"));
                            values.put("goal", object.getInt("goal"));
                            values.put("pass", object.getInt("pass"));
                            values.put("score", object.getInt("score"));
                            db.insert("User", null, values);
                            values.clear();
                        }
                    }
                    // Rows are written before the preferences are read, so a failure from here on
                    // leaves the restored rows in the table.
                    db.close();
                    // An empty array gives index -1 here, which throws and reaches the catch.
                    JSONObject objectShared = array.getJSONObject(array.length() - 1);
                    SharedPreferences.Editor editor = getSharedPreferences("info", MODE_PRIVATE).edit();
                    editor.putString("Sex", objectShared.getString("Sex"));
                    editor.putInt("Height", objectShared.getInt("Height"));
                    editor.putInt("Weight", objectShared.getInt("Weight"));
                    editor.putInt("Cup", objectShared.getInt("Cup"));
                    editor.putString("BMI", objectShared.getString("BMI"));
                    editor.putInt("0", objectShared.getInt("0"));
                    editor.putInt("1", objectShared.getInt("1"));
                    editor.putInt("2", objectShared.getInt("2"));
                    editor.putInt("3", objectShared.getInt("3"));
                    editor.putInt("4", objectShared.getInt("4"));
                    editor.putInt("5", objectShared.getInt("5"));
                    editor.putInt("6", objectShared.getInt("6"));
                    editor.putInt("7", objectShared.getInt("7"));
                    editor.putString("0t", objectShared.getString("0t"));
                    editor.putString("1t", objectShared.getString("1t"));
                    editor.putString("2t", objectShared.getString("2t"));
                    editor.putString("3t", objectShared.getString("3t"));
                    editor.putString("4t", objectShared.getString("4t"));
                    editor.putString("5t", objectShared.getString("5t"));
                    editor.putString("6t", objectShared.getString("6t"));
                    editor.putString("7t", objectShared.getString("7t"));
                    editor.putInt("long", objectShared.getInt("long"));
                    editor.putInt("00", objectShared.getInt("00"));
                    editor.putInt("11", objectShared.getInt("11"));
                    editor.putString("00t", objectShared.getString("00t"));
                    editor.putString("11t", objectShared.getString("11t"));
                    // apply() commits to memory at once and writes to disk in the background.
                    editor.apply();
                    // After the restore this screen closes and MainActivity is started fresh.
                    finish();
                    startActivity(new Intent(this, MainActivity.class));
                } catch (Exception e) {
                    // A missing file, malformed JSON or a missing key all end here with the same
                    // read-failure toast.
                    e.printStackTrace();
                    Toast.makeText(this, "备份文件读取失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "备份文件不存在", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "内部存储设备不存在", Toast.LENGTH_SHORT).show();
        }
    }

    private void output() {
        // When external storage as a whole is not mounted, output() returns without showing any
        // message.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "shuirun.json");
            // Gives the state of the volume that holds the Downloads path rather than of the
            // default storage.
            String state_file = Environment.getExternalStorageState(file);
            if (state_file.equals(Environment.MEDIA_MOUNTED)) {
                StringBuilder sb = new StringBuilder();
                try {
                    MyDatabaseHelper dbHelper = new MyDatabaseHelper(this, "User.db", null, 1);
                    SQLiteDatabase db = dbHelper.getReadableDatabase();
                    // Reads every column of every row in the table's stored order.
                    Cursor cursor = db.query("User", null, null, null, null, null, null);
                    if (cursor.moveToFirst()) {
                        String data;
                        do {
                            // Each row becomes one object followed by a comma and a newline; the
                            // trailing comma stays valid because the preferences object is always
                            // appended after the last row.
                            data = "{\"date\":\"" + cursor.getString(cursor.getColumnIndex("date"))
                                    + "\",\"bmi\":\"" + cursor.getString(cursor.getColumnIndex("bmi"))
                                    + "\",\"weight\":" + cursor.getInt(cursor.getColumnIndex("weight"))
                                    + ",\"cup\":" + cursor.getInt(cursor.getColumnIndex("cup"))
                                    + ",\"sport\":" + cursor.getInt(cursor.getColumnIndex("sport"))
                                    + ",\"goal\":" + cursor.getInt(cursor.getColumnIndex("goal"))
                                    + ",\"pass\":" + cursor.getInt(cursor.getColumnIndex("pass"))
                                    + ",\"score\":" + cursor.getInt(cursor.getColumnIndex("score")) + "},\n";
                            sb.append(data);
                        }
                        while (cursor.moveToNext());
                    }
                    cursor.close();
                    db.close();
                    // Any preference never set is written with the default shown, so every key
                    // input() reads is always present in the file.
                    SharedPreferences sp = getSharedPreferences("info", MODE_PRIVATE);
                    String data_sp = "{\"Sex\":\"" + sp.getString("Sex", "")
                            + "\",\"Height\":" + sp.getInt("Height", 0)
                            + ",\"Weight\":" + sp.getInt("Weight", 0)
                            + ",\"Cup\":" + sp.getInt("Cup", 0)
                            + ",\"BMI\":" + "\"" + sp.getString("BMI", "0.0") + "\""
                            + ",\"notify\":" + sp.getInt("notify", 0)
                            + ",\"0\":" + sp.getInt("0", 420)
                            + ",\"1\":" + sp.getInt("1", 540)
                            + ",\"2\":" + sp.getInt("2", 660)
                            + ",\"3\":" + sp.getInt("3", 790)
                            + ",\"4\":" + sp.getInt("4", 900)
                            + ",\"5\":" + sp.getInt("5", 1080)
                            + ",\"6\":" + sp.getInt("6", 1170)
                            + ",\"7\":" + sp.getInt("7", 1260)
                            + ",\"0t\":" + "\"" + sp.getString("0t", "07:00") + "\""
                            + ",\"1t\":" + "\"" + sp.getString("1t", "09:00") + "\""
                            + ",\"2t\":" + "\"" + sp.getString("2t", "11:00") + "\""
                            + ",\"3t\":" + "\"" + sp.getString("3t", "13:10") + "\""
                            + ",\"4t\":" + "\"" + sp.getString("4t", "15:00") + "\""
                            + ",\"5t\":" + "\"" + sp.getString("5t", "18:00") + "\""
                            + ",\"6t\":" + "\"" + sp.getString("6t", "19:30") + "\""
                            + ",\"7t\":" + "\"" + sp.getString("7t", "21:00") + "\""
                            + ",\"long\":" + sp.getInt("long", 45)
                            + ",\"00\":" + sp.getInt("00", 450)
                            + ",\"11\":" + sp.getInt("11", 1320)
                            + ",\"00t\":" + "\"" + sp.getString("00t", "07:30") + "\""
                            + ",\"11t\":" + "\"" + sp.getString("11t", "22:00") + "\"}";
                    sb.append(data_sp);
                    // With an empty table the array holds only the preferences object, which
                    // input() still accepts.
                    String data_s = "[" + sb.toString() + "]";
                    // An existing shuirun.json is overwritten, not appended to.
                    FileOutputStream fos = new FileOutputStream(file);
                    // getBytes() uses the platform default charset, the same one InputStreamReader
                    // uses when input() reads the file.
                    fos.write(data_s.getBytes());
                    fos.close();
                    Toast.makeText(this, "导出成功", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(this, "导出失败" , Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            } else {
                // Reached when the volume holding the Downloads path is not mounted.
                Toast.makeText(this, "备份文件创建失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only home is acted on, by finishing; true is returned for every item.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    /**
     * Builds the key stored in the date column that input() compares against to find today's row.
     */
    private String getDate() {
        Calendar calendar = Calendar.getInstance();
        // MONTH counts from zero, so 1 is added; month and day are not zero-padded, so a
        // single-digit day stays one character and matches only keys stored in that same form.
        return calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + (calendar.get(Calendar.DATE));
    }
}
