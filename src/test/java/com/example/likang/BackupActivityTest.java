/*
 * Runs the backup screen end to end under Robolectric. Each run starts MainActivity, opens the
 * backup screen from the drawer, taps an export or import item and answers its confirmation
 * dialog. The exported file holds the User.db rows first and the "info" settings as the last JSON
 * object. The checks cover the round trip, the defaults of an untouched app, cancel, and a missing
 * or truncated file.
 */
package com.example.likang;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.support.design.widget.BottomNavigationView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BackupActivityTest {
    /**
     * The public Downloads file that export writes and import reads back.
     */
    private final File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "shuirun.json");

    /**
     * Storage is marked mounted both for the device and for the Downloads directory itself, so
     * state checks on either report it usable. mkdirs makes the directory exist before anything is
     * written there.
     */
    @Before
    public void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageState(file.getParentFile(), Environment.MEDIA_MOUNTED);
        file.getParentFile().mkdirs();
    }

    private static SharedPreferences info() {
        return AppTest.context().getSharedPreferences("info", Context.MODE_PRIVATE);
    }

    /**
     * Writes one User row with fixed figures. The score is an integer percent of 2400: 1200 gives
     * 50 and 500 gives 20.
     */
    private static void row(String date, int pass) {
        SQLiteDatabase db = new MyDatabaseHelper(AppTest.context(), "User.db", null, 1).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("date", date);
        values.put("bmi", "22.9");
        values.put("weight", 60);
        values.put("cup", 250);
        values.put("sport", 0);
        values.put("goal", 2400);
        values.put("pass", pass);
        values.put("score", pass * 100 / 2400);
        db.insert("User", null, values);
        db.close();
    }

    /**
     * Counts every User row, whatever its date.
     */
    private static int rows() {
        SQLiteDatabase db = new MyDatabaseHelper(AppTest.context(), "User.db", null, 1).getReadableDatabase();
        try (Cursor cursor = db.query("User", null, null, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    /** Opens the screen from the drawer, taps a bottom item and answers the dialog. */
    private static BackupActivity run(int item, int answer) {
        // Each call starts a fresh MainActivity and opens the backup screen from its drawer.
        BackupActivity backup = AppTest.openFromDrawer(AppTest.startMain(), R.id.nav_backup);
        ((BottomNavigationView) backup.findViewById(R.id.backup_bnv)).setSelectedItemId(item);
        // The latest dialog is the confirmation that the bottom item opened, and the answer is
        // clicked by its button id.
        ShadowDialog.getLatestDialog().findViewById(answer).performClick();
        return backup;
    }

    @Test
    public void exportThenImportRestoresRowsAndSettings() throws Exception {
        // One row for a fixed past day and one for today, so that after import the day page has an
        // amount to show.
        row("2026-1-5", 1200);
        row(AppTest.date(Calendar.getInstance()), 500);
        info().edit().putString("Sex", "男").putInt("Height", 175).putInt("Weight", 60).putInt("Cup", 250)
                .putString("BMI", "22.9").commit();

        run(R.id.backup_output, R.id.dialog_ok);
        assertEquals("导出成功", ShadowToast.getTextOfLatestToast());
        JSONArray exported = new JSONArray(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
        // Two rows then one settings object, so the settings sit at index 2.
        assertEquals(3, exported.length());
        assertEquals(1200, exported.getJSONObject(0).getInt("pass"));
        JSONObject settings = exported.getJSONObject(2);
        assertEquals(175, settings.getInt("Height"));
        // "00" and "11t" were never stored, so these are export defaults: 450 is 7 × 60 + 30, the
        // 07:30 start that the delayed reminder page shows, and 22:00 is its default end.
        assertEquals(450, settings.getInt("00"));
        assertEquals("22:00", settings.getString("11t"));

        // Both stores are wiped, so only the import can bring the rows and settings back.
        AppTest.context().deleteDatabase("User.db");
        info().edit().clear().commit();
        BackupActivity backup = run(R.id.backup_input, R.id.dialog_ok);
        assertEquals(2, rows());
        assertEquals("男", info().getString("Sex", ""));
        assertEquals(250, info().getInt("Cup", 0));
        // A successful import finishes the backup screen and starts MainActivity, whose day page
        // reads today's 500 ml row.
        assertTrue(backup.isFinishing());
        MainActivity main = AppTest.startNext(backup);
        assertEquals("已完成：500ml", AppTest.text(main, R.id.day_pass));
    }

    @Test
    public void untouchedAppExportsDefaultsThatTheDayPageCanRead() throws Exception {
        run(R.id.backup_output, R.id.dialog_ok);
        // With no rows at all, the settings object is the only entry, at index 0.
        JSONObject settings = new JSONArray(new String(Files.readAllBytes(file.toPath()), "UTF-8")).getJSONObject(0);
        assertEquals("0.0", settings.getString("BMI"));
        assertEquals("15:00", settings.getString("4t"));
        run(R.id.backup_input, R.id.dialog_ok);
        assertEquals("0.0", info().getString("BMI", ""));
        // The stored "0.0" BMI makes the day page show its not-yet-available text instead of a
        // value.
        assertEquals("BMI指数暂未获取", AppTest.text(AppTest.startMain(), R.id.day_tv_bmi));
    }

    @Test
    public void cancelDoesNothing() {
        // Cancelling writes no file and dismisses the dialog.
        run(R.id.backup_output, R.id.dialog_cancel);
        assertFalse(file.exists());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void missingOrBrokenFileToastsAndLeavesSettings() throws Exception {
        // Cup 300 is set first, so the later check shows that a failed import changed nothing.
        info().edit().putInt("Cup", 300).commit();
        // No file exists yet at this point, so the import fails to read.
        run(R.id.backup_input, R.id.dialog_ok);
        assertEquals("备份文件读取失败", ShadowToast.getTextOfLatestToast());

        // A truncated JSON array fails to parse.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("[{\"date\":".getBytes("UTF-8"));
        }
        BackupActivity backup = run(R.id.backup_input, R.id.dialog_ok);
        assertEquals("备份文件读取失败", ShadowToast.getTextOfLatestToast());
        assertEquals(300, info().getInt("Cup", 0));
        // A failed import neither finishes the screen nor starts another one.
        assertFalse(backup.isFinishing());
        assertNull(shadowOf(backup).getNextStartedActivity());
    }
}
