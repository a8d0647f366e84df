/*
 * Six one-character EditText boxes, inflated from one of two layouts, act as a single
 * six-character code entry. Each box's CodeInputWatcher keeps its box at one character and moves
 * focus to the box after the run of filled boxes. Once all six hold a character, it joins them,
 * URL-encodes the result with devort and hands it to the InputFinishListener. A delete key clears
 * and focuses the box before the one it was pressed in. Touches, and showInputMethod, send focus
 * to the first unfilled box and force the soft keyboard up. focusIndex is the state these paths
 * share.
 */
package com.elveza.android.fund.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.elveza.android.fund.base.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 自定义密码输入框
 */

public class FundiCodeView extends LinearLayout {
	/**
	 * The boxes in code order; every chain below addresses them by name, so adding a box means
	 * editing each chain.
	 */
	private EditText codeOne, codeTwo, codeThree, codeFour, codeFive, codeSix;
	/**
	 * Each watcher only remembers its own box for trimming; focus movement always reads all six
	 * boxes.
	 */
	private CodeInputWatcher watcherOne, watcherTwo, watcherThree, watcherFour, watcherFive, watcherSix;// 监听器
	private InputFinishListener inputFinishListener;
	private InputMethodManager inputMethodManager;
	/**
	 * Index 0 to 5 of the box chosen for focus, derived from which boxes are filled; -1 at start
	 * and after a completed entry.
	 */
	private int focusIndex = -1;
	private Context context;

	public FundiCodeView(Context context) {
		super(context);
		this.context = context;
		initViews(null);
	}

	public FundiCodeView(Context context, AttributeSet attr) {
		super(context, attr);
		this.context = context;
		initViews(attr);
	}

