/*
 * Builds a debug screen for picking which server environment the app talks to, plus a menu of
 * developer tools. Each list row shows one ServerAddressManager environment, and tapping a row
 * fires two config requests whose results are applied only after both succeed. A generation
 * counter and a success counter, both shared by the two callbacks, keep late or failed responses
 * from applying a switch. A dialog opened from the crash-test view dispatches by index into
 * menuItems, whose entries 7 to 9 are rewritten to show the current state of their switches.
 * Back-key handling and setGoBack go through ActivityBackStack rather than the default finish.
 */
package com.elveza.android.fund.fundmore.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.activity.FundChangeIpActivity;
import com.elveza.android.activity.FundConfigUrlActivity;
import com.elveza.android.activity.FundOtherFunctionsActivity;
import com.elveza.android.activity.FundRequestHistoryActivity;
import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.fundmore.R;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.util.ToastUtil;
import com.elveza.android.fund.ui.candle.FundCandalTestActivity;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.EmSdkUtil;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DeviceIdUtil;
import com.elveza.android.fund.util.DeviceInfoUtil;
import com.elveza.android.fund.util.ServerAddressManager;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.fundmanager.FundGlobalConfigManager;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.NavigationHelper;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.permission.FundPermissionCamera;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.libdebug.DebugWindow;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.Request2;
import com.elveza.android.network.http.ResponseHandler;
import com.teldatro.weex.lib.extend.zxing.android.CaptureActivity;
import com.taobao.weex.analyzer.core.DevOptionsConfig;

