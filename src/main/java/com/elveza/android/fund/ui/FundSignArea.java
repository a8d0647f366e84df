/*
 * A signature panel that, after inflation, connects a SignView with a complete button, a re-sign
 * button and a hint that hides at the first touch. Complete first checks that something was drawn.
 * It then renders the SignView onto a white bitmap, writes it as a JPEG under the app files
 * directory and passes the path to the SignViewListener. Re-sign only notifies the listener.
 * Helpers forward stroke points to a PathListener, resize the panel inside a RelativeLayout and
 * compute a fixed-size rectangle.
 */
package com.elveza.android.fund.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.base.R;
import com.elribex.kaihu.view.OnSignListener;
import com.elribex.kaihu.view.SignView;
import com.elveza.android.fund.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 签名区
 */
public class FundSignArea extends LinearLayout implements View.OnClickListener {

    /**
     * 签名按钮的监听
     */
    public interface SignViewListener {
        void onResign();

        /**
         * Receives the absolute path of the saved JPEG, and only when writing succeeded.
         */
        void onSignSaved(String filePath);
    }

    private Context context;
    private SignView signView;
    private Button completeButton;
    private Button resignButton;
    private TextView hintView;
    private SignViewListener signViewListener;

    public void setOnSignViewListener(SignViewListener listener) {
        this.signViewListener = listener;
    }

    public interface PathListener {
        void onPathDown(float x, float y);

        void onPathMove(float x, float y);
    }

    public FundSignArea(Context context) {
        this(context, null);
    }

    public FundSignArea(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FundSignArea(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Kept so onClick can show its toast.
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        // Child views can only be looked up after inflation, so initViews runs here.
        super.onFinishInflate();
        initViews();
    }

    /**
     * 初始化View
     */
    private void initViews() {
        signView = (SignView) findViewById(R.id.sign_view);
        // Each touch hides the hint, then hands the event to the SignView's own onTouchEvent and
        // returns its result.
        signView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                hintView.setVisibility(View.GONE);
                return signView.onTouchEvent(event);
            }
        });
		completeButton = (Button) findViewById(R.id.btn_complete);
		resignButton = (Button) findViewById(R.id.btn_resign);
		completeButton.setOnClickListener(this);
		resignButton.setOnClickListener(this);
		hintView = (TextView) findViewById(R.id.tv_sign_hint);
	}

	/**
	 * 清除签名内容
	 */
    public void reSet() {
        signView.reset();
    }

    /**
     * 签名颜色
     *
     * @param color
     */
	public void setColor(int color) {
		signView.setColor(color);
	}

    /**
     * 获得签名路径记录
     *
     * @param listener
     */
    public void setPathRecord(final PathListener listener) {
        // Replaces any sign listener already on the SignView. onSignStart is ignored and the
        // coordinates pass through unchanged.
        signView.setSignListener(new OnSignListener() {
            @Override
            public void onSignStart() {
            }

            @Override
            public void onSignPathDown(float arg0, float arg1) {
                listener.onPathDown(arg0, arg1);
            }

            @Override
            public void onSignPathMove(float arg0, float arg1) {
                listener.onPathMove(arg0, arg1);
            }
        });
    }

	/**
	 * 根据宽高计算签名区域
	 *
	 * @param width
	 * @param height
	 * @return
	 */
	public Rect getSignRect(int width, int height) {
		// The rectangle is always 160 wide and 90 tall. For 720×1280 it gives left 200, top 320,
		// right 360, bottom 410.
		return new Rect(width / 2 - 160, height / 2 / 2, width / 2, height / 2 / 2 + 90);
	}

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_resign) {
                if (signViewListener != null) {
                    signViewListener.onResign();
                }
        } else if (id == R.id.btn_complete) {
                // An empty signature shows a toast instead of writing a file.
                if (signView.hasDraw()) {
                    // Each save gets a new file named by the current millis under files/kaihu,
                    // written as JPEG at quality 100. The listener receives that path once the file is saved.
                    String path = getContext().getFilesDir().getAbsolutePath() + "/kaihu/" + System.currentTimeMillis() + ".jpg";
					// The bitmap is taken from the SignView's current drawing at its current size.
					Bitmap signBitmap = loadBitmapFromView(signView);
					boolean saved = FundSignArea.saveToFile(signBitmap, path, CompressFormat.JPEG, 100);
                    if (saved && signViewListener != null) {
                        signViewListener.onSignSaved(path);
				    }
                } else {
                    ToastUtil.showToast(context, "请先签名，谢谢");
                }
        }
    }

	/**
	 * 设置签名区大小
	 *
	 * @param width
	 * @param height
	 * @param rule
	 */
	public void setWidthAndHeight(int width, int height, int rule){
		// The cast requires the panel's parent to be a RelativeLayout. The rule is added without
		// an anchor.
		RelativeLayout.LayoutParams Params = (RelativeLayout.LayoutParams)this.getLayoutParams();
		Params.width = width;
		Params.height = height;
		Params.addRule(rule);
		this.setLayoutParams(Params);
	}

    public Pair<Integer, Integer> getSignViewWidthAndHeight() {
        // Both values are 0 until the SignView has been laid out.
        return new Pair<Integer, Integer>(this.signView.getWidth(), this.signView.getHeight());
    }
    
	public static Bitmap loadBitmapFromView(View v) {
		int w = v.getWidth();
		int h = v.getHeight();

		// Bitmap.createBitmap throws if the view has zero width or height, for example before
		// layout.
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bmp);
		// Filling with white first means pixels left transparent by the view come out white in the
		// JPEG.
		c.drawColor(Color.WHITE);
		/** 如果不设置canvas画布为白色，则生成透明 */

		v.layout(0, 0, w, h);
		v.draw(c);

		return bmp;
	}
	
	/**
	 * Creates missing parent directories and replaces any existing file. Returns whether
	 * compression succeeded; a failed mkdirs or any exception returns false, and the stream is
	 * closed in every case.
	 */
	public static boolean saveToFile(Bitmap bitmap, String path, CompressFormat format, int quality) {

			FileOutputStream fos = null;
			File file = new File(path);
			try {
				File dir = file.getParentFile();
				if (!dir.exists()) {
					if (!dir.mkdirs()) {
						return false;
					}
				}
				if (file.exists()) {
					file.delete();
				}

				file.createNewFile();

				boolean successed = false;

				fos = new FileOutputStream(file);

				successed = bitmap.compress(format, quality, fos);

				// The stream is flushed only after a successful compress.
				if (successed) {
					fos.flush();
				}
				return successed;

			} catch (Exception ex) {
				ex.printStackTrace();

			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return false;
	}

}
