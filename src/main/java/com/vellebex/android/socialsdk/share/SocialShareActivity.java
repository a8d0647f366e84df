/*
 * Shows a bottom-anchored sheet with a grid of share targets for a SocialShareScene passed in the
 * intent extras. Picking a target writes the chosen type into the scene and hands it to
 * ShareHelper. It then posts a ShareBusEvent with code 3 and shows a progress overlay that
 * disables the grid. The sheet closes when the user comes back from the other app, on cancel or
 * back, or when a type-4 bus event arrives. It registers on EventBus in onCreate and unregisters
 * in onDestroy.
 */
package com.vellebex.android.socialsdk.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.live.third.R;
import com.vellebex.android.socialsdk.ShareConfig;
import com.vellebex.android.socialsdk.ShareHelper;
import com.vellebex.android.socialsdk.adapter.ShareAdapter;
import com.vellebex.android.socialsdk.model.SocialShareScene;
import com.vellebex.android.socialsdk.otto.ShareBusEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 
 * 分享引导栏
 */
public class SocialShareActivity extends Activity {
	private static final String TAG = SocialShareActivity.class.getSimpleName();

	/**
	 * Read from the "scene_flag" extra; its type is overwritten each time a grid item is clicked.
	 */
	private SocialShareScene authinfo;
	/**
	 * Built from the comma-separated "type_flag" extra, e.g. "weixin,qq" becomes ["weixin", "qq"];
	 * Arrays.asList gives a fixed-size list.
	 */
	private List<String> types;
	private GridView gridView;
	private View progressBar;
	private TextView descView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_social_share);
		getWindow().setGravity(Gravity.BOTTOM);
		EventBus.getDefault().register(this);

		String uiTitle = null;
		if (getIntent() != null && getIntent().getExtras() != null) {
			Bundle bundle = getIntent().getExtras();
			authinfo = (SocialShareScene) bundle.getSerializable("scene_flag");
			// The share app's answer (SocialShareCallBackActivity) is matched to this scene.
			ShareState.scene = authinfo;
			String platform = bundle.getString("type_flag");// 需要显示的类型
			uiTitle = bundle.getString("ui_title_flag");
			if (!TextUtils.isEmpty(platform)) {
				types = Arrays.asList(platform.split(","));
			}
		}
		// finish() only schedules closing, so initViews below still runs.
		if (authinfo == null) {
            finish();
		}

		initViews(uiTitle);
	}

    @Override
    protected void onResume() {
        super.onResume();
        // Posted on every resume, including the return from the share app.
        EventBus.getDefault().post(new ShareBusEvent(5, 0));
    }

    private void initViews(String uiTitle) {
		descView = (TextView) findViewById(R.id.social_share_sb_desc);
		TextView cancelView = (TextView) findViewById(R.id.social_share_sb_cancel);

		if (!TextUtils.isEmpty(uiTitle)) {
			descView.setText(uiTitle);
			descView.setVisibility(View.VISIBLE);
		}

		progressBar = findViewById(R.id.rl_pbar);
		// When a title is shown, the overlay is set to 155dp in pixels, rounded; at density 2.0
		// that is (int)(310 + 0.5) = 310.
		if (descView.getVisibility() == View.VISIBLE) {
			float density = getResources().getDisplayMetrics().density;
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) progressBar.getLayoutParams();
			params.height = (int) (155 * density + 0.5);
			progressBar.setLayoutParams(params);
		}

		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		

		gridView = (GridView) findViewById(R.id.social_share_sb_content);
		final ShareAdapter adapter = new ShareAdapter(this);
		gridView.setAdapter(adapter);

		// With no keys passed in, the four default platforms are used.
		if (types == null || types.size() == 0) {
			types = new ArrayList<String>();
			types.add("weixin");
			types.add("pengyouquan");
			types.add("weibo");
			types.add("qq");
		}
		adapter.setItems(types);
		// 添加OnItemClick
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// ride[0] picks the path. Types 1 and 2 go through ShareHelper.share, and 3 and 4
				// through shareWithResult. Each then posts a code-3 event with the type and scene
				// id and locks the grid.
				int[] ride = ShareConfig.platforms.get(adapter.getItems().get(position));
				switch (ride[0]) {
					case 1:
						authinfo.setType(1);
						ShareHelper.share(SocialShareActivity.this, authinfo);
						EventBus.getDefault().post(new ShareBusEvent(3, authinfo.getType(), authinfo.getId()));
						setLoading(true);
						break;
					case 2:
						authinfo.setType(2);
						ShareHelper.share(SocialShareActivity.this, authinfo);
						EventBus.getDefault().post(new ShareBusEvent(3, authinfo.getType(), authinfo.getId()));
						setLoading(true);
						break;
					case 3:
						authinfo.setType(3);
						ShareHelper.shareWithResult(SocialShareActivity.this, authinfo);
						EventBus.getDefault().post(new ShareBusEvent(3, authinfo.getType(), authinfo.getId()));
						setLoading(true);
						break;
					case 4:
						authinfo.setType(4);
						ShareHelper.shareWithResult(SocialShareActivity.this, authinfo);
						EventBus.getDefault().post(new ShareBusEvent(3, authinfo.getType(), authinfo.getId()));
						setLoading(true);
						break;
					// Any other value does nothing and leaves the grid enabled.
					default:
						break;
				}
			}

		});

	}

	@Override
	public void finish() {
        Log.i(TAG, "@SocialShareProxy finish");
		super.finish();
		// Closes with no enter animation and the es_snack_out exit animation.
		overridePendingTransition(0, R.anim.es_snack_out);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
        Log.i(TAG, "@SocialShareProxy onCreate scene.getType()：" + authinfo.getType());
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "@SocialShareProxy onActivityResult requestCode:" + requestCode);
		// Only request codes 10104 and 10103 are passed on to ShareHelper, but any result closes
		// the sheet.
		if (requestCode == 10104 || requestCode == 10103) {
			ShareHelper.handleActivityResult(requestCode, resultCode, data);
		}
		finish();
	}

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.i(TAG, "@SocialShareProxy onRestart");
        // Unlocks the grid first. Types 1 to 3 then close at once when the user comes back. Type 4
        // stays open until onActivityResult, back, cancel or a type-4 bus event closes it.
        setLoading(false);
        if (authinfo.getType() == 1 || authinfo.getType() == 2 || authinfo.getType() == 3) {
            finish();
        }
    }


	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always closes the sheet and consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

    @SuppressWarnings("unused")
    public void onEvent(ShareBusEvent bus) {
        if (bus != null) {
            switch (bus.getType()) {
                case 4:
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

	/**
	 * loading视图
	 * @param loading 是否正在loading
	 */
	private void setLoading(boolean loading) {
		// While loading, the overlay is visible and grid clicks are blocked so no second share can
		// start.
		if(loading) {
			progressBar.setVisibility(View.VISIBLE);
			gridView.setEnabled(false);
		} else {
			progressBar.setVisibility(View.GONE);
			gridView.setEnabled(true);
		}
	}
}
