/*
 * Provides a bottom bar of icon-and-label cells in a GridView, plus a "more" grid shown in a
 * PopupWindow over it. Both are fed by the inner MenuAdapter from parallel arrays of names, image
 * resources, click states and optional tags. init2 builds the popup and inflates the bar.
 * setBottomMenu must run before setSingleState or setBottomMenuListener clicks, which read the
 * bar's adapter. A click state of 0 passes a cell's click to the listener, while 1 greys the cell
 * and blocks it. setSelectedMenuIndex switches the cells built afterwards to a second colour
 * scheme with one highlighted index.
 */
package com.elveza.android.fund.ui.bottommenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.R;

public class BottomMenu extends LinearLayout {

	private GridView menuGrid;
	private GridView menuBar;
	private PopupWindow pw;
    private MenuAdapter moreMenuAdapter;
    private MenuAdapter bottoMenuAdapter;
    private boolean isPaiPing;
    private int selectedIndex;

    public void setBottomMenu(String[] bottomMenuName, int[] bottomMenuImage){
    	// A fresh int array is all zeros, so every cell starts clickable. The shorter overloads
    	// pass null tags, so no cell gets a view tag.
    	setBottomMenu(bottomMenuName, bottomMenuImage, new int[bottomMenuName.length]);
    }
    
    public void setBottomMenu(String[] bottomMenuName, int[] bottomMenuImage, int[] clickable){
    	setBottomMenu(bottomMenuName, bottomMenuImage, clickable, null);
    }
    
    public void setBottomMenu(String[] bottomMenuName, int[] bottomMenuImage,
    		int[] clickable, int[] tags) {

    	// There is one column per name, so all bottom cells sit in a single row. The image and
    	// state arrays must be at least this long.
    	menuBar.setNumColumns(bottomMenuName.length);
        bottoMenuAdapter = getMenuAdapter(bottomMenuName, bottomMenuImage, clickable, tags);
        menuBar.setAdapter(bottoMenuAdapter);
	}
    
    public void setMoreMenu(String[] moreMenuName, int[] moreMenuImage){
    	setMoreMenu(moreMenuName, moreMenuImage, new int[moreMenuName.length]);
    }
    
    public void setMoreMenu(String[] moreMenuName, int[] moreMenuImage, int[] clickable) {
    	setMoreMenu(moreMenuName, moreMenuImage, clickable, null);
	}
    
    public void setMoreMenu(String[] moreMenuName, int[] moreMenuImage, int[] clickable, int[] tags) {
        // No column count is set here, so the more grid keeps whatever ui_moremenu defines.
        menuGrid.setBackgroundResource(R.drawable.sortheader_bg);
        moreMenuAdapter = getMenuAdapter(moreMenuName, moreMenuImage, clickable, tags);
        menuGrid.setAdapter(moreMenuAdapter);
	}
    
    public void setSingleState(int position, int img, int clickAble) {
    	// MenuAdapter keeps the arrays it was given, so this also changes the caller's arrays.
    	// Re-setting the adapter makes the grid rebuild every cell from the new values.
    	bottoMenuAdapter.imageResourceArray[position] = img;
    	bottoMenuAdapter.clickable[position] = clickAble;
    	menuBar.setAdapter(bottoMenuAdapter);
    }
    
    public void setSingleState(int position, String name, int img, int clickAble) {
    	bottoMenuAdapter.menuNameArray[position] = name;
    	bottoMenuAdapter.imageResourceArray[position] = img;
    	bottoMenuAdapter.clickable[position] = clickAble;
    	menuBar.setAdapter(bottoMenuAdapter);
    }
    
