/*
 * Drop-down popup under an anchor view that lists saved trade accounts, built from two parallel
 * arrays of keys and names read through TradeLocalManager. Picking a row stores that account's key
 * in the anchor view's tag and closes the popup. Deleting a row first closes the popup and opens a
 * confirm dialog; confirming removes the row and tells the OnUserDeleteListener. refresh reloads
 * the accounts after a short delay and shows the popup again if it is closed. isDeleting and
 * isNeedSelect expose the state those paths leave behind.
 */
package com.elveza.android.trade.widget;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.AccountListAdapter;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.helper.Logger2;
import com.elveza.service.trade.bean.User;
import com.elveza.service.trade.manager.TradeLocalManager;

import java.util.ArrayList;

public class AccountSwitchPopup {
    private static final String LOG_TAG = "d";
    private PopupWindow popup;
    private ViewGroup container;
    private ListView listView;
    private AccountListAdapter adapter;
    private ArrayList<User> users = new ArrayList<User>();
    private Activity activity;
    private View anchorView;

    private OnUserDeleteListener listener;

    /**
     * Reset to true on every successful reload and set to false only when a row is selected.
     */
    private boolean needSelect = true;

    /** True while the delete dialog of a user is open (the popup was closed for it). */
    private boolean deleting = false;
    /**
     * Created with no Looper argument, so it runs on the looper of the thread that built the
     * popup. Message 0 rebuilds the list, resizes it and reopens the popup if needed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                loadUsers();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                    updateListHeight();
                }
                // This is how refresh brings the popup back after it was closed, for example after
                // a delete dialog.
                if (!popup.isShowing()) {
                    popup.showAsDropDown(anchorView);
                }
            }
        }
    };

    public AccountSwitchPopup(Activity activity, View anchorView, PopupWindow.OnDismissListener dismissListener, OnUserDeleteListener listener) {
        this.anchorView = anchorView;
        this.activity = activity;
        this.listener = listener;
        setupPopup(dismissListener);
    }

    private void setupPopup(PopupWindow.OnDismissListener dismissListener) {
        container = (ViewGroup) LayoutInflater.from(activity)
                .inflate(R.layout.ui_popup_more_account_view_a_stock_login, null);
        container.setBackgroundColor(activity.getResources().getColor(R.color.general_white));

        // The popup fills the screen width and wraps its content height; the focusable flag passed
        // here is overridden by setFocusable(false) below.
        popup = new PopupWindow(container, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Builds the list and the adapter before any show, so the first display already has
        // measured rows.
        initList(container);
        popup.setOnDismissListener(dismissListener);
        popup.setFocusable(false);
        // A background drawable is set so that the outside-touchable setting can close the popup
        // when the user touches outside it.
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setOutsideTouchable(true);
    }


    /**
     * 延时刷新
     */
    public void refresh() {
        // Each call queues its own message 0, so several calls within 200 ms cause several
        // reloads.
        handler.sendEmptyMessageDelayed(0, 200);
    }

    public boolean isShowing() {
        return popup.isShowing();
    }

    public void dismiss() {
        popup.dismiss();
    }

    private void loadUsers() {

        String[] keys = TradeLocalManager.getTradeFuncNumberArray(activity);
        String[] names = TradeLocalManager.getTradeFuncKhmcArray(activity);

        // If either array is missing, the current list and the needSelect flag are kept unchanged.
        if (keys == null || names == null) {
            return;
        }

        users.clear();
        // The arrays are parallel: names[i] belongs to keys[i], so names needs at least
        // keys.length entries.
        for (int i = 0; i < keys.length; i++) {
            User user = new User();
            user.setKhmc(names[i]);
            user.setKey(keys[i]);
            users.add(user);
        }
        needSelect = true;
        Logger2.log(LOG_TAG, "list " + users.size());
    }

    private void initList(ViewGroup root) {
        listView = (ListView) root.findViewById(R.id.listview);
        loadUsers();
        // The adapter gets the same users list, so clearing or removing entries here changes what
        // it shows after a redraw.
        adapter = new AccountListAdapter(activity, users,
                new AccountListAdapter.OnUserActionListener() {
                    @Override
                    public void onDeleteUser(final User user) {
                        if (user == null) {
                            return;
                        }
                        Logger2.log(LOG_TAG, "delUser " + user.getKey());
                        String title = "删除用户";
                        String accountPrefix = String.format("用户:%s(%s)", user.getKhmc(), user.getKey());
                        String desc = accountPrefix + "<br/>确定删除该资金账号？";
                        DialogUtils
                                .createTwoButtonDialog(activity, title, desc, "确定",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                deleting = false;
                                                // Removes the row from the shared list and then
                                                // recomputes the list height from the adapter's new
                                                // count.
                                                users.remove(users.indexOf(user));
                                                updateListHeight();
                                                dialog.dismiss();
                                                if (listener != null) {
                                                    listener.onUserDeleted(user);
                                                }
                                            }
                                        }, "取消", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                deleting = false;
                                                dialog.dismiss();
                                            }
                                        }).show();
                        // Set before dismiss() so that the dismiss listener, called during
                        // dismiss, already sees the delete in progress.
                        deleting = true;
                        dismiss();
                    }

                    @Override
                    public void onSelectUser(final User user) {
                        if (user == null) {
                            return;
                        }
                        Logger2.log(LOG_TAG, "selectUser " + user.getKey());
                        needSelect = false;
                        // The selected key is handed back only through the anchor view's tag; the
                        // caller reads it from there.
                        anchorView.setTag(user.getKey());
                        dismiss();
                    }
                });
        listView.setAdapter(adapter);

        updateListHeight();
    }

    /**
     * Sums the measured heights of at most the first five rows, indices 0 to 4; measure(0, 0) asks
     * each row for its unspecified natural size. With 8 accounts, only five rows count and the
     * list scrolls; with 3 accounts, the list is exactly three rows tall; with none, the height is
     * 0.
     */
    private void updateListHeight() {
        int count = adapter.getCount();
        int height = 0;
        for (int i = 0; i < count; i++) {
            if (i > 4) {
                break;
            }
            View view = adapter.getView(i, null, listView);
            view.measure(0, 0);
            height += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams lp = listView.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = height;
        Logger2.log(LOG_TAG, "listViewHeight " + height);
        listView.setLayoutParams(lp);
    }

    public boolean isDeleting() {
        return deleting;
    }

    public boolean isNeedSelect() {
        return needSelect;
    }

    public interface OnUserDeleteListener {
        void onUserDeleted(User user);
    }
}
