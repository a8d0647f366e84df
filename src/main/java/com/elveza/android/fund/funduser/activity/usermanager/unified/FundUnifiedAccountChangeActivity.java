/*
 * Screen where a signed-in fund user changes which passport is bound to the fund account. It fills
 * a header from the two user singletons. If the passport flag is set and needUnify is non-empty,
 * it queries candidate accounts and then portfolio counts, and hands the list to the account view.
 * The bind button either rebinds the current passport at once, or opens a web login (request
 * 10001) whose result is bound in onActivityResult. After a successful bind, saveBindingData
 * writes the new identity back, and if that fails the user is logged out.
 */
package com.elveza.android.fund.funduser.activity.usermanager.unified;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.bean.user.FundUser;
import com.elveza.android.fund.bean.user.UserEM;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.busi.titlebar.callback.BaseNavigationCallback;
import com.elveza.android.fund.funduser.R;
import com.elveza.android.fund.funduser.activity.Bean.FundUnifiedAccBean;
import com.elveza.android.fund.funduser.activity.usermanager.FundLoginActivity;
import com.elveza.android.fund.funduser.ui.FundUnifiedAccView;
import com.elveza.android.fund.funduser.util.FundAccountHandleUtil;
import com.elveza.android.fund.hybrid.h5.LoginHelper2;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundCall;
import com.elveza.android.fund.ui.circleportrait.FundCircularImage;
import com.elveza.android.fund.ui.loading.LoadingDialog;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.ImageLoader2;
import com.elveza.android.fund.util.ImageUtils;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.fund.util.usermanager.FundUserManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Response;

public class FundUnifiedAccountChangeActivity extends BaseActivity implements BaseNavigationCallback, GoBackListener {

	/**
	 * One dialog is shared by the list, count and bind requests, and each of their callbacks
	 * dismisses it.
	 */
	private LoadingDialog loadingDialog;

	/**
	 * Candidate accounts, whose positions match the index returned by accountView.getSelected().
	 * accountListCallback refills the list in place and portfolioCallback writes counts into its
	 * beans.
	 */
	private List<FundUnifiedAccBean> accounts = new ArrayList<FundUnifiedAccBean>();
	private TextView titleText;
	private FundCircularImage portraitView;
	private TextView nickNameText;
	private TextView registerTimeText;
	private TextView mobileText;
	private TextView countText;
	private ImageLoader2 imageLoader;
	private FundUnifiedAccView accountView;
	private TextView bindButton;

	/**
	 * Snapshot of the current passport user, taken by cacheUserFields before a current-passport
	 * bind and written back by saveBindingData after it succeeds.
	 */
	private String unifiedUid, cid, eastUserName, eastNickName, sso, mobPhone, registerTime, sex;
	private boolean valided;
	/**
	 * JSON returned by the web login. While it is still the empty string, new JSONObject throws,
	 * so saveBindingData returns false and the relogin dialog is shown.
	 */
	private String unifiedJson = "";

