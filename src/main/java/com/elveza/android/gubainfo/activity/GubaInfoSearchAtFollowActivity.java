/*
 * Lets the user pick someone to @-mention and hands the choice back to the caller as an activity
 * result. On creation it loads up to ten recently mentioned users from per-account preferences. It
 * builds one combined list, with a header row before the recent section and another before the
 * followed-users section, and then requests the first page of followed users. EventBus responses
 * append each page, and load-more requests fetch further pages using the last received uid as the
 * cursor. Typing filters the combined list locally, clearing the box restores it, and tapping a
 * row records that user as most recent before finishing.
 */
package com.elveza.android.gubainfo.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.gubainfo.network.bean.BaseDTO;
import com.elveza.android.gubainfo.network.bean.GubaUserDataList;
import com.elveza.android.gubainfo.network.resp.RespUserDataList;
import com.elveza.android.gubainfo.text.handler.AtUserTextHandler;
import com.elveza.android.gubainfo.ui.ErrorLayout;
import com.elveza.android.gubalib.R;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.LoadMoreHandler;
import com.elveza.android.util.AvatarLoader;
import com.elveza.android.util.LogUtil;
import com.elveza.android.util.LogUtil.Logger2;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.event.GubaRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import skin.lib.SkinManager;

import de.greenrobot.event.EventBus;

public class GubaInfoSearchAtFollowActivity extends HttpListenerActivity {
	/** at tag*/
	public static final String TAG = GubaInfoSearchAtFollowActivity.class.getSimpleName();
	/**
	 * Cap on the recent-mention history: loadAt shows at most this many entries, and saveAt trims
	 * the stored lists when they grow past it.
	 */
	private static final int AT_COUNT = 10;
	/**
	 * Separator that joins each field's values into one preference string. Values are split with
	 * limit -1 so that empty fields, such as a blank English name, keep their slot and the five
	 * lists stay the same length.
	 */
	private static final String USER_DELIMITER = "∪∠∈";
	public int PAGE_MAX = 1000;
	/**
	 * Preference key prefixes. Each key gets "_" plus the logged-in uid appended, so every account
	 * keeps its own recent list. The five keys hold parallel lists that are matched by index.
	 */
	private static final String SP_KEY_USER_IDS = "userids";
	private static final String SP_KEY_USER_NICKNAMES = "usernicknames";
	private static final String SP_KEY_USER_HEADS = "userheads";
	private static final String SP_KEY_USER_V = "userv";
	private static final String SP_KEY_USER_FIRST_EN_NAMES = "userfirstennames";
	private EditText edit;
	private ImageView deleteText;
	private TextView btnCancel;
	private ListView mList;
	private UserListAdapter mUserListAdapter;
	/**
	 * Recently mentioned users, newest first, as filled by loadAt.
	 */
	private ArrayList<User> userAt = new ArrayList<User>();
	/**
	 * Followed users, accumulated across every page received. Its size is compared with
	 * totalFollowCount to decide whether load-more stays on.
	 */
	private ArrayList<User> userFollow = new ArrayList<User>();
	/**
	 * Display list that setListData rebuilds: header rows (isLine) followed by the recent and
	 * followed users. The default adapter reads this same list object.
	 */
	private ArrayList<User> userAll = new ArrayList<User>();
	/**
	 * Id of the latest follow-list request. Response events whose status differs are ignored, so
	 * an older page cannot land after a newer request.
	 */
	private int mReqId;
	private EMPtrLayout mPtrLayout;
	private ErrorLayout errorLayout;
	private RelativeLayout searchlayout;
	public static final int MSG_ID_MY_CARES = 1000;
	View.OnClickListener clickHandler = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.deletetext) {
				edit.setText("");
			} else if (v.getId() == R.id.btnCancel) {
				finish();
			}
		}
	};
	/**
	 * Total number of follows as reported by the first-page response only. Later pages do not
	 * update it.
	 */
	private int totalFollowCount = 0;
	/**
	 * Uid of the last user parsed, sent as the cursor for the next page.
	 */
	private String lastid;
/**
 * ps is the page size and p the page number, used only for the first request.
 */
