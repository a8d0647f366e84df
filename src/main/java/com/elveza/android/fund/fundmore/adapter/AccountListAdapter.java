/*
 * Feeds a ListView with one row per saved account, where each entry is a map holding a "key" (the
 * account key) and an "edit" flag of "0" or "1". getView looks up the nickname, login state and
 * portrait for the key through FundUser and marks the row of the current account. A delete tap
 * either logs out the current account and opens the login screen, or drops another account from
 * the list and re-binds it. Row taps go to the OnAccountActionListener. updateAccounts and
 * setEditState change the list or the edit mode and then call notifyDataSetChanged.
 */
package com.elveza.android.fund.fundmore.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.bean.user.FundUser;
import com.elveza.android.fund.fundmore.R;
import com.elveza.android.fund.ui.circleportrait.FundCircularImage;
import com.elveza.android.fund.util.DialogManager;
import com.elveza.android.fund.util.ImageLoader2;
import com.elveza.android.fund.util.ImageUtils;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.usermanager.AccountManager;

import java.util.HashMap;
import java.util.List;

public class AccountListAdapter extends BaseAdapter {
    private Activity activity;
    private List<HashMap<String, String>> accounts;
    private ImageLoader2 portraitLoader;
    /**
     * When true, getView shows or hides the delete control from each row's edit flag; when false
     * it leaves the control's visibility as the layout or an earlier bind set it.
     */
    private boolean editMode = false;
    /**
     * Receives row taps and the notice that the last account was deleted; it is set through
     * setActionListener.
     */
    private OnAccountActionListener actionListener = null;
    public static int ANIMATION_DURATION = 300;

    public AccountListAdapter(Activity activity, List<HashMap<String, String>> accounts, ImageLoader2 loader) {
        this.accounts = accounts;
        this.activity = activity;
        portraitLoader = loader;
    }

    @Override
    public Object getItem(int position) {
        return accounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so ids change when an account is removed and the later rows
        // shift up.
        return position;
    }

