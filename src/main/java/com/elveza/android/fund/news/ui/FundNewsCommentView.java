/*
 * Bottom comment bar for a news article: an input box with a face (emoticon) panel, search, send
 * and delete buttons, a loading board and a night-mode overlay. Every tap target is routed through
 * onClick to one CommentActionListener set by the host, which decides what each action does. Edits
 * keep special tokens whole: the text watcher, the delete button and the panel's "del" face each
 * remove a bracketed, span-backed or dollar-delimited token in one step rather than one character
 * at a time. The face button's tag records the active input mode and is read by isFaceShowing;
 * showBottom, hideBottom and changeFcaceInput each set that tag and the icon together.
 */
package com.elveza.android.fund.news.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.text.style.ReplacementSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.news.R;
import com.elveza.android.fund.news.util.ViewHelper;
import com.elveza.android.fund.ui.FundFaceView;
import com.elveza.android.fund.ui.FundKeyWordEditText;
import com.elveza.android.fund.ui.loading.FundLoadingView;
import com.elveza.android.fund.util.ArticleNightMode;
import com.elveza.android.fund.util.EmotionMap;
import com.elveza.android.fund.util.RichTextHelper;

public class FundNewsCommentView extends LinearLayout implements View.OnClickListener {

	public final static int MSG_COMMENT = 7890;


	private LinearLayout mainLayout;

	public FundKeyWordEditText etComment;
	private ImageView deleteButton;
	private ImageView searchButton;
	private ImageView faceButton;
	private TextView sendButton;

	private View nightModeView;

	private View outView;

	private CommentActionListener replyListener;

	private Context context;
	private FundFaceView faceView;

	private FundLoadingView loadingBoard;

