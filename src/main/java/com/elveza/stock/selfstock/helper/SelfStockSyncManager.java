/*
 * Sends the signed-in user's watchlist edits to the server through SelfStockApi and merges
 * version-check results back into local groups. Each request method returns without a call unless
 * AccountManager reports a login, and the per-stock and group-delete methods also skip blank codes
 * or codes ending in "GroupId". syncGroupVersion asks the server about the last group's version.
 * The singleton registers itself with the default EventBus, and its onEvent handles SelfStockEvent
 * type 920: it compares versions, merges or replaces stock lists via ResponseParser, saves them
 * through SelfStockManager, then broadcasts RECEIVE_REFRESH.
 */
package com.elveza.stock.selfstock.helper;

import android.content.Intent;

import com.elveza.account.AccountManager;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.stock.selfstock.SelfStockSettings;
import com.elveza.stock.selfstock.api.SelfStockApi;
import com.elveza.stock.selfstock.bean.SelfStockGroupPo;
import com.elveza.stock.selfstock.bean.SelfStockPo;
import com.elveza.stock.selfstock.sync.ResponseParser;
import com.elveza.stock.selfstock.result.SelfStockEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 负责自选股与服务器同步数据
 * 
 */
public class SelfStockSyncManager {

	/**
	 * Created lazily and shared; creating it also registers it with the default EventBus, so
	 * onEvent starts receiving events from then on.
	 */
	private static volatile SelfStockSyncManager instance = null;

	public synchronized static SelfStockSyncManager getInstance() {
		if (instance == null) {
			synchronized (SelfStockSyncManager.class) {
				if (instance == null) {
					instance = new SelfStockSyncManager();
				}
			}
		}
		return instance;
	}

	/**
	 * 单例,外部无法访问此构造函数
	 */
	private SelfStockSyncManager() {
		// 注册事件监听器
		EventBus.getDefault().register(this);
	}

	/**
	 * 删除
	 * 
	 * @param stockCode
	 */
	public void removeStockByCode(String stockCode, String groupId) {
		// The same guard opens every per-stock method here: it does nothing when logged out, when
		// the code is blank, or when the code ends in "GroupId", so such codes do not reach
		// SelfStockApi. Tokens are read from AccountManager.accountInfo at call time.
		if (!AccountManager.isLogin()
				|| StringUtil.isBlank(stockCode) || stockCode.endsWith("GroupId")) {
			return;
		}
		SelfStockApi.getInstance().deleteStock(
				AccountManager.accountInfo.getCToken(),
				AccountManager.accountInfo.getUToken(), stockCode, groupId);
	}
	
	/**
	 * 新加股票
	 * 
	 * @param stockCode
	 */
	public void addStock(String stockCode, String groupId) {
		if (!AccountManager.isLogin()
				|| StringUtil.isBlank(stockCode) || stockCode.endsWith("GroupId")) {
			return;
		}
		SelfStockApi.getInstance().addStock(
				AccountManager.accountInfo.getCToken(),
				AccountManager.accountInfo.getUToken(), stockCode, groupId);
	}

	/**
	 * 移动到指定分组
	 * 
	 * @param stockCode
	 */
	public void addStockWithDate(String stockCode, String toGroupId,
			String fromGroupId) {
		// Despite its name, this issues moveStock from fromGroupId to toGroupId rather than an
		// add.
		if (!AccountManager.isLogin()
				|| StringUtil.isBlank(stockCode) || stockCode.endsWith("GroupId")) {
			return;
		}
		SelfStockApi.getInstance().moveStock(
				AccountManager.accountInfo.getCToken(),
				AccountManager.accountInfo.getUToken(), stockCode, toGroupId,
				fromGroupId);
	}