    /**
     * Shows the 50-size portrait for a passport id. The view is tagged with the image URL, and the
     * async callback draws only into a view whose tag still matches the callback's key, so a row
     * that has been rebound to another URL is left alone. A null, "null" or empty passport id ends
     * on the default drawable f_qt_048.
     */
    private void loadPortrait(final ImageView portraitView, final String passportId) {
        String url = ImageUtils.buildImageUrl(passportId, 50);
        portraitView.setTag(url);
        Drawable d = portraitLoader.loadAsyncKeyed(activity, "accinfo", url, true, true,
                new ImageLoader2.PathCallback() {

                    @Override
                    public void onLoaded(Drawable drawable, String tag, String key, String path) {
                        try {
                            ImageView v = (ImageView) portraitView.findViewWithTag(key);
                            if (v != null) {
                                if (passportId == null || passportId.equals("null") || passportId.equals("")) {
                                    v.setImageResource(R.drawable.f_qt_048);
                                } else {
                                    v.setImageDrawable(drawable);
                                }
                            }
                        } catch (Exception e) {

                        }
                    }
                });
        // A drawable returned at once is shown immediately; if none comes back, the default image
        // stays until the callback delivers one.
        if (d != null) {
            if (passportId == null || passportId.equals("null") || passportId.equals("")) {
                portraitView.setImageResource(R.drawable.f_qt_048);
            } else {
                portraitView.setImageDrawable(d);
            }
        } else {
            portraitView.setImageResource(R.drawable.f_qt_048);
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        View rowView;

        // Standard view-holder reuse: a new row stores its holder in its tag, and a recycled row
        // reads it back.
        if (convertView == null) {
            rowView = LayoutInflater.from(activity).inflate(R.layout.f_item_acc_info_ls, null);
            holder = new ItemViewHolder(rowView);
            rowView.setTag(holder);
        } else {
            rowView = convertView;
            holder = (ItemViewHolder) rowView.getTag();
        }

        // Both keys are captured as final so the click handlers below compare this row's account
        // with the account that was current at bind time.
        final String currentKey = AccountManager.getInstance().getUser().getCurrentKey(activity);
        final String accountKey = accounts.get(position).get("key");

        FundUser user = new FundUser();
        final String nickName = user.getNickName(activity, accountKey);
        // Masks the first character of the nickname, so "Alice" becomes "*lice"; an empty name is
        // shown as it is.
        holder.nameView.setText(nickName.isEmpty() ? nickName : "*" + nickName.substring(1));

        // The current account is labelled as logged in now. Other accounts show not logged in when
        // their stored state is 2, and logged in for any other value.
        if (currentKey.equals(accountKey)) {
            holder.stateView.setText("当前登录");
        } else {
            if (user.getAccState(activity, accountKey) == 2) {
                holder.stateView.setText("未登录");
            } else {
                holder.stateView.setText("已登录");
            }
        }

        String passportId = user.getPassportId(activity, accountKey);
        loadPortrait(holder.portraitView, passportId);

        // Builds the same URL that loadPortrait uses, here only for the verbose log.
        String url = ImageUtils.buildImageUrl(passportId, 50);
        FundLogger.verbose("AAAFF", nickName + "c列表头像地址:::" + url);

        final String editFlag = accounts.get(position).get("edit");
        // In edit mode an edit flag of "1" shows the delete control and "0" hides it; any other
        // value leaves it unchanged.
        if ( editMode ) {

            if ( editFlag.equals( "1" ) ) {
                holder.deleteView.setVisibility(View.VISIBLE);
            } else if ( editFlag.equals( "0" ) ) {
                holder.deleteView.setVisibility(View.GONE);
            }
        }

        if (editFlag.equals("0")) {
            holder.deleteView.setClickable(false);
        } else {
            holder.deleteView.setClickable(true);
        }
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Rows with edit flag "0" ignore delete taps in this handler.
                if (editFlag.equals("0")) {
                    return;
                }

                // Deleting the current account asks for confirmation first. It then sets the
                // account's state to 2, removes its logged-in key, logs out with state 2 and
                // records this activity as the back page. Finally it starts the login activity
                // with multiacc set and request code 1315, so the result returns to this activity.
                if (currentKey.equals(accountKey)) {

                    new DialogManager(activity).buildDialog(null, "删除当前登录的账号将导致退出，确认删除吗？", "取消", "确认",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int pos) {
                                    dialog.cancel();
                                }
                            }, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int pos) {
                                    dialog.cancel();
                                    AccountManager.getInstance().getUser().setAccState(activity, accountKey, 2);
                                    AccountManager.removeLoggedInKey(activity, accountKey);
                                    AccountManager.logoutAccountWithState(activity, true, 2);
                                    saveBackPage();
                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean("multiacc", true);
                                    Intent intent = new Intent();
                                    intent.setClassName(activity,
                                            "com.elveza.android.fund.funduser.activity.usermanager.FundLoginActivity");
                                    intent.putExtras(bundle);
                                    activity.startActivityForResult(intent, 1315);
                                    EventLogger.logClick(activity, "trade.zhanghu.del");
                                }

                            }).show();

                } else {
                    new DialogManager(activity).buildDialog(null, "确认删除账号“" + (nickName.isEmpty() ? nickName : "*" + nickName.substring(1)) + "”吗？", "取消", "确认",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int pos) {
                                    dialog.cancel();
                                }
                            }, new DialogInterface.OnClickListener() {
                                // For another account, the entry is removed at its bind-time
                                // position and the list is re-bound with edit mode turned off;
                                // when nothing remains, the listener's onAllRemoved is called.
                                public void onClick(DialogInterface dialog, int pos) {
                                    dialog.cancel();
                                    AccountManager.getInstance().getUser().setAccState(activity, accountKey, 2);
                                    AccountManager.removeLoggedInKey(activity, accountKey);
                                    accounts.remove(position);
                                    updateAccounts(accounts, false);
                                    if (accounts == null || accounts.size() == 0) {
                                        actionListener.onAllRemoved();
                                    }
                                    EventLogger.logClick(activity, "trade.zhanghu.del");
                                }

                            }).show();

                }
            }
        });
        if (currentKey.equals(accountKey)) {
            holder.selectedView.setVisibility(View.VISIBLE);
        } else {
            holder.selectedView.setVisibility(View.INVISIBLE);
        }

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps on the current account's row are ignored. Other rows pass their position,
                // their key and whether their edit flag is "1".
                if (currentKey.equals(accountKey)) {
                    return;
                }

                actionListener.onItemClicked(position, accountKey, editFlag.equals("1"));
            }
        });

        return rowView;
    }

    /**
     * Callbacks from the list: onItemClicked for a tap on a row that is not the current account,
     * and onAllRemoved after the last account is deleted.
     */
    public interface OnAccountActionListener {
        public abstract void onItemClicked(int i, String accountKey, boolean isEdit);
        public abstract void onAllRemoved();
    }

    public void setActionListener(OnAccountActionListener l) {
        actionListener = l;
    }

    /**
     * Replaces the list reference rather than copying it, so the caller and the adapter share the
     * same maps.
     */
    public void updateAccounts(List<HashMap<String, String>> accounts, boolean isEdit) {
        this.editMode = isEdit;
        this.accounts = accounts;
        notifyDataSetChanged();
    }

    /**
     * Writes the flag into every entry as a string, so 1 becomes "1" and getView and the click
     * handlers read the same value.
     */
    public void setEditState(int editFlag, boolean isEdit) {
        this.editMode = isEdit;
        for (int i = 0; i < accounts.size(); i++) {
            accounts.get(i).put("edit", "" + editFlag);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return accounts.size();
    }

    /**
     * Caches the child views of f_item_acc_info_ls so findViewById runs only once per inflated
     * row.
     */
    class ItemViewHolder {
        View itemView;
        TextView nameView;
        FundCircularImage portraitView;
        LinearLayout itemLayout;
        LinearLayout moveLayout;
        View deleteView;
        View selectedView;
        TextView stateView;

        public ItemViewHolder(View itemView) {
            this.itemView = itemView;

            nameView = (TextView) itemView.findViewById(R.id.name);
            portraitView = (FundCircularImage) itemView.findViewById(R.id.portrait);
            moveLayout = (LinearLayout) itemView.findViewById(R.id.move_view);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.item);
            deleteView = itemView.findViewById(R.id.delete);
            selectedView = itemView.findViewById(R.id.selected);
            stateView = (TextView) itemView.findViewById(R.id.state);
        }
    }
    /**
     * 保留跳转信息
     */
    public void saveBackPage() {
        // Pushes a record naming this activity's class under "back2" onto ActivityBackStack before
        // the login screen opens.
        Bundle bundle = new Bundle();
        bundle.putString("back2", activity.getClass().getName());
        ActivityBackStack.pushRecord(bundle);
    }
}
