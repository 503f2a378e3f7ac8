/*
 * Lets the user pick one of seven system names from a bottom sheet and fills four text views with
 * the matching string resources. The select button builds a new BottomSheetDialog on every tap,
 * stores it in the dialog field and registers this activity as the click listener of each row.
 * onClick then maps the tapped row's id to its four strings, writes them and cancels the stored
 * dialog. The toolbar's up arrow ends the activity through onOptionsItemSelected. Until a row is
 * chosen, the four views keep the text the layout gives them.
 */
package com.example.likang;

import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

public class WearActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Targets of every selection; they are looked up once in initView and each onClick branch
     * rewrites all four, so no text from an earlier choice survives.
     */
    private TextView tv_ui_name, tv_restart, tv_battery, tv_lock;
    /**
     * Holds the most recently built sheet; onClick closes the sheet through this field, and it is
     * assigned before the rows get their listeners, so it names the sheet whose row was tapped.
     */
    private BottomSheetDialog dialog;
    private TextView tv_miui, tv_emui, tv_oneui, tv_flyme, tv_coloros, tv_funtouchos, tv_smartisanos;//dialog中的内容
    //创建Activity时该方法先会被调用
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wear);
        // initView looks up views in the inflated layout, so it must follow setContentView.
        initView();
    }

    //加载控件id
    private void initView() {
        // With resolveRefs set to true, a reference in the theme is followed through, so
        // typedValue.data holds the final color integer that is then used for the status bar.
        TypedValue typedValue = new TypedValue();
        this.getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
        this.getWindow().setStatusBarColor(typedValue.data);
        Toolbar toolbar = findViewById(R.id.wear_toolbar);//获取布局中自带的toolbar组件
        setSupportActionBar(toolbar);   //将实例对象传入
        // Returns the toolbar installed on the line above; the two display settings below depend
        // on setSupportActionBar having run first.
        ActionBar actionBar = getSupportActionBar();
        //显示导航按钮
        actionBar.setDisplayHomeAsUpEnabled(true);
        //不显示应用程序标题
        actionBar.setDisplayShowTitleEnabled(false);
        tv_ui_name = findViewById(R.id.wear_tv_ui_name);
        tv_restart = findViewById(R.id.wear_tv_restart1);
        tv_battery = findViewById(R.id.wear_tv_battery1);
        tv_lock = findViewById(R.id.wear_tv_lock1);
        AppCompatImageButton btn_select_ui = findViewById(R.id.wear_btn_select);
        //弹出dialog
        btn_select_ui.setOnClickListener(view -> {
            // A new sheet is built on every tap, so the row listeners below are attached again
            // each time and the dialog field always names the sheet now shown.
            dialog = new BottomSheetDialog(this);
            dialog.setContentView(R.layout.activity_wear_bottomsheetdialog);
            // The rows live in the sheet's layout, not in the activity's view tree, so they are
            // found through dialog.findViewById after setContentView has inflated that layout.
            dialog.show();
            //dialog中控件获取
            tv_miui = dialog.findViewById(R.id.wear_dialog_tv_miui);
            tv_emui = dialog.findViewById(R.id.wear_dialog_tv_emui);
            tv_oneui = dialog.findViewById(R.id.wear_dialog_tv_oneui);
            tv_flyme = dialog.findViewById(R.id.wear_dialog_tv_flyme);
            tv_coloros = dialog.findViewById(R.id.wear_dialog_tv_coloros);
            tv_funtouchos = dialog.findViewById(R.id.wear_dialog_tv_funtouchos);
            tv_smartisanos = dialog.findViewById(R.id.wear_dialog_tv_smartisanos);
            //dialog控件点击事件
            tv_miui.setOnClickListener(this);
            // Every row routes to this activity's onClick, which tells the rows apart by view id.
            tv_emui.setOnClickListener(this);
            tv_oneui.setOnClickListener(this);
            tv_flyme.setOnClickListener(this);
            tv_coloros.setOnClickListener(this);
            tv_funtouchos.setOnClickListener(this);
            tv_smartisanos.setOnClickListener(this);
        });
    }

    //dialog内容的点击事件
    @Override
    public void onClick(View view) {
        // Each branch writes the same four views from a string set named by the system, then
        // closes the sheet; adding a system needs a row in the sheet layout, its listener above
        // and a branch here with all four strings.
        switch (view.getId()) {
            case R.id.wear_dialog_tv_miui://miui
                tv_ui_name.setText(getResources().getString(R.string.wear_tv_ui_name_miui));
                tv_restart.setText(getResources().getString(R.string.wear_tv_restart1_miui));
                tv_battery.setText(getResources().getString(R.string.wear_tv_battery1_miui));
                tv_lock.setText(getResources().getString(R.string.wear_tv_lock1_miui));
                // Closes the sheet once the texts are written; nothing reuses it, because the next
                // button tap builds a new one.
                dialog.cancel();
                break;
            case R.id.wear_dialog_tv_emui://emui
                tv_ui_name.setText(getResources().getString(R.string.wear_tv_ui_name_emui));
                tv_restart.setText(getResources().getString(R.string.wear_tv_restart1_emui));
                tv_battery.setText(getResources().getString(R.string.wear_tv_battery1_emui));
                tv_lock.setText(getResources().getString(R.string.wear_tv_lock1_emui));
                dialog.cancel();
                break;
            case R.id.wear_dialog_tv_oneui://oneui
                tv_ui_name.setText(getResources().getString(R.string.wear_tv_ui_name_oneui));
                tv_restart.setText(getResources().getString(R.string.wear_tv_restart1_oneui));
                tv_battery.setText(getResources().getString(R.string.wear_tv_battery1_oneui));
                tv_lock.setText(getResources().getString(R.string.wear_tv_lock1_oneui));
                dialog.cancel();
                break;
            case R.id.wear_dialog_tv_flyme://flyme
                tv_ui_name.setText(getResources().getString(R.string.wear_tv_ui_name_flyme));
                tv_restart.setText(getResources().getString(R.string.wear_tv_restart1_flyme));
                tv_battery.setText(getResources().getString(R.string.wear_tv_battery1_flyme));
                tv_lock.setText(getResources().getString(R.string.wear_tv_lock1_flyme));
                dialog.cancel();
                break;
            case R.id.wear_dialog_tv_coloros://coloros
                tv_ui_name.setText(getResources().getString(R.string.wear_tv_ui_name_coloros));
                tv_restart.setText(getResources().getString(R.string.wear_tv_restart1_coloros));
                tv_battery.setText(getResources().getString(R.string.wear_tv_battery1_coloros));
                tv_lock.setText(getResources().getString(R.string.wear_tv_lock1_coloros));
                dialog.cancel();
                break;
            case R.id.wear_dialog_tv_funtouchos://funtouchos
                tv_ui_name.setText(getResources().getString(R.string.wear_tv_ui_name_funtouchos));
                tv_restart.setText(getResources().getString(R.string.wear_tv_restart1_funtouchos));
                tv_battery.setText(getResources().getString(R.string.wear_tv_battery1_funtouchos));
                tv_lock.setText(getResources().getString(R.string.wear_tv_lock1_funtouchos));
                dialog.cancel();
                break;
            case R.id.wear_dialog_tv_smartisanos://smartisanos
                tv_ui_name.setText(getResources().getString(R.string.wear_tv_ui_name_smartisanos));
                tv_restart.setText(getResources().getString(R.string.wear_tv_restart1_smartisanos));
                tv_battery.setText(getResources().getString(R.string.wear_tv_battery1_smartisanos));
                tv_lock.setText(getResources().getString(R.string.wear_tv_lock1_smartisanos));
                dialog.cancel();
                break;
            // Any other id leaves the texts and the sheet as they are.
            default:
                break;
        }
    }

    //定义工具栏中控件的监听事件
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up arrow is handled: finishing this activity returns to the screen below it in
        // the back stack.
        switch (item.getItemId()) {
            case android.R.id.home://返回按钮
                finish();
        }
        // true is returned for every item, marking it consumed even when no case matched, and
        // super.onOptionsItemSelected is never called.
        return true;
    }
}