	/**
	 * 移动到指定分组，并删除记录
	 * 
	 * @param stockCode
	 */
	public void addStockWithDateAndTag(String stockCode, String toGroupId,
			String fromGroupId, String tag) {
		if (!AccountManager.isLogin()
				|| StringUtil.isBlank(stockCode) || stockCode.endsWith("GroupId")) {
			return;
		}
		// Same move as addStockWithDate, but it also passes tag through to moveStockWithTag.
		SelfStockApi.getInstance().moveStockWithTag(
				AccountManager.accountInfo.getCToken(),
				AccountManager.accountInfo.getUToken(), stockCode, toGroupId,
				fromGroupId, tag);
	}

	/**
	 * 置顶
	 * 
	 * @param stockCode
	 */
	public void setStockTop(String stockCode, String groupId) {
		if (!AccountManager.isLogin()
				|| StringUtil.isBlank(stockCode) || stockCode.endsWith("GroupId")) {
			return;
		}
		SelfStockApi.getInstance().setStockTop(AccountManager.accountInfo.getCToken(),
				AccountManager.accountInfo.getUToken(), stockCode, groupId);
	}

	/**
	 * 移至最底
	 */
	public void setStockBottom(String stockCode, String groupId) {
		if (!AccountManager.isLogin()
				|| StringUtil.isBlank(stockCode) || stockCode.endsWith("GroupId")) {
			return;
		}
		SelfStockApi.getInstance().setStockBottom(AccountManager.accountInfo.getCToken(),
				AccountManager.accountInfo.getUToken(), stockCode, groupId);
	}

	

	/**
	 * 删除
	 * 
	 * @param stocks
	 */
	public void removeStock(String stocks, String targetGroupId, String fromGroupd) {
		// The suffix check applies to the stocks string as a whole; targetGroupId and fromGroupd
		// are passed on unchecked.
		if (!AccountManager.isLogin()
				|| StringUtil.isBlank(stocks) || stocks.endsWith("GroupId")) {
			return;
		}
		SelfStockApi.getInstance().deleteStocks(
				AccountManager.accountInfo.getCToken(),
				AccountManager.accountInfo.getUToken(), stocks, targetGroupId,
				fromGroupd);
	}

	/**
	 * 删除分组
	 * 
	 * @param groupCode
	 */
	public void removeGroup(String groupCode) {
		// Group codes follow the same blank and "GroupId" suffix rule as stock codes.
		if (!AccountManager.isLogin()
				|| StringUtil.isBlank(groupCode) || groupCode.endsWith("GroupId")) {
			return;
		}
		SelfStockApi.getInstance().deleteGroup(AccountManager.accountInfo.getCToken(),
				AccountManager.accountInfo.getUToken(), groupCode);
	}

	/**
	 * 更新分组
	 * 
	 * @param srcGroupCode
	 */
	public void updateGroup(String srcGroupCode) {
		// The group update, rename, move and version methods check only the login; their arguments
		// are passed on without blank checks.
		if (!AccountManager.isLogin()) {
			return;
		}
		SelfStockApi.getInstance().updateGroup(AccountManager.accountInfo.getCToken(),
				AccountManager.accountInfo.getUToken(), srcGroupCode);
	}

	/**
	 * 修改分组名
	 * 
	 * @param srcGroupCode
	 * @param groupName
	 */
	public void renameGroup(String srcGroupCode, String groupName) {
		if (!AccountManager.isLogin()) {
			return;
		}
		SelfStockApi.getInstance().renameGroup(AccountManager.accountInfo.getCToken(),
				AccountManager.accountInfo.getUToken(), srcGroupCode, groupName);
	}

	/**
	 * 移动分组
	 * 
	 * @param groupCode
	 * @param from
	 *            从哪里移动来
	 */
	public void moveGroup(String groupCode, String from) {
		if (!AccountManager.isLogin()) {
			return;
		}
		SelfStockApi.getInstance().moveGroup(AccountManager.accountInfo.getCToken(),
				AccountManager.accountInfo.getUToken(), groupCode, from);
	}

