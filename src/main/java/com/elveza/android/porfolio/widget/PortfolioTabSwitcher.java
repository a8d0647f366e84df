/*
 * Builds tabs for rankings as TextViews in two rows inside the given view: a group row shown only
 * after setGroups, and a member row. setGroups or setTabs fills the rows without selecting
 * anything; select then finds the ranking, switches to its group, redraws the marks and tells the
 * listener. Tab taps call select. Tags on each tab tie it to its group or member, and mark
 * compares them by identity with currentGroup and selected.
 */
package com.elveza.android.porfolio.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.service.portfolio.bean.PortfolioRank;
import com.elveza.service.portfolio.bean.TabAction;

/**
 * The tabs of a ranking page, drawn into the tab view (a vertical LinearLayout): with setGroups a
 * row of groups over a row of the selected group's members, with setTabs one row of tabs. A tab
 * that is itself a group stands for its first ranking with a code. select marks the ranking's tab
 * (and its group) and tells the listener the ranking; tapping a tab selects its ranking.
 */
public class PortfolioTabSwitcher {

    /** Told the ranking whose tab was selected. */
    public interface OnTabSelectedListener {
        void onTabSelected(PortfolioRank rank);
    }

    public static class TabControllerFactory {
        /** Draws the tabs into the tab view. */
        public static PortfolioTabSwitcher create(View tabView) {
            // The tab view must be a LinearLayout; any other view makes the cast fail.
            return new PortfolioTabSwitcher((LinearLayout) tabView);
        }
    }

    private static final int COLOR_SELECTED = Color.parseColor("#FFE53935");
    private static final int COLOR_NORMAL = Color.parseColor("#FF333333");

    private final Context context;
    private final LinearLayout groupRow;
    private final LinearLayout memberRow;
    /**
     * Null while tabs come from setTabs; select uses this to choose between grouped and flat
     * lookup.
     */
    private TabAction.Group[] groups;
    /**
     * Starts empty so drawing and lookups never meet a null array.
     */
    private TabAction[] members = new TabAction[0];
    private TabAction.Group currentGroup;
    private PortfolioRank selected;
    private OnTabSelectedListener listener;

    private PortfolioTabSwitcher(LinearLayout tabView) {
        context = tabView.getContext();
        tabView.setOrientation(LinearLayout.VERTICAL);
        groupRow = new LinearLayout(context);
        memberRow = new LinearLayout(context);
        tabView.addView(groupRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tabView.addView(memberRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        groupRow.setVisibility(View.GONE);
    }

    public void setListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    /** One row of tabs, no groups. */
    public void setTabs(TabAction[] tabs) {
        // Clearing the groups puts select on its flat path over these tabs.
        groups = null;
        currentGroup = null;
        groupRow.setVisibility(View.GONE);
        members = tabs == null ? new TabAction[0] : tabs;
        drawMembers();
    }

    /** A row of the groups, over the members of the selected group. */
    public void setGroups(TabAction.Group[] groups) {
        this.groups = groups;
        groupRow.removeAllViews();
        // groups must be non-null; the loop reads it directly.
        for (final TabAction.Group group : groups) {
            TextView tab = newTab(group.getName());
            tab.setTag(group);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A group with no ranking that has a code gives null, and select then falls
                    // back to the first group's first ranking.
                    select(firstRank(group));
                }
            });
            // Zero width with weight 1 shares the row equally among the tabs.
            groupRow.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        groupRow.setVisibility(View.VISIBLE);
        // Only shows the first group's members; nothing is selected and the listener hears nothing
        // until select is called.
        showGroup(groups.length > 0 ? groups[0] : null);
    }

    public PortfolioRank getSelected() {
        return selected;
    }

