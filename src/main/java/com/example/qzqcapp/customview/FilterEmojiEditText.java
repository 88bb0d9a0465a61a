/*
 * Rejects typed or pasted runs of two or more characters that hold a character outside the
 * accepted ranges. It restores the text saved before the change, moves the cursor to the end and
 * shows a toast. beforeTextChanged saves the old text and onTextChanged checks the inserted part,
 * with resetText spanning the nested change that setText causes.
 */
package com.example.qzqcapp.customview;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.Toast;

public class FilterEmojiEditText extends EditText {
	private Context mContext;

	public FilterEmojiEditText(Context context) {
		super(context);
		mContext = context;
		initEditText();
	}

	public FilterEmojiEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initEditText();
	}

	public FilterEmojiEditText(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
		initEditText();
	}

	private String inputAfterText;
	private boolean resetText;

	private void initEditText() {
		addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// While resetText is set, this change is the restore itself, so it goes unchecked
				// and the flag is cleared for the next edit.
				if (!resetText) {
					// Single-character inserts are never checked; a character outside the Basic
					// Multilingual Plane is two chars, so it reaches this test.
					if (count >= 2) {
						boolean containsEmoji = containsEmoji(s.subSequence(start,
								start + count).toString());
						if (containsEmoji) {
							resetText = true;
							Toast.makeText(mContext, "不支持输入表情符号",
									Toast.LENGTH_SHORT).show();
							setText(inputAfterText);
							CharSequence text = getText();
							if (text instanceof Spannable) {
								Spannable spanText = (Spannable) text;
								Selection.setSelection(spanText, text.length());
							}

						}
					}
				} else {
					resetText = false;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Skipped during the restore so the saved text stays the last accepted one.
				if (!resetText) {
					inputAfterText = s.toString();
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	public static boolean containsEmoji(String source) {
		int len = source.length();

		for (int i = 0; i < len; i++) {
			char codePoint = source.charAt(i);

			if (!isEmojiCharacter(codePoint)) { // 如果不能匹配,则该字符是Emoji表情
				return true;
			}
		}

		return false;
	}

	/**
	 * Chars in 0xD800 to 0xDFFF match no range and the last range lies above any char value, so
	 * each half of a surrogate pair returns false.
	 */
	private static boolean isEmojiCharacter(char codePoint) {
		return (codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA)
				|| (codePoint == 0xD)
				|| ((codePoint >= 0x20) && (codePoint <= 0xD7FF))
				|| ((codePoint >= 0xE000) && (codePoint <= 0xFFFD))
				|| ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
	}
}
