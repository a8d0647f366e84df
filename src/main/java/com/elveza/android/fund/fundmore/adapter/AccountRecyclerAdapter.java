/*
 * Binds the same account rows to a RecyclerView, with each entry a map holding a "key" and an
 * "edit" flag. bindAccountRow fills in the name, the portrait and the current-account mark. In
 * edit mode it slides the row's inner layout sideways with slideView instead of toggling the
 * delete control's visibility. Deleting the current account asks for confirmation, logs it out and
 * opens the login screen, while other accounts are dropped right away without a dialog. Row taps
 * go to OnItemActionListener, including taps on the current account.
 */
package com.elveza.android.fund.fundmore.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.bean.user.FundUser;
import com.elveza.android.fund.fundmore.R;
import com.elveza.android.fund.ui.circleportrait.FundCircularImage;
import com.elveza.android.fund.util.DialogManager;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.ImageLoader2;
import com.elveza.android.fund.util.ImageUtils;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.usermanager.AccountManager;

import java.util.HashMap;
import java.util.List;

public class AccountRecyclerAdapter extends RecyclerView.Adapter<AccountRecyclerAdapter.AccountViewHolder> {
    private Activity activity;
    private List<HashMap<String, String>> accounts;
    private ImageLoader2 portraitLoader;
    private boolean editMode = false;
    private OnItemActionListener actionListener = null;
    public static int ANIMATION_DURATION = 300;

    /**
     * Creates its own ImageLoader2 for portraits and calls clearImageDir on it each time an
     * adapter is constructed.
     */
    public AccountRecyclerAdapter(Activity activity, List<HashMap<String, String>> accounts) {
        this.accounts = accounts;
        this.activity = activity;

        portraitLoader = new ImageLoader2("portrait");
        portraitLoader.clearImageDir(activity);
    }

