/*
 * Edits the user's sex, height, weight and cup size, stored in the private "info" preferences,
 * where 0 means unset. initView fills the form from them, and the radio group keeps sex current.
 * The done button passes each entry through checkInfo, saves the results with a BMI when height is
 * non-zero, then finishes and opens MainActivity. The toolbar's up arrow closes the screen without
 * saving.
 */
package com.example.likang;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class InfoActivity extends BaseActivity {
    private EditText et_height;
    private EditText et_weight;
    private EditText et_cup;
    private RadioGroup radioGroup;
    private Button button;
    /**
     * Starts as the stored value, so an untouched choice is written back unchanged; it stays the
     * empty string if nothing was ever chosen.
     */
    private String sex;
    private Integer height;
    private Integer weight;
    private Integer cup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        // Must run before the listeners below, since it assigns radioGroup and button; its
        // setChecked calls happen before the sex listener exists, so they do not touch sex.
        initView();
        //性别改变
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.info_rb_man)
                sex = "男";
            else
                sex = "女";
        });
        //完成
        button.setOnClickListener(v -> {
            SharedPreferences.Editor editor = getSharedPreferences("info", MODE_PRIVATE).edit();
            String height_s = et_height.getText().toString().trim();
            String weight_s = et_weight.getText().toString().trim();
            String cup_s = et_cup.getText().toString().trim();
            // Type codes 0, 1 and 2 select the height, weight and cup limits in checkInfo; an
            // empty or out-of-range field comes back as 0.
            height = checkInfo(height_s, 0);
            weight = checkInfo(weight_s, 1);
            cup = checkInfo(cup_s, 2);
            // Height 0 would divide by zero, so no BMI is written then, and any earlier BMI entry
            // stays in the preferences.
            if (height != 0) {
                // Height is in centimetres, so multiplying its square by 0.0001 gives square
                // metres: 160 cm gives 2.56, and 50 kg over that is 19.53.
                double bmi_d = weight / (height * height * 0.0001);
                DecimalFormat df = new DecimalFormat("#.0", DecimalFormatSymbols.getInstance(Locale.US));
                // Rounds to one decimal through text, so 22.857 is stored as "22.9". The decimal
                // point stays a dot in every locale, as Float.valueOf reads it.
                float bmi = Float.valueOf(df.format(bmi_d));
                String bmi_s = String.valueOf(bmi);
                editor.putString("BMI", bmi_s);
            }
            editor.putInt("Height", height);
            editor.putInt("Weight", weight);
            editor.putInt("Cup", cup);
            editor.putString("Sex", sex);
            // apply updates the in-memory preferences at once, so MainActivity, started below,
            // already sees these values.
            editor.apply();
            finish();
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        });
    }

    //检查输入信息是否合理
    private int checkInfo(String s, int type) {
        int num;
        if (s.equals(""))
            num = 0;
        else
            num = Integer.valueOf(s);
        switch (type) {
            case 0:
                if (num > 275) {
                    Toast.makeText(this, "身高输入有误", Toast.LENGTH_SHORT).show();
                    // Returning 0 after the toast makes the caller treat the field as unset, the
                    // same as leaving it empty.
                    num = 0;
                }
                break;
            case 1:
                if (num > 725) {
                    Toast.makeText(this, "体重输入有误", Toast.LENGTH_SHORT).show();
                    num = 0;
                }
                break;
            case 2:
                if (num > 3000) {
                    Toast.makeText(this, "杯子容量输入有误", Toast.LENGTH_SHORT).show();
                    num = 0;
                }
                break;
            default:
        }
        return num;
    }

    private void initView() {
        TypedValue typedValue = new TypedValue();
        // Resolves the theme's primary colour so the status bar follows the theme.
        getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
        getWindow().setStatusBarColor(typedValue.data);

        button = findViewById(R.id.info_btn_ok);
        et_height = findViewById(R.id.info_et_height);
        et_weight = findViewById(R.id.info_et_weight);
        et_cup = findViewById(R.id.info_et_cup);
        radioGroup = findViewById(R.id.info_rg_sex);
        RadioButton rb_man = findViewById(R.id.info_rb_man);
        RadioButton rb_woman = findViewById(R.id.info_rb_woman);
        Toolbar toolbar = findViewById(R.id.info_toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }

        SharedPreferences preferences = getSharedPreferences("info", MODE_PRIVATE);
        sex = preferences.getString("Sex", "");
        height = preferences.getInt("Height", 0);
        weight = preferences.getInt("Weight", 0);
        cup = preferences.getInt("Cup", 0);

        switch (sex) {
            case "男":
                rb_man.setChecked(true);
                break;
            case "女":
                rb_woman.setChecked(true);
                break;
            default:
                rb_man.setChecked(false);
                rb_woman.setChecked(false);
                break;
        }
        // A stored 0 means unset, so it shows as an empty field rather than "0".
        String et_height_text = height == 0 ? "" : String.valueOf(height);
        String et_weight_text = weight == 0 ? "" : String.valueOf(weight);
        String et_cup_text = cup == 0 ? "" : String.valueOf(cup);
        et_height.setText(et_height_text);
        et_weight.setText(et_weight_text);
        et_cup.setText(et_cup_text);
        et_height.requestFocus();
        // Puts the cursor after any existing height digits, so typing appends to them.
        et_height.setSelection(et_height_text.length());
    }

    //监听Toolbar点击事件
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow only closes this screen, so nothing entered is saved; every item,
            // handled or not, reports true.
            case android.R.id.home:
                finish();
            default:
        }
        return true;
    }
}
