/*
 * Shows a picture verification code with an input box and a refresh button for one bound account.
 * bindAccount stores the api context and expected account and requests a picture. Later clicks on
 * the image or button request again, but only while matchesAccount holds for the current account.
 * Each request clears the input and the context, spins the button and disables it. An
 * ActionMessage delivered by EventBus to onEventMainThread then shows the decoded image or a
 * placeholder and re-enables the button, and create wraps the view in a dialog whose buttons
 * report the code and picture context through VerifyCodeCallback.
 */
package com.elveza.android.account.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.account.api2.AccountLoginApi;
import com.elveza.account.message.ActionMessage;
import com.elveza.android.account.R;
import com.elveza.android.util.ColorUtil;
import com.elveza.android.util.DensityUtil2;
import com.elveza.android.util.DialogUtil2;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.ToastUtil;

import de.greenrobot.event.EventBus;

/**
 * 图片验证码视图。收到类型为1002的LoginEvent时更新视图：data[0]为验证码图片数据，data[1]为验证码context
 */
public class VerifyCodeView extends LinearLayout implements View.OnClickListener{

	private Button codeButton;

	private EditText codeEditText;

	private ImageView codeImage;

	/**
	 * Context of the picture currently shown. Only applyVerifyImage sets it, and every new request
	 * resets it to null, so it stays null until a usable picture arrives.
	 */
	private String verifyCodeContext;

	private String apiContext;

	private String expectedAccount;

	/**
	 * Account last typed into the watched account box, or the expected account right after
	 * bindAccount. Requests started by a click use it.
	 */
	private String currentAccount;

	private String requestKey;

	/**
	 * Re-enables the refresh button 5 seconds after a request if no reply has done so first. Ticks
	 * do nothing.
	 */
	private CountDownTimer countDownTimer = new CountDownTimer(5000, 1000) {
		@Override
		public void onFinish() {
			codeButton.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}
	};

	private VerifyCodeCallback backListener;
	private AlertDialog alertDialog;

	public EditText getVerifyCodeEditText() {
		return codeEditText;
	}


	/**
	 * 点击确定或取消后，返回用户输入的验证码及验证码context
	 */
	public interface VerifyCodeCallback {
		void onResult(boolean positive, String code, String context);
	}

	public VerifyCodeView(Context context) {
		this(context, null);
	}

