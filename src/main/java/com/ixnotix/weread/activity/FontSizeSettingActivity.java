package com.ixnotix.weread.activity;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.engine.manager.SettingManager;
import com.ixnotix.weread.R;

/**
 * The article font size, opened from the settings (no extras, no result): one choice per
 * SettingManager.FONT_SIZES label, each drawn at the size it stands for. A choice is saved at
 * once and the page closes; the settings page re-reads the label when it resumes.
 */
public class FontSizeSettingActivity extends BaseActivity {

    private static final int SMALLEST_SP = 14;
    private static final int STEP_SP = 2;

    private RadioGroup mSizeGroup;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_font_size_setting);
    }

    @Override
    public void initView() {
        mSizeGroup = (RadioGroup) findViewById(R.id.font_size_rg);
    }

    @Override
    public void initWidget() {
        String current = SettingManager.getFontSize(this);
        for (int i = 0; i < SettingManager.FONT_SIZES.length; i++) {
            RadioButton button = new RadioButton(this);
            // The id is the label's index plus one, so the checked id names the label.
            button.setId(i + 1);
            button.setText(SettingManager.FONT_SIZES[i]);
            button.setTextSize(SMALLEST_SP + i * STEP_SP);
            button.setPadding(button.getPaddingLeft(), 24, button.getPaddingRight(), 24);
            mSizeGroup.addView(button);
            if (SettingManager.FONT_SIZES[i].equals(current)) {
                mSizeGroup.check(i + 1);
            }
        }
    }

    @Override
    public void setupListener() {
        findViewById(R.id.titlebar_left_ib).setOnClickListener(this);
        mSizeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                SettingManager.saveFontSize(FontSizeSettingActivity.this, SettingManager.FONT_SIZES[checkedId - 1]);
                finish();
            }
        });
    }

    @Override
    public void loadData() {
        ((TextView) findViewById(R.id.titlebar_title_tv)).setText("字体大小");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.titlebar_left_ib) {
            finish();
        }
    }
}