	/**
	 * Chooses which source saveBindingData restores from: the cached fields when true, unifiedJson
	 * when false.
	 */
	private boolean useCurrentPassport = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.f_activity_unified_account_change);

		imageLoader = new ImageLoader2("accountsettings");
		getIntentData();
		initView();
	}

	@Override
	protected void getIntentData() {
		getIntent();
	}

	@Override
	protected void initView() {
		TitleBarHelper.setup(this, (GTitleBar) findViewById(R.id.title_bar), 10, "更换绑定通行证");
		loadingDialog = new LoadingDialog(FundUnifiedAccountChangeActivity.this);

		// AccountManager holds the fund account (customer number, binding flags) and
		// FundUserManager holds the passport user (uid, tokens, profile); this screen reads and
		// writes both.
		FundUser fundUser = AccountManager.getInstance().getUser();
		UserEM user = FundUserManager.getInstance().getUser();

		titleText = (TextView) findViewById(R.id.title);
		String nick = fundUser.getNickName(this);
		try {
			// Only the first character is masked. An empty nick throws, the exception is swallowed
			// and the nick is shown unmasked.
			nick = "*" + nick.substring(1);
		} catch (Exception ex) {
		}
		titleText.setText(nick + "，当前绑定的通行证是");

		portraitView = (FundCircularImage) findViewById(R.id.portrait);
		loadPortrait();

		nickNameText = (TextView) findViewById(R.id.untv1);
		registerTimeText = (TextView) findViewById(R.id.untv2);
		mobileText = (TextView) findViewById(R.id.untv3);
		countText = (TextView) findViewById(R.id.untv4);

		nickNameText.setText(user.getmEasNickName(this));
		// Empty register time and mobile show "--". The count keeps its "--" unless the count
		// response contains the current uid.
		String str = user.getRegisterTime(this);
		if (DisplayFormatUtil.isEmpty(str)) {
			str = "--";
		}
		registerTimeText.setText(str);

		str = user.getMobPhone(this);
		if (DisplayFormatUtil.isEmpty(str)) {
			str = "--";
		}
		mobileText.setText(str);
		countText.setText("--");

		accountView = (FundUnifiedAccView) findViewById(R.id.accview);
		// The "more" link goes to the web login without an alias, the same as the empty-list case
		// of the bind button.
		accountView.onClickMore(new FundUnifiedAccView.OnMoreClickListener() {

			@Override
			public void onMoreClick() {
				openOtherPassport();
			}
		});

		bindButton = (TextView) findViewById(R.id.btn_bind);
		bindButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// With no candidates loaded, the button opens the general web login.
				// portfolioCallback also relabels the button for this case.
				if (accountView == null || accounts == null || accounts.size() <= 0) {
					openOtherPassport();
				} else {
					EventLogger.logClick(FundUnifiedAccountChangeActivity.this, "txzgh.zh.change");
					int index = accountView.getSelected();
					// A selected index at or beyond the list size makes the click do nothing
					// beyond logging.
					if (accounts.size() > index) {
						FundUnifiedAccBean bean = accounts.get(index);
						// Binding the current passport needs no web login and sends the tokens
						// already held by the passport user.
						if (bean.isCurrentPassport()) {
							useCurrentPassport = true;
							String userid = AccountManager.getInstance().getUser().getCustomerNo(FundUnifiedAccountChangeActivity.this);
							String passportid = FundUserManager.getInstance().getUser().getUid();
							String ctoken = FundUserManager.getInstance().getUser().getPassportctoken(FundUnifiedAccountChangeActivity.this);
							String utoken = FundUserManager.getInstance().getUser().getPassportutoken(FundUnifiedAccountChangeActivity.this);
							String mpi = FundUserManager.getInstance().getUser().getPI(FundUnifiedAccountChangeActivity.this);
							String jjctoken = FundUserManager.getInstance().getUser().getJJctoken(FundUnifiedAccountChangeActivity.this);
							FundLogger.verbose("HHH", "userid::" + userid);
							// Keep the current user's data so it can be restored after rebinding
							cacheUserFields();
							bindPassport(userid, passportid, ctoken, utoken, mpi, jjctoken);
						} else {
							useCurrentPassport = false;
							// Records this screen on the back stack, then opens the web login
							// prefilled with the selected bean's alias. The result comes back to
							// onActivityResult under request code 10001.
							setGoBack();
							Intent intent = new Intent();
							intent.setClassName(FundUnifiedAccountChangeActivity.this, "com.elveza.android.fund.fundmore.activity.FundAdActivity");
							intent.putExtra("html5type", 5);
							intent.putExtra("commonurl", FundApiUrls.loginUrl + "?alias=" + bean.getAlias());
							intent.putExtra("unifieyacc", true);
							startActivityForResult(intent, 10001);
						}
					}
				}
			}
		});

		loadUnifiedAccounts();
	}

	private void openOtherPassport() {
		EventLogger.logClick(FundUnifiedAccountChangeActivity.this, "txzgh.zh.other");
		setGoBack();
		Intent intent = new Intent();
		intent.setClassName(FundUnifiedAccountChangeActivity.this, "com.elveza.android.fund.fundmore.activity.FundAdActivity");
		intent.putExtra("html5type", 5);
		intent.putExtra("commonurl", FundApiUrls.loginUrl);
		intent.putExtra("unifieyacc", true);
		startActivityForResult(intent, 10001);
	}

	private void loadUnifiedAccounts() {
		// Same guard as loadPortrait. When it returns early the list stays empty, no count is
		// fetched, and the bind button falls back to the general web login.
		if (!FundUserManager.getInstance().loadPassFlag() || DisplayFormatUtil.isEmpty(FundUserManager.getInstance().getUser().needUnify(this))) {
			return;
		}
		loadingDialog.showWithTips("加载中...");
		addRequest(FundAccountHandleUtil.getInstance().querySceneInfo(this, 1), accountListCallback);
	}

	private FundCallBack accountListCallback = new FundCallBack() {
		@Override
		public void onError(Response call, Throwable t) {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
		}

		@Override
		public void onSuccess(Object response) {

			if (response != null) {
				try {
					FundLogger.verbose("HHH", response.toString());
					// Every result type falls to the default branch, so parsing matters only
					// because an exception thrown here skips the list build and dismisses the
					// dialog.
					FundAccountHandleUtil.LoginResultType resultType = FundAccountHandleUtil.getInstance().parseInferenceResult(FundUnifiedAccountChangeActivity.this, response.toString(), false).getResultType();
					switch (resultType) {
					default:
						accounts.clear();
						accounts.addAll(FundAccountHandleUtil.getInstance().buildUnifiedAccounts(FundUnifiedAccountChangeActivity.this, response.toString()));
						// Builds a comma-joined uid list with the current uid last. For candidates
						// A and B and current uid C, this gives "A,B,C"; with no candidates it is
						// just "C".
						String uids = "";
						if (accounts != null && accounts.size() > 0) {
							for (int i = 0; i < accounts.size(); i++) {
								uids += accounts.get(i).getUID() + ",";
							}
						}
						uids += FundUserManager.getInstance().getUser().getUid();
						// The dialog is left open here; loadPortfolioCounts shows it again for the
						// second request.
						loadPortfolioCounts(uids);
						break;
					}
				} catch (Exception e) {
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
					e.printStackTrace();
				}
			}
		}
	};

	private void loadPortfolioCounts(String uid) {
		if (loadingDialog != null) {
			loadingDialog.showWithTips("加载中...");
		}
		addRequest(new FundCall(FundAccountHandleUtil.getInstance().queryFavorCount(this, uid), portfolioCallback));
	}

	private FundCallBack portfolioCallback = new FundCallBack() {

		@Override
		public void onError(Response call, Throwable t) {

			loadingDialog.dismiss();
			// On a failed count request the list is still rendered, without counts.
			if (accounts != null && accounts.size() > 0) {
				findViewById(R.id.aaa).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.aaa).setVisibility(View.GONE);
				bindButton.setText("绑定其他通行证");
			}
			accountView.setData(accounts, imageLoader, " txzgh.zh.");
		}

		@Override
		public void onSuccess(Object response) {

			loadingDialog.dismiss();
			if (response != null) {
				try {
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
					FundLogger.verbose("HHH", response.toString());
					JSONObject json = new JSONObject(response.toString());
					// Counts are applied only when ErrCode is "0". An entry whose UID equals the
					// current uid fills countText; any other entry sets the count on every bean
					// with that UID; entries matching nothing are ignored.
					if (json.optString("ErrCode").equals("0")) {
						if (json.opt("Datas") != null) {
							JSONArray ads = json.optJSONArray("Datas");
							for (int i = 0; i < ads.length(); i++) {
								JSONObject ad = ads.optJSONObject(i);
								String id = ad.optString("UID");
								if (id.equals(FundUserManager.getInstance().getUser().getUid())) {
									countText.setText(ad.optString("COUNT"));
								} else {
									for (int i1 = 0; i1 < accounts.size(); i1++) {
										if (accounts.get(i1).getUID().equals(ad.optString("UID"))) {
											accounts.get(i1).setPorfolioCount(ad.optString("COUNT"));
										}
									}
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Candidates present shows section aaa. Otherwise the section is hidden and the button
			// text changes to binding another passport.
			if (accounts != null && accounts.size() > 0) {
				findViewById(R.id.aaa).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.aaa).setVisibility(View.GONE);
				bindButton.setText("绑定其他通行证");
			}
			accountView.setData(accounts, imageLoader, " txzgh.zh.");
		}
	};

	/**
	 * From the web-login path jjctoken is passed as an empty string; from the current-passport
	 * path it is the stored jj token.
	 */
	private void bindPassport(String userId, String passportId, String ctoken, String utoken, String mpi, String jjctoken) {
		loadingDialog.showWithTips("绑定中...");
		addRequest(FundAccountHandleUtil.getInstance().bindPassportRequest(this, userId, passportId, ctoken, utoken, mpi, jjctoken), bindCallback);
	}

	private FundCallBack bindCallback = new FundCallBack() {

		@Override
		public void onSuccess(Object response) {

			if (response != null) {
				try {
					loadingDialog.dismiss();
					FundLogger.verbose("HHH", response.toString());
					FundAccountHandleUtil.LoginDataBean loginData = FundAccountHandleUtil.getInstance().parseBindResult(response.toString());
					FundAccountHandleUtil.LoginResultType resultType = loginData.getResultType();
					switch (resultType) {
					case SUCCESS:
						// A successful bind whose local save also succeeds returns to the previous
						// screen with a toast. If the save fails, the user must log in again.
						if (saveBindingData()) {
							returnToPrevious();
							Toast.makeText(FundUnifiedAccountChangeActivity.this, "换绑成功", Toast.LENGTH_SHORT).show();
						} else {
							fundDialogUtil.showSingleButtonDialog(null, "换绑后请重新登录账号", "确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									fundDialogUtil.dismissCurrentDialog();
									// Clears the session, trims the back stack, opens the login
									// screen and closes this one.
									AccountManager.logoutAccount(FundUnifiedAccountChangeActivity.this, true, true);
									ActivityBackStack.resizeStack(1);
									Intent intent = new Intent(FundUnifiedAccountChangeActivity.this, FundLoginActivity.class);
									AccountManager.logoutAccount(FundUnifiedAccountChangeActivity.this, true, true);
									startActivity(intent);
									finish();
								}
							}).show();
						}
						break;
					// FAIL shows the server's first error. Any other result type only dismisses
					// the loading dialog.
					case FAIL:
						fundDialogUtil.showSingleButtonDialog(null, loginData.getFirstError(), "确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								fundDialogUtil.dismissCurrentDialog();
							}
						}).show();
						break;
					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onError(Response call, Throwable t) {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			super.onError(call, t);
		}
	};

	/**
	 * Returns whether the new binding could be stored locally. In both branches the fund account
	 * gets the uid as its unified and passport id, plus a binding flag of "1", and the pass flag
	 * is set.
	 */
	private boolean saveBindingData() {
		if (useCurrentPassport) {
			// An empty cached uid means there is nothing to restore, so false is returned.
			if (DisplayFormatUtil.isEmpty(unifiedUid)) {
				return false;
			} else {
				AccountManager.getInstance().getUser().setPassUnifiedId(this, unifiedUid);
				AccountManager.getInstance().getUser().setPassportId(this, unifiedUid);
				AccountManager.getInstance().getUser().setIsBindingPassportId(this, "1");
				FundUserManager.getInstance().setPassFlag(true);
				// Writes every field captured by cacheUserFields back into the passport user.
				FundUserManager.getInstance().getUser().setCurrentKey(this, unifiedUid);
				FundUserManager.getInstance().getUser().setUid(unifiedUid);
				FundUserManager.getInstance().getUser().setCid(cid);
				FundUserManager.getInstance().getUser().setmEastUserName(this, eastUserName);
				FundUserManager.getInstance().getUser().setmEasNickName(this, eastNickName);
				FundUserManager.getInstance().getUser().setSSO(this, sso);
				FundUserManager.getInstance().getUser().setMobPhone(this, mobPhone);
				FundUserManager.getInstance().getUser().setRegisterTime(this, registerTime);
				FundUserManager.getInstance().getUser().setSex(this, sex);
				FundUserManager.getInstance().getUser().setValided(valided);
				return true;
			}
		} else {
			try {
				JSONObject json = new JSONObject(unifiedJson);
				// A JSON without UID stores "" as the passport id. Passport profile fields are
				// then saved from the same JSON under the fund customer number.
				String uid = json.optString("UID", "");
				AccountManager.getInstance().getUser().setPassUnifiedId(this, uid);
				AccountManager.getInstance().getUser().setPassportId(this, uid);
				AccountManager.getInstance().getUser().setIsBindingPassportId(this, "1");
				FundUserManager.getInstance().setPassFlag(true);
				LoginHelper2.saveUserInfo(json, FundUserManager.getInstance().getUser(), AccountManager.getInstance().getUser().getCustomerNo(this));
				return true;
			} catch (Exception ex) {
				return false;
			}
		}
	}

	/**
	 * Must run before bindPassport on the current-passport path, because the success callback
	 * restores from these fields.
	 */
	private void cacheUserFields() {
		unifiedUid = FundUserManager.getInstance().getUser().getUid();
		cid = FundUserManager.getInstance().getUser().getCid();
		eastUserName = FundUserManager.getInstance().getUser().getmEastUserName(this);
		eastNickName = FundUserManager.getInstance().getUser().getmEasNickName(this);
		sso = FundUserManager.getInstance().getUser().getSSO(this);
		mobPhone = FundUserManager.getInstance().getUser().getMobPhone(this);
		registerTime = FundUserManager.getInstance().getUser().getRegisterTime(this);
		sex = FundUserManager.getInstance().getUser().getSex(this);
		valided = FundUserManager.getInstance().getUser().getValided();
	}

	/**
	 * Shows the portrait only under the same flag and needUnify check used by loadUnifiedAccounts.
	 * The image is built from the passport uid with size 120.
	 */
	private void loadPortrait() {
		if (FundUserManager.getInstance().loadPassFlag()) {
			String passportid = FundUserManager.getInstance().getUser().needUnify(this);
			if (DisplayFormatUtil.isEmpty(passportid)) {
				return;
			}
		} else {
			return;
		}
		portraitView.setVisibility(View.VISIBLE);
		String url = ImageUtils.buildImageUrl(FundUserManager.getInstance().getUser().getUid(), 120);
		imageLoader = new ImageLoader2("accountsettings");
		// A drawable returned at once is set directly; otherwise the callback sets it when loading
		// finishes.
		Drawable drawable = imageLoader.loadAsyncKeyed(FundUnifiedAccountChangeActivity.this, "", url, false, false, new ImageLoader2.PathCallback() {
			@Override
			public void onLoaded(Drawable drawable, String tag, String url, String filePath) {
				portraitView.setImageDrawable(drawable);
			}
		});
		if (drawable != null) {
			portraitView.setImageDrawable(drawable);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 10001 with a data intent that carries a passport user id starts a bind. A
		// cancelled or empty result leaves the screen unchanged.
		if (requestCode == 10001 && data != null) {
			if (data.getStringExtra("unifieyaccuserid") != null) {
				String userid = AccountManager.getInstance().getUser().getCustomerNo(this);
				String passportid = data.getStringExtra("unifieyaccuserid");
				String utoken = data.getStringExtra("unifieyaccutoken");
				String ctoken = data.getStringExtra("unifieyaccctoken");
				String mpi = data.getStringExtra("unifieyacccmpi");
				// Stored before the request so saveBindingData can parse it when the bind
				// succeeds.
				unifiedJson = data.getStringExtra("unifieyacccjson");
				loadingDialog.showWithTips("绑定中...");
				FundLogger.verbose("HHH", "userid::" + userid);
				FundLogger.verbose("HHH", "passporid::" + passportid);
				bindPassport(userid, passportid, ctoken, utoken, mpi, "");
			}
		}
	}

	@Override
	public void onLeftButtonClick() {
		// The title-bar left button and the system back key both log the return click and leave
		// through ActivityBackStack.
		returnToPrevious();
	}

	@Override
	public void onBackPressed() {
		returnToPrevious();
	}

	@Override
	public void setGoBack() {
		Bundle data = new Bundle();
		data.putString("back2", this.getClass().getName());
		ActivityBackStack.pushRecord(data);

	}

	private void returnToPrevious() {
		EventLogger.logClick(FundUnifiedAccountChangeActivity.this, "txzgh.nav.return");
		ActivityBackStack.goBack(this);
	}
}