	/**
	 * 更新分组版本
	 */
	public void updateGroupVersion(String srcGroupCode, String groupVersion) {
		if (!AccountManager.isLogin()) {
			return;
		}
		SelfStockApi.getInstance().updateGroupVersion(AccountManager.accountInfo.getCToken(),
				AccountManager.accountInfo.getUToken(), srcGroupCode, groupVersion);
	}

	/**
	 * 是否需要同步数据
	 * 
	 * @return TRUE
	 */
	public boolean needsSync() {
		if (!AccountManager.isLogin()) {
			return false;
		}

		boolean needsRefresh = false;
		// Looks only at the group returned by getLastGroup(false); no group, or logged out, means
		// no sync.
		SelfStockGroupPo selfStockGroupPo = SelfStockManager.getInstance().getLastGroup(false);
		if (selfStockGroupPo != null) {
			String groupId = selfStockGroupPo.getGroupId();
			// 可以刷行情时
			if (SelfStockSettings.shouldShowToast(groupId)) {
				String localVersion = selfStockGroupPo.getLocalVersion();
				String groupVersion = selfStockGroupPo.getGroupVersion();
				// A blank local or group version forces a sync; otherwise any difference does. For
				// example, local "12" and group "15" give true, and equal strings give false.
				if (StringUtil.isBlank(localVersion)
						|| StringUtil.isBlank(groupVersion)) {
					needsRefresh = true;
				} else {
					if (!localVersion.equals(groupVersion)) {
						needsRefresh = true;
					}
				}
			}
		}
		return needsRefresh;
	}

	/**
	 * 同步分组版本号
	 */
	public void syncGroupVersion() {
		if (!AccountManager.isLogin()) {
			return;
		}

		// Same gate as needsSync: logged in, a last group exists, and shouldShowToast allows it.
		SelfStockGroupPo localGroup = SelfStockManager.getInstance().getLastGroup(false);
		if (localGroup != null) {
			String localGroupId = localGroup.getGroupId();
			// 可以刷行情时
			if (SelfStockSettings.shouldShowToast(localGroupId)) {
				String localGroupVersion = localGroup.getGroupVersion();
				// 本地的更新到默认分组
				String localUpdateDefault = null;
				String localUpdateDefaultVersion = null;
				// When the last group is a default group, the default group's own id and version
				// are sent as the extra pair. If no default group exists, the method returns
				// without a request.
				if (localGroup.isDefaultGroup()) {
					SelfStockGroupPo defaultSelfStockGroupPo = SelfStockManager
							.getInstance().getDefaultGroup();
					if (defaultSelfStockGroupPo != null) {
						localUpdateDefault = defaultSelfStockGroupPo
								.getGroupId();
						localUpdateDefaultVersion = defaultSelfStockGroupPo
								.getGroupVersion();
					} else {
						return;
					}
				}

				// For a non-default last group, the last two arguments are null.
				SelfStockApi.getInstance().checkUpdate(
						AccountManager.accountInfo.getCToken(),
						AccountManager.accountInfo.getUToken(), localGroupId,
						localGroupVersion, localUpdateDefault,
						localUpdateDefaultVersion);
			}
		}

	}

