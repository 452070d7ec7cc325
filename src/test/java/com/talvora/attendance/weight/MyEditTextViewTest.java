/*
 * Builds a MyEditTextView in a plain activity with a textPassword inputType attribute. It checks
 * that the attribute reaches the inner EditText, that focus listeners receive the MyEditTextView
 * itself, that a listener added twice is called once per change, and that the clear button empties
 * the text.
 */
package com.talvora.attendance.weight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.text.Editable;
import android.text.InputType;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.talvora.attendance.R;

@RunWith(RobolectricTestRunner.class)
public class MyEditTextViewTest {

    @Test
    public void editReportsItselfClearsAndCallsEachListenerOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MyEditTextView edit = new MyEditTextView(activity, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.inputType, "textPassword").build());
        activity.setContentView(edit);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD,
                edit.getEditText().getInputType());

        final View[] focused = new View[1];
        edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                focused[0] = v;
            }
        });
        final int[] changes = new int[1];
        MyEditTextView.AfterTextChangedListener listener = new MyEditTextView.AfterTextChangedListener() {
            @Override
            public void afterMyTextChanged(Editable editable) {
                changes[0]++;
            }
        };
        edit.addAfterTextChangeListener(listener);
        // The same listener is added twice. The count of 1 after one setText shows the duplicate
        // is not called.
        edit.addAfterTextChangeListener(listener);

        edit.requestFocus();
        assertSame(edit, focused[0]);
        edit.setText("123456");
        assertEquals(1, changes[0]);
        View clear = edit.findViewById(R.id.myedit_del);
        // The clear button is visible once there is text.
        assertEquals(View.VISIBLE, clear.getVisibility());
        clear.performClick();
        assertEquals("", edit.getTextString());
        // Clearing is itself a text change, so the count rises to 2.
        assertEquals(2, changes[0]);
    }
}