	/**
	 * Watches edits so that removing the closing "$" of a token shaped like "$...]$" removes the
	 * whole token. It also keeps the send button's look in step with whether the box holds any
	 * non-blank text.
	 */
	private TextWatcher textWatcher = new TextWatcher() {

		// Bounds of the token to strip. They are computed in beforeTextChanged and applied in
		// afterTextChanged; -1 means nothing to strip.
		private int startIndex = -1;
		private int endIndex = -1;

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

			if (s == null || s.length() <= 0) {
			} else { // 如果文本的长度大于0
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			// Reset on every change so a range from an earlier edit is never applied to this one.
			startIndex = -1;
			endIndex = -1;
			// count == 1 means exactly one old character, starting at start, is being removed or
			// replaced.
			if (s != null && s.length() > 0 && count == 1) {

				// Matches when that character is a "$" directly after a "]". Example: for text
				// "$AB]$", deleting index 4 gives start 4 and subSequence(3,5) is "]$". startIndex
				// becomes the last "$" in "$AB]", which is 0, and endIndex becomes 4.
				if (start - 1 >= 0 && s.subSequence(start - 1, start + count).toString().equals("]$")) {
					startIndex = s.subSequence(0, start).toString().lastIndexOf("$");
					endIndex = start;
				}
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			// After the "$" itself is gone, deleting [startIndex, endIndex) removes the rest, so
			// in the example delete(0,4) empties "$AB]". This nested delete re-enters the watcher,
			// but it removes at least two characters, so it cannot match again.
			if (startIndex >= 0 && endIndex >= 0 && endIndex > startIndex) {
				s.delete(startIndex, endIndex);
			}
			// The send button stays enabled either way. Only its selected state and colour change:
			// f_c1 for non-blank text, f_c8 for empty or whitespace-only text, the same rule
			// updatePublisState applies.
			if (etComment.getText().toString().trim().length() > 0) {
				sendButton.setSelected(true);
				sendButton.setEnabled(true);
				sendButton.setTextColor(context.getResources().getColor(R.color.f_c1));
			} else {
				sendButton.setSelected(false);
				sendButton.setEnabled(true);
				sendButton.setTextColor(context.getResources().getColor(R.color.f_c8));
			}
		}
	};

	public FundNewsCommentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public FundNewsCommentView(Context context) {
		super(context);
		init(context);
	}

	public ImageView getBtnInputFace() {
		return faceButton;
	}

	/**
	 * Inflates the layout into this view, wires each clickable child to onClick and applies night
	 * mode once; nothing in this class re-reads night mode later.
	 */
	private void init(Context context) {
		this.context = context;
		View.inflate(context, R.layout.f_news_comment_view, this);
		outView = findViewById(R.id.view_out);
		mainLayout = (LinearLayout) findViewById(R.id.cmt_main);
		etComment = (FundKeyWordEditText) findViewById(R.id.cmt_et1);
		searchButton = (ImageView) findViewById(R.id.btn_input_search);
		faceButton = (ImageView) findViewById(R.id.btn_input_face);
		sendButton = (TextView) findViewById(R.id.cmt_btn1);
		loadingBoard = (FundLoadingView) findViewById(R.id.loading_board);
		nightModeView = findViewById(R.id.night_mode);

		mainLayout.setOnClickListener(this);
		faceButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		findViewById(R.id.view_out).setOnClickListener(this);

		// On finger-up the input box reports onInputClick through onClick. Returning false lets
		// the EditText still handle the touch itself, so focus and cursor placement keep working.
		etComment.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					FundNewsCommentView.this.onClick(etComment);
				}
				return false;
			}
		});
		etComment.setOnClickListener(this);
		etComment.addTextChangedListener(textWatcher);
		faceView = (FundFaceView) findViewById(R.id.faceView);
		faceView.setOnItemFaceClickListener(faceClickListener);
		deleteButton = (ImageView) findViewById(R.id.delete_v);
		// Deletes backward from the cursor, treating "[...]" and "$...$" as single units.
		deleteButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int selectionStart = etComment.getSelectionStart();
				String text = etComment.getText().toString();
				// At cursor 0 there is nothing before it, so nothing is deleted.
				if (selectionStart > 0) {
					int start = selectionStart - 1;
					// The single character just before the cursor.
					String tempStr = text.substring(start, selectionStart);
					// Example: "hi[ok]" with the cursor at 6 has "]" before it. The last "[" at or
					// before index 5 is at 2, so delete(2,6) leaves "hi". A "]" with no "[" before
					// it falls through to the single-character case.
					if ("]".equals(tempStr) && text.lastIndexOf("[", start) >= 0) {
						int startIndex = text.lastIndexOf("[", start);
						etComment.getText().delete(startIndex, selectionStart);
					}else if("$".equals(tempStr) && text.lastIndexOf("$", start - 1) >= 0){
						int startIndex = text.lastIndexOf("$", start - 1);
						etComment.getText().delete(startIndex, selectionStart);
					} else {
						etComment.getText().delete(start, selectionStart);
					}
				}
			}
		});
		updateNightMode();
	}

	private void updateNightMode() {
		if (ArticleNightMode.isNightMode()) {
			nightModeView.setVisibility(VISIBLE);
		} else {
			nightModeView.setVisibility(GONE);
		}
	}

	/**
	 * Runs the abc_fade_in animation on the area outside the input bar after setting its
	 * background to fully transparent.
	 */
	public void showTopBg() {
		Animation fadeInAnimation = AnimationUtils
				.loadAnimation(context, R.anim.abc_fade_in);
		outView.setBackgroundColor(Color.parseColor("#00000000"));
		outView.startAnimation(fadeInAnimation);
	}

	public boolean isLoading() {
		return loadingBoard.isLoading();
	}

	/**
	 * Shows the loading board with a "sending" tip; disMissLoading dismisses it only while the
	 * board reports that it is loading.
	 */
	public void showLoding() {
		loadingBoard.setTips("正在发送中...");
		loadingBoard.startProgress();
	}

	public void disMissLoading() {

		if (loadingBoard != null && loadingBoard.isLoading()) {
			loadingBoard.dismissProgress();
		}
	}

	public void hideTopBg() {
		outView.setBackgroundColor(Color.parseColor("#00000000"));
	}

	@Override
	public void onClick(View v) {

		// Each branch only forwards to replyListener, so with no listener set a tap only reaches
		// the send button's disableTemporarily call.
		if (v.getId() == R.id.btn_input_face) {
			if (replyListener != null)
				replyListener.onFaceClick();

		} else if (v.getId() == R.id.cmt_btn1) {
			ViewHelper.disableTemporarily(v, 500);
			if (replyListener != null)
				replyListener.onSendClick();

		}  else if (v.getId() == R.id.btn_input_search) {

			if (replyListener != null)
				replyListener.onSearchClick();

		} else if (v.getId() == R.id.cmt_et1) {

			if (replyListener != null)
				replyListener.onInputClick();

		} else if (v.getId() == R.id.view_out) {

			if (replyListener != null)
				replyListener.onOutsideClick();

		}
	}

	/**
	 * Handles taps on the face panel. The "del" entry deletes backward; any other entry is mapped
	 * by EmotionMap to its text form and inserted at the cursor.
	 */
	private FundFaceView.OnFaceClickListener faceClickListener = new FundFaceView.OnFaceClickListener() {

		@Override
		public void onFaceClick(View view, Bitmap bitmap, String name) {
			if (name.equals("del")) {
				int selectionStart = etComment.getSelectionStart();
				String text = etComment.getText().toString();
				if (selectionStart > 0) {
					int start = selectionStart - 1;
					String tempStr = text.substring(start, selectionStart);
					// A "]" before the cursor is taken as the end of an emoticon. It is removed as
					// one ImageSpan through deleteImageSpansBefore instead of by scanning for "[";
					// any other character is removed on its own.
					if ("]".equals(tempStr)) {
						deleteImageSpansBefore(selectionStart);
					} else {
						etComment.getText().delete(start, selectionStart);
					}
				}
				return;
			}
			name = EmotionMap.getEmotionName(name);
			insertText(name);
		}
	};

	public void setFaceViewHeight(int height) {
		faceView.setContentHeight(height);
	}

	/**
	 * A tag of false means the face panel counts as showing; a tag that was never set counts as
	 * not showing.
	 */
	public boolean isFaceShowing() {
		if (faceButton.getTag() != null) {
			return !((Boolean) faceButton.getTag());
		}
		return false;
	}

	public boolean isBottomShowing() {
		return isFaceShowing();
	}

	public boolean isLogin() {
		return true;
	}

	public void hideBottom() {
		faceButton.setTag(true);// false 表示显示键盘 true表时显示表情
		faceButton.setImageResource(R.drawable.f_bar_biaoqing_img);
	}

	public void showBottom() {
		faceButton.setTag(false);
		faceButton.setImageResource(R.drawable.f_bar_keyboard);
	}

	public void showFace() {
		faceView.setVisibility(View.VISIBLE);
		faceButton.setImageResource(R.drawable.f_bar_keyboard);

	}

	/**
	 * Toggles the tag and icon. An unset tag is treated as true, so the first call sets false and
	 * shows the keyboard icon.
	 */
	public void changeFcaceInput() {
		boolean tag = true;
		if (faceButton.getTag() != null) {
			tag = (Boolean) faceButton.getTag();
		}
		if (tag) {
			faceButton.setTag(false);
			faceButton.setImageResource(R.drawable.f_bar_keyboard);
		} else {
			faceButton.setTag(true);
			faceButton.setImageResource(R.drawable.f_bar_biaoqing_img);
		}
	}

	/**
	 * 向输入框里添加文本
	 */
	public void insertText(String text) {
		if (text == null || text.equals("")) {
			return;
		}
		// Inserts at the selection start after RichTextHelper.applyAllLinks has turned the text
		// into a CharSequence that may carry spans. The insert passes through the text watcher
		// like any other edit.
		int index = etComment.getSelectionStart();
		CharSequence newStr = RichTextHelper.applyAllLinks(context, null, text, false);
		Editable editable = etComment.getText();
		editable.insert(index, newStr);
	}

	public void updatePublisState() {
		if (etComment == null || etComment.getText() == null)
			return;
		if (etComment.getText().toString().trim().length() > 0) {
			sendButton.setSelected(true);
			sendButton.setEnabled(true);
			sendButton.setTextColor(context.getResources().getColor(R.color.f_c1));
		} else {
			sendButton.setSelected(false);
			sendButton.setEnabled(true);
			sendButton.setTextColor(context.getResources().getColor(R.color.f_c8));
		}
	}

	/**
	 * 设置输入框的提示文本
	 */
	public void insertHintText(String text) {
		etComment.setHint(text);
	}

	/**
	 * 获取输入框内容
	 *
	 */
	public String getContent() {

		// Encodes the text with the platform default charset and decodes the bytes as UTF-8. Any
		// exception yields null, so callers must be ready for a null result.
		String content = null;
		try {
			content = new String(etComment.getText().toString().getBytes(),
					"utf-8");
		} catch (Exception e) {
			content = null;
		}
		return content;
	}

	/**
	 * 删除指定位置之前的ImageSpan
	 */
	private void deleteImageSpansBefore(int searchToIndex) {
		Spanned editable = etComment.getEditableText();
		// getSpans returns the spans overlapping [0, searchToIndex). Only the one at the last
		// array index is deleted, so each call removes a single ImageSpan's range.
		ImageSpan[] spans = editable.getSpans(0, searchToIndex,
				ImageSpan.class);
		for (int i = spans.length - 1; i >= 0; i--) {
			if (i == spans.length - 1) {
				int start = editable.getSpanStart(spans[i]);
				int end = editable.getSpanEnd(spans[i]);
				etComment.getText().delete(start, end);
			}
		}
		etComment.invalidate();
	}

	/**
	 * 删除指定位置之前的ReplacementSpan
	 */
	private void deleteReplacementSpansBefore(int searchToIndex) {
		Spanned editable = etComment.getEditableText();
		ReplacementSpan[] spans = editable.getSpans(0, searchToIndex,
				ReplacementSpan.class);
		for (int i = spans.length - 1; i >= 0; i--) {
			if (i == spans.length - 1) {
				int start = editable.getSpanStart(spans[i]);
				int end = editable.getSpanEnd(spans[i]);
				etComment.getText().delete(start, end);
			}
		}
		etComment.invalidate();
	}

	public void setReplyListener(CommentActionListener replyListener) {
		this.replyListener = replyListener;
	}

	/**
	 * Callbacks for the bar's five tap targets. Each is called only from onClick, and only when a
	 * listener has been set.
	 */
	public static interface CommentActionListener {
		void onFaceClick();

		void onSendClick();

		void onSearchClick();

		void onInputClick();

		void onOutsideClick();
	}

}
