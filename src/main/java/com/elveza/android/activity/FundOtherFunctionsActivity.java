/*
 * A debug and test screen that onCreate wires up, with every button handled by one onClick that
 * dispatches on the view id. The buttons toggle or restore the stopped flag kept by ActivityUtil,
 * and start, pause, resume or cancel downloads through FileDownloader. Others open a web page
 * screen with a URL kept in preferences, pick a file and copy it into a DES folder beside it, pick
 * a phone contact after a permission request, or toggle a statistics debug preference. Picker
 * results come back through onActivityResult keyed by request code, and permission results go
 * through contactPermission. contactPermission is created in onCreate, so it exists before any
 * click or permission callback.
 */
package com.elveza.android.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.base.R;
import com.elveza.android.fund.retrofit.download.FileDownloader;
import com.elveza.android.fund.retrofit.download.ProgressCallback;
import com.elveza.android.fund.util.ActivityUtil;
import com.elveza.android.fund.util.FileUtil;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.fund.util.StorageDirs;
import com.elveza.android.fund.util.ToastUtil;
import com.elveza.android.fund.util.fundmanager.FundGlobalConfigManager;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.permission.FundPermissionContact;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 业务无关功能列表页面,方便测试
 */
public class FundOtherFunctionsActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Set to true when the stopped flag is toggled by tapping the label, and to false when it is
	 * restored from the global config. Being static, it outlives this activity instance.
	 */
	public static boolean tingkuEnabled = false;
	TextView tvTingku;
	TextView tvProgressSegment;
	Button btnRecover;
	EditText etDownload;
	EditText etDownloadSegment;
	TextView tvProgress;
	Button btnDownload;
	Button btnDownloadSegment;
	Button btnDownloadSegmentPause;
	Button btnDownloadSegmentResume;
	Button btnDownloadSegmentCancel;
	EditText etUrl;
	Button btnLoadUrl;
	Button btnClearUrl;
	Button btnDES;
	/**
	 * onActivityResult treats this code as the file pick. Any other code that comes back with
	 * RESULT_OK is read as a contact pick, which is launched with code 0.
	 */
	private static final int REQUEST_PICK_FILE = 100;
	Button btnLiveness;
	Button btnContact;
	Button btnStatistics;

	private ImageView ivImage;
	private TextView tvTest;

	@Override
	protected void getIntentData() {

	}

	@Override
	protected void setIntentData() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.f_activity_otherfunctions);
		tvTingku = (TextView) findViewById(R.id.tv_tingku);
		// The label shows the current stopped flag and is refreshed after each change in onClick.
		tvTingku.setText("是否停库：" + ActivityUtil.isStopped());
		tvTingku.setOnClickListener(this);

		btnRecover = (Button) findViewById(R.id.btnRecover);

		btnRecover.setOnClickListener(this);

		etDownload = (EditText) findViewById(R.id.etDownload);
		etDownload.setText("http://cdn.example/fund/fund_webdownload.apk?4.5.1");
		tvProgress = (TextView) findViewById(R.id.tvProgress);
		btnDownload = (Button) findViewById(R.id.btnDownload);
		btnDownload.setOnClickListener(this);

		etUrl = (EditText) findViewById(R.id.etUrl);
		btnLoadUrl = (Button) findViewById(R.id.btnLoadUrl);
		btnClearUrl = (Button) findViewById(R.id.btnClearUrl);
		btnLoadUrl.setOnClickListener(this);
		btnClearUrl.setOnClickListener(this);
		// Restores the URL that saveLogSession stored under "logsession" when a page was last
		// loaded; it is empty on first use.
		etUrl.setText(loadLogSession());

		etDownloadSegment = (EditText) findViewById(R.id.etDownloadSegment);
		etDownloadSegment.setText("http://cdn.example/fund/fund_webdownload.apk?4.5.1");
		btnDownloadSegment = (Button) findViewById(R.id.btnDownloadSegment);
		btnDownloadSegment.setOnClickListener(this);
		btnDownloadSegmentPause = (Button) findViewById(R.id.btnDownloadSegmentPause);
		btnDownloadSegmentPause.setOnClickListener(this);
		btnDownloadSegmentResume = (Button) findViewById(R.id.btnDownloadSegmentResume);
		btnDownloadSegmentResume.setOnClickListener(this);
		btnDownloadSegmentCancel = (Button) findViewById(R.id.btnDownloadSegmentCancel);
		btnDownloadSegmentCancel.setOnClickListener(this);
		tvProgressSegment = (TextView) findViewById(R.id.tvProgressSegment);

		tvTest = (TextView) mFindViewById(R.id.test);
		tvTest.setOnClickListener(this);

		ivImage = (ImageView) findViewById(R.id.imageView);

		// On grant, this opens the system phone-number picker with request code 0; denial does
		// nothing. onRequestPermissionsResult dereferences this field, so it must be set here in
		// onCreate.
		contactPermission = new FundPermissionContact(this){

			@Override
			protected void onContactsGranted() {
				Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
				FundOtherFunctionsActivity.this.startActivityForResult(intent, 0);
			}

			@Override
			protected void onContactsDenied() {
			}
		};

		btnDES = (Button) mFindViewById(R.id.btnDES);
		btnLiveness = (Button) mFindViewById(R.id.btnliveness);
		btnContact = (Button) mFindViewById(R.id.btnContact);
		btnDES.setOnClickListener(this);
		btnLiveness.setOnClickListener(this);
		btnContact.setOnClickListener(this);

		btnStatistics = (Button) mFindViewById(R.id.statistics);
		btnStatistics.setOnClickListener(this);
	}

	@Override
	protected void initView() {

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnRecover) {
			// Discards any manual toggle and sets the flag back to the shutdown state that the
			// global config reports.
			ActivityUtil.setStopped(FundGlobalConfigManager.getInstance().getShutDownInfo(this).isShutDown());
			tvTingku.setText("是否停库：" + ActivityUtil.isStopped());
			tingkuEnabled = false;
		} else if (v.getId() == R.id.tv_tingku) {

			if (ActivityUtil.isStopped()) {
				ActivityUtil.setStopped(false);
			} else
				ActivityUtil.setStopped(true);

			tvTingku.setText("是否停库：" + ActivityUtil.isStopped());
			tingkuEnabled = true;

		} else if (v.getId() == R.id.btnDownload) {

			// Blank or whitespace-only input is ignored, but the untrimmed text is what gets
			// passed on.
			if (TextUtils.isEmpty(etDownload.getText().toString().trim()))
				return;

			// The file name is appended to the directory string with no separator added here, so
			// the result lands inside the directory only if that string ends with one.
			FileDownloader.getInstance().download(etDownload.getText().toString(),
					StorageDirs.getExternalAppDir(this) + "Fidu.apk", new ProgressCallback() {

						@Override
						public void onSuccess(Response response) {
							ToastUtil.showDefaultToast(FundOtherFunctionsActivity.this, "success");
						}

						@Override
						public void onFailure(Request request, Exception e) {
							ToastUtil.showDefaultToast(FundOtherFunctionsActivity.this, "fail" + e.getMessage());
						}

						@Override
						public void onProgress(int progress) {
							tvProgress.setText(progress + "");
						}
					});
		} else if (v.getId() == R.id.btnClearUrl) {
			etUrl.setText("");
		} else if (v.getId() == R.id.btnLoadUrl) {

			if (TextUtils.isEmpty(etUrl.getText())) {
				return;
			}

			// A back record is pushed before launch so the opened page can return here.
			// saveLogSession stores the URL so the next onCreate can prefill it.
			saveBackTarget();
			Intent intent = new Intent();
			// The target class is resolved by name at runtime, so a renamed class fails only when
			// this button is pressed.
			intent.setClassName(this, "com.elveza.android.fund.fundmore.activity.FundAdActivity");
			intent.putExtra("commonurl", etUrl.getText().toString());
			saveLogSession();
			startActivity(intent);
		} else if (v.getId() == R.id.btnDownloadSegment) {

			if (TextUtils.isEmpty(etDownload.getText().toString().trim()))
				return;

			// downloadInSegments is called on a new thread rather than the click thread, with 10
			// as its third argument.
			new Thread(new Runnable() {
				@Override
				public void run() {
					// This reads etDownload, not etDownloadSegment. Pause, resume and cancel below
					// pass the same etDownload text, so that text is what ties the four buttons to
					// one download.
					FileDownloader.getInstance().downloadInSegments(etDownload.getText().toString(),
							StorageDirs.getExternalAppDir(FundOtherFunctionsActivity.this) + "FiduS.apk", 10, new ProgressCallback() {

								@Override
								public void onSuccess(Response response) {
									ToastUtil.showDefaultToast(FundOtherFunctionsActivity.this, "success");
								}

								@Override
								public void onFailure(Request request, Exception e) {
									ToastUtil.showDefaultToast(FundOtherFunctionsActivity.this, "fail" + e.getMessage());
								}

								@Override
								public void onProgress(int progress) {
									tvProgressSegment.setText(progress + "");
								}
							});

				}
			}).start();

		} else if (v.getId() == R.id.btnDownloadSegmentPause) {

			FileDownloader.getInstance().pause(etDownload.getText().toString());
		} else if (v.getId() == R.id.btnDownloadSegmentResume) {

			FileDownloader.getInstance().resume(etDownload.getText().toString(), new ProgressCallback() {

				@Override
				public void onSuccess(Response response) {
					ToastUtil.showDefaultToast(FundOtherFunctionsActivity.this, "success");
				}

				@Override
				public void onFailure(Request request, Exception e) {
					ToastUtil.showDefaultToast(FundOtherFunctionsActivity.this, "fail" + e.getMessage());

				}

				@Override
				public void onProgress(int progress) {
					tvProgressSegment.setText(progress + "");
				}
			});

		} else if (v.getId() == R.id.btnDownloadSegmentCancel) {

			FileDownloader.getInstance().cancel(etDownload.getText().toString());
		} else if (v.getId() == R.id.btnDES) {
			// Opens a picker for any openable file of any type; the chosen URI returns under
			// REQUEST_PICK_FILE.
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("*/*");//设置类型，我这里是任意类型，任意后缀的可以这样写。
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			startActivityForResult(intent, REQUEST_PICK_FILE);
		} else if (v.getId() == R.id.btnliveness) {

			saveBackTarget();
			FundNavigator.startNamedActivity(this, "com.elveza.android.fund.funduser.activity.family.FundFamilyAssetsActivity");
		} else if (v.getId() == R.id.btnContact) {
			contactPermission.requestContacts();
		} else if (v.getId() == R.id.test) {
			saveBackTarget();
			FundNavigator.startNamedActivity(this, "com.elveza.android.fund.funduser.activity.family.FundFamilyWelcomeActivity");

		} else if (v.getId() == R.id.statistics) {
			// Flips the "openStatisticsDebug" flag in getPreference(), which defaults to false.
			// The button label is only set here, so it reflects the flag only after the first tap.
			if (getPreference().getBoolean("openStatisticsDebug", false)) {
				btnStatistics.setText("新统计包debug(关)");
				getPreference().edit().putBoolean("openStatisticsDebug", false).apply();
			} else {
				btnStatistics.setText("新统计包debug(开)");
				getPreference().edit().putBoolean("openStatisticsDebug", true).apply();
			}
		}
	}

	private void saveLogSession() {
		// apply() writes asynchronously, which is enough because the value is only read back in a
		// later onCreate.
		SharedPrefsHelper.getPreferences(this).edit().putString("logsession", etUrl.getText().toString()).apply();
	}

	private String loadLogSession() {
		return SharedPrefsHelper.getPreferences(this).getString("logsession", "");
	}

	private void saveBackTarget() {
		// back2 作为二级跳转存储到ActivityBackStack
		Bundle bundle = new Bundle();
		// The "back2" record names this class so that ActivityBackStack can route a back press to
		// this screen.
		bundle.putString("back2", getClass().getName());
		ActivityBackStack.pushRecord(bundle);
	}

	private FundPermissionContact contactPermission;
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Every permission result is forwarded, and contactPermission decides whether the request
		// code is its own.
		contactPermission.onRequestPermissionsResult(requestCode,permissions,grantResults);
	}

	/**
	 * 获取文件真实路径
	 */
	public static String getPathFromUri(Context mContext, Uri uri) {
		// Reads the DATA column for the URI. A null cursor falls back to uri.getPath(), while a
		// cursor with no rows or without that column leaves the result as "". The cursor is closed
		// whenever one was returned.
		String path = "";

		ContentResolver resolver = mContext.getContentResolver();
		Cursor cursor = resolver.query(uri, new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null);
		if (cursor == null) {
			path = uri.getPath();
		} else {
			if (cursor.moveToFirst()) {
				int column_index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
				if (column_index >= 0) {
					path = cursor.getString(column_index);
				}
			}
			cursor.close();
		}

		return path;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == REQUEST_PICK_FILE) {

			if (data != null) {

				Uri uri = data.getData();

				// The path is queried twice, once for this log line and once for use below.
				FundLogger.debug("KKK", "contentResolve:" + getPathFromUri(this, uri));
				String fileName = getPathFromUri(this, uri);
				// Needs at least one separator. For example, "/sdcard/Download/a.pdf" splits into
				// "/sdcard/Download" and "a.pdf", and the copy goes to
				// "/sdcard/Download/DES/a.pdf".
				if (!TextUtils.isEmpty(fileName) && fileName.contains(File.separator)) {

					String dirName = fileName.substring(0, fileName.lastIndexOf(File.separator));
					String basicName = fileName.substring(fileName.lastIndexOf(File.separator) + 1, fileName.length());
					FundLogger.debug("KKK", "dirName:" + dirName);
					FundLogger.debug("KKK", "fileName:" + basicName);
					String newDirName = dirName + File.separator + "DES";
					FundLogger.debug("KKK", "newDir:" + newDirName);
					File newDir = new File(newDirName);
					// mkdir creates only the last level, which is enough here because its parent
					// is the source file's directory. Its result is not checked before copying.
					if (!newDir.exists()) {
						newDir.mkdir();
					}

					String newFileName = newDirName + File.separator + basicName;
					FundLogger.debug("KKK", "newFileName:" + newFileName);
					FileUtil.copyFile(new File(fileName), new File(newFileName));

				}

			}
		} else if (resultCode == RESULT_OK) {
			// Contact branch: reached for any request code other than REQUEST_PICK_FILE that
			// returns RESULT_OK.
			if (data == null) {
				return;
			}
			// A null result means the contact query returned no cursor or no rows. Otherwise index
			// 0 holds the name and index 1 the number.
			String[] result = getContactInfo(data.getData());
			if (result != null) {
				String name = result[0];
				FundLogger.debug("TTT",result[1] + " (" + name + ")");
			}
		}
	}

	/**
	 * Get contacts name from phonebook
	 *
	 * @return String[0] : display name String[1] : phone number
	 */
	private String[] getContactInfo(Uri uri) {
		// Queries all columns and reads only the first row. The cursor is closed on both the found
		// and the not-found paths.
		String[] result = new String[2];
		Cursor c = getContentResolver().query(uri, null, null, null, null);
		if (c != null) {
			if (c.moveToFirst()) {
				result[0] = c.getString(c.getColumnIndex(Phone.DISPLAY_NAME));
				result[1] = c.getString(c.getColumnIndex(Phone.NUMBER));

				FundLogger.info("contacts", result[0]);
				FundLogger.info("contactsUsername", result[1]);
				c.close();
				return result;
			}
			c.close();
		}
		return null;
	}

	/**
	 * 过滤掉联系人号码中的+86和其他非数字字符
	 */
	private String stripPhoneNumber(String phone) {
		// Removes each literal "+86" and every non-digit. For example, "+86 138-0000" becomes
		// "1380000". The pattern is compiled on every call.
		Matcher matcher = Pattern.compile("(\\+86)|[^0-9]").matcher(phone);
		return matcher.replaceAll("");
	}

	/**
	 * 根据电话号码查询联系人姓名，同一个号码可能对应多个联系人，只返回第一个
	 */
	public static synchronized String getContactName(Context context, String inputNumber) {
		String phoneNumber = inputNumber;
		String displayName = null;
		// The selection is an exact string match on the stored NUMBER. A number stored as "138
		// 0000 0000" is not found by "13800000000".
		Cursor c = context.getContentResolver().query(Phone.CONTENT_URI, null, Phone.NUMBER + "=?",
				new String[] { phoneNumber }, null);

		if (c != null) {
			// Returns the first non-empty name. If every row's name is empty, the last value read
			// (empty or null) is returned; with no rows or no cursor, the result is null.
			while (c.moveToNext()) {
				displayName = c.getString(c.getColumnIndex(Phone.DISPLAY_NAME));
				FundLogger.debug("TTT", "displayName:" + displayName);
				if (!TextUtils.isEmpty(displayName)) {
					c.close();
					return displayName;
				}
			}
			c.close();
		}
		return displayName;
	}
}
