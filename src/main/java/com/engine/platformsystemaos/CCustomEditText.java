package com.engine.platformsystemaos;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * The edit box of CTextFieldAOS, which shows and hides the soft keyboard for itself.
 */
public class CCustomEditText extends EditText {

	public CCustomEditText(Context context) {
		super(context);
	}

	/**
	 * The keyboard is shown only for a focused field, so the field takes focus in touch mode too.
	 */
	public void InitKeyboardStatus() {
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	public void ShowKeyboard(boolean bShow) {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

		if (true == bShow) {
			// SHOW_IMPLICIT is a request the system may decline.
			imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
		} else {
			// Goes by this view's window token, not by which field opened the keyboard.
			imm.hideSoftInputFromWindow(getWindowToken(), 0);
		}
	}
}