    @Override
    public AccountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent but with attachToRoot false, so the RecyclerView attaches the
        // row itself and the parent's layout params still apply.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.f_item_acc_info_ls, parent, false);
        AccountViewHolder vh = new AccountViewHolder(itemView);
        return vh;
    }

    @Override
    public void onBindViewHolder(AccountViewHolder holder, int position) {
        bindAccountRow(holder, position);
    }

    @Override
    public int getItemCount() {
        return accounts.size();
    }

    private void bindAccountRow(final AccountViewHolder holder, final int position) {
        // The current and row keys are captured as final for the delete and row click handlers.
        final String currentKey = AccountManager.getInstance().getUser().getCurrentKey(activity);
        final String accountKey = accounts.get(position).get("key");

        FundUser user = new FundUser();
        String nickName = user.getNickName(activity, accountKey);
        // The first character is masked with "*", so "Alice" shows as "*lice"; empty names stay
        // empty.
        holder.nameView.setText(nickName.isEmpty() ? nickName : "*" + nickName.substring(1));

        String passportId = user.getPassportId(activity, accountKey);
        String url = ImageUtils.buildImageUrl(passportId, 50);
        FundLogger.verbose("AAAFF", nickName + "c列表头像地址:::" + url);

        // Null, "null" or empty passport ids get the default f_qt_048 portrait and no load is
        // started. Otherwise a drawable returned at once is shown, and the listener later sets
        // whatever the loader delivers on this holder's portrait view.
        if (passportId == null || passportId.equals("null") || passportId.equals("")) {
            holder.portraitView.setImageResource(R.drawable.f_qt_048);
        } else {
            if (url != null && !url.equals("")) {
                Drawable d = portraitLoader.loadWithListener(activity, url, true, false, new ImageLoader2.ImageLoadListener() {

                    @Override
                    public void imageLoaded(Drawable drawable, String imageUrl, String result) {
                        holder.portraitView.setImageDrawable(drawable);
                    }
                });
                if (d != null) {
                    holder.portraitView.setImageDrawable(d);
                }
            }
        }

        final String editFlag = accounts.get(position).get("edit");

        // An edit flag of "1" slides the inner layout to dip_5 and "0" slides it to dip_m5. Both
        // slides start from 0 and run on every bind in edit mode.
        if ( editMode ) {
            if ( editFlag.equals( "1" ) ) {
                Log.v( "AAAFF", "aaa" + nickName + editMode );

                int distance = (int) activity.getResources().getDimension(R.dimen.dip_5);
                slideView(holder.moveLayout, 0, distance);
            } else if ( editFlag.equals( "0" ) ) {
                Log.v( "AAAFF", "bbb" + nickName + editMode );

                int distance = (int) activity.getResources().getDimension(R.dimen.dip_m5);
                slideView(holder.moveLayout, 0, distance);
            }
        } else {
            // Outside edit mode, any running slide is stopped and the scroll offset left by
            // slideView is reset, so recycled rows start unshifted.
            holder.moveLayout.clearAnimation();
            holder.moveLayout.scrollTo(0, 0);
        }

        if (editFlag.equals("0")) {
            holder.deleteView.setClickable(false);
        } else {
            holder.deleteView.setClickable(true);
        }
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Deleting the current account asks to confirm the log-out. It then sets the
                // account's state to 2, removes its logged-in key, logs out with state 2, saves
                // this activity as the back page, and starts the login activity with multiacc true
                // and request code 1315.
                if (currentKey.equals(accountKey)) {

                    new DialogManager(activity).buildDialog(null, "确认退出登录吗？", "取消", "确认",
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
                                }

                            }).show();

                } else {
                    // Other accounts are marked with state 2, removed from the list at their
                    // bind-time position, and the list is re-bound with edit mode off.
                    AccountManager.getInstance().getUser().setAccState(activity, accountKey, 2);
                    AccountManager.removeLoggedInKey(activity, accountKey);
                    accounts.remove(position);
                    updateAccounts(accounts, false);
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
                // Forwards every row tap, the current account's included, with the position, the
                // key and whether the edit flag is "1".
                actionListener.onItemClicked(position, accountKey, editFlag.equals("1"));
            }
        });
    }

    /**
     * Plays a horizontal translate from fromXDelta to toXDelta over ANIMATION_DURATION ms after a
     * 100 ms delay. A view animation does not move the view, so the end listener clears it and
     * scrolls the content by the negated target instead. For example, a toXDelta of 10 px gives
     * scrollTo(-10, 0), which draws the content 10 px to the right, where the animation ended. A
     * zero target uses the negated start value instead.
     */
    public void slideView( final View view, final float	fromXDelta, final float toXDelta){
        TranslateAnimation moveAnim = new TranslateAnimation(fromXDelta,  toXDelta, 0.0f, 0.0f );
        moveAnim.setDuration( ANIMATION_DURATION );
        moveAnim.setStartOffset(100);

        moveAnim.setAnimationListener( new Animation.AnimationListener() {
            @Override
            public void onAnimationStart( Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.clearAnimation();

                if (toXDelta != 0) {
                    view.scrollTo( ( int ) toXDelta * -1 , 0);
                } else {
                    view.scrollTo( ( int ) ( fromXDelta * ( -1 ) ), 0);
                }
                Log.v( "AAAFF", "qqq" + ( int ) toXDelta * ( -1 ) );
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        } );
        view.startAnimation(moveAnim);
    }

    public void setActionListener(OnItemActionListener l) {
        actionListener = l;
    }

    /**
     * Swaps in the list reference and the edit mode, then re-binds every row.
     */
    public void updateAccounts(List<HashMap<String, String>> accounts, boolean isEdit) {
        this.editMode = isEdit;
        this.accounts = accounts;
        notifyDataSetChanged();
    }

    /**
     * Changes only the mode; each row's edit flag must already be set, since bindAccountRow reads
     * it per entry.
     */
    public void setEditMode(boolean isEdit) {
        this.editMode = isEdit;
        notifyDataSetChanged();
    }

    /**
     * Single callback for row taps; isEdit is true when the row's edit flag is "1".
     */
    public interface OnItemActionListener {
        abstract public void onItemClicked(int position, String accountKey, boolean isEdit);
    }

    /**
     * Holds the row's child views; unlike the list adapter's holder, it keeps no state text view.
     */
    class AccountViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;

        FundCircularImage portraitView;
        LinearLayout itemLayout;
        LinearLayout moveLayout;
        View deleteView;
        View selectedView;

        public AccountViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.name);
            portraitView = (FundCircularImage) itemView.findViewById(R.id.portrait);
            moveLayout = (LinearLayout) itemView.findViewById(R.id.move_view);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.item);
            deleteView = itemView.findViewById(R.id.delete);
            selectedView = itemView.findViewById(R.id.selected);
        }
    }
    /**
     * 保留跳转信息
     */
    public void saveBackPage() {
        // Records this activity's class name under "back2" in ActivityBackStack before the login
        // screen is started.
        Bundle bundle = new Bundle();
        bundle.putString("back2", activity.getClass().getName());
        ActivityBackStack.pushRecord(bundle);
    }
}
