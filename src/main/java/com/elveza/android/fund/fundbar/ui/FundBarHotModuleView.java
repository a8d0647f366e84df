/*
 * Shows one horizontally scrolling module of recommendations under a title with a close button,
 * built from a FundBarHotModuleBean and a list of mixed recommendation items. setBean filters that
 * list and hands it to the inner adapter. The adapter picks a row type from each item's class and
 * leaves creating and binding the views to static helpers on the matching bean class. When the
 * adapter's more flag is set, one extra trailing cell opens the recommended-user screen.
 * SpacingItemDecoration puts a fixed gap before every cell except the first.
 */
package com.elveza.android.fund.fundbar.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.fundbar.R;
import com.elveza.android.fund.fundbar.activity.FundBarRecommendUserActivity;
import com.elveza.android.fund.fundbar.bean.FundBarHotActivityBean;
import com.elveza.android.fund.fundbar.bean.FundBarHotModuleBean;
import com.elveza.android.fund.fundbar.bean.FundBarRecommendFundBarBean;
import com.elveza.android.fund.fundbar.bean.FundBarRecommendTopicBean;
import com.elveza.android.fund.fundbar.bean.FundBarRecommendUserBean;
import com.elveza.android.fund.fundbar.util.FundBarCallbacks;
import com.elveza.android.fund.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class FundBarHotModuleView extends LinearLayout {
    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder; TYPE_MORE
     * comes from a position past the end of the item list, not from any item class.
     */
    public static final int TYPE_BAR = 0;
    public static final int TYPE_TOPIC = 1;
    public static final int TYPE_USER = 2;
    public static final int TYPE_ACTIVITY = 3;
    public static final int TYPE_MORE = 4;
    private TextView titleView;
    private ImageView closeView;
    private RecyclerView recyclerView;

    private HotModuleAdapter adapter;
    /**
     * Kept for the more cell's click handler, which passes its title to the next screen.
     */
    private FundBarHotModuleBean bean;

    public FundBarHotModuleView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.f_item_hot_module, this);
        titleView = (TextView) CommonUtils.findViewById(this, R.id.title);
        closeView = (ImageView) CommonUtils.findViewById(this, R.id.close);
        recyclerView = (RecyclerView) CommonUtils.findViewById(this, R.id.recyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        // The horizontal gap between cells is the dip_15 dimension resource, read in pixels.
        recyclerView.addItemDecoration(new SpacingItemDecoration(getResources().getDimensionPixelSize(R.dimen.dip_15)));
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setOnCloseClickedListener(OnClickListener onClickListener) {
        closeView.setOnClickListener(onClickListener);
    }

    /**
     * The adapter is built only on the first call, so the more flag is decided once, from the
     * first bean, and only when its module type is 2001; later calls reuse that adapter and just
     * replace its items. callbacks must be non-null and mutable, because followed users are
     * removed from it in place.
     */
    public void setBean(FundBarHotModuleBean bean, List<FundBarCallbacks> callbacks) {
        this.bean = bean;
        setTitle(bean.getTitle());
        if (adapter == null) {
            adapter = new HotModuleAdapter();
            if (bean.getModuldType() == 2001) {
                adapter.setHasMore(bean.isHasMore());
            }
            recyclerView.setAdapter(adapter);
        }

        // Drop recommended users that are already followed
        for (int i = callbacks.size() - 1; i >= 0; i --) {
            FundBarCallbacks item = callbacks.get(i);
            if (item instanceof FundBarRecommendUserBean && ((FundBarRecommendUserBean) item).isUserIsFollowing()) {
                callbacks.remove(i);
            }
        }

        adapter.setItems(callbacks);
        adapter.notifyDataSetChanged();
    }

    class HotModuleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        List<FundBarCallbacks> items = new ArrayList<>();
        private boolean hasMore = false;

        public void setHasMore(boolean hasMore) {
            this.hasMore = hasMore;
        }

        /**
         * Copies the entries into the adapter's own list, so later changes to the caller's list do
         * not reach the adapter until setItems runs again; null leaves the adapter empty.
         */
        public void setItems(List<FundBarCallbacks> newItems) {
            this.items.clear();
            if (newItems != null) {
                this.items.addAll(newItems);
            }
        }

        @Override
        public int getItemViewType(int position) {
            // With 3 items and the more flag set, getItemCount is 4, and position 3 falls here.
            if (position >= items.size()) {
                return TYPE_MORE;
            }
            FundBarCallbacks item = items.get(position);
            if (item instanceof FundBarRecommendFundBarBean) {
                return TYPE_BAR;
            } else if (item instanceof FundBarRecommendTopicBean) {
                return TYPE_TOPIC;
            } else if (item instanceof FundBarRecommendUserBean) {
                return TYPE_USER;
            } else if (item instanceof FundBarHotActivityBean) {
                return TYPE_ACTIVITY;
            }

            // An item of any other class gets a type that matches no case, so onCreateViewHolder
            // gives it an empty placeholder view.
            return Integer.MIN_VALUE;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case TYPE_BAR:
                    return new FundBarRecommendFundBarBean.FundBarItemHolder(FundBarRecommendFundBarBean.getView(getContext())) {
                    };
                case TYPE_TOPIC:
                    return new FundBarRecommendTopicBean.TopicItemHolder(FundBarRecommendTopicBean.getView(getContext())) {
                    };
                case TYPE_USER:
                    return new FundBarRecommendUserBean.UserItemHolder(FundBarRecommendUserBean.getView(getContext())) {
                    };
                case TYPE_ACTIVITY:
                    return new FundBarHotActivityBean.HotActivityViewHolder(FundBarHotActivityBean.getView(getContext())) {
                    };
                case TYPE_MORE:
                    // Inflated with this view as the layout-params parent but not attached, since
                    // RecyclerView attaches the cell itself.
                    View view = LayoutInflater.from(getContext()).inflate(R.layout.f_item_hot_user_more, FundBarHotModuleView.this, false);
                    view.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventLogger.logClick(getContext(),"sqsy.fxian.rqyh.more");
                            CommonUtils.goBackIfPossible(FundBarHotModuleView.this);
                            // The new screen's title extra is the module title, or an empty string
                            // if no bean has been set.
                            getContext().startActivity(new Intent(getContext(), FundBarRecommendUserActivity.class)
                                    .putExtra("title", bean != null ? bean.getTitle() : ""));
                        }
                    });
                    // RecyclerView.ViewHolder is abstract, so the more cell and the placeholder
                    // use anonymous subclasses; neither matches a branch in onBindViewHolder, so
                    // they are never bound.
                    return new RecyclerView.ViewHolder(view) {
                        @Override
                        public String toString() {
                            return super.toString();
                        }
                    };
                default:
                    return new RecyclerView.ViewHolder(new View(getContext())) {
                        @Override
                        public String toString() {
                            return super.toString();
                        }
                    };
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder == null) {
                return;
            }
            // Dispatches on the holder class and casts the item at the same position; the cast
            // holds because getItemViewType chose that holder class from this item's class.
            if (holder instanceof FundBarRecommendFundBarBean.FundBarItemHolder) {
                FundBarRecommendFundBarBean.setView((FundBarRecommendFundBarBean.FundBarItemHolder) holder, (FundBarRecommendFundBarBean) items.get(position));
            } else if (holder instanceof FundBarRecommendTopicBean.TopicItemHolder) {
                FundBarRecommendTopicBean.setView((FundBarRecommendTopicBean.TopicItemHolder) holder, (FundBarRecommendTopicBean) items.get(position));
            } else if (holder instanceof FundBarRecommendUserBean.UserItemHolder) {
                FundBarRecommendUserBean.setView((FundBarRecommendUserBean.UserItemHolder) holder, (FundBarRecommendUserBean) items.get(position));
            } else if (holder instanceof FundBarHotActivityBean.HotActivityViewHolder) {
                FundBarHotActivityBean.setView((FundBarHotActivityBean.HotActivityViewHolder) holder, (FundBarHotActivityBean) items.get(position));
            }
        }

        @Override
        public int getItemCount() {
            // Adds one slot for the more cell when the flag is set.
            return items.size() + (hasMore ? 1 : 0);
        }
    }

    public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spacing;

        public SpacingItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The first cell keeps a zero offset and every later cell gets the gap on its left, so
            // spacing appears only between cells.
            if (parent.getChildPosition(view) == 0) {
                return;
            } else {
                outRect.left = spacing;
            }
        }
    }
}
