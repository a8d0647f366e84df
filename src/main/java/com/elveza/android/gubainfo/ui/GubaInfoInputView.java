/*
 * A bottom input toolbar for composing posts that inflates its own layout and exposes face,
 * camera, photo, @, topic and "more" buttons. All six button containers share one internal click
 * listener, which routes each tap by view id to a listener the host registered through the
 * setOn...Listener methods. Below the buttons sits either the face panel or a placeholder sized
 * like the soft keyboard, and the host toggles between them with showFace, showKeyBoardBack and
 * hideBottom. Whether @ is visible depends on two flags, canAtShow and isAtShowing, which the
 * visibility setters keep in step.
 */
package com.elveza.android.gubainfo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.gubalib.R;
import com.elveza.android.util.KeyboardUtil;

public class GubaInfoInputView extends LinearLayout {

    private Context mContext;

    private RelativeLayout rlInputFace, rlAtFollow, rlInputCamera, rlInputPhoto, rlInputTopic, rlInputMore, rlReply;
    private FaceView mFaceView;
    private CheckBox cbReply;
    private TextView tvInputFace;
    private View mKeyboardBack;

    private View.OnClickListener cameraClickListener, photoClickListener, btnFaceClickListener, btnTopicClickListener, btnAtClickListener, tvGubaInputListener;
    private View.OnClickListener moreClickListener;
    /**
     * Records whether the current toolbar mode wants @ visible, apart from whether @ is allowed at
     * all. setOnlyFaceShow and setAllInvisible clear it, and setAllShow sets it again.
     */
    private boolean isAtShowing = true;
    InputMethodManager inputMethodManager;
    /**
     * Whether @ is permitted at all. It defaults to false, so setAllShow leaves @ untouched until
     * setCanAtShow(true) has been called.
     */
    private boolean canAtShow;

    public GubaInfoInputView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public GubaInfoInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    /**
     * Runs from both constructors, so every child reference is set before any public method is
     * used. The reply container and checkbox get no listener here, so the checkbox toggles on its
     * own and is read through isReplyChecked.
     */
    private void init() {
        inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        View.inflate(mContext, R.layout.ui_gubainfo_input_view, this);
        rlAtFollow = (RelativeLayout) this.findViewById(R.id.rl_input_at);
        mFaceView = (FaceView) this.findViewById(R.id.faceView);
        mKeyboardBack = this.findViewById(R.id.viewKeyboardBack);
        rlInputFace = (RelativeLayout) this.findViewById(R.id.rl_input_face);
        rlInputCamera = (RelativeLayout) this.findViewById(R.id.rl_input_camera);
        rlInputPhoto = (RelativeLayout) this.findViewById(R.id.rl_input_photo);
        rlInputMore = (RelativeLayout) this.findViewById(R.id.rl_input_more);
        rlReply = (RelativeLayout) this.findViewById(R.id.rl_input_reply);
        cbReply = (CheckBox) this.findViewById(R.id.cb_input_reply);
        tvInputFace = (TextView) this.findViewById(R.id.btn_input_face);
        rlInputTopic = (RelativeLayout) this.findViewById(R.id.rl_input_topic);

        rlInputFace.setOnClickListener(clickListener);
        rlInputCamera.setOnClickListener(clickListener);
        rlAtFollow.setOnClickListener(clickListener);
        rlInputPhoto.setOnClickListener(clickListener);
        rlInputTopic.setOnClickListener(clickListener);
        rlInputMore.setOnClickListener(clickListener);
    }

    /**
     * @ is shown only when both flags are true. For example, after setOnlyFaceShow has cleared
     * isAtShowing, setCanAtShow(true) still leaves @ GONE.
     */
    public void setCanAtShow(boolean canAtShow) {
        this.canAtShow = canAtShow;
        if (rlAtFollow == null) return;
        if (canAtShow) {
            if (isAtShowing) {
                rlAtFollow.setVisibility(View.VISIBLE);
            } else {
                rlAtFollow.setVisibility(View.GONE);
            }
        } else {
            rlAtFollow.setVisibility(View.GONE);
        }
    }

    /**
     * Only face, camera, photo and @ are toggled. The topic and "more" buttons keep their current
     * enabled state.
     */
    public void setLayoutBtnEnable(boolean enable) {
        rlInputFace.setEnabled(enable);
        rlInputCamera.setEnabled(enable);
        rlInputPhoto.setEnabled(enable);
        rlAtFollow.setEnabled(enable);
    }

    public void setCbReplyVisivable(int visibility) {
        rlReply.setVisibility(visibility);
    }

    public boolean isReplyChecked() {
        return cbReply.isChecked();
    }

    public void setCbReplyChecked(boolean check) {
        cbReply.setChecked(check);
    }

    /**
     * Clearing isAtShowing keeps @ hidden through any later setCanAtShow call until setAllShow
     * runs.
     */
    public void setOnlyFaceShow() {
        rlInputFace.setVisibility(View.VISIBLE);
        rlAtFollow.setVisibility(View.GONE);
        rlInputPhoto.setVisibility(View.GONE);
        isAtShowing = false;
    }