    public void setBottomMenuListener(final AdapterView.OnItemClickListener listener) {
    	menuBar.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Any nonzero state swallows the click. For example, a cell set to 1 through
				// setSingleState never reaches the listener.
				if (bottoMenuAdapter.clickable[position] == 0) {
					listener.onItemClick(parent, view, position, id);
				}
			}
    		
		});
	}
    
    public void setMoreMenuListener(final AdapterView.OnItemClickListener listener) {
    	menuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The popup is closed first, so the listener runs with the more menu already gone.
				dismiss();
				listener.onItemClick(parent, view, position, id);
			}
		});
	}

    private void init2(Context context) {
        // The grid is inflated with no parent because it becomes the popup's content rather than a
        // child of this layout.
        menuGrid = (GridView) inflate(context, R.layout.ui_moremenu, null);
        menuGrid.setOnKeyListener(new OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean flag = false;
				if (keyCode == KeyEvent.KEYCODE_MENU
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					dismiss();
					flag = true;
				}
				return flag;
			}
		});

        // The popup is focusable, so the grid inside it receives the key events that the key
        // listener above relies on.
        pw = new PopupWindow(menuGrid, LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT, true);
        pw.setOutsideTouchable(true); 
        // A PopupWindow needs a background drawable for outside touches to dismiss it, hence the
        // empty BitmapDrawable.
        pw.setBackgroundDrawable(new BitmapDrawable());      

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated into this view, so menubar becomes a child of the layout and
        // findViewById below can find it.
        inflater.inflate(R.layout.ui_bottommenu, this);

        menuBar = (GridView) findViewById(R.id.menubar);
        menuBar.setPadding(0, 0, 0, 0);
        menuBar.setDrawSelectorOnTop(false);
        menuBar.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        menuBar.setFocusable(true);

    }

    public BottomMenu(Context context) {
        super(context);
        init2(context);
    }

    public BottomMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init2(context);
    }
    
    /**
     * Returns true only when the popup was showing and this call closed it. It returns false when
     * there is nothing to close.
     */
    public boolean dismiss() {
    	boolean ret = false;
    	if(pw!=null){
    		if(pw.isShowing()){
    			pw.dismiss();
    			ret = true;
    		}
    	}
    	return ret;
    }

    public void clickMoreMenu() {
    	if(pw!=null){
    		if(pw.isShowing()){
    			pw.dismiss();
    		}else{
    	        // With Gravity.BOTTOM the y offset counts up from the window bottom. For example,
    	        // a bar 100 px tall puts the popup's lower edge 100 px up, just above the bar.
    	        pw.showAtLocation((View) findViewById(R.id.menubar), 
    	        		Gravity.BOTTOM, 0, menuBar.getHeight());
    		}
    	}
	}
	
    public void setSelectedMenuIndex(int sindex) {
    	// isPaiPing is only ever set to true in this class. The new colours and the divider appear
    	// as getView next builds each cell.
    	isPaiPing = true;
    	selectedIndex = sindex;
    	setBackgroundColor(getResources().getColor(R.color.bottommenu_bg));
    	// The transparent selector removes the grid's press highlight. In this mode the selected
    	// cell is marked by text colour instead.
    	menuBar.setSelector(R.color.transparent);
	}

	private MenuAdapter getMenuAdapter(String[] menuNameArray, 
			int[] imageResourceArray, int[] colorArr, int[] tags) {
        return new MenuAdapter(menuNameArray, imageResourceArray, colorArr, tags);
    }

	private class MenuAdapter extends BaseAdapter {
        private final LayoutInflater mInflater;
        public final String[] menuNameArray;
        public final int[] imageResourceArray;
        public final int[] clickable;
		private final int[] tags;
        public MenuAdapter(String[] menuNameArray, int[] imageResourceArray, 
        		int[] clickable, int[] tags) {
            this.menuNameArray = menuNameArray;
            this.imageResourceArray = imageResourceArray;
            this.clickable = clickable;
            this.tags = tags;
            this.mInflater = LayoutInflater.from(getContext());
        }

        public int getCount() {
            return menuNameArray.length;
        }

        public Object getItem(int position) {
            return menuNameArray[position];
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled convertView is reused as-is, and item_bottommenu is inflated only for new
            // cells.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_bottommenu, parent, false);
            }
            TextView textView = (TextView) convertView.findViewById(R.id.item_text);
            ImageView imageView = (ImageView) convertView.findViewById(R.id.item_image);
            View divider = convertView.findViewById(R.id.v_divider);
            if(isPaiPing){
            	convertView.setBackgroundColor(getResources().getColor(R.color.bottommenu_bg));
            	divider.setVisibility(View.VISIBLE);
            }
            // Only with exactly three cells does the middle label get margins of -3 on both sides,
            // letting it extend 3 pixels past its usual bounds each way.
            if(getCount() == 3) {
				if (position==1) {
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textView.getLayoutParams();
					params.setMargins(-3, 0, -3, 0);
					textView.setLayoutParams(params);
				}
			}
            if(tags != null){
            	// The tag is stored as an Integer, so a click listener can read it back from the
            	// clicked view.
            	convertView.setTag(new Integer(tags[position]));
            }
            textView.setText(menuNameArray[position]);
            // The disabled state wins first, then the isPaiPing colours, then white. For example,
            // with selectedIndex 2, cell 2 is in the pressed colour and cell 0 is black, unless
            // either has state 1, which shows the disabled colour.
            if(clickable[position] == 1){
            	convertView.setFocusable(true);
            	convertView.setFocusableInTouchMode(true);
            	convertView.setEnabled(false);
                textView.setTextColor(getResources().getColor(R.color.bottommenu_disabled));
            }else if(isPaiPing){
            	if(position == selectedIndex){
                	textView.setTextColor(getResources().getColor(R.color.bottommenu_pressed));
            	}else{
                	textView.setTextColor(getResources().getColor(R.color.black));
            	}
            }else{
            	textView.setTextColor(Color.WHITE);
            }
            imageView.setImageResource(imageResourceArray[position]);
            // A null name hides the label and centres the icon in the cell.
            if(menuNameArray[position] == null) {
            	textView.setVisibility(View.GONE);
            	RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            	params.addRule(RelativeLayout.CENTER_IN_PARENT);
            	imageView.setLayoutParams(params);
            }
            return convertView;
        }
    }  
}