	public VerifyCodeView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VerifyCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	/**
	 * Inflates into this layout itself and registers with EventBus here, so the view receives
	 * picture replies even before it is attached.
	 */
	private void initView(Context context) {
		LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		li.inflate(R.layout.account_view_verify_code, this);
		codeImage = (ImageView) findViewById(R.id.iv_verify_code);
		codeEditText = (EditText) findViewById(R.id.et_verify_code);

		codeButton = (Button) findViewById(R.id.btn_get);
		codeButton.setOnClickListener(this);
		codeImage.setOnClickListener(this);
		EventBus.getDefault().register(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The image and the button both request a new picture for currentAccount. sendVerifyCode
		// drops the request when that account does not match.
		if (id == R.id.iv_verify_code || id == R.id.btn_get) {
			sendVerifyCode(currentAccount, requestKey);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The constructor has already registered and detaching unregisters, so checking first
		// keeps a reattached view registered only once.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the pending re-enable so it cannot fire on a detached view.
		countDownTimer.cancel();
		super.onDetachedFromWindow();
		EventBus.getDefault().unregister(this);
	}

	public void cancelCountDown() {
		countDownTimer.cancel();
		// Calling onFinish directly re-enables the button at once instead of after the 5 second
		// delay.
		countDownTimer.onFinish();
	}

	public String getVerifyCode() {
		// Trimmed, so input made only of spaces returns an empty string.
		return codeEditText.getText().toString().trim();
	}

	public void requestVerifyCode(String account) {
		sendVerifyCode(account, requestKey);
	}

	public void sendVerifyCode(String account, String preferenceKey) {
		// Needs a non-null apiContext and expectedAccount and an equal, non-null account.
		// Otherwise no request is sent and nothing changes.
		if (!matchesAccount(account)) {
			return;
		}
		codeEditText.setText("");
		// Cleared so getVerifyCodeContext cannot return the context of a picture that is about to
		// be replaced.
		verifyCodeContext = null;
		AccountLoginApi.getInstance().getVerifyCode(apiContext);
		startLoadingAnimation();
		// Starting the timer here makes sure the button comes back after 5 seconds even if no
		// reply ever arrives.
		countDownTimer.start();
	}

	private void startLoadingAnimation() {
		codeButton.clearAnimation();
		// Turns 359 degrees around the button's centre every 1.2 seconds and repeats until
		// clearAnimation is called.
		RotateAnimation anim = new RotateAnimation(0f, 359f, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		anim.setDuration(1200);
		anim.setRepeatCount(RotateAnimation.INFINITE);
		anim.setRepeatMode(RotateAnimation.RESTART);
		anim.setInterpolator(new LinearInterpolator());
		codeButton.startAnimation(anim);
		codeButton.setEnabled(false);
	}

	/**
	 * EventBus calls this on the main thread for every posted ActionMessage, so the checks below
	 * filter for picture replies.
	 */
	@SuppressWarnings("unused")
	public void onEventMainThread(ActionMessage event) {
		if (event != null) {
			// Handles only messages with arg2 1002 and an Object[] payload. Index 0 must hold the
			// picture bytes and index 1 the context string, as the casts require.
			if (event.getArg2() == 1002 && event.getObj2() instanceof Object[]) {
				codeButton.clearAnimation();
				Object[] arr = (Object[]) event.getObj2();
				String picContext = (String) arr[1];
				// A null context shows the placeholder instead. In both branches the animation
				// stops and the button is re-enabled.
				if (picContext != null) {
					byte[] picBuffer = (byte[]) arr[0];
					Bitmap img = decodeImage(picBuffer);
					showVerifyImage(picContext, img);
				} else {
					showPlaceholderImage();
				}
				cancelCountDown();
			}
		}
	}

	private Bitmap decodeImage(byte[] picBuffer) {
		Bitmap img = null;
		// Null bytes give a null bitmap, and BitmapFactory also returns null for bytes it cannot
		// decode.
		if (picBuffer != null) {
			img = BitmapFactory.decodeByteArray(picBuffer, 0, picBuffer.length);
		}
		return img;
	}

	private void showVerifyImage(String picContext, Bitmap img) {
		// With a null bitmap the previous picture stays and the context stays null. The keyboard
		// opens only when a callback is set, which create does.
		if (img != null && picContext != null) {
			applyVerifyImage(img, picContext);
			if(backListener!=null){
				showKeyboard();
			}
		}
	}

	private void showPlaceholderImage() {
		codeImage.setImageResource(R.drawable.verify_code_default);
		// The divider-coloured background shows behind the default drawable; applyVerifyImage
		// switches it back to transparent.
		codeImage.setBackgroundResource(R.color.divider);
	}

	public boolean matchesAccount(String account) {
		// Example: with apiContext "x" and expectedAccount "abc", account "abc" gives true, while
		// "ab" gives false, and any null apiContext gives false.
		return apiContext != null && expectedAccount != null && account != null && expectedAccount.equals(account);
	}

	public void setAccountEditText(EditText accountEditText) {
		if (accountEditText != null) {
			accountEditText.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					// Every edit stores the text and shows the view only while the text equals the
					// expected account, so typing another account hides the code input.
					currentAccount = s.toString();
					if (matchesAccount(currentAccount)) {
						setVisibility(VISIBLE);
					} else {
						setVisibility(GONE);
					}
				}
			});
		}
	}

	private void applyVerifyImage(Bitmap image, String context) {
		verifyCodeContext = context;
		codeImage.setImageBitmap(image);
		codeImage.setBackgroundResource(R.color.transparent);
	}

	/**
	 * @param requestKey
	 * 请求验证码图片时使用的key
	 * @param apiContext
	 * 登录验证接口的context
	 * @param expectedAccount
	 * 需要显示验证码的账号
     */
	public void bindAccount(String requestKey,String apiContext, String expectedAccount) {
		this.requestKey=requestKey;
		this.apiContext = apiContext;
		this.expectedAccount = expectedAccount;
		// Seeding currentAccount lets clicks refresh the picture before the user edits the account
		// box.
		currentAccount = expectedAccount;
		// Blank values hide the view and skip the request. Otherwise a picture is requested at
		// once for the expected account.
		if (StringUtil.isBlank(apiContext) || StringUtil.isBlank(expectedAccount)) {
			setVisibility(GONE);
		} else {
			setVisibility(VISIBLE);
			requestVerifyCode(expectedAccount);
		}
	}