    /**
     * Selects the ranking's tab and tells the listener; null (or a ranking of no tab) selects the
     * first ranking of the tabs.
     */
    public void select(PortfolioRank rank) {
        // Grouped mode: the owner is the first group holding the ranking at any depth.
        if (groups != null) {
            TabAction.Group owner = null;
            for (TabAction.Group group : groups) {
                if (rank != null && contains(group, rank)) {
                    owner = group;
                    break;
                }
            }
            // An unknown or null ranking falls back to the first group and its first ranking with
            // a code; no groups leaves both null.
            if (owner == null) {
                owner = groups.length > 0 ? groups[0] : null;
                rank = firstRank(owner);
            }
            showGroup(owner);
        } else if (rank == null || !containsAny(members, rank)) {
            rank = firstRank(members);
        }
        // With nothing to select, the previous selection and marks stay and the listener is not
        // called.
        if (rank == null) {
            return;
        }
        selected = rank;
        mark();
        if (listener != null) {
            listener.onTabSelected(rank);
        }
    }

    private void showGroup(TabAction.Group group) {
        currentGroup = group;
        // Swapping groups leaves selected as it was; only the members shown change.
        members = group == null ? new TabAction[0] : group.getMembers();
        drawMembers();
    }

    private void drawMembers() {
        memberRow.removeAllViews();
        for (final TabAction member : members) {
            // A group member stands for its first coded ranking and a tap selects that; a ranking
            // without a code, or an empty group, gets no tab.
            final PortfolioRank rank = member instanceof TabAction.Group ? firstRank((TabAction.Group) member)
                    : member instanceof PortfolioRank && !TextUtils.isEmpty(((PortfolioRank) member).getCode())
                    ? (PortfolioRank) member : null;
            if (rank == null) {
                continue;
            }
            TextView tab = newTab(member.getName());
            tab.setTag(member);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(rank);
                }
            });
            memberRow.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        // Redrawing re-marks at once, so new tabs show the current selection.
        mark();
    }

    private void mark() {
        for (int i = 0; i < groupRow.getChildCount(); i++) {
            TextView tab = (TextView) groupRow.getChildAt(i);
            boolean on = tab.getTag() == currentGroup;
            tab.setSelected(on);
            tab.setTextColor(on ? COLOR_SELECTED : COLOR_NORMAL);
        }
        for (int i = 0; i < memberRow.getChildCount(); i++) {
            TextView tab = (TextView) memberRow.getChildAt(i);
            TabAction member = (TabAction) tab.getTag();
            // A member tab is lit when it is the selected ranking itself or a group holding it at
            // any depth.
            boolean on = selected != null && (member == selected
                    || member instanceof TabAction.Group && contains((TabAction.Group) member, selected));
            tab.setSelected(on);
            tab.setTextColor(on ? COLOR_SELECTED : COLOR_NORMAL);
        }
    }

    private TextView newTab(String name) {
        TextView tab = new TextView(context);
        tab.setText(name);
        tab.setGravity(Gravity.CENTER);
        // Padding is given in pixels, not density-scaled units.
        tab.setPadding(0, 12, 0, 12);
        tab.setTextColor(COLOR_NORMAL);
        return tab;
    }

    private static boolean contains(TabAction.Group group, PortfolioRank rank) {
        return containsAny(group.getMembers(), rank);
    }

    private static boolean containsAny(TabAction[] tabs, PortfolioRank rank) {
        for (TabAction tab : tabs) {
            // Matches by identity only, descending into nested groups.
            if (tab == rank || tab instanceof TabAction.Group && contains((TabAction.Group) tab, rank)) {
                return true;
            }
        }
        return false;
    }

    private static PortfolioRank firstRank(TabAction.Group group) {
        return group == null ? null : firstRank(group.getMembers());
    }

    /**
     * Depth-first in array order: [ranking with empty code, group{ranking A}, ranking B] gives A.
     */
    private static PortfolioRank firstRank(TabAction[] tabs) {
        for (TabAction tab : tabs) {
            if (tab instanceof PortfolioRank && !TextUtils.isEmpty(((PortfolioRank) tab).getCode())) {
                return (PortfolioRank) tab;
            }
            if (tab instanceof TabAction.Group) {
                PortfolioRank inner = firstRank((TabAction.Group) tab);
                if (inner != null) {
                    return inner;
                }
            }
        }
        return null;
    }
}