	/**
	 * 初始化控件
	 */
	private void initViews(AttributeSet attrs) {
		// Type 1 is used when there are no attributes or no icode_type attribute; a value other
		// than 1 or 2 inflates no layout.
		int icodeType = 1;
		if (attrs != null) {
			TypedArray arr = getContext().obtainStyledAttributes(attrs, R.styleable.icodeStyle);
			icodeType = arr.getInt(R.styleable.icodeStyle_icode_type, 1);
			// The TypedArray must be recycled once its values are read.
			arr.recycle();
		}
		if (icodeType == 1) {
			LayoutInflater.from(context).inflate(R.layout.f_view_icode, this);
		} else if (icodeType == 2) {
			LayoutInflater.from(context).inflate(R.layout.f_view_icode_2, this);
		}
		// Both layouts must define all six of these ids.
		codeOne = (EditText) this.findViewById(R.id.et_code_one);
		codeTwo = (EditText) this.findViewById(R.id.et_code_two);
		codeThree = (EditText) this.findViewById(R.id.et_code_three);
		codeFour = (EditText) this.findViewById(R.id.et_code_four);
		codeFive = (EditText) this.findViewById(R.id.et_code_five);
		codeSix = (EditText) this.findViewById(R.id.et_code_six);

		watcherOne = new CodeInputWatcher(codeOne);
		watcherTwo = new CodeInputWatcher(codeTwo);
		watcherThree = new CodeInputWatcher(codeThree);
		watcherFour = new CodeInputWatcher(codeFour);
		watcherFive = new CodeInputWatcher(codeFive);
		watcherSix = new CodeInputWatcher(codeSix);
		codeOne.addTextChangedListener(watcherOne);
		codeTwo.addTextChangedListener(watcherTwo);
		codeThree.addTextChangedListener(watcherThree);
		codeFour.addTextChangedListener(watcherFour);
		codeFive.addTextChangedListener(watcherFive);
		codeSix.addTextChangedListener(watcherSix);

		// Every box gets the same policy: a touch picks the target box from the filled state, not
		// from which box was touched.
		codeOne.setOnTouchListener(new FocusTouchListener(codeOne));
		codeTwo.setOnTouchListener(new FocusTouchListener(codeTwo));
		codeThree.setOnTouchListener(new FocusTouchListener(codeThree));
		codeFour.setOnTouchListener(new FocusTouchListener(codeFour));
		codeFive.setOnTouchListener(new FocusTouchListener(codeFive));
		codeSix.setOnTouchListener(new FocusTouchListener(codeSix));
		// Box one has no box before it, so delete only clears itself; returning true stops the
		// EditText's own delete handling.
		codeOne.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
					codeOne.setText("");
					return true;
				}
				return false;
			}
		});
		// Delete in a box clears and focuses the box before it, not itself. Example: boxes one and
		// two hold "1" and "2" and focus sits on empty box three; delete clears box two and
		// focuses it.
		codeTwo.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
					// setText fires the cleared box's watcher, whose focus choice (first box after
					// the filled run) lands on this same box when all earlier boxes are filled.
					codeOne.requestFocus();
					codeOne.setText("");
					return true;
				}
				return false;
			}
		});
		codeThree.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
					codeTwo.requestFocus();
					codeTwo.setText("");
					return true;
				}
				return false;
			}
		});
		codeFour.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
					codeThree.requestFocus();
					codeThree.setText("");
					return true;
				}
				return false;
			}
		});
		codeFive.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
					codeFour.requestFocus();
					codeFour.setText("");
					return true;
				}
				return false;
			}
		});
		codeSix.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
					codeFive.requestFocus();
					codeFive.setText("");
					return true;
				}
				return false;
			}
		});
		// Fetched once and used by showInputMethod, the dialog variant of hideInputMethod and the
		// touch listener.
		inputMethodManager = (InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	/**
	 * Form-encodes the value as UTF-8, for example "12 a" becomes "12+a", while digits and letters
	 * pass unchanged. UTF-8 is a charset every Java platform must support, so the empty-string
	 * fallback is not reached in practice.
	 */
	public String devort(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 设置回调监听
	 * 
	 * @param listener
	 */
	public void setOnInputFinishListener(InputFinishListener listener) {
		this.inputFinishListener = listener;
	}

	/**
	 * Uses the manager fetched at construction with the dialog's decor view token; does nothing
	 * when the dialog or its window is absent.
	 */
	public void hideInputMethod(CodeDialog dialog) {
		if (dialog != null && dialog.getWindow() != null && dialog.getWindow().getDecorView() != null) {
			inputMethodManager.hideSoftInputFromWindow(dialog.getWindow().getDecorView().getWindowToken(), 0);
		}
	}

	public void hideInputMethod(Activity activity) {
		// Unlike the dialog variant, this fetches its own manager from the activity rather than
		// using the field.
		InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (inputMethodManager != null) {
			inputMethodManager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
		}

	}

	/**
	 * Clears focus from every box, then focuses the box chosen by getFocusPosition and forces the
	 * keyboard onto it. When all six boxes are filled, focusIndex keeps its earlier value, so
	 * nothing is focused if that value is -1.
	 */
	public void showInputMethod() {
		// 清除全部焦点
		codeOne.clearFocus();
		codeTwo.clearFocus();
		codeThree.clearFocus();
		codeFour.clearFocus();
		codeFive.clearFocus();
		codeSix.clearFocus();
		getFocusPosition();
		if (focusIndex == 0) {
			codeOne.requestFocus();
			inputMethodManager.showSoftInput(codeOne, InputMethodManager.SHOW_FORCED);
		} else if (focusIndex == 1) {
			codeTwo.requestFocus();
			inputMethodManager.showSoftInput(codeTwo, InputMethodManager.SHOW_FORCED);
		} else if (focusIndex == 2) {
			codeThree.requestFocus();
			inputMethodManager.showSoftInput(codeThree, InputMethodManager.SHOW_FORCED);
		} else if (focusIndex == 3) {
			codeFour.requestFocus();
			inputMethodManager.showSoftInput(codeFour, InputMethodManager.SHOW_FORCED);
		} else if (focusIndex == 4) {
			codeFive.requestFocus();
			inputMethodManager.showSoftInput(codeFive, InputMethodManager.SHOW_FORCED);
		} else if (focusIndex == 5) {
			codeSix.requestFocus();
			inputMethodManager.showSoftInput(codeSix, InputMethodManager.SHOW_FORCED);
		}
	}

	/**
	 * Records the first box whose text is empty, for example "1", "2", "" gives 2. This tests for
	 * empty text, while the watcher and the touch listener test for length one. It leaves
	 * focusIndex unchanged when no box is empty.
	 */
	private void getFocusPosition() {
		if (codeOne.getText().toString().equals("")) {
			focusIndex = 0;
		} else if (codeTwo.getText().toString().equals("")) {
			focusIndex = 1;
		} else if (codeThree.getText().toString().equals("")) {
			focusIndex = 2;
		} else if (codeFour.getText().toString().equals("")) {
			focusIndex = 3;
		} else if (codeFive.getText().toString().equals("")) {
			focusIndex = 4;
		} else if (codeSix.getText().toString().equals("")) {
			focusIndex = 5;
		}
	}

	/**
	 * 清空所有数据
	 */
	public void clearEditView() {
		// Each setText fires that box's watcher; with box one empty no focus branch there matches,
		// so focus is set explicitly below.
		codeOne.setText("");
		codeTwo.setText("");
		codeThree.setText("");
		codeFour.setText("");
		codeFive.setText("");
		codeSix.setText("");
		codeOne.requestFocus();
		codeTwo.clearFocus();
		codeThree.clearFocus();
		codeFour.clearFocus();
		codeFive.clearFocus();
		codeSix.clearFocus();
		// Matches box one holding focus; the keyboard is not shown here.
		focusIndex = 0;
	}

	/**
	 * The encoded code arrives as the single vararg element.
	 */
	public interface InputFinishListener {
		public void onInputFinish(String... str);
	}

	/**
	 * 检测输入
	 */
	private class CodeInputWatcher implements TextWatcher {
		/**
		 * The box this watcher trims and refocuses; focus moves are decided from all six boxes.
		 */
		private EditText editText;

		private CodeInputWatcher(EditText editText) {
			this.editText = editText;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {

			// Deleting the leading character keeps one character, for example "37" becomes "7".
			// The edit fires this watcher again, nested, so a pasted "123" is trimmed to "23" and
			// then to "3".
			if (s.length() > 1) {// 长度大于1时候，删除多余的，只留一个
				editText.requestFocus();
				s.delete(0, 1);
			}

			// Focus moves to the box right after the filled run counted from box one. Each branch
			// requires every later box to be unfilled, so with a gap, such as boxes one and three
			// filled and box two empty, no branch matches and focus stays put.
			if (codeOne.getText().length() == 1 && codeTwo.getText().length() != 1 && codeThree.getText().length() != 1 && codeFour.getText().length() != 1 && codeFive.getText().length() != 1 && codeSix.getText().length() != 1) {
				codeTwo.requestFocus();
			} else if (codeOne.getText().length() == 1 && codeTwo.getText().length() == 1 && codeThree.getText().length() != 1 && codeFour.getText().length() != 1 && codeFive.getText().length() != 1 && codeSix.getText().length() != 1) {
				codeThree.requestFocus();
			} else if (codeOne.getText().length() == 1 && codeTwo.getText().length() == 1 && codeThree.getText().length() == 1 && codeFour.getText().length() != 1 && codeFive.getText().length() != 1 && codeSix.getText().length() != 1) {
				codeFour.requestFocus();
			} else if (codeOne.getText().length() == 1 && codeTwo.getText().length() == 1 && codeThree.getText().length() == 1 && codeFour.getText().length() == 1 && codeFive.getText().length() != 1 && codeSix.getText().length() != 1) {
				codeFive.requestFocus();
			} else if (codeOne.getText().length() == 1 && codeTwo.getText().length() == 1 && codeThree.getText().length() == 1 && codeFour.getText().length() == 1 && codeFive.getText().length() == 1 && codeSix.getText().length() != 1) {
				codeSix.requestFocus();
			} else if (codeOne.getText().length() == 1 && codeTwo.getText().length() == 1 && codeThree.getText().length() == 1 && codeFour.getText().length() == 1 && codeFive.getText().length() == 1 && codeSix.getText().length() == 1) {
				// 清除焦点
				codeSix.clearFocus();
			}
			// The code is reported only when all six boxes hold exactly one character. The
			// characters are joined in box order, so boxes 1 to 6 holding "1" to "6" give
			// "123456". focusIndex is reset to -1 before the listener runs.
			if (codeOne.getText().length() == 1 && codeTwo.getText().length() == 1 && codeThree.getText().length() == 1 && codeFour.getText().length() == 1 && codeFive.getText().length() == 1 && codeSix.getText().length() == 1) {
				String p = codeOne.getText().toString() + codeTwo.getText().toString() + codeThree.getText().toString() + codeFour.getText().toString() + codeFive.getText().toString() + codeSix.getText().toString();
				focusIndex = -1;
				if (inputFinishListener != null) {
					inputFinishListener.onInputFinish(devort(p));
				}
			}
		}
	}

	/**
	 * The touched box is not what decides focus. The first box whose length is not one gets focus,
	 * every other box is cleared, and the keyboard is forced onto the chosen box.
	 */
	private class FocusTouchListener implements OnTouchListener {
		private EditText editText;

		private FocusTouchListener(EditText editText) {
			this.editText = editText;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Example: boxes one and two filled and box three empty gives the third branch and
			// focusIndex 2.
			if (codeOne.length() != 1) {
				codeOne.requestFocus();
				codeTwo.clearFocus();
				codeThree.clearFocus();
				codeFour.clearFocus();
				codeFive.clearFocus();
				codeSix.clearFocus();
				focusIndex = 0;
			} else if (codeOne.length() == 1 && codeTwo.length() != 1) {
				codeOne.clearFocus();
				codeTwo.requestFocus();
				codeThree.clearFocus();
				codeFour.clearFocus();
				codeFive.clearFocus();
				codeSix.clearFocus();
				focusIndex = 1;
			} else if (codeOne.length() == 1 && codeTwo.length() == 1 && codeThree.length() != 1) {
				codeOne.clearFocus();
				codeTwo.clearFocus();
				codeThree.requestFocus();
				codeFour.clearFocus();
				codeFive.clearFocus();
				codeSix.clearFocus();
				focusIndex = 2;
			} else if (codeOne.length() == 1 && codeTwo.length() == 1 && codeThree.length() == 1 && codeFour.length() != 1) {
				codeOne.clearFocus();
				codeTwo.clearFocus();
				codeThree.clearFocus();
				codeFour.requestFocus();
				codeFive.clearFocus();
				codeSix.clearFocus();
				focusIndex = 3;
			} else if (codeOne.length() == 1 && codeTwo.length() == 1 && codeThree.length() == 1 && codeFour.length() == 1 && codeFive.length() != 1) {
				codeOne.clearFocus();
				codeTwo.clearFocus();
				codeThree.clearFocus();
				codeFour.clearFocus();
				codeFive.requestFocus();
				codeSix.clearFocus();
				focusIndex = 4;
			} else if (codeOne.length() == 1 && codeTwo.length() == 1 && codeThree.length() == 1 && codeFour.length() == 1 && codeFive.length() == 1 && codeSix.length() != 1) {
				codeOne.clearFocus();
				codeTwo.clearFocus();
				codeThree.clearFocus();
				codeFour.clearFocus();
				codeFive.clearFocus();
				codeSix.requestFocus();
				focusIndex = 5;
			}
			// When all six are filled, none of the branches above matches and focusIndex keeps its
			// previous value, which is -1 after a completed entry, so no keyboard is shown.
			if (focusIndex == 0) {
				inputMethodManager.showSoftInput(codeOne, InputMethodManager.SHOW_FORCED);
			} else if (focusIndex == 1) {
				inputMethodManager.showSoftInput(codeTwo, InputMethodManager.SHOW_FORCED);
			} else if (focusIndex == 2) {
				inputMethodManager.showSoftInput(codeThree, InputMethodManager.SHOW_FORCED);
			} else if (focusIndex == 3) {
				inputMethodManager.showSoftInput(codeFour, InputMethodManager.SHOW_FORCED);
			} else if (focusIndex == 4) {
				inputMethodManager.showSoftInput(codeFive, InputMethodManager.SHOW_FORCED);
			} else if (focusIndex == 5) {
				inputMethodManager.showSoftInput(codeSix, InputMethodManager.SHOW_FORCED);
			}
			// Consuming the touch keeps the EditText from handling it itself, so its own focus and
			// cursor handling do not run.
			return true;
		}
	}

}
