/*
 * A compound input made of an EditText and a clear button inflated from a layout, which relays the
 * inner field's text and focus events outward. The constructor reads hint, inputType and maxLength
 * from the layout attributes, then registers this view as the EditText's text and focus listener.
 * After each text change it restores the normal color, shows the clear button only while focused
 * and non-empty, and notifies every added listener. Focus events are forwarded with this compound
 * view as the source.
 */
package com.talvora.attendance.weight;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.talvora.attendance.R;

import java.util.ArrayList;

/**
 * 带清除按钮的输入框。布局里可写 android:hint、android:inputType、android:maxLength；
 * 焦点监听收到的 v 是本控件（不是里面的EditText）
 */
public class MyEditTextView extends LinearLayout implements TextWatcher, View.OnClickListener,
        View.OnFocusChangeListener {

    /**
     * 文字改变后回调
     */
    public interface AfterTextChangedListener {
        void afterMyTextChanged(Editable editable);
    }

    private EditText editText;
    private View delButton;
    /**
     * These colors are captured before any warning, so afterTextChanged can undo warnText.
     */
    private ColorStateList normalColors;
    /**
     * The listener is stored here instead of on the view itself, because setOnFocusChangeListener
     * is overridden below.
     */
    private OnFocusChangeListener focusChangeListener;
    private ArrayList<AfterTextChangedListener> afterListeners = new ArrayList<AfterTextChangedListener>();

    public MyEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.myeditview, this);
        editText = (EditText) findViewById(R.id.myedit_text);
        delButton = findViewById(R.id.myedit_del);
        normalColors = editText.getTextColors();

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyEditTextView);
        editText.setHint(a.getText(R.styleable.MyEditTextView_android_hint));
        // -1 marks the attribute as absent from the layout, which keeps the EditText's own input
        // type.
        int inputType = a.getInt(R.styleable.MyEditTextView_android_inputType, -1);
        if (inputType != -1) {
            editText.setInputType(inputType);
        }
        int maxLength = a.getInt(R.styleable.MyEditTextView_android_maxLength, -1);
        // Any value of 0 or above installs a length filter, so maxLength 0 blocks all input. The
        // call replaces any filters the field already had.
        if (maxLength >= 0) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        a.recycle();

        // INVISIBLE rather than GONE keeps the button's space, so the field width does not change
        // when the button appears.
        delButton.setVisibility(View.INVISIBLE);
        delButton.setOnClickListener(this);
        editText.addTextChangedListener(this);
        editText.setOnFocusChangeListener(this);
    }

    public EditText getEditText() {
        return editText;
    }

    public Editable getText() {
        return editText.getText();
    }

    public String getTextString() {
        return editText.getText().toString();
    }

    public void setText(CharSequence text) {
        editText.setText(text);
    }

    public void setHint(CharSequence hint) {
        editText.setHint(hint);
    }

    public void setHint(int resId) {
        editText.setHint(resId);
    }

    public void setSelection(int index) {
        editText.setSelection(index);
    }

    public int getSelectionStart() {
        return editText.getSelectionStart();
    }

    /**
     * 显示/隐藏清除按钮（View.VISIBLE、View.INVISIBLE）
     */
    public void showDelButton(int visibility) {
        delButton.setVisibility(visibility);
    }

    /**
     * 输入有误：文字标红，再次输入时恢复
     */
    public void warnText() {
        editText.setTextColor(getResources().getColor(R.color.myedit_warn_text));
    }

    /**
     * 同一个监听只加一次
     */
    public void addAfterTextChangeListener(AfterTextChangedListener l) {
        // Null and repeated adds are ignored, so each listener is called once per change.
        if (l != null && !afterListeners.contains(l)) {
            afterListeners.add(l);
        }
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener l) {
        // Does not call super; the listener is only invoked from onFocusChange of the inner
        // EditText, with this view passed as v.
        focusChangeListener = l;
    }

    /**
     * 页面销毁时释放监听
     */
    public void clearData() {
        afterListeners.clear();
        focusChangeListener = null;
    }

    public void release() {
        clearData();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (focusChangeListener != null) {
            focusChangeListener.onFocusChange(this, hasFocus);
        }
    }

    @Override
    public void onClick(View v) {
        // Clearing runs afterTextChanged, so listeners see the empty text and, while the field is
        // focused, the button hides.
        editText.setText("");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any edit, including setText from code, undoes warnText.
        editText.setTextColor(normalColors);
        if (editText.hasFocus()) {
            delButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
        }
        // Iterating a copy lets a listener add listeners or call clearData during the callback.
        for (AfterTextChangedListener l : new ArrayList<AfterTextChangedListener>(afterListeners)) {
            l.afterMyTextChanged(s);
        }
    }
}
