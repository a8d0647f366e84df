/*
 * Lists stored user accounts as portrait-and-nickname items in a RecyclerView, one per entry of
 * the passportIds array. onCreateViewHolder and onBindViewHolder delegate to createHolder and
 * bindHolder. For each account, the nickname is masked, an avatar URL is built from the stored
 * passport id and loaded through ImageLoader2, and a tap reports the position and account to the
 * registered OnUserClickListener.
 */
package com.elveza.android.fund.fundtrade.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.bean.user.FundUser;
import com.elveza.android.fund.fundtrade.R;
import com.elveza.android.fund.ui.circleportrait.FundCircularImage;
import com.elveza.android.fund.util.ImageLoader2;
import com.elveza.android.fund.util.ImageUtils;

public class UserPortraitAdapter extends RecyclerView.Adapter {

    private Context context;
    private String[] passportIds;
    private ImageLoader2 imageLoader;
    private OnUserClickListener itemClickListener = null;

    /**
     * The itemView field here hides the ViewHolder field of the same name and holds the inner
     * R.id.item layout that receives taps. boundImageUrl is the avatar URL this holder currently
     * expects, or null.
     */
    class UserViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        FundCircularImage portraitView;
        LinearLayout itemView;
        String boundImageUrl;

        public UserViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name);
            portraitView = itemView.findViewById(R.id.portrait);
            this.itemView = itemView.findViewById(R.id.item);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        UserViewHolder userViewHolder = (UserViewHolder) holder;
        bindHolder(userViewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public UserPortraitAdapter(Context context, String[] passportIds) {
        this.passportIds = passportIds;
        this.context = context;
        imageLoader = new ImageLoader2();

    }

    public UserViewHolder createHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView attaches the row itself; passing the parent
        // still gives the row the parent's layout params.
        View view = layoutInflater.inflate(R.layout.f_item_trade_main_acc_top_ls, parent, false);
        UserViewHolder userViewHolder = new UserViewHolder(view);
        return userViewHolder;
    }

    @Override
    public int getItemCount() {
        return passportIds.length;
    }

    public void bindHolder(final UserViewHolder holder, final int position) {
        final String account = passportIds[position];
        FundUser fundUser = new FundUser();
        String nicknameStr = fundUser.getNickName(context, account);
        // Masks the first character; for example, "alice" becomes "*lice".
        try {
            // A null or empty nickname throws here and is shown unmasked.
            nicknameStr = "*" + nicknameStr.substring(1);
            holder.nameView.setText(nicknameStr);
        } catch (Exception e) {
            holder.nameView.setText(nicknameStr);
        }
        String passportId = fundUser.getPassportId(context, account);
        // Cleared before any load, so a late callback from this holder's previous row no longer
        // matches and cannot replace the avatar.
        holder.boundImageUrl = null;
        // Both the literal string "null" and an empty string mean no passport id, and both get the
        // default portrait.
        if (passportId.equals("null") || passportId.equals("")) {
            holder.portraitView.setImageResource(R.drawable.f_qt_048);
        } else {
            final String imageUrl = ImageUtils.buildImageUrl(passportId, 50);

            if (!imageUrl.equals("")) {
                holder.boundImageUrl = imageUrl;
                // A cached drawable is returned at once when available; otherwise null comes back
                // and the callback may deliver it later. The callback draws only if the holder
                // still expects this URL, because RecyclerView may have reused the holder for
                // another account in the meantime.
                Drawable d = imageLoader.loadKeyedWithCache(context, "", imageUrl, true, false, new ImageLoader2.PathCallback() {
                    @Override
                    public void onLoaded(Drawable d, String url, String id, String type) {
                        if (imageUrl.equals(holder.boundImageUrl)) {
                            holder.portraitView.setImageDrawable(d);
                        }
                    }

                });

                if (d != null) {
                    holder.portraitView.setImageDrawable(d);

                } else {
                    holder.portraitView.setImageResource(R.drawable.f_qt_048);
                }
            } else {
                holder.portraitView.setImageResource(R.drawable.f_qt_048);
            }
        }
        // setOnItemClickListener must be called before any tap, because the listener is invoked
        // without a null check.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(position, account);
            }
        });
    }

    public void setOnItemClickListener(OnUserClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Replaces the array and rebinds every item.
     */
    public void setUserIds(String[] userIds) {
        passportIds = userIds;
        notifyDataSetChanged();
    }

    public interface OnUserClickListener {
        void onItemClick(int pos, String userId);
    }

}
