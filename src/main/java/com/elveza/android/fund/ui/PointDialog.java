/*
 * Shows a message with one or two buttons in a dialog styled by the app's dialog theme. The
 * four-argument constructor supplies the message, button texts and DialogInterface listeners;
 * onCreate inflates the layout, and bindButtons picks the two-button row when more than one
 * listener is given, otherwise the single button. A button without a listener just dismisses the
 * dialog.
 */
package com.elveza.android.fund.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.base.R;

/**
 * 自定义提示框
 * 
 */
public class PointDialog extends Dialog {

	private Button firstButton;
	private Button singleButton;
	private Button secondButton;
	private LinearLayout doubleButtons;
	private String message;
	private String[] buttonTexts;
	private OnClickListener[] listeners;
	/**
	 * Shared by every button whose listener slot is null.
	 */
	View.OnClickListener dismissListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dismiss();
		}
	};

	public PointDialog(Context context) {
		super(context);
		// One empty slot each, so a dialog made this way shows the single button with its layout
		// label, which dismisses on tap.
		this.listeners = new OnClickListener[1];
		this.buttonTexts = new String[1];
	}

	public PointDialog(Context context, int theme) {
		super(context, theme);
		this.listeners = new OnClickListener[1];
		this.buttonTexts = new String[1];
	}

	public PointDialog(Context context, String content, String[] buttontexts, OnClickListener[] listeners) {
		super(context, R.style.dialog_theme);
		this.message = content;
		// buttontexts needs at least as many entries as listeners, since bindButtons reads both at
		// the same indexes.
		this.listeners = listeners;
		this.buttonTexts = buttontexts;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.f_layout_point_dialog);
		initViews();
	}

	private void initViews() {
		setCancelable(true);
		TextView contentTV = (TextView) findViewById(R.id.dialog_content);
		doubleButtons = (LinearLayout) findViewById(R.id.double_btn);
		firstButton = (Button) findViewById(R.id.dialog_btn_one);
		secondButton = (Button) findViewById(R.id.dialog_btn_two);
		singleButton = (Button) findViewById(R.id.single_btn);

		// A null message hides the text view instead of showing it empty.
		if (message != null) {
			contentTV.setText(message);
			contentTV.setGravity(Gravity.CENTER);
		} else {
			contentTV.setVisibility(View.GONE);
		}

		bindButtons();
	}

	private void bindButtons() {
		// The listener count, not the text count, decides between two buttons and one.
		if (listeners.length > 1) {
			doubleButtons.setVisibility(View.VISIBLE);
			singleButton.setVisibility(View.GONE);
			if (listeners[0] == null) {
				firstButton.setOnClickListener(dismissListener);
			} else {
				firstButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Passes the button index (0 or 1) as which, so one listener can tell the
						// buttons apart; the dialog stays open unless the listener closes it.
						listeners[0].onClick(PointDialog.this, 0);
					}
				});
			}
			// A null text keeps the label from the layout; given texts are trimmed.
			if (buttonTexts[0] != null)
				firstButton.setText(buttonTexts[0].trim());
			if (listeners[1] == null) {
				secondButton.setOnClickListener(dismissListener);
			} else {
				secondButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						listeners[1].onClick(PointDialog.this, 1);
					}
				});
			}
			if (buttonTexts[1] != null)
				secondButton.setText(buttonTexts[1].trim());
		} else {
			doubleButtons.setVisibility(View.GONE);
			singleButton.setVisibility(View.VISIBLE);

			if (buttonTexts[0] != null)
				singleButton.setText(buttonTexts[0].trim());
			if (listeners[0] == null) {
				singleButton.setOnClickListener(dismissListener);
			} else {
				singleButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						listeners[0].onClick(PointDialog.this, 0);
					}
				});
			}
		}

	}
}
