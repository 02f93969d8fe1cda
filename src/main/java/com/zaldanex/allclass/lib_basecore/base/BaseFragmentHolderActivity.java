/*
 * Turns an activity into a shell for a single BaseFragment: onCreate hides the title bar, sets a
 * fixed container layout and puts the fragment from createHolderFragment into it. Each touch-down
 * outside the focused EditText hides the soft keyboard and clears that focus before the event is
 * dispatched as usual.
 */
package com.zaldanex.allclass.lib_basecore.base;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.zaldanex.allclass.lib_basecore.R;

public abstract class BaseFragmentHolderActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Pan mode shifts the window so the focused field stays visible above the keyboard instead
		// of resizing the layout.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setTitleBarVisible(false);
		setContentView(R.layout.activity_fragment);
		BaseFragment baseFragment = createHolderFragment();
		if (baseFragment != null) {
			// replace runs on every creation; when the subclass returns null the container stays
			// empty.
			getSupportFragmentManager().beginTransaction().replace(R.id.rl_container, baseFragment).commit();
		}
	}

	@Override
	public void initBeforeViews() {
		// nothing
	}

	@Override
	public void findViewByIds(View contentView) {
		// nothing
	}

	@Override
	public void initEvents() {
		// nothing
	}

	protected abstract BaseFragment createHolderFragment();

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		hideInputIfTouchedOutside(ev);
		// The keyboard check does not consume the touch; the event still reaches its target.
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * if point outside input, and then hide keyboard
	 */
	protected boolean hideInputIfTouchedOutside(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				v.clearFocus();
				return true;
			}
		}
		return false;
	}

	/**
	 * 是否需要隐藏输入框
	 */
	protected boolean isShouldHideInput(View v, MotionEvent event) {
		// Bounds are compared in window coordinates with strict inequalities: an EditText at (20,
		// 100) of size 300x50 keeps focus only for 20 < x < 320 and 100 < y < 150, so a touch
		// exactly on its edge hides the keyboard.
		if ((v != null) && (v instanceof EditText)) {
			int[] l = {0, 0};
			v.getLocationInWindow(l);
			int left = l[0];
			int top = l[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击在输入框中，保留输入框的内容
				return false;
			}
			// 点击的是输入框以外区域，隐藏输入框
			return true;
		}
		return false;
	}
}
