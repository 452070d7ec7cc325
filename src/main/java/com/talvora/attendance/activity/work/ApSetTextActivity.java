/*
 * A single-field text editor started for result. The launch helper packs the declare text, title,
 * starting value, hint, length limits and input type into extras, and onCreate applies them to the
 * one visible edit view. confirm hands the text back as "data_result" with RESULT_OK. The maximum
 * length is enforced while typing by an InputFilter, the minimum only when saving. Back and the
 * title back button go through confirmExit, which asks whether to save when the text differs from
 * the starting value.
 */
package com.talvora.attendance.activity.work;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.talvora.attendance.R;
import com.talvora.attendance.activity.BaseActivity;
import com.talvora.attendance.weight.MyEditTextView;

/**
 * 文本信息编辑页面
 */
public class ApSetTextActivity extends BaseActivity implements View.OnClickListener {
    private MyEditTextView editView;
    /**
     * Used when the caller passes no len_max.
     */
    private final int defaultMaxLen = 20;
    /**
     * Minimum length checked only in confirm; 0 accepts empty text.
     */
    private int minLen = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ap_set_text);
        this.showTitleLeftView();
        this.showTitleRightView();
        titleLeft.setOnClickListener(this);
        titleRight.setOnClickListener(this);
        titleRight.setText(R.string.save);
        if (getIntent() != null) {
            Intent intent = getIntent();
            setTitleText(intent.getStringExtra("title"));
            String declare = intent.getStringExtra("declare");
            // The declare line stays hidden unless the caller passes non-empty text.
            if (!TextUtils.isEmpty(declare)) {
                TextView declare_text = (TextView) findViewById(R.id.declare);
                declare_text.setText(declare);
                declare_text.setVisibility(View.VISIBLE);
            }
            int inputType = intent.getIntExtra("input_type", InputType.TYPE_CLASS_TEXT);
            // Both password variations use the separate password edit layout and everything else
            // the plain one. Only the chosen view is made visible.
            int layout = inputType == InputType.TYPE_TEXT_VARIATION_PASSWORD
                    || inputType == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD ? R.id.et_layout_pwd : R.id.et_layout;
            int maxLen = intent.getIntExtra("len_max", defaultMaxLen);
            editView = (MyEditTextView) findViewById(layout);
            editView.setVisibility(View.VISIBLE);
            editView.getEditText().setVisibility(View.VISIBLE);
            editView.setHint(intent.getStringExtra("hint"));
            editView.setText(intent.getStringExtra("value"));
            // LengthFilter cuts off typing or pasting past maxLen. For example, a 25-character
            // paste with maxLen 20 keeps the first 20.
            editView.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLen)});
            editView.getEditText().setMaxLines(2);
            minLen = intent.getIntExtra("len_min", minLen);
            // Places the cursor after the starting value.
            editView.setSelection(editView.getTextString().length());
            editView.getEditText().setImeOptions(EditorInfo.IME_ACTION_DONE);
            editView.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId,
                                              KeyEvent event) {
                    // The keyboard's Done key saves exactly like the save button, including the
                    // minimum-length check.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        confirm();
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * 确认修改
     */
    final void confirm() {
        String value = editView.getTextString();
        // Example: with len_min 8, a 5-character value shows the toast and the page stays open.
        if (value.length() < minLen) {
            toast(getString(R.string.text_length_must_more_then_d, minLen));
        } else {
            Intent intent = new Intent();
            // Returned untrimmed; ApConfigActivity trims it on receipt.
            intent.putExtra("data_result", value);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * 确认退出页面
     */
    private void confirmExit() {
        String value = editView.getTextString();
        String old = getIntent().getStringExtra("value");
        // Leaves without a prompt when nothing changed; null and empty count as equal for this
        // check.
        if (TextUtils.isEmpty(value) && TextUtils.isEmpty(old)) {
            finish();
        } else if (value != null && value.equals(old)) {
            finish();
        } else {
            // Confirming saves through confirm, so a too-short value still keeps the page open.
            // Cancelling just closes the dialog and stays.
            showConfirmDialog(R.string.prompt,
                    R.string.edit_complete_confirm,
                    R.string.confirm_save,
                    R.string.cancel,
                    new OnConfirmListener() {
                        @Override
                        public void onConfirmClick(Dialog d) {
                            confirm();
                        }
                    }
            );
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Dispatch is by view id, so the title buttons must carry these ids.
            case R.id.title_rightbtn:
                confirm();
                break;
            case R.id.title_back:
                confirmExit();
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    public static void launch(Activity activity, String declare, String title, String value, String hint, int maxLen, int minLen, int inputType, int requestCode) {
        final Intent intent = new Intent(activity, ApSetTextActivity.class);
        intent.putExtra("declare", declare);
        intent.putExtra("title", title);
        intent.putExtra("value", value);
        intent.putExtra("hint", hint);
        intent.putExtra("len_max", maxLen);
        intent.putExtra("len_min", minLen);
        intent.putExtra("input_type", inputType);
        // The request code comes back to the caller's onActivityResult to tell which field was
        // edited.
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.anim_slide_right_in, R.anim.anim_slide_left_out);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (editView != null) {
            editView.release();
            editView = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same unsaved-changes prompt instead of closing directly.
        confirmExit();
    }
}
