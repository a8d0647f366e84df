/*
 * Login-related bottom sheet with an optional title, a list of strings with one highlighted, and
 * an optional bottom action text. The Builder collects options and create passes them to the
 * private constructor, which only stores them; nothing is inflated until build() runs, so before
 * that show and dismiss do nothing because dialog is null. build inflates the layout, attaches an
 * ItemAdapter, optionally limits the list height to maxVisibleItems rows, anchors a full-width
 * window to the bottom and hides the title or bottom row when their text is empty. Item taps and
 * the bottom text both report a string to the same OnSelectListener.
 */
package com.elveza.android.trade.ui;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.util.DisplayUtil;

import java.util.List;

/**
 * 登录相关的底部弹窗
 */
public class LoginBottomDialog {
    
    private Context context;
    private AlertDialog dialog;

    private String title;
    /**
     * -1 means no row is highlighted.
     */
    private int selectedIndex = -1;
    private List<String> items;
    private String bottomText;
    private boolean cancelableOutside;//是否外部可点击取消
    private OnSelectListener listener;  
    /**
     * Zero or less leaves the list at the height given by its layout.
     */
    private int maxVisibleItems = -1;  //底部显示的最大条目数
    private ListView listView;
    private ItemAdapter adapter;
    public interface OnSelectListener{
        public void onSelected(String item);
    }
    
    /**
     * The Activity is kept as the Context that build later uses for inflation, the dialog and the
     * window service.
     */
    private LoginBottomDialog(Activity activity, String title, List<String> items, String bottomText,
                              int selectedIndex, boolean cancelableOutside, int maxVisibleItems){
    	this.context = activity;
        this.title = title;
        this.items = items;
        this.bottomText = bottomText;
        this.cancelableOutside = cancelableOutside;
        this.maxVisibleItems = maxVisibleItems;
        this.selectedIndex = selectedIndex;
    }

    /**
     * Defaults: no selection, cancelling by an outside tap allowed, and no limit on visible items.
     */
    public static class Builder {
        private String title;
        private int selectedIndex = -1;
        private int listHeight;
        private float dimAmount;
        private String bottomText;
        private boolean cancelableOutside = true;
        private int maxVisibleItems = -1;  //底部显示的最大条目数
        private List<String> items;

        public Builder(List<String> items) {
            this.items = items;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setBottomText(String bottomText) {
            this.bottomText = bottomText;
            return this;
        }

        public Builder setCancelableOutside(boolean cancelableOutside) {
            this.cancelableOutside = cancelableOutside;
            return this;
        }



        public Builder setMaxVisibleItems(int maxVisibleItems) {
            this.maxVisibleItems = maxVisibleItems;
            return this;
        }

        public Builder setSelectedIndex(int selectedIndex){
            this.selectedIndex = selectedIndex;
            return this;
        }

        /**
         * Each call returns a new, unbuilt instance; build must run on it before show, e.g.
         * create(activity).build().show().
         */
        public LoginBottomDialog create(Activity activity) {
            return new LoginBottomDialog(activity, title, items, bottomText, selectedIndex, cancelableOutside, maxVisibleItems);
        }
    }

