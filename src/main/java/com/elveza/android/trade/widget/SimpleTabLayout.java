/*
 * Lays out a horizontal row of cells, each a vertical pair of a title and a content TextView,
 * built from a list of TabItem records. showData fills each item's unset colors and content top
 * margin from the layout-wide values read from XML, then notifyDataChange creates the cell views
 * and binds each item to the cell at the same index. Cells are created once and are rebuilt only
 * when the item count changes. Weights, divider lines and the click flag are read only while cells
 * are built, so they must be set before the first showData, or before a change in item count, to
 * take effect. TabListBuilder produces items marked with the unset color so that they inherit the
 * layout colors.
 */
package com.elveza.android.trade.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.util.display.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class SimpleTabLayout extends LinearLayout {
    /**
     * 值未设置的标志
     */
    private static final int UNSET_VALUE = -10;
    /**
     * 数据
     */
    private List<TabItem> tabs;
    /**
     * Holds only the cell views, in item order; the layout's own children also include divider
     * views, so child index and tab index differ when dividers are on.
     */
    private List<TabItemView> tabViews;

    // 默认属性
    private static final int DIVIDER_COLOR = 0xff999999;
    /**
     * Top and bottom margin of each divider, 7dp converted to pixels in initAttributes.
     */
    private int dividerMargin;

    // 自定义属性
    private int titleTextSize;
    /**
     * Both text sizes are pixel values; 0 after attribute reading means no size came from XML, and
     * initAttributes then substitutes 15dp.
     */
    private int contentTextSize;
    private int titleTextColor = 0xff333333;
    private int contentTextColor = 0xff333333;
    private boolean hasDividerLine = true;
    /**
     * Default top margin, in pixels, for each content view; showData applies it only to items
     * whose own topMargin is 0.
     */
    private int contentTopMargin = 0;
    /**
     * Read only in buildTabViews: when true, each cell gets a click listener that forwards to
     * itemClickListener with its index.
     */
    private boolean needItemClick = false;
    /**
     * Relative widths per cell; used only when its length equals the number of tabs, otherwise
     * every cell gets weight 1.
     */
    private int[] weights;

    /**
     * The one- and two-argument constructors both end here, so attribute reading runs on every
     * construction path.
     */
    public SimpleTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initAttributes(context, attrs);
    }

    public SimpleTabLayout(Context context) {
        this(context, null);
    }

    public SimpleTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setNeedItemClick(boolean needItemClick) {
        this.needItemClick = needItemClick;
    }

    private void initAttributes(Context context, AttributeSet attrs){
        dividerMargin = DensityUtil.dpToPx(7.0F);
        if (attrs != null){
            // Attributes not given in XML keep the field defaults above; the typed array is
            // recycled once it has been read, as the framework requires.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SimpleTabLayout);
            titleTextColor = typedArray.getColor(R.styleable.SimpleTabLayout_title_text_color, titleTextColor);
            contentTextColor = typedArray.getColor(R.styleable.SimpleTabLayout_content_text_color, contentTextColor);
            // Text sizes fall back to 15sp in pixels when the attribute is absent.
            titleTextSize = typedArray.getDimensionPixelSize(R.styleable.SimpleTabLayout_title_text_size, DensityUtil.spToPx(15.0F));
            contentTextSize = typedArray.getDimensionPixelSize(R.styleable.SimpleTabLayout_content_text_size, DensityUtil.spToPx(15.0F));
            hasDividerLine = typedArray.getBoolean(R.styleable.SimpleTabLayout_has_divider_line, hasDividerLine);
            contentTopMargin = typedArray.getDimensionPixelOffset(R.styleable.SimpleTabLayout_content_top_margin, contentTopMargin);
            typedArray.recycle();
        }

        // Reached with 0 when attrs was null (the one-argument constructor) or when a size
        // attribute resolved to 0; 15dp in pixels is used then.
        if (titleTextSize == 0){
            titleTextSize = DensityUtil.dpToPx(15.0F);
        }

        if (contentTextSize == 0){
            contentTextSize = DensityUtil.dpToPx(15.0F);
        }
    }

    /**
     * Returns the list last passed to showData, the same instance, including any colors and
     * margins showData filled in.
     */
    public List<TabItem> getTabList(){
        return tabs;
    }

    /**
     * Like setWeights and setNeedItemClick, this affects only cells built after the call.
     */
    public void setHasDividerLine(boolean hasDividerLine) {
        this.hasDividerLine = hasDividerLine;
    }

    public void setWeights(int[] weights) {
        this.weights = weights;
    }

    /**
     * 展示数据
     */
    public void showData(List<TabItem> tabs){
        // The caller's list is kept and its items are modified in place.
        this.tabs = tabs;
        if (this.tabs != null){
            for (int i = 0; i < this.tabs.size(); i++){
                TabItem item = this.tabs.get(i);
                // Items built by TabListBuilder carry UNSET_VALUE (-10) as their color and take
                // the layout colors; any other value, including the TabItem default black, is
                // kept.
                if (item.titleColor == UNSET_VALUE){
                    item.titleColor = titleTextColor;
                }
                if (item.contentColor == UNSET_VALUE){
                    item.contentColor = contentTextColor;
                }
                // A zero topMargin counts as unset, so an item cannot ask for no margin while
                // contentTopMargin is nonzero; with contentTopMargin 8px, every 0 becomes 8.
                if (item.topMargin == 0 && contentTopMargin != 0){
                    item.topMargin = contentTopMargin;
                }
            }
        }
        notifyDataChange();
    }

    public void notifyDataChange(){
        // A null or empty list changes nothing: the previously built cells and their contents stay
        // on screen.
        if (this.tabs != null && this.tabs.size() > 0){
            if (this.tabViews == null){
                buildTabViews();
            }

            // When the count changes, all children, dividers included, are dropped and rebuilt;
            // with an equal count the existing cells are reused and only rebound.
            if (this.tabViews != null && this.tabViews.size() != this.tabs.size()){
                this.removeAllViews();
                buildTabViews();
            }

            // At this point tabViews and tabs have the same size, which bindTabs relies on for its
            // index pairing.
            bindTabs();
        }
    }

    private void buildTabViews(){
        tabViews = new ArrayList<>();
        for (int i = 0; i < this.tabs.size(); i++){
            TabItemView tabView = new TabItemView(getContext());
            LayoutParams params;
            // Width 0 with a weight lets LinearLayout divide the row by weight: weights {1,2,1}
            // over three tabs give the middle cell half the width and each of the others a
            // quarter.
            if(weights != null && weights.length == tabs.size()){
                params = new LayoutParams(0,
                        LayoutParams.MATCH_PARENT, weights[i]);
            }
            else {
                params = new LayoutParams(0,
                        LayoutParams.MATCH_PARENT, 1);
            }
            tabView.setGravity(Gravity.CENTER);
            addView(tabView, params);

            // A divider goes after every cell but the last, so n tabs get n-1 one-pixel vertical
            // lines.
            if (hasDividerLine && i != tabs.size() - 1){
                View divider = new View(getContext());
                divider.setBackgroundColor(DIVIDER_COLOR);
                LayoutParams params2 = new LayoutParams(1, LayoutParams.MATCH_PARENT);
                params2.topMargin = dividerMargin;
                params2.bottomMargin = dividerMargin;
                addView(divider, params2);
            }

            tabViews.add(tabView);

            // The listener is attached at build time, so changing needItemClick later neither adds
            // nor removes listeners on existing cells.
            if(needItemClick){
                tabView.setOnClickListener(createClickListener(i));
            }
        }
    }

    public interface OnItemClickListener{
        void onItemClick(View view, int position);
    }

    private OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }

    /**
     * Captures the cell's index; itemClickListener is read when the click happens, so it may be
     * set before or after the cells are built.
     */
    private OnClickListener createClickListener(final int position){
        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemClickListener != null){
                    itemClickListener.onItemClick(v, position);
                }
            }
        };
        return listener;
    }

    private void bindTabs(){
        for (int i = 0; i < tabViews.size(); i++){
            tabViews.get(i).setItem(tabs.get(i));
            tabViews.get(i).bindItem();
        }
    }

    /**
     * 数据类
     */
    public static class TabItem{
        public String title;
        public String content;
        /**
         * -1 means no icon; otherwise a drawable resource shown to the right of the title.
         */
        public int iconRes = -1;
        /** 若不继承全局颜色，则该值必须在显示数据前被设置 **/
        public int titleColor = 0xff000000;
        public int contentColor = 0xff000000;
        /**
         * -1 leaves the view's background untouched; the same holds for contentBackgroundRes.
         */
        public int titleBackgroundRes = -1;
        public int contentBackgroundRes = -1;
        public int titlePaddingLeft = 0;
        public int titlePaddingRight = 0;
        public int contentPaddingLeft = 0;
        public int contentPaddingRight = 0;
        /**
         * Content view top margin in pixels; showData replaces 0 with the layout's
         * contentTopMargin.
         */
        public int topMargin = 0;
        public boolean titleBold = false;
        public boolean contentBold = false;

        /**
         * When true, a title or content whose text is null or empty is set to GONE.
         */
        public boolean hideEmpty = false;
        /**
         * Applied to the cell on every bind, and to both text views only on the cell's first bind.
         */
        public int gravity = Gravity.CENTER;

        public View.OnClickListener titleClickListener;
        public View.OnClickListener contentClickListener;
        /**
         * 0 means MATCH_PARENT width and WRAP_CONTENT height; these sizes and topMargin are read
         * only when a cell's text views are first created.
         */
        public int contentWidth;
        public int contentHeight;

        /**
         * Pixel sizes; any value of 0 or below uses the layout's size instead.
         */
        public int titleTextSize = -1;
        public int contentTextSize = -1;
    }

    /**
     * Tab项视图类
     */
    private class TabItemView extends LinearLayout{
        private TabItem item;
        private TextView titleView;
        private TextView contentView;

        public TabItemView(Context context) {
            this(context, null);
        }

        public TabItemView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public TabItemView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            // Stacks the title above the content.
            this.setOrientation(LinearLayout.VERTICAL);
        }

        public void setItem(TabItem item){
            this.item = item;
        }

        public TabItem getItem(){
            return item;
        }

        public void bindItem(){
            // A cell without an item keeps whatever it showed before.
            if (item == null) return;

            // Text views are created on the first bind only, so their gravity, the content size
            // and the top margin come from the first item bound to this cell; later binds reuse
            // those views.
            if (titleView == null || contentView == null){
                this.removeAllViews();
                createTextViews();
            }

            applyTypeface();

            // Padding is horizontal only; vertical padding is always reset to 0.
            titleView.setPadding(item.titlePaddingLeft, 0, item.titlePaddingRight, 0);
            contentView.setPadding(item.contentPaddingLeft, 0, item.contentPaddingRight, 0);

            if (item.iconRes != -1){
                Drawable icon = getResources().getDrawable(item.iconRes);
                titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
            }

            if (item.titleBackgroundRes != -1){
                titleView.setBackgroundResource(item.titleBackgroundRes);
            }

            if (item.contentBackgroundRes != -1){
                contentView.setBackgroundResource(item.contentBackgroundRes);
            }

            // Colors are set on every bind, so after showData they are either the item's own
            // colors or the inherited layout colors.
            titleView.setTextColor(item.titleColor);
            contentView.setTextColor(item.contentColor);

            applyTextSizes();
            applyVisibility();
            if (item.titleClickListener!=null) {
                titleView.setOnClickListener(item.titleClickListener);
            }
            if (item.contentClickListener!=null) {
                contentView.setOnClickListener(item.contentClickListener);
            }
            this.setGravity(item.gravity);
            titleView.setText(item.title);
            contentView.setText(item.content);

        }

        private void applyTextSizes() {
            // Sizes are applied as raw pixels, so no scaled-pixel conversion happens here.
            if (item.titleTextSize > 0){
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, item.titleTextSize);
            } else {
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
            }

            if (item.contentTextSize > 0) {
                contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, item.contentTextSize);
            } else {
                contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSize);
            }
        }

        private void applyVisibility() {
            if (item.hideEmpty){
                if (TextUtils.isEmpty(item.title)){
                    titleView.setVisibility(GONE);
                }

                if (TextUtils.isEmpty(item.content)){
                    contentView.setVisibility(GONE);
                }
            } else {
                titleView.setVisibility(VISIBLE);
                contentView.setVisibility(VISIBLE);
            }
        }

        private void createTextViews(){
            titleView = new TextView(getContext());
            contentView = new TextView(getContext());

            titleView.setGravity(item.gravity);
            contentView.setGravity(item.gravity);

            titleView.setSingleLine(true);
            contentView.setSingleLine(true);
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            contentView.setEllipsize(TextUtils.TruncateAt.END);
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the title always fills the width and
            // wraps its height.
            LayoutParams params = new LayoutParams(-1, -2);
            int contentWidth = item.contentWidth==0 ? -1 :item.contentWidth;
            int contentHeight = item.contentHeight==0 ? -2: item.contentHeight;
            LayoutParams params1 = new LayoutParams(contentWidth, contentHeight);
            params1.topMargin = item.topMargin;
            addView(titleView, params);
            addView(contentView, params1);
        }

        private void applyTypeface(){
            if (item.titleBold){
                titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }

            if (item.contentBold){
                contentView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }
        }
    }

    public static class TabListBuilder{
        public static List<TabItem> buildTabs(String[] titles, String[] contents){
            return buildTabs(titles, contents, null);
        }

        /**
         * titles decides how many items come out; a null titles array yields an empty list.
         */
        public static List<TabItem> buildTabs(String[] titles, String[] contents, int[] icons){
            List<TabItem> list = new ArrayList<>();
            if (titles == null) return list;
            for (int i = 0; i < titles.length; i++){
                TabItem item = new TabItem();
                item.title = titles[i];
                // Shorter or null contents and icons arrays leave the remaining items with null
                // content and no icon; for example, three titles with two contents give the third
                // item null content.
                if (contents != null && contents.length > i){
                    item.content = contents[i];
                }
                if (icons != null && icons.length > i){
                    item.iconRes = icons[i];
                }
                // Marks both colors as unset so that showData replaces them with the layout's
                // title and content colors.
                item.titleColor = UNSET_VALUE;
                item.contentColor = UNSET_VALUE;
                list.add(item);
            }
            return list;
        }
    }
}