public class FundIPSelectActivity extends HttpListenerActivity implements View.OnClickListener,
		GoBackListener {
	/**
	 * Static flag set to true whenever a different environment row is tapped; it is never reset
	 * inside this class.
	 */
	public static boolean ipChanged = false;
	public static final int defaultPosition = 0;
	/**
	 * Distinguishes the overlay-settings result from the QR scan, which is started with request
	 * code 0.
	 */
	private static final int OVERLAY_REQUEST_CODE = 1;
	private GTitleBar titleBar;
	
	private ListView ipListView;
	private IpListAdapter adapter;
	/**
	 * Counts successful config requests for the current switch; the first success sets it to 1 and
	 * the second one applies the switch.
	 */
	private int requestCount = 0;
	/**
	 * Incremented for every new selection and every failure; callbacks compare it with the value
	 * they captured so responses from an earlier tap or a failed round are dropped.
	 */
	private int requestGeneration = 0;

	private EditText editText;
	private int selectedIndex;
	private TextView ipInfoView;
	private TextView umengChannelView, debugView, testCrashView;
	private FundPermissionCamera cameraPermission;
	private String currentEnv;
	/**
	 * Dialog items are matched by position in onClick, so reordering this array changes which
	 * action each entry runs; entries 7, 8 and 9 are overwritten with their current state.
	 */
	private String[] menuItems = { "ip替换", "日志", "动态配置地址", "开启悬浮窗", "其他功能", "示例环境切换", "证券SDK开户",
			"小程序专用域名切换", "小程序调试工具开关", "小程序助手开关", "weex扫码", "崩溃测试（慎用）" };

	@Override
	protected void getIntentData() {

	}

	@Override
	protected void initView() {
	}

	@Override
	protected void setIntentData() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ip_select);
		// Starts from the manager's saved index so tapping the already-active row does nothing.
		selectedIndex = ServerAddressManager.getInstance(this)
				.getSelectedIndex();
		initViews();
		updateSwitchItems();
	}

	/**
	 * 获取当前的开关状态并展示
	 */
	private void updateSwitchItems() {
		// Reads three stored switch states and writes them into menuItems entries 7 to 9 so the
		// dialog shows them the next time it is built.
		Context context = this;
		SharedPreferences settings = SharedPrefsHelper
				.getPreferences(context);
		// A set mini-program domain is labelled 正式, otherwise 测试; menu item 7 flips the same
		// stored value between 1 and 0.
		currentEnv = ServerAddressManager
				.isMiniProgramDomainSet(settings) ? "正式" : "测试";
		menuItems[7] = "小程序专用域名切换" + "    当前:" + currentEnv;

		// 小程序调试工具开关展示
		boolean isShowLogView = DevOptionsConfig.getInstance(context).isLogViewEnabled();
		menuItems[8] = "小程序调试工具开关    当前:" + (isShowLogView ? "开" : "关");

		// 小程序助手开关
		boolean isShowMiniprogramHelper = settings.getBoolean("miniprogram_helper_switch", false);
		menuItems[9] = "小程序助手开关    当前:" + (isShowMiniprogramHelper ? "开" : "关");
	}

	private void initViews() {
		titleBar = (GTitleBar) findViewById(R.id.TitleBar);
		TitleBarHelper.setup(this,titleBar, 10,"IP切换");
		// Tapping the title text opens the candle chart test screen.
		titleBar.getTitleNameView().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(FundIPSelectActivity.this, FundCandalTestActivity.class));
			}
		});
		ipListView = (ListView) findViewById(R.id.lviplist);
		adapter = new IpListAdapter();
		ipListView.setAdapter(adapter);
		ipInfoView = (TextView) findViewById(R.id.tvIPActivity);
		// Shows the current static trade and config URLs from FundApiUrls; onResume and
		// applyEnvironmentSwitch rewrite the same text.
		ipInfoView.setText("请选择对应版本服务器地址，当前地址：\n" + FundApiUrls.tradeApiBaseUrl
				+ "\n配置地址接口：\n" + FundApiUrls.appConfigSecureUrl);
		ipInfoView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The strategy list opens only when CommonUtils.isRapidClick() returns true.
				// setGoBack first records this class so ActivityBackStack.goBack can return here.
				if(CommonUtils.isRapidClick()) {
					setGoBack();
					Intent intent = new Intent();
					intent.setClassName(FundIPSelectActivity.this,
							"com.elveza.android.fund.centralis.activity.subaccount.FundSubAccountStrategyListActivity");
					startActivity(intent);
				}
				
			}
		});
		umengChannelView = (TextView) findViewById(R.id.tv_umengchannel);
		umengChannelView.setText(CommonUtils.getFundChannel(this));
		debugView = (TextView) findViewById(R.id.tv_debug);
		debugView.setOnClickListener(this);
		// Debug logging is forced on whenever the screen is created, which is why the label below
		// is fixed to 是.
		if (!ServerAddressManager.getInstance(this).loadDebugMode(getPreference())) {
			ServerAddressManager.getInstance(this).setDebugMode(getPreference(), true);
		}
		debugView.setText("是否输出日志：是  201904171802");
		
		TextView md5View = (TextView)findViewById(R.id.tv_md5);
		// Shows the app signature; tapping copies the same value to the clipboard and shows a
		// toast.
		md5View.setText("md5: " + DeviceInfoUtil.getSignature(this));
		md5View.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ClipboardManager c=(ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
				c.setText(DeviceInfoUtil.getSignature(FundIPSelectActivity.this));
				Toast.makeText(FundIPSelectActivity.this, "复制成功", Toast.LENGTH_LONG).show();
				
			}
		});
		
		TextView imeiView = (TextView)findViewById(R.id.tv_imei);
		// Same copy-on-tap behaviour as the signature row, for the device id.
		imeiView.setText("imei: " + DeviceIdUtil.getDeviceId(this));
		imeiView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ClipboardManager c=(ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
				c.setText(DeviceIdUtil.getDeviceId(FundIPSelectActivity.this));
				Toast.makeText(FundIPSelectActivity.this, "复制成功", Toast.LENGTH_LONG).show();
				
			}
		});
		
		testCrashView = (TextView) findViewById(R.id.tv_testcrash);
		testCrashView.setOnClickListener(this);

	}

	@Override
	protected void onResume() {
		// Rereads the static FundApiUrls fields each time the screen returns to the foreground so
		// the text reflects their current values.
		ipInfoView.setText("请选择对应版本服务器地址，当前地址：\n" + FundApiUrls.tradeApiBaseUrl
				+ "\n配置地址接口：\n" + FundApiUrls.appConfigSecureUrl);
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		// Debug view toggles the stored debug mode and updates its label to match; the crash-test
		// view instead opens the tool menu.
		if (v.getId() == debugView.getId()) {
			if (ServerAddressManager.getInstance(this).loadDebugMode(getPreference())) {
				ServerAddressManager.getInstance(this).setDebugMode(getPreference(), false);
				debugView.setText("是否输出日志：否  201904171802");
			} else {
				ServerAddressManager.getInstance(this).setDebugMode(getPreference(), true);
				debugView.setText("是否输出日志：是  201904171802");
			}

		} else if (v.getId() == testCrashView.getId()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("其他功能");
			// The dialog is built from menuItems at each tap, so text changed by the toggles
			// appears only when the dialog is opened again.
			builder.setItems(menuItems, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if (which == 0) {
						setGoBack();
						startActivity(new Intent(FundIPSelectActivity.this, FundChangeIpActivity.class)); //跳转到IP修改页面
					} else if (which == 1) {
						setGoBack();
						startActivity(new Intent(FundIPSelectActivity.this, FundRequestHistoryActivity.class)); //跳转到请求日志页面
					} else if (which == 2) {
						startActivity(new Intent(FundIPSelectActivity.this, FundConfigUrlActivity.class)); // 跳转到动态配置页
					} else if (which == 3) {
						// From API 26 the overlay grant is read with Settings.canDrawOverlays; on
						// older versions hasPermission asks PackageManager about
						// SYSTEM_ALERT_WINDOW. Either way a missing grant sends the user to the
						// overlay settings page.
						if (android.os.Build.VERSION.SDK_INT >= 26) {
							//8.0手机以上
							if (Settings.canDrawOverlays(FundIPSelectActivity.this)) {
								Log.w("soker 26", getPackageName() + "--- has permission : android.permission.ACTION_MANAGE_OVERLAY_PERMISSION ");
								DebugWindow.show(getApplicationContext());
							} else {
								Log.w("soker 26", getPackageName() + "--- donot  has permission : android.permission.ACTION_MANAGE_OVERLAY_PERMISSION ");
								requestOverlayPermission();
							}
						} else {
							if (hasPermission(getApplication(), Manifest.permission.SYSTEM_ALERT_WINDOW)) {
								DebugWindow.show(getBaseContext());

							} else {
								requestOverlayPermission();
							}
						}
					} else if (which == 4) {
						startActivity(new Intent(FundIPSelectActivity.this, FundOtherFunctionsActivity.class));
					} else if (which == 5) {
						EmSdkUtil.resetEmState();
					}else if(which == 6){
						EmSdkUtil.startKaihu(FundIPSelectActivity.this, "4", true);
					}else if (which == 7) {
						// Flips the stored int between 0 and 1, the value that updateSwitchItems
						// reports as 测试 or 正式.
						if (ServerAddressManager.isMiniProgramDomainSet(SharedPrefsHelper.getPreferences(FundIPSelectActivity.this))) {
							//设置为测试环境
							SharedPrefsHelper.getPreferences(FundIPSelectActivity.this)
									.edit()
									.putInt("envminiprogramdomain", 0)
									.apply();
							ToastUtil.show(FundIPSelectActivity.this, "小程序当前为测试环境");
						} else {
							//设置为正式环境
							SharedPrefsHelper.getPreferences(FundIPSelectActivity.this)
									.edit()
									.putInt("envminiprogramdomain", 1)
									.apply();
							ToastUtil.show(FundIPSelectActivity.this, "小程序当前为正式环境");
						}
					} else if (which == 8) {
						toggleLogView();
					} else if (which == 9) {
						toggleMiniProgramHelper();
					} else if (which == 10) {
						// The anonymous subclass supplies onCameraGranted, which opens the scanner
						// limited to QR codes from the camera; its result comes back with request
						// code 0, which onActivityResult leaves to the superclass.
						cameraPermission = new FundPermissionCamera(FundIPSelectActivity.this) {
							@Override
							protected void onCameraGranted() {
								Intent intent = new Intent(FundIPSelectActivity.this,
										CaptureActivity.class);

								String[] types = {"qrCode"};

								intent.putExtra("scanType", types);
								intent.putExtra("onlyFromCamera", true); // 只从相机中获取
								FundIPSelectActivity.this.startActivityForResult(intent, 0);
							}
						};
						cameraPermission.requestCamera();
					} else if (which == 11) {
						// Dereferencing null throws a NullPointerException here, matching the menu
						// entry labelled as a crash test.
						String a = null;
						a.length();
					}
				}
			});
			builder.create().show();
		}

	}

	/**
	 * 切换小程序调试工具开关
	 */
	private void toggleLogView() {
		// Reads, inverts and stores the log-view flag, then rewrites menu entry 8 from the new
		// value.
		boolean isShowLogView = !DevOptionsConfig.getInstance(this).isLogViewEnabled();
		DevOptionsConfig.getInstance(this).setLogViewEnabled(isShowLogView);
		menuItems[8] = "小程序调试工具开关    当前:" + (isShowLogView ? "开" : "关");
	}

	/**
	 * 切换小程序助手开关
	 */
	private void toggleMiniProgramHelper() {
		// Same read-invert-store pattern for the helper switch, defaulting to false when the key
		// is absent, then rewrites menu entry 9.
		SharedPreferences sp = SharedPrefsHelper.getPreferences(this);
		boolean isShowMiniprogramHelper = !sp.getBoolean("miniprogram_helper_switch", false);
		sp.edit().putBoolean("miniprogram_helper_switch", isShowMiniprogramHelper).apply();
		menuItems[9] = "小程序助手开关    当前:" + (isShowMiniprogramHelper ? "开" : "关");
	}


	/*
	 * 动态申请悬浮窗权限 require above Android M
	 */
	private void requestOverlayPermission() {
		// startActivityForResult throws if no activity handles the overlay settings intent; the
		// catch shows a toast pointing the user to the security center instead.
		try {
			Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
			intent.setData(Uri.parse("package:" + getPackageName()));
			startActivityForResult(intent, OVERLAY_REQUEST_CODE);
		} catch (Exception e) {
			Toast.makeText(this, "请到安全中心开启权限", Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//requestCode==1 说明是申请悬浮窗权限
		if (requestCode == OVERLAY_REQUEST_CODE && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (Settings.canDrawOverlays(this)) {
				Log.w("系统弹窗权限获取成功", "onActivityResult granted");
				DebugWindow.show(getApplicationContext());
			} else {
				Log.w("系统弹窗权限获取失败", "onActivityResult fail");

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {

					showDeniedDialog("andorid8.0以上系统弹窗权限", "请在手机的“设置-应用-示例应用-权限”选项中开启系统弹窗权限,重启app即可弹窗");
				} else {
					showDeniedDialog("没有系统弹窗权限", "请在手机的“设置-应用-示例应用-权限”选项中开启系统弹窗权限");
				}
			}
		}
	}

	/**
	 * Checks the grant for this activity's own package name, whatever package the passed context
	 * belongs to; logs the outcome at warn or error level.
	 */
	public boolean hasPermission(Context context, String permission) {
		if (context.getPackageManager().checkPermission(permission, getPackageName()) == PackageManager.PERMISSION_GRANTED) {
			Log.w("FundIPSelectActivity", getPackageName() + "--- has permission : " + permission);
			return true;
		} else {
			Log.e("FundIPSelectActivity", getPackageName() + " ....not has permission : " + permission);
			return false;

		}
	}


	public class IpListAdapter extends BaseAdapter {

		/**
		 * Hold the two response bodies until both requests of one switch have succeeded, when
		 * applyEnvironmentSwitch reads them.
		 */
		private String ipResponse = "";
		private String configResponse = "";

		@Override
		public int getCount() {
			// Count and items come straight from the manager's environment array on every call, so
			// the list always matches its current contents.
			return ServerAddressManager.getInstance(FundIPSelectActivity.this)
					.getEnvironments().length;
		}

		@Override
		public Object getItem(int position) {
			return ServerAddressManager.getInstance(FundIPSelectActivity.this).getEnvironments()[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			View liItemView;
			// Views without a tag, such as the blank views returned for rows 2 and 4, are never
			// reused as holders, so a fresh row is inflated instead.
			if (null == convertView || convertView.getTag() == null) {
				liItemView = LayoutInflater.from(FundIPSelectActivity.this).inflate(R.layout.item_selectip,
						null);
				viewHolder = new ViewHolder();
				viewHolder.tickImage = (ImageView) liItemView.findViewById(R.id.ivtick);
				viewHolder.arrowImage = (ImageView) liItemView.findViewById(R.id.ivArrow);
				viewHolder.titleLayout = (LinearLayout) liItemView.findViewById(R.id.lltitle);
				viewHolder.contentLayout = (LinearLayout) liItemView.findViewById(R.id.llcontent);
				viewHolder.arrowLayout = (LinearLayout) liItemView.findViewById(R.id.llArrow);
				// Attached once per inflated row; the expanded flag lives in the holder, so the
				// open or closed state follows the recycled view rather than the list position.
				viewHolder.arrowLayout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (viewHolder.expanded) {
							viewHolder.expanded = false;
							viewHolder.contentLayout.setVisibility(View.GONE);
							viewHolder.arrowImage.setImageResource(R.drawable.drawable_right_down);
						} else {
							viewHolder.expanded = true;
							viewHolder.contentLayout.setVisibility(View.VISIBLE);
							viewHolder.arrowImage.setImageResource(R.drawable.drawable_right_up);
						}

					}
				});

				viewHolder.titleView = (TextView) liItemView.findViewById(R.id.tvTitle);
				viewHolder.hqbView = (TextView) liItemView.findViewById(R.id.tvhqb);
				viewHolder.ggdzView = (TextView) liItemView.findViewById(R.id.tvggdz);
				viewHolder.fundexView = (TextView) liItemView.findViewById(R.id.tvfundex);
				viewHolder.softView = (TextView) liItemView.findViewById(R.id.tvsoft);
				viewHolder.helpView = (TextView) liItemView.findViewById(R.id.tvhelp);
				viewHolder.feedbackView = (TextView) liItemView.findViewById(R.id.tvfeedback);
				viewHolder.fundexWangjitangView = (TextView) liItemView.findViewById(R.id.tvFundexWangjitang);
				liItemView.setTag(viewHolder);

			} else {
				liItemView = convertView;
				viewHolder = (ViewHolder) liItemView.getTag();
			}
			// Rows 2 and 4 render as empty views, so they show nothing and have no tap handler.
			if (position == 2 || position == 4) {
				return new View(FundIPSelectActivity.this);
			}

			// Reassigned on every getView so the listener captures the position currently bound to
			// this recycled row.
			viewHolder.titleLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Sets the tapped environment's flag and clears the others; tapping the row
					// already selected returns at once and starts no requests.
					for (int i = 0; i < ServerAddressManager.envFlags.length; i++) {
						if (i == position) {
							ServerAddressManager.envFlags[i] = true;
							if (selectedIndex == i) {
								return;
							} else {
								requestCount = 0;
								// Example: tap row 1 (generation 1), then row 3 (generation 2)
								// before any response; row 1's callbacks see 1 != 2 and return
								// without touching the shared fields.
								final int generation = ++requestGeneration;
								selectedIndex = i;
								ipChanged = true;
								
								// Maps rows to config hosts: rows 3 and 4 use host 2, row 1 uses
								// host 1, and every other row uses host 0.
								if (i == 3 || i == 4) {
									ServerAddressManager.getInstance(FundIPSelectActivity.this).applyConfigHost(2, getPreference());
								} else if (i == 1) {
									ServerAddressManager.getInstance(FundIPSelectActivity.this).applyConfigHost(1, getPreference());
								} else {
									ServerAddressManager.getInstance(FundIPSelectActivity.this).applyConfigHost(0, getPreference());
								}
								
								UrlConfig urlConfig = UrlConfig.getInstance();
								retrofit2.Call call = urlConfig.createRetrofitCall(FundIPSelectActivity.this);
								addRequest(call, new FundCallBack<String>() {
									@Override
									public void onSuccess(String result) {
										if (generation != requestGeneration) return;
										ipResponse = result;
										FundLogger.debug("AAA", "response:" + ipResponse);
										// The two requests can finish in either order; whichever
										// succeeds first only counts, and the second success
										// triggers the switch, so one failure leaves the switch
										// unapplied.
										if (requestCount == 0) {
											requestCount ++;
										} else {
											applyEnvironmentSwitch();
										}
									}

									// If either request fails, the switch is not applied; the
									// selection is reset so the row can be tapped again.
									@Override
									public void onError(retrofit2.Response error, Throwable throwable) {
										onSwitchRequestFailed(generation);
									}
								});

								FundGlobalConfigManager fundGlobalConfigManager = FundGlobalConfigManager.getInstance();
								retrofit2.Call globalCall = fundGlobalConfigManager.getRetrofitRequest(FundIPSelectActivity.this);
								addRequest(globalCall, new FundCallBack<String>() {
									@Override
									public void onSuccess(String result) {
										if (generation != requestGeneration) return;
										configResponse = result;
										if (requestCount == 0) {
											requestCount ++;
										} else {
											applyEnvironmentSwitch();
										}
                                    }

									@Override
									public void onError(retrofit2.Response error, Throwable throwable) {
										onSwitchRequestFailed(generation);
									}
								});
							}
						} else {
							ServerAddressManager.envFlags[i] = false;
						}
						adapter.notifyDataSetChanged();
					}
				}
			});

			ServerAddressManager.getInstance(FundIPSelectActivity.this).getEnvironments();

			// Rows show service names and URLs at indexes 4 to 10, so every environment config
			// needs at least 11 entries in both arrays.
			ServerAddressManager.EnvironmentConfig[] configs = ServerAddressManager.getInstance(FundIPSelectActivity.this).getEnvironments();

			viewHolder.titleView.setText(configs[position].name);
			viewHolder.hqbView.setText(configs[position].serviceNames[4] + " " + configs[position].urls[4]);
			viewHolder.ggdzView.setText(configs[position].serviceNames[5] + " " + configs[position].urls[5]);
			viewHolder.fundexView.setText(configs[position].serviceNames[6] + " " + configs[position].urls[6]);
			viewHolder.softView.setText(configs[position].serviceNames[7] + " " + configs[position].urls[7]);
			viewHolder.helpView.setText(configs[position].serviceNames[8] + " " + configs[position].urls[8]);
			viewHolder.feedbackView.setText(configs[position].serviceNames[9] + " " + configs[position].urls[9]);
			viewHolder.fundexWangjitangView.setText(configs[position].serviceNames[10] + " " + configs[position].urls[10]);

			// Marks the flagged environment with a star; an image resource of 0 clears the image
			// on recycled rows.
			if (ServerAddressManager.envFlags[position]) {
				viewHolder.tickImage.setImageResource(R.drawable.star);
			} else {
				viewHolder.tickImage.setImageResource(0);
			}

			// Row 0 gets the top background and the row at envFlags.length - 2 the bottom one; all
			// others use the middle background.
			if (position == 0) {
				liItemView.setBackgroundResource(R.drawable.fixed_home_item_up_bg);
			} else if (position == ServerAddressManager.envFlags.length - 2) {
				liItemView.setBackgroundResource(R.drawable.fixed_home_item_down_bg);
			} else {
				liItemView.setBackgroundResource(R.drawable.fixed_home_item_middle_bg);
			}
			return liItemView;
		}

		/**
		 * Ignores failures from an earlier generation; bumping the counter makes the sibling
		 * request's later success fail its generation check, so half a switch is never applied.
		 */
		private void onSwitchRequestFailed(int generation) {
			if (generation != requestGeneration) return;
			requestGeneration++;
			selectedIndex = -1;
			ToastUtil.show(FundIPSelectActivity.this, "配置请求失败，请重新选择");
		}

		// 两个配置请求都返回后，应用新环境的配置
		private void applyEnvironmentSwitch() {
			// Stores both responses first, then logs out and clears the login record, shows the
			// result, saves the chosen index, refreshes the address text and stops the splash ad
			// service.
			FundGlobalConfigManager.getInstance().saveGlobalConfig(
                    FundIPSelectActivity.this, configResponse);
			UrlConfig.getInstance().loadUrlConfig(FundIPSelectActivity.this, ipResponse);
			AccountManager.logoutAccount(
					FundIPSelectActivity.this, true, true);
			AccountManager.getInstance();
			AccountManager.clearLoginRecord(FundIPSelectActivity.this);
			fundDialogUtil.showInfoDialog("切换为："
					+ ServerAddressManager.getInstance(FundIPSelectActivity.this)
					.getSelectedServiceName()
					+ "\n请检查配置地址是否正确切换");
			// Clears custom addresses before saving the selected index so they are not kept across
			// the switch.
			ServerAddressManager.getInstance(FundIPSelectActivity.this).clearCustomAddresses(getPreference());
			ServerAddressManager.getInstance(FundIPSelectActivity.this).selectAndSave(getPreference(), selectedIndex);
            // For a backup environment the saved index is overwritten with 3 right after
            // selectAndSave.
            if (ServerAddressManager.getInstance(FundIPSelectActivity.this).isBackupEnvironment()) {
                ServerAddressManager.getInstance(FundIPSelectActivity.this).saveIndex(getPreference(),
                        3);
            }
			ipInfoView
					.setText("请选择对应版本服务器地址，当前地址：\n"
							+ FundApiUrls.tradeApiBaseUrl
							+ "\n配置地址接口：\n"
							+ FundApiUrls.appConfigSecureUrl);

			//停止开屏广告service
			Intent intent = new Intent();
			intent.setClassName(FundIPSelectActivity.this,
					"com.elveza.android.fund.centralis.activity.FundSplashAdService");
			// Stops the splash ad service by class name; stopService on a service that is not
			// running just returns false.
			stopService(intent);
		}

		class ViewHolder {
			/**
			 * Caches the row's views and its expand state so recycled rows skip repeated
			 * findViewById calls.
			 */
			LinearLayout titleLayout, contentLayout, arrowLayout;
			ImageView tickImage, arrowImage;
			TextView titleView, hqbView, ggdzView, fundexView,
					softView, helpView, feedbackView, fundexWangjitangView;
			boolean expanded;
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void setGoBack() {
		Bundle bundle = new Bundle();
		// Records this class under "back2" so NavigationHelper can navigate back here from the next
		// screen.
		bundle.putString("back2", this.getClass()
				.getName());
		ActivityBackStack.pushRecord(bundle);
	}

	@Override
	public void httpCompleted(ResponseHandler response) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key events are consumed while finishing. Back goes through ActivityBackStack.goBack instead
		// of the default finish.
		if (isFinishing())
			return true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ActivityBackStack.goBack(this);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void exception(Exception exception, HttpHandler httpHandler) {
	}

	@Override
	public boolean acceptResponse(Request2 request) {
		// Every request is accepted; httpCompleted and exception are empty, so responses through
		// this path are not handled here.
		return true;
	}

}
