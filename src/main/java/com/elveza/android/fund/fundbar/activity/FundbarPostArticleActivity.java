/*
 * Takes a title and body and posts them as a topic to the bar whose stockId arrives in the intent.
 * The right title-bar button checks that both fields are non-empty. postArticle then builds a
 * GBK-encoded GET URL, clears the fields and queues it with requestType 5. httpCompleted passes
 * that answer to FundbarPostResultRunnable on the UI thread. openFundByName and queryFundOnline
 * resolve a fund from local data or from a packet search, and its binary answer is also handled in
 * httpCompleted. A timer started in onCreate runs FundbarPostDelayTask after 500 ms, unless
 * onDestroy cancels it first.
 */
package com.elveza.android.fund.fundbar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.EditText;

import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.bean.FundBean;
import com.elveza.android.fund.bean.FundCodeName;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.busi.titlebar.callback.RightButtonListener;
import com.elveza.android.fund.fundbar.R;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.cache.SelectedFundCache;
import com.elveza.android.fund.util.data.FundDataManager;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.common.OnHttpCallback;
import com.elveza.android.network.http.BaseRequest;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.RequestFailure;
import com.elveza.android.network.http.ByteStreamReader;
import com.elveza.android.network.http.PacketRequest;
import com.elveza.android.network.http.MessageResponse;
import com.elveza.android.network.http.PacketWriter;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;