	/**
	 * 处理刷新同步接口
	 */
	public void onEvent(SelfStockEvent event) {
		// Null or failed events are ignored, and only type 920 is handled below.
		if (event == null || event.isFailed()) {
			return;
		}
		switch (event.getType()) {
		case 920: {
			try {
				// 更新刷新时间
				SelfStockSettings.markRefreshTime();
				Object o = event.getData();
				if (o != null) {
					// The data is read as an Object[] with six slots: 0 to 2 describe the checked
					// group, and 3 to 5 describe the other group.
					Object[] os = (Object[]) o;
					String groupsEqualsCheckedVersion = null;
					int groupsEqualsCheckedVersionServiceCode = 0;
					ArrayList<SelfStockPo> groupsEqualsCheckedStocks = null;

					String checkedUpdateOtherGroupId = null;// 要更新的其他组的ID
					int checkedUpdateOtherGroupVersion = 0;
					List<SelfStockPo> mergedOtherGroupStocks = null;

					// 同步本地同一自选股分组的修改
					if (os[0] != null) {
						// Slot 0 is the id passed to getGroupById, slot 1 the server version as an
						// Integer, and slot 2 the server's stock list for that group.
						groupsEqualsCheckedVersion = (String) os[0];
						groupsEqualsCheckedVersionServiceCode = (Integer) os[1];
						groupsEqualsCheckedStocks = (ArrayList<SelfStockPo>) os[2];
					}
					// Slot 3 is the other group's id, slot 4 its version, and slot 5 a stock list
					// to merge, which may be null.
					if (os[3] != null) {
						checkedUpdateOtherGroupId = (String) os[3];
						checkedUpdateOtherGroupVersion = (Integer) os[4];

						List<SelfStockPo> checkedUpdateOtherGroupMergedStocks = (List<SelfStockPo>) os[5];
						if (checkedUpdateOtherGroupMergedStocks != null) {
							mergedOtherGroupStocks = checkedUpdateOtherGroupMergedStocks;
						}
					}
					// When slots 0 and 3 are both null, nothing is saved and no broadcast is sent.
					if (groupsEqualsCheckedVersion != null
							|| checkedUpdateOtherGroupId != null) {
						// Both groups are present: the checked group is updated only if its stored
						// version is behind the server's.
						if (groupsEqualsCheckedVersion != null
								&& checkedUpdateOtherGroupId != null) {
							SelfStockGroupPo oldEqualsUocalGroup = SelfStockManager
									.getInstance().getGroupById(groupsEqualsCheckedVersion);
							String oldEqualsLocalGroupVersion = oldEqualsUocalGroup
									.getGroupVersion();
							// A blank stored version counts as behind the server. Any other value
							// must parse as an integer. Otherwise, as with a missing group, the
							// exception is swallowed below and no broadcast is sent.
							int oldEqualsLocalGroupVersionValue = StringUtil
									.isBlank(oldEqualsLocalGroupVersion) ? Integer.MIN_VALUE
									: Integer.valueOf(oldEqualsLocalGroupVersion);
							// 判断本地版本号，未落后时不刷新
							if (oldEqualsLocalGroupVersionValue < groupsEqualsCheckedVersionServiceCode) {
								// 是默认分组时
								if (oldEqualsUocalGroup.isDefaultGroup()) {
									// For a default group, the server list either absorbs the
									// merge list or is synced against the local last-group stocks
									// before it is saved below.
									if (mergedOtherGroupStocks != null) {
										// 更新默认分组
										ResponseParser.mergeStocks(
												groupsEqualsCheckedStocks,
												mergedOtherGroupStocks);
									} else {
										ResponseParser
												.syncStocks(groupsEqualsCheckedStocks,
														SelfStockManager.getInstance()
																.getLastGroupStocks(true));
									}

								} else {
									// 不是默认分组
									if (mergedOtherGroupStocks != null) {
										// For a non-default group, the merge list goes into the
										// local last-group stocks, which are saved only if
										// mergeStocks reports a change.
										ArrayList<SelfStockPo> localNowDefaultGroupStocks = SelfStockManager
												.getInstance().getLastGroupStocks(true);
										// 如果根据返回校对更新了数据
										if (ResponseParser.mergeStocks(
												localNowDefaultGroupStocks,
												mergedOtherGroupStocks)) {
											SelfStockGroupPo lastSelfStockGroupPo = SelfStockManager
													.getInstance().getLastGroup(true);
											SelfStockManager.getInstance().saveGroupStocks(
													lastSelfStockGroupPo,
													localNowDefaultGroupStocks);
										}
									}
								}
								// Both the group and local versions take the server number; for
								// example, stored "12" with server 15 becomes "15" in both. The
								// server list then replaces the group's stocks, and the other
								// group's version is recorded.
								String groupsEqualsCheckedVersionReal = String
										.valueOf(groupsEqualsCheckedVersionServiceCode);
								oldEqualsUocalGroup
										.setGroupVersion(groupsEqualsCheckedVersionReal);
								oldEqualsUocalGroup
										.setLocalVersion(groupsEqualsCheckedVersionReal);
								SelfStockManager.getInstance().saveGroupStocks(oldEqualsUocalGroup,
										groupsEqualsCheckedStocks);
								// 更新目标组时
								SelfStockManager.getInstance().updateGroupInfo(
										checkedUpdateOtherGroupId, null,
										checkedUpdateOtherGroupVersion, null);
							} else {
								// This break leaves the switch, so a group that is not behind
								// causes no save and no broadcast.
								break;
							}
						} else {

							// Only one of the two groups is present; this branch acts only when
							// the checked group's stock list arrived.
							if (groupsEqualsCheckedStocks != null) {
								if (groupsEqualsCheckedVersion != null) {
									SelfStockGroupPo oldEqualsUocalGroup = SelfStockManager
											.getInstance().getGroupById(groupsEqualsCheckedVersion);
									// Here the stored version is parsed without a blank check, so
									// a blank or non-numeric value throws into the catch below and
									// nothing is saved or broadcast.
									int oldEqualsLocalGroupVersion = Integer
											.valueOf(oldEqualsUocalGroup
													.getGroupVersion());
									// 判断本地版本号，未落后时不刷新
									if (oldEqualsLocalGroupVersion < groupsEqualsCheckedVersionServiceCode) {
										// 是默认分组时
										if (oldEqualsUocalGroup
												.isDefaultGroup()) {
											// 更新默认分组
											ResponseParser
													.syncStocks(groupsEqualsCheckedStocks,
															SelfStockManager
																	.getInstance()
																	.getLastGroupStocks(true));
										}
										// A non-default group is not synced first; its stocks are
										// simply replaced by the server list, with both versions
										// set to the server number.
										String groupsEqualsCheckedVersionReal = String
												.valueOf(groupsEqualsCheckedVersionServiceCode);
										oldEqualsUocalGroup
												.setGroupVersion(groupsEqualsCheckedVersionReal);
										oldEqualsUocalGroup
												.setLocalVersion(groupsEqualsCheckedVersionReal);
										SelfStockManager.getInstance().saveGroupStocks(
												oldEqualsUocalGroup,
												groupsEqualsCheckedStocks);
									} else {
										// As above, a group that is not behind leaves the switch
										// without a broadcast.
										break;
									}
								}
							} else {
								// With no checked-group list, only the other-group path remains.
								// If slot 3 is also null, nothing changes, but the broadcast below
								// is still sent.
								if (checkedUpdateOtherGroupId != null) {
									ArrayList<SelfStockPo> lastSelfStockPos = SelfStockManager
											.getInstance().getLastGroupStocks(true);
									// The other group's version is recorded only when a merge list
									// arrived; the last group's stocks are saved only if merging
									// changed them.
									if (mergedOtherGroupStocks != null) {
										if (ResponseParser.mergeStocks(lastSelfStockPos,
												mergedOtherGroupStocks)) {
											SelfStockGroupPo lastSelfStockGroupPo = SelfStockManager
													.getInstance().getLastGroup(true);
											SelfStockManager.getInstance().saveGroupStocks(
													lastSelfStockGroupPo,
													lastSelfStockPos);
										}
										// 更新目标组时
										SelfStockManager
												.getInstance()
												.updateGroupInfo(checkedUpdateOtherGroupId,
														null,
														checkedUpdateOtherGroupVersion,
														null);
									}
								}

							}
						}

						// 更新完成后发送广播
						LocalBroadcastUtil
								.sendBroadcastWithoutContext(new Intent(
										"RECEIVE_REFRESH"));
					}
				}
			} catch (Exception e) {
				// 同步失败时忽略
			}
			break;
		}
		}
	}
}
