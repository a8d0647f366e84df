/*
 * Shows a list of strings as a full-width dialog anchored to the bottom of the screen,
 * highlighting one entry and reporting taps. Both constructors lead into initView, which inflates
 * the layout, builds the AlertDialog, wires the ListView to the inner adapter and sizes the
 * window. The highlighted index lives in the adapter and is compared with each row position while
 * drawing. A tap passes the tapped string to the listener and closes the dialog. Subclasses can
 * swap the layout through getLayoutResId and adjust the inflated content through
 * onContentInflated.
 */
package com.elveza.android.trade.ui;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.util.DisplayUtil;

public class BottomListDialog {

	/**
	 * Created in initView during construction; protected so subclasses can reach the dialog.
	 */
	protected AlertDialog dialog;
	private Context context;
	
	private OnItemSelectListener listener;
	private OptionAdapter adapter;
	
	public interface OnItemSelectListener{
		public void onItemSelected(String item);
	}
	
	/**
	 * selectedIndex is stored as given; a value outside 0..items.length-1 highlights no row.
	 */
	public BottomListDialog(Context context,String[] items,int selectedIndex) {
		initView(context,items,selectedIndex);
	}
	
	public BottomListDialog(Context context,final String[] items,String selected) {
		if(items==null){
			return;
		}
		// Stays -1 when no entry equals selected, e.g. items {"A","B"} with selected "C"
		// highlights nothing; every entry must be non-null because equals is called on it.
		int stage = -1;
		for(int i=0;i<items.length;i++){
			if(items[i].equals(selected)){
				stage = i;
				break;
			}
		}
		initView(context,items,stage);
	}
	
	/**
	 * Re-highlights by string match; adapter is null when the String constructor returned early on
	 * null items, and the call then does nothing.
	 */
	public void selectItem(String item){
		if(adapter!=null){
			adapter.selectItem(item);
		}
	}
	
	
	private void initView(Context ctx,final String[] items,int stage){
		this.context = ctx;
		LinearLayout layout = (LinearLayout) LayoutInflater.from(
				context).inflate(getLayoutResId(), null);
		dialog = new AlertDialog.Builder(ctx,R.style.Dialog_FS).create();
		dialog.setView(layout);
		dialog.setCanceledOnTouchOutside(true);

		ListView listView = (ListView) layout.findViewById(R.id.list);
		adapter = new  OptionAdapter(items);
		adapter.setSelected(stage);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Without a listener the tap does nothing and the dialog stays open.
				if(listener!=null){
					listener.onItemSelected(items[position]);
					dialog.dismiss();
				}
			}
		});
		// The hook runs after the list is wired but before the window is sized.
		onContentInflated(layout);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		WindowManager manager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// Width is set to the full display width so the sheet spans edge to edge, while height
		// wraps the content.
		int width = manager.getDefaultDisplay().getWidth();
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = width;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.windowAnimations = R.style.BottomPopWinStyle;
		window.setAttributes(params);
	}

	protected int getLayoutResId(){
		return R.layout.dialog_bottom_pop;
	}
	
	public void setListener(OnItemSelectListener listener) {
		this.listener = listener;
	}

	public void show(){
		if(!dialog.isShowing()){
			dialog.show();
		}
	}
	
	private class OptionAdapter extends BaseAdapter{
		/**
		 * Index of the highlighted row; -1 or any out-of-range value highlights none.
		 */
		private int selected;
		private String[] items;
		public OptionAdapter(String[] items){
			this.items = items;
		}
		
		public void setSelected(int stage){
			this.selected = stage;
			this.notifyDataSetChanged();
		}
		
		/**
		 * Linear equals search; a string not in the list sets -1 and clears the highlight, while a
		 * null string leaves the selection unchanged.
		 */
		public void selectItem(String item){
			if(items==null||item==null){
				return;
			}
			int stage = -1;
			for(int i=0;i<items.length;i++){
				if(items[i].equals(item)){
					stage = i;
					break;
				}
			}
			this.selected = stage;
			this.notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return items.length;
		}

		@Override
		public Object getItem(int position) {
			return items[position];
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are centred TextViews at full display width and 44dp high, built once and
			// reused through the ViewHolder stored as the tag.
			if (convertView == null) {
				TextView textView = new TextView(context);
				convertView = textView;
				textView.setGravity(Gravity.CENTER);
				WindowManager manager = (WindowManager) context
						.getSystemService(Context.WINDOW_SERVICE);
				int width = manager.getDefaultDisplay().getWidth();
				textView.setLayoutParams(new AbsListView.LayoutParams(width,DisplayUtil.dp2px(context, 44.0f)));
				holder = new ViewHolder();
				holder.textView = textView;
				textView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.textView.setText(items[position]);
			// The colour is set on every bind, general_blue for the selected row and general_gray2
			// for the rest, because a reused row keeps its previous colour.
			if(selected==position){
				holder.textView.setTextColor(context.getResources().getColor(R.color.general_blue));
			}else{
				holder.textView.setTextColor(context.getResources().getColor(R.color.general_gray2));
			}
			return convertView;
		}
		
		class ViewHolder {
			public TextView textView;
		}
	}

	/**
	 * Empty by default; override it to change the inflated layout.
	 */
	protected void onContentInflated(LinearLayout content) {
	}
}
