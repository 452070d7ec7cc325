/*
 * A settings screen with two check boxes whose states are stored per user through AppSettings,
 * under keys passed through StringUtils.addUserIdToKey. loadSettings copies the stored values into
 * the boxes, and each later toggle writes straight back through onCheckedChanged. Both values
 * default to true when nothing is stored.
 */
package com.talvora.attendance.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.talvora.attendance.AppSettings;
import com.talvora.attendance.R;
import com.talvora.attendance.activity.BaseActivity;
import com.talvora.attendance.util.StringUtils;

public class SetActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private CheckBox vibrateBox;
    private CheckBox soundBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        setupToolbar();
        initViews();
    }

    protected void setupToolbar() {
        showTitleLeftView();
        titleLeft.setOnClickListener(this);
        setTitleText(R.string.text_membership_set);
    }

    protected void initViews() {
        vibrateBox = (CheckBox) findViewById(R.id.checkisCamera);
        soundBox = (CheckBox) findViewById(R.id.checkDoubleSide);

        // The stored values are applied before the listeners are attached, so this first
        // setChecked does not trigger a save.
        loadSettings();

        vibrateBox.setOnCheckedChangeListener(this);
        soundBox.setOnCheckedChangeListener(this);
    }

    protected void loadSettings() {
        vibrateBox.setChecked(isVibrateEnabled());
        soundBox.setChecked(isSoundEnabled());
    }

    protected void saveSoundSetting(Boolean value) {
        // Each save method and its read method must use the same key name, and folding in the user
        // id keeps each user's choice apart.
        AppSettings.saveBoolean(this, StringUtils.addUserIdToKey("sound_kaoqin"), value);
    }

    protected void saveVibrateSetting(Boolean value) {
        AppSettings.saveBoolean(this, StringUtils.addUserIdToKey("vibrate_kaoqin"), value);
    }

    protected boolean isSoundEnabled() {
        return AppSettings.getBoolean(this, StringUtils.addUserIdToKey("sound_kaoqin"), true);
    }

    protected boolean isVibrateEnabled() {
        return AppSettings.getBoolean(this, StringUtils.addUserIdToKey("vibrate_kaoqin"), true);
    }

    @Override
    public void onClick(View v) {
        if (v == titleLeft) {
            finish();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The box is chosen by view id: checkDoubleSide holds the sound setting and checkisCamera
        // the vibrate setting, matching the fields set in initViews.
        int id = buttonView.getId();
        switch (id) {
            case R.id.checkDoubleSide:
                saveSoundSetting(isChecked);
                break;
            case R.id.checkisCamera:
                saveVibrateSetting(isChecked);
                break;
            default:
                break;
        }
    }

    public static void start(Activity whichActivity) {
        Intent intent = new Intent(whichActivity, SetActivity.class);
        startActivity(whichActivity, intent);
    }
}