    public LoginBottomDialog build() {
        View view = LayoutInflater.from(context).inflate(R.layout
                .dialog_trade_login_bottom_pop, null);
        dialog = new AlertDialog.Builder(context, R.style.Dialog_FS).create();
        dialog.setCanceledOnTouchOutside(cancelableOutside);
        dialog.setView(view);
         Window window = dialog.getWindow();
        ListView listView = (ListView) view.findViewById(R.id.content_listview);
        this.listView = listView;
        // The adapter gets the stored selectedIndex; selectItem before this point does nothing
        // because adapter is still null.
        adapter = new ItemAdapter(items, selectedIndex);
        listView.setAdapter(adapter);
        // Must come after setAdapter because the height is computed from the adapter's rows.
        setListHeight(listView, maxVisibleItems);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Unlike the bottom text, an item tap reports the item but leaves the dialog open,
                // so the listener decides when to dismiss.
                if(listener!=null){
                    listener.onSelected(items.get(position));
                }
            }
        });
       
        window.setGravity(Gravity.BOTTOM);
        WindowManager manager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        int width = manager.getDefaultDisplay().getWidth();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = width;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.windowAnimations = R.style.BottomPopWinStyle;
        window.setAttributes(params);
        TextView titleTv= (TextView) view.findViewById(R.id.title_tv);
        // A null or empty title hides the title view.
        if(TextUtils.isEmpty(title)){
            view.findViewById(R.id.title_tv).setVisibility(View.GONE);
        }else{
            titleTv.setText(title);
        }
        TextView bottomTv=(TextView)view.findViewById(R.id.bottom_tv);
        // A null or empty bottom text hides both the bottom view and its separator line.
        if(TextUtils.isEmpty(bottomText)){
            view.findViewById(R.id.bottom_line).setVisibility(View.GONE);
            bottomTv.setVisibility(View.GONE);
        }else {
            bottomTv.setText(bottomText);
            bottomTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null){
                        listener.onSelected(bottomText);
                    }
                    // The bottom action closes the dialog whether or not a listener is set.
                    dismiss();
                }
            });
        }
        return this;
    }

    /**
     * Sizes the list to show visibleItems rows by adding each row's fixed layout height and the
     * dividers between them. Example: 5 items, a limit of 3, rows of 44dp and divider d give
     * 3*44dp + 2*d; a limit of 8 with 5 items is clamped to 5. Rows need an explicit height in
     * their LayoutParams, which ItemAdapter's rows have.
     */
    private void setListHeight(ListView listView,int visibleItems){
        ListAdapter listAdapter = listView.getAdapter();
        if(listAdapter==null || visibleItems<=0){
            return;
        }
        int totalCount = listAdapter.getCount();
        if(totalCount<=0){
            return;
        }
        if(visibleItems>totalCount){
            visibleItems=totalCount;
        }
        int totalHeight = 0;
        for (int i = 0; i < visibleItems; i++) {
            // Passing null as convertView makes the adapter build a fresh row, and its height is
            // read from its layout params without measuring.
            View listItem = listAdapter.getView(i, null, listView);
            ViewGroup.LayoutParams params = listItem.getLayoutParams();
            totalHeight += params.height;
        }
        // Changes the ListView's existing params, so the inflated layout has to give the list
        // layout params.
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight
                + (listView.getDividerHeight() * (visibleItems - 1)) ;
        listView.setLayoutParams(params);
    }

    public void selectItem(String item){
        if(adapter!=null){
            adapter.selectItem(item);
        }
    }


    public void setListener(OnSelectListener listener) {
        this.listener = listener;
    }

    /**
     * False before build because no dialog exists yet.
     */
    public boolean isShowing(){
        return dialog!=null&&dialog.isShowing();
    }

    public void show(){
        if(dialog!=null&&!dialog.isShowing()){
            dialog.show();
        }
    }

    public void dismiss(){
        if(dialog!=null&&dialog.isShowing()){
            dialog.dismiss();
        }
    }

    /**
     * An inner, non-static class, so each adapter uses the enclosing dialog's context to create
     * rows.
     */
    public class ItemAdapter extends BaseAdapter {
        private int selected=-1;
        private List<String> items;

        public ItemAdapter(List<String> list) {
            this.items = list;
        }

        public ItemAdapter(List<String> list,int selected){
            this.items=list;
            this.selected=selected;
        }

        public void setSelected(int selected) {
            this.selected = selected;
            this.notifyDataSetChanged();
        }

        /**
         * Linear equals search; a string not in the list clears the highlight with -1, while null
         * leaves the selection as it is.
         */
        public void selectItem(String item){
            if(items==null||item==null){
                return;
            }
            int stage = -1;
            for(int i=0;i<items.size();i++){
                if(items.get(i).equals(item)){
                    stage = i;
                    break;
                }
            }
            this.selected = stage;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the list shows no rows.
            return items!=null?items.size():0;
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Rows are centred TextViews at full display width and 44dp high, reused through the
            // ViewHolder stored as the tag.
            if (convertView == null) {
                TextView textView = new TextView(context);
                convertView = textView;
                textView.setGravity(Gravity.CENTER);
                WindowManager manager = (WindowManager) context
                        .getSystemService(Context.WINDOW_SERVICE);
                int width = manager.getDefaultDisplay().getWidth();
                textView.setLayoutParams(new AbsListView.LayoutParams(width, DisplayUtil.dp2px(context, 44.0f)));
                holder = new ViewHolder();
                holder.textView = textView;
                textView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.textView.setText(items.get(position));
            // The colour is set on every bind, general_blue for the selected row and
            // important_black for the rest, so a reused row drops an old highlight.
            if(selected==position){
                holder.textView.setTextColor(context.getResources().getColor(R.color.general_blue));
            }else{
                holder.textView.setTextColor(context.getResources().getColor(R.color.important_black));
            }
            return convertView;
        }

        class ViewHolder {
            TextView textView;
        }
    }
}