    /**
     * When @ is not permitted, its visibility is left as it is rather than forced to GONE.
     */
    public void setAllShow() {
        rlInputFace.setVisibility(View.VISIBLE);
        if (canAtShow) {
            rlAtFollow.setVisibility(View.VISIBLE);
        }
        rlInputPhoto.setVisibility(View.VISIBLE);
        isAtShowing = true;
    }

    public void setTopicShow() {
        rlInputTopic.setVisibility(View.VISIBLE);
    }

    /**
     * INVISIBLE hides the buttons but keeps their space in the row, unlike GONE.
     */
    public void setAllInvisible() {
        rlInputFace.setVisibility(View.INVISIBLE);
        if (canAtShow) {
            rlAtFollow.setVisibility(View.INVISIBLE);
        }
        rlInputPhoto.setVisibility(View.INVISIBLE);
        isAtShowing = false;
    }

    public void showBtnMore() {
        rlInputMore.setVisibility(View.VISIBLE);
    }

    /**
     * Only the "more" branch checks for null. The face, photo, camera, @ and topic listeners must
     * be registered before their buttons can be tapped.
     */
    private OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.rl_input_face) {//表情
                btnFaceClickListener.onClick(v);
            } else if (id == R.id.rl_input_photo) { //图片
                photoClickListener.onClick(v);
            } else if (id == R.id.rl_input_camera) {//拍照
                cameraClickListener.onClick(v);
            } else if (id == R.id.edt_guba_name) { //编辑框
                tvGubaInputListener.onClick(v);
            } else if (id == R.id.rl_input_at) {//@
                btnAtClickListener.onClick(v);
            } else if (id == R.id.rl_input_topic) {//#话题#
                btnTopicClickListener.onClick(v);
            } else if (id == R.id.rl_input_more) {//更多
                if (moreClickListener != null) moreClickListener.onClick(v);
            }
        }

    };

    public void setHidePhoto() {
        rlInputPhoto.setVisibility(View.GONE);
    }

    public void setHideCamera() {
        rlInputCamera.setVisibility(View.GONE);
    }

    public void setFaceViewHeight(int height) {
        mFaceView.setContentHeight(height);
    }

    /**
     * The requested height is first clamped by KeyboardUtil, then written into the placeholder's
     * existing layout params and reapplied so the new height takes effect.
     */
    public void setKeyboardBackHeight(int height) {
        height = KeyboardUtil.clampKeyboardHeight(getContext(), height);
        ViewGroup.LayoutParams layoutParams = mKeyboardBack.getLayoutParams();
        layoutParams.height = height;
        mKeyboardBack.setLayoutParams(layoutParams);
    }

    public void showKeyBoardBack() {
        mKeyboardBack.setVisibility(VISIBLE);
    }

    /**
     * The placeholder is hidden so that the face panel takes its place. While the panel is open,
     * the face button shows the keyboard drawable, and hideBottom restores the smiley selector.
     */
    public void showFace() {
        mKeyboardBack.setVisibility(GONE);
        mFaceView.setVisibility(VISIBLE);
        tvInputFace.setBackgroundResource(R.drawable.gubainfo_keyboard);
    }

    public void hideBottom() {
        mKeyboardBack.setVisibility(GONE);
        mFaceView.setVisibility(GONE);
        tvInputFace.setBackgroundResource(R.drawable.gubainfo_xiaolian_selector);
    }

    public boolean isFaceShowing() {
        return mFaceView.getVisibility() == VISIBLE;
    }

    /**
     * True when either the face panel or the keyboard placeholder is visible.
     */
    public boolean isBottomShowing() {
        return isFaceShowing() || mKeyboardBack.getVisibility() == VISIBLE;
    }

    public void setOnBtnFaceClickListener(View.OnClickListener listener) {
        this.btnFaceClickListener = listener;
    }

    public void setOnBtnAtClickListener(View.OnClickListener listener) {
        this.btnAtClickListener = listener;
    }

    public void setOnTvGubaInputListener(View.OnClickListener listener) {
        this.tvGubaInputListener = listener;
    }

    public void setOnPhotoClickListener(View.OnClickListener listener) {
        this.photoClickListener = listener;
    }

    public void setOnCameraClickListener(View.OnClickListener listener) {
        this.cameraClickListener = listener;
    }

    public void setOnBtnTopicClickListener(View.OnClickListener listener) {
        this.btnTopicClickListener = listener;
    }

    public void setMoreClickListener(View.OnClickListener listener) {
        this.moreClickListener = listener;
    }

    /**
     * Passes the listener straight to the FaceView; this view keeps no reference to it.
     */
    public void setOnItemFaceClickListener(FaceView.OnItemFaceClickListener listener) {
        mFaceView.setOnItemFaceClickListener(listener);
    }
}
