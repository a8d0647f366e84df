/*
 * Shows a user's home section with two child pages, the user's posts (page 0) and comments (page
 * 1), switched from a popup opened by tapping the label. onAttach reads the uid and picks the
 * label set by whether the uid is the signed-in user, onActivityCreated sets up the page manager,
 * and lazyLoadData shows page 0 the first time the fragment is visible with a view. Child pages
 * look up the ReceiverCount callback stored under $receiverCount to push their totals into the
 * count text. Refresh requests go down to the current child, and completions go up to the parent
 * listener.
 */
package com.elveza.android.gubainfo.fragment;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elveza.android.data.DataKey;
import com.elveza.android.display.SharedData;
import com.elveza.android.gubainfo.fragment.base.BaseFragment;
import com.elveza.android.gubainfo.manager.ChangeFragmentManager;
import com.elveza.android.gubainfo.ui.UserHomeGubaPopWindow;
import com.elveza.android.gubainfo.util.UserHomeHelper;
import com.elveza.android.gubalib.R;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.util.UrlUtil2;
import com.elveza.search.RefreshableView;
import com.elveza.search.RefreshListener;
import skin.lib.SkinManager;

public class UserHomeGubaFragment extends BaseFragment implements RefreshableView, RefreshListener {
    public static final String ARG_UID = "uid";
    /**
     * initView stores a ReceiverCount here, so a child can fetch it with SharedData.with(parent)
     * and push its item total into tvCount.
     */
    public static final DataKey<ReceiverCount> $receiverCount = DataKey.create("$receiverCount");
    private String mUid;
    private TextView tvCount;
    private TextView tvLabel;
    private RefreshListener mUserHomeParent;
    private View mRoot;
    /**
     * Guards lazyLoadData so page 0 is shown at most once per fragment instance.
     */
    private boolean mHasLoadedOnce;
    /**
     * Index 0 labels the posts page and index 1 the replies page; showPop reads both, so the array
     * needs at least two entries.
     */
    private String[] fragTagNames;
    /**
     * Builds the child for a page index: both pages get the uid under the same BUNDLE_UID key and
     * this fragment as refresh parent, so their completions reach onRefreshCompleted; any other
     * index returns null.
     */
    ChangeFragmentManager changeFragmentManager = new ChangeFragmentManager() {

        @Override
        public Fragment getFragment(int page) {
            Fragment fragment = null;
            switch (page) {
                case 0:
                    RefreshableView fragment0 = new UserHomePostListFragment();
                    fragment0.onSetRefreshParent(UserHomeGubaFragment.this);
                    fragment = fragment0.getFragment();
                    Bundle bd = new Bundle();
                    bd.putString(UserHomePostListFragment.BUNDLE_UID, mUid);
                    fragment.setArguments(bd);
                    break;
                case 1:
                    RefreshableView fragment1 = new MyCommentFragment();
                    fragment1.onSetRefreshParent(UserHomeGubaFragment.this);
                    fragment = fragment1.getFragment();
                    Bundle bd2 = new Bundle();
                    bd2.putString(UserHomePostListFragment.BUNDLE_UID, mUid);
                    fragment.setArguments(bd2);
                    break;
                default:
            }
            return fragment;
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle args = getArguments();
        if (args != null) {
            mUid = args.getString(ARG_UID);
        }
        // The label set must be chosen here, before onActivityCreated hands it to the page
        // manager.
        if (UserHomeHelper.isMe(mUid)) {
            fragTagNames = getArrayResoure(R.array.guba_user_home_guba_me);
        } else {
            fragTagNames = getArrayResoure(R.array.guba_user_home_guba_other);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The root view is kept across view recreations so initView runs once; it must be detached
        // from any old parent, because Android throws when adding a view that already has one.
        if (mRoot == null) {
            mRoot = inflater.inflate(R.layout.guba_fragment_user_home_guba, container, false);
            initView();
        }
        ViewGroup parent = (ViewGroup) mRoot.getParent();
        if (parent != null) {
            parent.removeView(mRoot);
        }

        return mRoot;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must run before lazyLoadData, which calls replaceFragment on this manager.
        changeFragmentManager.init(getChildFragmentManager(), fragTagNames, R.id.vg_content);
        lazyLoadData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before the view exists; lazyLoadData then returns early and
        // onActivityCreated calls it again.
        if (isVisibleToUser) {
            lazyLoadData();
        }
    }

    protected void lazyLoadData() {
        // Loads only once, only while visible, and only after a view exists.
        if (mHasLoadedOnce || !getUserVisibleHint() || getView() == null) {
            return;
        }
        //加载帖子
        mHasLoadedOnce = true;
        changeFragmentManager.replaceFragment(0);
        // Keeps the label in step with the page just shown.
        tvLabel.setText(fragTagNames[0]);

    }

    private void initView() {
        tvCount = (TextView) mRoot.findViewById(R.id.tv_count);
        tvLabel = (TextView) mRoot.findViewById(R.id.tv_label);
        setArrow(false);
        tvLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                showPop(v);
            }
        });
        SharedData.with(this).put($receiverCount, new ReceiverCount() {
            @Override
            public void onReceiverCount(int count) {
                // Example: a count of 57 shows as "共57个", with the number formatted by
                // UrlUtil2.formatCount.
                tvCount.setText(String.format("共%s个", UrlUtil2.formatCount(count)));
            }
        });
    }

    private void setArrow(boolean up) {
        Drawable drawable;
        if (up) {
            drawable = SkinManager.getSkinResources().getDrawable(R.drawable.guba_user_home_arrow_up);
        } else {
            drawable = SkinManager.getSkinResources().getDrawable(R.drawable.guba_user_home_arrow_down);
        }
        // setCompoundDrawables draws with the drawable's current bounds, so they are set to its
        // intrinsic size first.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // Tints the arrow with the skin colour so it follows the active skin.
        drawable.setColorFilter(SkinManager.getSkinResources().getColor(R.color.em_skin_color_21_1), PorterDuff.Mode.SRC_ATOP);
        tvLabel.setCompoundDrawables(null, null, drawable, null);
    }

    private void showPop(final View v) {
        final UserHomeGubaPopWindow popWindow = new UserHomeGubaPopWindow(getContext());
        popWindow.getTxtPost().setText(fragTagNames[0]);
        popWindow.getTxtReply().setText(fragTagNames[1]);
        popWindow.setPostOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EMLogEvent.w(v, UserHomeHelper.isMe(mUid) ? "wdtl.guba.tdzt" : "trzy.guba.tdzt");
                popWindow.dismiss();
                changeFragmentManager.replaceFragment(0);
                tvLabel.setText(fragTagNames[0]);
                // Shows the "--" placeholder until the newly shown child reports its own count.
                resetTvCount();
            }
        });
        popWindow.setReplyOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EMLogEvent.w(v, UserHomeHelper.isMe(mUid) ? "wdtl.guba.tdpl" : "trzy.guba.tdpl");
                popWindow.dismiss();
                changeFragmentManager.replaceFragment(1);
                tvLabel.setText(fragTagNames[1]);
                resetTvCount();
            }
        });
        // Dismissing turns the arrow back down; show below turns it up.
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setArrow(false);
            }
        });
        // The second argument is true when the posts page is current, letting the popup mark the
        // active entry.
        popWindow.show(v, changeFragmentManager.getmCurrent() == 0);
        setArrow(true);
    }

    private void resetTvCount() {
        tvCount.setText("共--个");
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public void onRefresh() {
        // Forwards the refresh to the child currently shown; a child that is not a RefreshableView
        // is skipped.
        Fragment fragment = changeFragmentManager.getFragmentHasAdd(changeFragmentManager.getmCurrent());
        if (fragment instanceof RefreshableView) {
            ((RefreshableView) fragment).onRefresh();
        }
    }

    @Override
    public void onSetRefreshParent(RefreshListener refreshListener) {
        this.mUserHomeParent = refreshListener;
    }

    @Override
    public void onRefreshCompleted(RefreshableView refreshableView, boolean success) {
        if (mUserHomeParent != null) {
            // Reports this fragment rather than the child, so the parent sees one refreshable view
            // for both pages.
            mUserHomeParent.onRefreshCompleted(this, success);
        }
    }

    /**
     * Callback through which a child page reports its item total to this fragment's count text.
     */
    public interface ReceiverCount {
        void onReceiverCount(int count);
    }

}