private int ps = 13;
private int p =1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Preferences are read before setListData so the recent section is present in the first
		// render. EventBus is registered before the request is sent so the response can be
		// delivered.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gubainfo_at_follow_list);
		EventBus.getDefault().register(this);
		initView2();
		loadAt();
		setListData();
		// 请求关注列表
		getInitFollows();
	}

    private void initView2() {
        searchlayout = (RelativeLayout) findViewById(R.id.searchlayout);

        edit = (EditText) findViewById(R.id.searchbox);
        edit.setSingleLine(true);
        edit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text triggers a local search. Clearing the box restores the full
                // list and turns load-more back on only while fewer follows have arrived than the
                // server reported.
                if (s.length() > 0) {
                    deleteText.setVisibility(View.VISIBLE);
                    doSearchLocal();
                } else {
                    deleteText.setVisibility(View.INVISIBLE);
                    setListDataSearchResult(userAll);
                    if (userFollow.size() >= totalFollowCount) {
                        mPtrLayout.setLoadMoreEnabled(false);
                    } else {
                        mPtrLayout.setLoadMoreEnabled(true);
                    }
                }
            }
        });

        mPtrLayout = (EMPtrLayout)findViewById(R.id.ptr_frame_layout);
        mList = (ListView) findViewById(R.id.list);

        deleteText = (ImageView) findViewById(R.id.deletetext);
        btnCancel = (TextView) findViewById(R.id.btnCancel);
        deleteText.setOnClickListener(clickHandler);
        edit.setOnClickListener(clickHandler);
        btnCancel.setOnClickListener(clickHandler);

        // Pull-to-refresh is off. Only load-more is used, and it fetches the next page of follows.
        mPtrLayout.setRefreshEnabled(false);
        mPtrLayout.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMoreBegin() {
                getMoreFollows();
            }
        });
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long itemId) {

                // The position is corrected for header views. Section header rows (isLine) and
                // null items do nothing when tapped.
                if (pos - mList.getHeaderViewsCount() < userAll.size()) {
                    User item = (User) mUserListAdapter.getItem(pos - mList.getHeaderViewsCount());
                    if (item != null && !item.isLine) {
                        Logger2.debug("clicked position =" + pos + item.name);
                        // The chosen user is saved as most recent before the result is set. The
                        // caller receives the "@name " text, the uid, and an encoded form built
                        // from both.
                        saveAt(item);
                        String at = "@" + item.name + " ";
                        Intent intent = new Intent();
                        intent.putExtra("AT_FOLLOW", at);
                        intent.putExtra("AT_FOLLOW_ID", item.uid);
                        intent.putExtra("AT_USER", AtUserTextHandler.encode(at, item.uid));
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            }
        });

        errorLayout = (ErrorLayout) findViewById(R.id.view_error);
        // Prepares the empty-state message. updateEmptyView and setListDataSearchResult decide
        // whether it is shown.
        errorLayout.showNoData(getString(R.string.ac_search_none_follow_remind), "");
    }


	/**
	 * 根据搜索结果更新视图状态
	 */
	public void updateEmptyView() {
		// 更新界面状态
		if (userAll != null && userAll.size() > 0) {
			// Header rows count toward userAll, so any recent or followed user makes the list
			// visible.
			mPtrLayout.setVisibility(View.VISIBLE);
			errorLayout.setVisibility(View.GONE);
		} else {
			mPtrLayout.setVisibility(View.GONE);
			errorLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Keeps entries whose nickname or first English name contains the typed text, using the
	 * case-sensitive String.contains. A candidate is skipped if an already-kept entry has the same
	 * nickname, so a user found in both the recent and followed sections appears once. Load-more
	 * is disabled while search results are shown.
	 */
	protected void doSearchLocal() {
		ArrayList<User> temp = new ArrayList<User>();
		if (userAll != null) {
			int length = userAll.size();
			String sText = edit.getText().toString();
			for (int i = 0; i < length; ++i) {
				String name = userAll.get(i).name;
				String nameEn = userAll.get(i).uFirstEnName;
				if ((name != null && name.contains(sText)) || (nameEn != null && nameEn.contains(sText))) {
					boolean add = false;
					for (User u : temp) {
						if (name == null) {
							continue;
						}
						add |= name.equals(u.name);
					}
					if (!add) {
						temp.add(userAll.get(i));
					}
				}
			}
		}
		setListDataSearchResult(temp);
		mPtrLayout.setLoadMoreEnabled(false);
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void httpCompleted(ResponseHandler response) {
	}

	public void onEvent(GubaRequest event) {
		// The event's cancelled flag is read as the success flag, and status carries the request
		// id. The first-page response code is the only one that sets totalFollowCount.
		int respId = event.resultCode;
		boolean isSuccess = event.cancelled;
		switch (respId) {
		case 53:// 第一次得到list
		case 54:// 再次得到list
			if (mReqId == event.status) {
				// A failed request or a payload that is not a String shows the failure message and
				// skips handleData.
				if (!isSuccess || !(event.data instanceof String)) {
					handleException();
					break;
				}
				BaseDTO dto = RespUserDataList.getRespData((String) event.data);
				if (dto != null && "1".equals(dto.code)) {
					if (respId == 53) {
						totalFollowCount = dto.count;
					}
					parseUserList(dto.gubaUserDataList);
				}
				// Runs whenever the id matches and the payload is a String, even if the code is
				// not "1". This means the progress indicator is always closed and the list
				// re-rendered.
				handleData();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 刷新列表及加载更多状态
	 */
	private void handleData() {
		setListData();
		// Load-more stays on until the number of fetched follows reaches the total. Example: with
		// a total of 30 and pages of 13, it stays on after 13 and 26 and turns off at 30.
		if (userFollow.size() >= totalFollowCount) {
			mPtrLayout.setLoadMoreEnabled(false);
		} else {
			mPtrLayout.setLoadMoreEnabled(true);

		}
		updateEmptyView();
		closeProgress();
	}

	/**
	 * 异常处理
	 */
	private void handleException() {
		mPtrLayout.showMessage("加载失败，点击重试");
		errorLayout.showNoData("网络加载失败", "");
		closeProgress();
	}

	/**
	 * 解析用户列表
	 */
	private void parseUserList(List<GubaUserDataList> userList) {
		// Appends in server order and moves lastid to each entry, so after the loop it holds the
		// final uid of the page. An empty or null page changes nothing.
		if (userList != null && userList.size() > 0) {
			for (GubaUserDataList guser : userList) {
				User u = new User();
				u.name = guser.uNickName;
				u.uid = guser.uId;
				u.uv = guser.uV;
				u.uFirstEnName = guser.uFirstEnName;
				u.createUrl();
				u.isLine = false;
				userFollow.add(u);
				lastid = u.uid;
			}
		}

	}

	/**
	 * 设置ListView数据
	 */
	private void setListData() {
		if (userAll != null) {
			// The list is rebuilt in place rather than replaced, so the default adapter, which
			// holds this same object, sees the new contents after notifyDataSetChanged. A
			// section's header row is added only when that section has entries.
			userAll.clear();

			// 加入最近@
			if (userAt != null && userAt.size() > 0) {
				User u = new User();
				u.name = getString(R.string.ac_search_recent_contact);
				u.isLine = true;
				userAll.add(u);
				userAll.addAll(userAt);
			}
			if (userFollow != null && userFollow.size() > 0) {
				User u = new User();
				u.name = getString(R.string.gubainfo_ac_tabmain_guanzhuderen) + ":";
				u.isLine = true;
				userAll.add(u);
				userAll.addAll(userFollow);
			}
			// The adapter is created and bound only once. Later calls just notify it.
			if (mUserListAdapter == null) {
				mUserListAdapter = new UserListAdapter(this);
				mList.setAdapter(mUserListAdapter);
			}
			mUserListAdapter.notifyDataSetChanged();
		}
	}

	protected void setListDataSearchResult(ArrayList<User> arraySearch) {
		// 更新界面状态
		if (arraySearch != null && arraySearch.size() > 0) {
			mPtrLayout.setVisibility(View.VISIBLE);
			errorLayout.setVisibility(View.GONE);
			// Every call binds a fresh adapter over the given list. An empty result hides the list
			// and shows the error layout instead.
			mUserListAdapter = new UserListAdapter(this, arraySearch);
			mList.setAdapter(mUserListAdapter);
			mUserListAdapter.notifyDataSetChanged();
		} else {
			mPtrLayout.setVisibility(View.GONE);
			errorLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 获取初始化数据
	 */
	private void getInitFollows() {
		// With no logged-in account no request is made, and the view reflects only the recent
		// entries, if any.
		if (!AccountManager.isLoggedIn()) {
			Logger2.info("未登录状态");
			closeProgress();
			updateEmptyView();
		} else {
			startProgress();
			mReqId = GubaApiImpl.getInstance().requestFollowList(ps,p, AccountManager.user.getUID()).requestId;
		}
	}

	/**
	 * 获取更多的关注
	 */
	private void getMoreFollows() {
		// The load-more request is cursor based: it uses lastid rather than a page number.
		mReqId = GubaApiImpl.getInstance().requestMoreFollowList(ps, AccountManager.user.getUID(), lastid).requestId;
	}

	/**
	 * One list row. When isLine is true it is a section header and only name is used. The string
	 * defaults keep string operations and persistence from seeing nulls.
	 */
	public static class User {
		String name = "";
		String uid = "";
		String url = "";
		String uv = "0";
		String uFirstEnName = "";

		boolean isLine = false;

		/**
		 * Derives the avatar URL from uid. It must be called after uid is set.
		 */
		public void createUrl() {
			url = AvatarLoader.getAvatarUrl(uid);
		}
	}


	public static class Holder {

		View v;

		TextView tvName;

		ImageView ivHead;

		ImageView ivV;

		View rl1;

		/**
		 * Looks up the row's child views once and stores itself as the view's tag, so getView can
		 * reuse recycled rows without searching again.
		 */
		public Holder(View convertView) {
			v = convertView;
			tvName = (TextView) convertView.findViewById(R.id.tv1);
			ivHead = (ImageView) convertView.findViewById(R.id.iv1);
			ivV = (ImageView) convertView.findViewById(R.id.iv2);
			rl1 = convertView.findViewById(R.id.rl1);
			convertView.setTag(this);
		}

	}

	class UserListAdapter extends BaseAdapter {
		private ArrayList<User> listdata;

		private Context mContext;

		UserListAdapter(Context context) {
			mContext = context;
			// Shares the userAll list object instead of copying it, so rebuilding userAll and
			// notifying updates this adapter.
			listdata = userAll;
		}

		UserListAdapter(Context context, ArrayList<User> list) {
			mContext = context;
			listdata = list;
		}

		@Override
		public boolean isEmpty() {
			return listdata.size() == 0;
		}

		@Override
		public int getCount() {
			return listdata.size();
		}

		@Override
		public Object getItem(int position) {
			// Out-of-range positions return null, and the click handler ignores null items.
			if (position < 0 || position >= listdata.size()) {
				return null;
			}
			return listdata.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_gubainfo_head_and_name, null);
				holder = new Holder(convertView);
			} else {
				holder = (Holder) convertView.getTag();
			}
			User u = listdata.get(position);

			// Header rows get a different background and hide the avatar, badge and the rl1
			// container. Each branch sets every view it uses, because recycled rows may come from
			// the other branch.
			if (u.isLine) {
				holder.v.setBackgroundColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_10));
				holder.rl1.setVisibility(View.GONE);
				holder.tvName.setText(u.name);
				holder.ivV.setVisibility(View.GONE);
				holder.ivHead.setVisibility(View.GONE);
			} else {
				holder.v.setBackgroundColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_5));
				holder.rl1.setVisibility(View.VISIBLE);
				holder.ivHead.setVisibility(View.VISIBLE);
				holder.tvName.setText(u.name);
				AvatarLoader.loadAvatarFromUrl(u.url, holder.ivHead, 10, R.drawable.guba_icon_default_head, 0);
				int iUv = 0;
				// An unparsable uv is left at 0, so no badge is shown. Above 10000 up to 30000
				// shows the yellow badge, and above 30000 shows the blue one.
				try {
					iUv = Integer.parseInt(u.uv);
				} catch (Exception e) {
				}
				if (iUv > 10000 && iUv <= 30000) {
					holder.ivV.setVisibility(View.VISIBLE);
					holder.ivV.setImageResource(R.drawable.v_yellow);
				} else if (iUv > 30000) {
					holder.ivV.setVisibility(View.VISIBLE);
					holder.ivV.setImageResource(R.drawable.v_blue);
				} else {
					holder.ivV.setVisibility(View.GONE);
				}
			}
			return convertView;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		// Back finishes the screen. While the activity is already finishing, every key is reported
		// as handled without being passed on.
		if (!isFinishing()) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				finish();
				break;
			default:
				handled = super.onKeyDown(keyCode, event);
				break;
			}
		}
		return handled;
	}
	
	private void saveAt(User user) {
		if (user != null) {
			String at_user = AccountManager.user.getUID();
			if (at_user != null) {
				SharedPreferences sp = getSharedPreferences("gubainfo", Context.MODE_PRIVATE);
				String uids = sp.getString(SP_KEY_USER_IDS + appendUserId(at_user), null);
				String nicknames = sp.getString(SP_KEY_USER_NICKNAMES + appendUserId(at_user), null);
				String heads = sp.getString(SP_KEY_USER_HEADS + appendUserId(at_user), null);
				String v = sp.getString(SP_KEY_USER_V + appendUserId(at_user), null);
				String familys = sp.getString(SP_KEY_USER_FIRST_EN_NAMES + appendUserId(at_user), null);
				// History is merged only when all five stored lists exist and have the same
				// length. Otherwise the history is overwritten with just this user.
				if (uids != null && nicknames != null && heads != null && v != null && familys != null) {
					String [] tmpUids = uids.split(USER_DELIMITER, -1);
					String [] tmpNicknames = nicknames.split(USER_DELIMITER, -1);
					String [] tmpHeads = heads.split(USER_DELIMITER, -1);
					String [] tmpV = v.split(USER_DELIMITER, -1);
					String [] tmpFamilys = familys.split(USER_DELIMITER, -1);
					if (tmpUids.length == tmpNicknames.length && tmpNicknames.length == tmpHeads.length && tmpHeads.length == tmpV.length && tmpV.length == tmpFamilys.length) {
						// Drops the oldest entries beyond AT_COUNT. Example: 12 stored entries
						// means the first 2 are removed from each string.
						if (tmpUids.length > AT_COUNT) {
							uids = filterUser(tmpUids, uids);
							nicknames = filterUser(tmpNicknames, nicknames);
							heads = filterUser(tmpHeads, heads);
							v = filterUser(tmpV, v);
							familys = filterUser(tmpFamilys, familys);
						}
						// If the uid is already stored, each list is rebuilt from its split array
						// with that entry swapped into the last slot, which loadAt reads first.
						// Otherwise the user is appended at the end.
						int ret = containUser(tmpUids, user.uid);
						if (ret != -1) {
							uids = exchangeUser(tmpUids, ret);
							nicknames = exchangeUser(tmpNicknames, ret);
							heads = exchangeUser(tmpHeads, ret);
							v = exchangeUser(tmpV, ret);
							familys = exchangeUser(tmpFamilys, ret);
							saveAt(uids, nicknames, heads, v, familys);
						} else {
							uids = appendUser(uids, user.uid);
							nicknames = appendUser(nicknames, user.name);
							heads = appendUser(heads, user.url);
							v = appendUser(v, user.uv);
							familys = appendUser(familys, user.uFirstEnName);
							saveAt(uids, nicknames, heads, v, familys);
						}
					} else {
						saveAt(user.uid, user.name, user.url, user.uv, user.uFirstEnName);
					}
				} else {
					saveAt(user.uid, user.name, user.url, user.uv, user.uFirstEnName);
				}
			}
		}
	}
	
	private String appendUserId(String at_user) {
		return at_user == null ? "" : "_" + at_user;
	}
	
	private String filterUser(String[] users, String str) {
		// Each of the first length minus AT_COUNT values is removed together with its trailing
		// separator, matched literally through Pattern.quote.
		for (int i = 0; i < users.length - AT_COUNT; ++i) {
			// 按字面内容移除，昵称中可能含有正则特殊字符
			str = str.replaceFirst(Pattern.quote(users[i] + USER_DELIMITER), "");
		}
		return str;
	}
	
	private int containUser(String[] users, String uid) {
		int ret = -1;
		for (int i = 0; i < users.length; ++i) {
			if (users[i].equals(uid)) {
				ret = i;
				break;
			}
		}
		return ret;
	}
	
	private String exchangeUser(String[] users, int index) {
		// Swaps the entry at index with the last element, changing the array in place, then joins
		// every element with the separator.
		String tmp = users[index];
		String end = users[users.length - 1];
		users[users.length - 1] = tmp;
		users[index] = end;
		StringBuffer buff = new StringBuffer();
		for (int i = 0; i < users.length; ++i) {
			if (i == 0) {
				buff.append(users[i]);
			} else {
				buff.append(USER_DELIMITER).append(users[i]);
			}
		}
		return buff.toString();
	}
	
	private String appendUser(String str, String user) {
		return str + USER_DELIMITER + user;
	}
	
	private void saveAt(String uids, String nicknames, String heads, String v, String fennames) {
		LogUtil.Logger.debug(">>>>", "ids:" + uids + ", nicknames:" + nicknames + ", heads:" + heads);
		String at_user = AccountManager.user.getUID();
		if (at_user != null) {
			SharedPreferences sp = getSharedPreferences("gubainfo", Context.MODE_PRIVATE);
			// All five lists are written in one editor commit, so they are stored together and
			// stay aligned by index.
			sp.edit().putString(SP_KEY_USER_IDS + appendUserId(at_user), uids)
				.putString(SP_KEY_USER_NICKNAMES + appendUserId(at_user), nicknames)
				.putString(SP_KEY_USER_HEADS + appendUserId(at_user), heads)
				.putString(SP_KEY_USER_V + appendUserId(at_user), v)
				.putString(SP_KEY_USER_FIRST_EN_NAMES + appendUserId(at_user), fennames)
				.commit();
		}
	}
	
	private void loadAt() {
		String at_user = AccountManager.user.getUID();
		if (at_user != null) {
			SharedPreferences sp = getSharedPreferences("gubainfo", Context.MODE_PRIVATE);
			String uids = sp.getString(SP_KEY_USER_IDS + appendUserId(at_user), null);
			String nicknames = sp.getString(SP_KEY_USER_NICKNAMES + appendUserId(at_user), null);
			String heads = sp.getString(SP_KEY_USER_HEADS + appendUserId(at_user), null);
			String v = sp.getString(SP_KEY_USER_V + appendUserId(at_user), null);
			String familys = sp.getString(SP_KEY_USER_FIRST_EN_NAMES + appendUserId(at_user), null);
			LogUtil.Logger.debug(">>>>", "ids:" + uids + ", nicknames:" + nicknames + ", heads:" + heads + ", v:" + v);
			// The list is reset first, so missing or mismatched preferences leave the recent
			// section empty.
			userAt = new ArrayList<User>();
			if (uids != null && nicknames != null && heads != null && v != null && familys != null) {
				String [] tmpUids = uids.split(USER_DELIMITER, -1);
				String [] tmpNicknames = nicknames.split(USER_DELIMITER, -1);
				String [] tmpHeads = heads.split(USER_DELIMITER, -1);
				String [] tmpV = v.split(USER_DELIMITER, -1);
				String [] tmpFamilys = familys.split(USER_DELIMITER, -1);
				if (tmpUids.length == tmpNicknames.length && tmpNicknames.length == tmpHeads.length && tmpHeads.length == tmpV.length && tmpV.length == tmpFamilys.length) {
					// Reads from the last index backwards, taking at most AT_COUNT entries, so the
					// newest appears first. Example: 12 stored entries gives indexes 11 down to 2.
					for (int i = tmpUids.length - 1; i >= tmpUids.length - AT_COUNT && i >= 0; --i) {
						User user = new User();
						user.uid = tmpUids[i];
						user.name = tmpNicknames[i];
						user.url = tmpHeads[i];
						user.uv = tmpV[i];
						user.uFirstEnName = tmpFamilys[i];
						user.isLine = false;
						userAt.add(user);
					}
				}
			}
		}
	}
}
