/*
 * Adds an input filter to an EditText that strips surrogate and other-symbol characters from typed
 * or pasted text.
 */
package com.talvora.attendance.util;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import java.util.Arrays;

/**
 * 输入框不接受表情符号（代理对和其它符号类字符），其它输入过滤照旧
 */
public class EmotionalFileter {

	public static void checkEmotional(final Context context, EditText editText) {
		InputFilter emoji = new InputFilter() {

			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				StringBuilder sb = new StringBuilder();
				boolean dropped = false;
				for (int i = start; i < end; i++) {
					char c = source.charAt(i);
					int type = Character.getType(c);
					// A character outside the basic plane, such as most emoji, arrives as two
					// surrogate chars, and both are dropped; symbols such as ☺ are OTHER_SYMBOL.
					if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
						dropped = true;
					} else {
						sb.append(c);
					}
				}
				// Returning null keeps the input unchanged, so text with nothing dropped is not
				// copied.
				return dropped ? sb.toString() : null;
			}
		};
		InputFilter[] old = editText.getFilters();
		// The new filter is appended after the existing ones, so length limits and other filters
		// stay in place.
		InputFilter[] filters = Arrays.copyOf(old, old.length + 1);
		filters[old.length] = emoji;
		editText.setFilters(filters);
	}
}