	public String getCurrentAccountValue() {
		return currentAccount;
	}

	public String getLoginVerifyApiContext() {
		return apiContext;
	}

	public String getVerifyCodeContext() {
		return verifyCodeContext;
	}

	public void setAlertDialog(AlertDialog alertDialog) {
		this.alertDialog = alertDialog;
	}

	public void dismissDialog() {
		// alertDialog is set only by create; without it this does nothing.
		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
		}
	}

	public void setOnBackListener(VerifyCodeCallback listener) {
		this.backListener = listener;
	}

	/**
	 * Called by create before the dialog is built. It removes the hint and label, gives the input
	 * row a 50 dp height with 10 dp top and 5 dp bottom margins, and pads the view by 25 dp on the
	 * left and right.
	 */
	private void adjustLayout() {
		//取消hint
		codeEditText.setHint("");
		//设置输入框高度
		LayoutParams inputLayoutParam = new LayoutParams(LayoutParams.MATCH_PARENT,
				DensityUtil2.dpToPx(50));
		inputLayoutParam.setMargins(0, DensityUtil2.dpToPx(10), 0, DensityUtil2.dpToPx(5));
		findViewById(R.id.rl_verify).setLayoutParams(inputLayoutParam);
		//全局padding
		int paddingLeftRight = DensityUtil2.dpToPx(25);
		setPadding(paddingLeftRight, 0, paddingLeftRight, 0);
		//取消标签
		TextView tvLabel = (TextView) findViewById(R.id.tv_verify_code_label);
		tvLabel.setVisibility(View.GONE);
		codeEditText.setTextColor(ColorUtil.getColor(R.color.dialog_verify_code_et_color));
		codeEditText.setHintTextColor(ColorUtil.getColor(R.color.dialog_verify_code_hint_color));

	}

	public void showKeyboard() {
		if(codeEditText != null){
			try{
				//get a reference to system service InputMethodManager
				InputMethodManager imm = (InputMethodManager) codeEditText.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// Any exception from the input method service is swallowed, so failing to open the
				// keyboard never interrupts the picture update.
				imm.viewClicked(codeEditText);
				imm.showSoftInput(codeEditText, 0);
			} catch(Exception e){
			}
		}
	}

	/**
	 * 创建带有验证码视图的对话框，listener为空时返回null
	 */
	public static VerifyCodeView create(Context context, String requestKey, String apiContext, String expectedAccount, VerifyCodeCallback listener){
		if(listener == null){
			return null;
		}

		// The layout is adjusted first, then binding starts the first request. The null check
		// above lets the button handlers below call backListener without checking it.
		final VerifyCodeView host = new VerifyCodeView(context);
		//调整视图
		host.adjustLayout();
		host.bindAccount(requestKey, apiContext, expectedAccount);
		host.setOnBackListener(listener);
		//创建dialog
		AlertDialog alertDialog = DialogUtil2.createDialog(context, false, ResourceUtil.getString(R.string.want_verify_code_hint),
				host, ResourceUtil.getString(R.string.app_ok), ResourceUtil.getString(R.string.app_cancel),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Confirming with blank input only shows a hint toast; this handler
						// neither dismisses nor calls back. With input it reports true, the code
						// and the current picture context, which may still be null.
						if (StringUtil.isBlank(host.getVerifyCode())) {
							ToastUtil.showToast(R.string.want_verify_code_hint);
						} else {
							host.backListener.onResult(true,host.getVerifyCode(),host.getVerifyCodeContext());
						}
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Cancel dismisses the dialog first, then reports false with whatever code
						// and context are present.
						host.dismissDialog();
						host.backListener.onResult(false,host.getVerifyCode(),host.getVerifyCodeContext());
					}
				});
		host.setAlertDialog(alertDialog);
		return host;
	}
}
