package com.elveza.android.fund.util;

import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;

/**
 * Hands what the user typed to onInput once typing pauses (300 ms without a change); while the
 * page is paused nothing is handed on.
 */
public abstract class SearchInputWatcher implements TextWatcher {

	static final long DELAY = 300;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean paused;
	private String pending;

	private final Runnable fire = new Runnable() {
		@Override
		public void run() {
			if (!paused && pending != null) {
				String text = pending;
				pending = null;
				onInput(text);
			}
		}
	};

	protected abstract void onInput(String text);

	public void resume() {
		paused = false;
	}

	public void pause() {
		paused = true;
		handler.removeCallbacks(fire);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		pending = s.toString();
		handler.removeCallbacks(fire);
		handler.postDelayed(fire, DELAY);
	}
}