public class FundbarPostArticleActivity extends BaseActivity implements
		RightButtonListener , OnHttpCallback {

	private EditText titleEdit;
	EditText contentEdit;
	String stockId;
	String stockName;
	private String titleText;
	private String contentText;
	String fromSource;
	private FundDataManager userManager = FundDataManager.getInstance(this);
	/**
	 * Cancelled in onDestroy, which drops the delayed task if the page closes within 500 ms.
	 */
	private Timer timer;

	static {
		System.loadLibrary("JniTest");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Asked before the base page sets its content, which a window feature must precede.
		requestWindowFeature(1);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.f_activity_fundbar_post_article);

		this.initViews();
		timer = new Timer();
		timer.schedule(new FundbarPostDelayTask(this), 500);
	}

	@Override
	protected void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	private void initViews() {
		GTitleBar titleBar = (GTitleBar) findViewById(R.id.guba_main_head);
		this.titleEdit = (EditText) findViewById(R.id.newarticletitle);
		this.contentEdit = (EditText) findViewById(R.id.newarticlecontent);

		Intent intent = getIntent();
		stockId = intent.getStringExtra("stockId");
		stockName = intent.getStringExtra("stockName");
		fromSource = intent.getStringExtra("from");

		TitleBarHelper.setupTitleBar(this, titleBar, TitleBarHelper.TYPE_RIGHT_SHOW, "发布主题");
		titleBar.getRightButton().setText("发布");

	}

	/**
	 * An empty pi gives type=4 with no pi parameter; otherwise type=3 with pi added. Title and
	 * body are URL-encoded as GBK, so a space becomes "+". The fields are cleared before the
	 * request is queued.
	 */
	public void postArticle(String stockId, String titleText,String contentText) {
		startProgress();
		String pitstr = SelectedFundCache.getInstance().getAccount().getPi(this);
		String url ="";
		String baseurl = FundbarArticleActivity.getPostHost(stockId);
		try {
			if (pitstr.equals("")) {
				url = baseurl
						+ "/ruanjian_post.aspx?code=" + stockId + "&type=4&title="
						+ URLEncoder.encode(titleText,"gbk")
						+ "&text=" + URLEncoder.encode(contentText,"gbk")
						+ "&pass="
						+ com.elveza.android.decode.a_2.a(contentText);
				url = new String(url.getBytes("utf-8"),"gbk");
			} else {
				url = baseurl+ "/ruanjian_post.aspx?code=" + stockId + "&type=3&title="
						+ URLEncoder.encode(titleText,"gbk")
						+ "&text="+ URLEncoder.encode(contentText,"gbk")
						+ "&pass=" + com.elveza.android.decode.a_2.a(contentText)
						+ "&pi=";
				url =new String(url.getBytes("utf-8"),"gbk");
				// pi is appended after the byte conversion, so it does not pass through it.
				url += URLEncoder.encode(pitstr,"gbk");
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.titleEdit.setText("");
		this.contentEdit.setText("");
		RequestFailure request = new RequestFailure(url);
		request.requestType = 5;
		addRequest(request);
	}
	


	/**
	 * Stores only this class name; this page has no tab state to restore.
	 */
	public void setGoBack() {
		Bundle bundle = new Bundle();
		bundle.putString("back2", getClass().getName());
		ActivityBackStack.pushRecord(bundle);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (!this.isFinishing()) {
			// Only the first press of a held back key navigates; repeats go to super.
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0) {
				ActivityBackStack.goBack(this);
			} else {
				return super.onKeyDown(keyCode, event);
			}
		}
		return true;
	}
	

	@Override
	public boolean acceptResponse(BaseRequest request) {
		// Every answer is accepted, so httpCompleted has to separate them by response type and
		// requestId.
		return true;
	}

	@Override
	public void httpCompleted(NetworkResponse response) {
		if (response != null) {
			// A search answer (MessageResponse) is a NetworkResponse too: it takes the branch below.
			if (!(response instanceof MessageResponse)) {
				NetworkResponse httpJsonResult = response;
				switch (httpJsonResult.requestId) {// 操作代号
				
				case 5:
					runOnUiThread(new FundbarPostResultRunnable(this,httpJsonResult));
					closeProgress();
					break;
			
				default:
					break;
				}
			} else if (response instanceof MessageResponse) {
				byte buff[] = ((MessageResponse) response).getData(
						2000);
				if (buff != null) {
					List<FundCodeName> tmpList = new ArrayList<FundCodeName>();
					ByteStreamReader reader = new ByteStreamReader(buff);
					int count = reader.readInt();
					if (count > 0) {
						for (int i = 0; i < count; i++) {
							String code = reader.readUtf8String();
							String name = reader.readUtf8String();
							FundCodeName bean = new FundCodeName(code, name);
							tmpList.add(bean);
						}
					}
					if (tmpList != null && tmpList.size() > 0) {
						for (FundCodeName bean : tmpList) {
							// Names are compared with spaces removed, and a name only has to
							// contain stockName. Without a match, the bean is the bar itself with
							// the code "Guba" plus stockId.
							if (bean.getName().replace(" ", "").contains(stockName)) {
								// 本地没有就跳转到网络查询到的第一支名称匹配的基金
								openFundDetail(new FundBean(bean.getName(), bean
										.getCode()));
								closeProgress();
								return;
							}
						}
					}
					// 网络上也没有，跳转到零界点
					closeProgress();
					openFundDetail(new FundBean(stockName, "Guba"
							+ stockId));
				}
				// 网络上也没有，跳转到零界点
				else {
					closeProgress();
					openFundDetail(new FundBean(stockName, "Guba"
							+ stockId));
				}
			}
			
		}
		
	}

	// 查询股票，本地查询，返回结果
	public void openFundByName(String stockId, String stockName) {
		// With local data, a single code match opens at once. With several, only a space-free
		// exact name match opens, and one whose code starts with BI or BK opens nothing but still
		// returns. With no match, the bar bean is used.
		if (userManager.hasLocalData()) {
			List<FundBean> dl = userManager.searchByCode(stockId);
			if (dl.size() != 1) {
				Iterator<FundBean> bean_it = dl.iterator();
				while (bean_it.hasNext()) {
					FundBean bean = bean_it.next();
					if (bean.getName().replace(" ", "").equals(stockName)) {
						if (!bean.getCode().startsWith("BI")&& !bean.getCode().startsWith("BK")) {
							openFundDetail(new FundBean(bean.getName(),
									bean.getCode(), SelectedFundCache
											.getInstance().getFundType(bean.getCode())));
						}
						return;
					}
				}
				//无法判断的时候，跳转零界点
				openFundDetail(new FundBean(stockName, "Guba"
						+ stockId));
			} else {
				FundBean bean = dl.get(0);
				openFundDetail(new FundBean(bean.getName(), bean.getCode()));
			}
		}
		// 对于网络用户，通过网络查询基金
		else {
			queryFundOnline(stockId, stockName);
		}

	}

	/**
	 * Pops one back-stack record, if a stack exists, before starting the detail page.
	 */
	public void openFundDetail(FundBean bean) {
		Intent intent = new Intent();
		intent.setClassName(this, "com.elveza.android.fund.fundmarket.activity.detail.FundDetailFragmentActivity");
		intent.putExtra("fund", bean);
		intent.putExtra("whichScreen", 4);
		if(ActivityBackStack.stack!=null)
			ActivityBackStack.popRecord();
		startActivity(intent);
	}

	/**
	 * The name is not stored; httpCompleted matches against the stockName field. Progress starts
	 * after queueing and is closed in httpCompleted.
	 */
	private void queryFundOnline(String keyword, String name) {
		PacketWriter writer = new PacketWriter(2000);
		writer.writeString(keyword);
		PacketRequest request = new PacketRequest(
				writer, 0);
		writer.close();
		addRequest(request);
		startProgress();
	}


	@Override
	public void onRightButtonClick() {
		try {
			// If conversion throws, titleText and contentText keep their previous values. The
			// title is checked first, then the body, and a toast asks for the missing one.
			titleText=new String(titleEdit.getText().toString().getBytes(),"utf-8");
            contentText=new String(contentEdit.getText().toString().getBytes(),"utf-8");
               
        } catch (Exception e) {
            e.printStackTrace();
        }
		if(titleText != null && !titleText.trim().equals("")) {
			if(contentText != null && !contentText.trim().equals("")) {
				postArticle(stockId.trim(),titleText.trim(),contentText.trim());
			} else {
				fundDialogUtil.showToast("请输入正文");
			}
		} else {
			fundDialogUtil.showToast("请输入标题");
		}
	}

	protected void initLayout() {
	}

	protected void initData() {
	}

	protected void initListeners() {
	}

}
