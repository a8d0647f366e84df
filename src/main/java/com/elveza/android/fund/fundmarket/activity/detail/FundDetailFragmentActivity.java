/*
 * Shows one fund's detail screen: a title bar with the name, code and favorite button, a ViewPager
 * of tab pages, and a five-item bottom menu kept in step with the pager. onCreate reads the
 * FundBean and requested screen from the extras and picks tabType from the fund code and type. It
 * then calls initTitleBar, initView and initBottomMenu in that order, because later steps need the
 * title bar, pager and adapter made earlier. selectedIndex holds a menu index, which
 * initBottomMenu and selectTab map to a page index. Favorite state comes from SelectedFundCache,
 * goes to the handler as message 1 or 0, and returns to the caller with result 187.
 */
package com.elveza.android.fund.fundmarket.activity.detail;

import static com.elveza.android.fund.util.FundTypeConstants.DEFAULT_TYPE;
import static com.elveza.android.fund.util.FundTypeConstants.PREFIX_1;
import static com.elveza.android.fund.util.FundTypeConstants.PREFIX_2;
import static com.elveza.android.fund.util.FundTypeConstants.PREFIX_3;
import static com.elveza.android.fund.util.FundTypeConstants.PREFIX_DEFAULT;
import static com.elveza.android.fund.util.FundTypeConstants.TYPE_1;
import static com.elveza.android.fund.util.FundTypeConstants.TYPE_2;
import static com.elveza.android.fund.util.FundTypeConstants.TYPE_3;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import com.elveza.android.fund.base.FundBaseFragment;
import com.elveza.android.fund.base.BaseFragmentActivity;
import com.elveza.android.fund.bean.FundBean;
import com.elveza.android.fund.fundmarket.DimenRes;
import com.elveza.android.fund.fundmarket.DrawableRes;
import com.elveza.android.fund.fundmarket.IdRes;
import com.elveza.android.fund.fundmarket.LayoutRes;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.ScreenUtil;
import com.elveza.android.fund.util.SearchHighlighter;
import com.elveza.android.fund.util.buttommenu.BottomMenu;
import com.elveza.android.fund.util.DeviceUtil;
import com.elveza.android.fund.util.data.FundDataManager;
import com.elveza.android.fund.util.log.Logger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.cache.SelectedFundCache;

import java.util.ArrayList;
import java.util.Vector;

/**
 * 基金详情页面
 */
public class FundDetailFragmentActivity extends BaseFragmentActivity implements GoBackListener {

	/**
	 * 主页面标题栏
	 */
	GTitleBar titleBar;
	/**
	 * 基金信息
	 */
	protected FundBean fund;

	/**
	 * 底部视图
	 */
	BottomMenu bottomMenu;
	/**
	 * 翻页
	 */
	DetailPagerAdapter pagerAdapter;
	private ViewPager viewPager;
	/**
	 * 底部菜单的种类；
	 * 0只显示基金吧
	 * 1去掉估算
	 * 2去掉估算和排名
	 * 3为通用版，有全部的视图
	 */
	protected int tabType = 3;
	/**
	 * Index into the five-item bottom menu (0 to 4), not into fragments; for tabType 0, 1 or 2 the
	 * matching page index is smaller, see selectTab.
	 */
	int selectedIndex = 0;
	protected String fundCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.f_activityfragment_funddetail);
		Intent intent=getIntent();
        // -1 means no screen was requested; it is resolved further down to 0 or 1.
        int whichScreen = -1;
		Bundle bundle = intent.getExtras();
		Uri uri = intent.getData();
		// With no extras, fund stays null, tabType stays 3 and the first tab opens; initTitleBar
		// then skips all fund-dependent setup.
		if (bundle == null) {
			whichScreen = 0;
		} else {
            if(uri!=null){
                Logger.i(uri.getPath());
            }
		    /* 从绑定的参数中获取基金代码和基金名称等 */
			fund = (FundBean) bundle.getSerializable("fund");
			// A non-empty name from FundDataManager replaces the name carried in the extras.
			String powerName=FundDataManager.getInstance(this).getName(fund.getCode());
			if(!SearchHighlighter.isEmpty(powerName)){
				fund.setName(powerName);
			}
			// Only ever sets favorite to true; a fund that arrives already marked favorite keeps
			// that mark.
			markIfFavorite(fund);
			// Codes opened with fromguba may carry the Guba prefix, so this second check compares
			// the cache against the code with the prefix removed.
			if (bundle.getBoolean("fromguba")) {
				checkFavoriteFromExtras();
			}
			// 获得跳转的是哪页
			whichScreen = bundle.getInt("whichScreen", -1);
			// 界面，0趋势，1净值
			if (fund.getCode().startsWith("Guba")) {
				// Guba codes get the layout that holds only the fund-bar page.
				tabType = 0;
			} else if (fund.getFundType(this).equals(TYPE_1)
					|| fund.getFundType(this).equals(TYPE_2)) {
				tabType = 1;
				// Menu index 1 has no page in this layout, so a request for it, or for no screen,
				// falls back to the first tab.
				if (whichScreen == -1 || whichScreen==1) {
					whichScreen = 0;
				}
			} else if (fund.getFundType(this).equals(TYPE_3)) {
				tabType = 2;
			} else {
				tabType = 3;
			}
		}
		// 未指定选择那个界面，进入默认界面
		// 其中，如果是平板界面，且不优先显示趋势，则默认进入净值界面
		if (whichScreen == -1) {
			// Trend-first funds always open on 0; otherwise tablets open on 1 and phones on 0.
			if (fund.isTrendFirst(this)) {
				whichScreen = 0;
			} else if (DeviceUtil.isTablet(this)) {
				whichScreen = 1;
			} else {
				whichScreen = 0;
			}
		}
		selectedIndex = whichScreen;

		// Order matters: resetTitleBar inside initView needs titleBar, and initBottomMenu uses the
		// viewPager and pagerAdapter that initView creates.
		initTitleBar();
		initView();
		initBottomMenu();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void initView() {
		resetTitleBar();
		// Stores 23dp in pixels only while the shared cached size is still 0; e.g. at display
		// density 2.0 this stores 46.
		if(ScreenUtil.getCachedTextSize()==0){
			ScreenUtil.setCachedTextSize((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 23, getResources().getDisplayMetrics()));
		}
		viewPager = (ViewPager) findViewById(IdRes.vp_funddetail);
		viewPager.setOnPageChangeListener(new PageChangeListener(this));
		// The adapter is created while fragments is still empty; initBottomMenu fills the list and
		// then calls notifyDataSetChanged.
		pagerAdapter = new DetailPagerAdapter(this, getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void setListeners() {

	}

	private void initTitleBar() {
		titleBar=(GTitleBar)findViewById(IdRes.TitleBar);
		if(fund!=null){
			// Base title size; when the first value from getScreenSize is 800 it is replaced by
			// the small size.
			titleBar.getTitleNameView().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
					.getDimensionPixelSize(DimenRes.titlebar_textsize));
			titleBar.resetTitleStyle();
			if(ScreenUtil.getScreenSize(this)[0]==800){
				titleBar.getTitleNameView().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
						.getDimensionPixelSize(DimenRes.titlebar_textsize_small));
			}
			// Layout by name length: up to 8 characters keeps the default alignment, 9 to 14 is
			// left-aligned, over 14 is left-aligned with the small size.
			if(fund.getName(this).length()<=8){
				// Guba codes show the code without its 4-character prefix, e.g. Guba000001 shows
				// 000001.
				if(fund.getCode().startsWith("Guba"))
					titleBar.setTitleName(fund.getName(this)+"\n"+fund.getCode().substring(4));
				else
					titleBar.setTitleFundName(fund.getCode(), fund.getName(this));
			}else if(fund.getName(this).length()>14){
				titleBar.getTitleNameView().setGravity(Gravity.LEFT);
				titleBar.getTitleNameView().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
						.getDimensionPixelSize(DimenRes.titlebar_textsize_small));
				// The name is split after its 8th character; e.g. a 15-character name puts
				// characters 9 to 15, a space and the stripped code on the second line.
				if(fund.getCode().startsWith("Guba"))
					titleBar.setTitleName(fund.getName(this).substring(0,8)+"\n"+fund.getName(this).substring(8)+" "+fund.getCode().substring(4));
				else
					titleBar.setTitleFundName(fund.getCode(), fund.getName(this));
			}else{
				titleBar.getTitleNameView().setGravity(Gravity.LEFT);
				if(fund.getCode().startsWith("Guba"))
					titleBar.setTitleName(fund.getName(this).substring(0,8)+"\n"+fund.getName(this).substring(8)+" "+fund.getCode().substring(4));
				else
					titleBar.setTitleFundName(fund.getCode(), fund.getName(this));
			}
		}
		titleBar.getLeftButton().setOnClickListener(new LeftButtonListener(this));
		titleBar.setProgressBarInTitle(new ProgressBarListener(this));
		titleBar.setSecondToRightButtonVisibility(View.VISIBLE);
		titleBar.setRightButtonVisibility(View.VISIBLE);
		titleBar.getQueryButton().setBackgroundResource(DrawableRes.searchbutton);
		titleBar.getQueryButton().setOnClickListener(queryClickListener);

		// Sends message 1 for a favorite fund and 0 otherwise; onResume sends the same pair after
		// re-reading the cache.
		if(fund!=null){
			if(fund.isFavorite()){
				handler.sendEmptyMessage(1);
			}else{
				handler.sendEmptyMessage(0);
			}
		}
		titleBar.getSecondRightBtn().setOnClickListener(secondRightClickListener);
	}

	/**
	 * 初始化底部菜单
	 */
	private void initBottomMenu() {
		bottomMenu = (BottomMenu) findViewById(IdRes.bottommenu);
		bottomMenu.setBottomMenuListener(onItemClickListener);
        // Images and labels are indexed by menu position 0 to 4; the five fragments below are
        // listed in that same order.
        int[] fundtab_images = new int[] { DrawableRes.fund_trend_selected,
                DrawableRes.fund_networth_unselected,
                DrawableRes.fund_rank_unselected, DrawableRes.fund_archives_unselected,
                DrawableRes.fund_ba_unselected };
        String[] fundtab_labels = new String[] { "净值", "估算", "排名", "档案",
                "基金吧" };
		// Only the trend fragment gets callbackHandler.
		TabFragment fragment_trend = new TrendFragment();
        fragment_trend.setCallbackHandler(callbackHandler);
		NetWorthFragment fragment_networth = new NetWorthFragment();
		RankFragment fragment_rank = new RankFragment();
		ArchivesFragment fragment_archives = new ArchivesFragment();
		FundBarFragment fragment_bar = new FundBarFragment();
		// Starts as the menu index and is shifted down past the tabs this layout leaves out.
		int selectFragment=selectedIndex;
		switch (tabType) {
            // Leaves out menu tab 1: its image is swapped and its flag set to 1, and menu indexes
            // 2 to 4 map to pages 1 to 3; e.g. menu 3 opens page 2.
            case 1:
                fundtab_images[1] = DrawableRes.fund_networth_black;
                bottomMenu.setBottomMenu(fundtab_labels, fundtab_images, new int[]{0,1,0,0,0});
                fragments.add(fragment_trend);
                fragments.add(fragment_rank);
                fragments.add(fragment_archives);
                fragments.add(fragment_bar);
                if (selectedIndex >= 1) {
                    selectFragment--;
                }
                break;
            // Leaves out menu tabs 1 and 2: both map to page 0, and menu 3 and 4 map to pages 1
            // and 2.
            case 2:
                fundtab_images[1] = DrawableRes.fund_networth_black;
                fundtab_images[2] = DrawableRes.fund_rank_black;
                bottomMenu.setBottomMenu(fundtab_labels, fundtab_images, new int[]{0,1,1,0,0});
                fragments.add(fragment_trend);
                fragments.add(fragment_archives);
                fragments.add(fragment_bar);
                if (selectedIndex == 1) {
                    selectFragment = 0;
                } else if (selectedIndex >= 2) {
                    selectFragment--;
                    selectFragment--;
                }
                break;
            // Only the fund-bar page exists; menu tabs 0 to 3 are flagged 1 and the pager always
            // shows page 0.
            case 0:
                fundtab_images[0] = DrawableRes.fund_trend_black;
                fundtab_images[1] = DrawableRes.fund_networth_black;
                fundtab_images[3] = DrawableRes.fund_archives_black;
                fundtab_images[4] = DrawableRes.fund_ba_black;
                bottomMenu.setBottomMenu(fundtab_labels, fundtab_images, new int[]{1,1,1,1,0});
                fragments.add(fragment_bar);
                selectFragment=0;
                break;
            // tabType 3: all five pages exist, so the menu index equals the page index.
            default:
                bottomMenu.setBottomMenu(fundtab_labels, fundtab_images, new int[]{0,0,0,0,0});
                fragments.add(fragment_trend);
                fragments.add(fragment_networth);
                fragments.add(fragment_rank);
                fragments.add(fragment_archives);
                fragments.add(fragment_bar);
                break;
		}
		// The menu gets the menu index, while the pager and currentFragment get the mapped page
		// index.
		bottomMenu.setSelectedMenuIndex(selectedIndex);
		pagerAdapter.notifyDataSetChanged();
		pagerAdapter.currentFragment = (FundBaseFragment) fragments.get(selectFragment);
		viewPager.setCurrentItem(selectFragment, false);
	}


    AdapterView.OnItemClickListener onItemClickListener=new ItemClickListener(this);

    public GTitleBar getTitleBar() {
        return titleBar;
    }

    /**
     * True only for tabType 1, the layout that leaves out menu tab 1.
     */
    public boolean isSingleTabMode() {
        return tabType == 1;
    }
    /**
     * Pager pages in display order, filled once by initBottomMenu according to tabType.
     */
    ArrayList fragments=new ArrayList();
	/**
	 * Uses the same menu-to-page mapping as initBottomMenu; the menu highlight always moves, but
	 * the pager moves only while active is true, and hideTitleProgress clears it.
	 */
	public void selectTab(int index, boolean smoothScroll) {
		this.selectedIndex = index;
		int select=0;
		switch(tabType){
		case 1:
            if (index >= 1) {
                select = index - 1;
            }else{
                select=index;
            }
			break;
		case 2:
			if(index==1){
				select = 0;
			}else if(index>=2){
				select = index - 2;
			}else{
				select=index;
			}
			
			break;
		case 0:
			select = 0;
			break;
		default:
			select = index;
			break;
		}
		bottomMenu.setSelectedMenuIndex(index);
		if (active) {
			viewPager.setCurrentItem(select, smoothScroll);

		}
	}

	/**
	 * Each cache entry is a String array whose element 0 is a fund code; the loop stops at the
	 * first match.
	 */
	private void markIfFavorite(FundBean fund){
		Vector array=SelectedFundCache.getInstance().getAll();
		String[] fundCodes=new String[array.size()];
		for (int i = 0; i < fundCodes.length; i++) {
			fundCodes[i]=((String[]) array.get(i))[0];
			if(fund.getCode().equals(fundCodes[i])){
				fund.setFavorite(true);
				break;
			}
		}
	}

	View.OnClickListener queryClickListener=new QueryClickListener(this);
	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads the shared cache, since favorites may have changed while this screen was
		// covered; skipped once active is false or when fund is null.
		if (active && fund != null) {
			paused = false;
			boolean isadd = SelectedFundCache.getInstance().isSelected(fund.getCode());
			fund.setFavorite(isadd);
            handler.sendEmptyMessage(isadd ? 1 : 0);
		}
	}




	/**
	 * Set in onPause; cleared in onResume only under the same active and fund checks.
	 */
	protected boolean paused = false;
	@Override
	protected void onPause() {
		paused = true;
		super.onPause();
	}
	protected void checkFavoriteFromExtras (){
		String thisCode = fund.getCode();
		if(thisCode.startsWith("Guba")){
			// Strips the 4-character prefix, e.g. Guba000001 becomes 000001 before the cache
			// lookup.
			thisCode = thisCode.substring(4);
		}
		Vector array=SelectedFundCache.getInstance().getAll();
		String[] fundCodes=new String[array.size()];
		for (int i = 0; i < fundCodes.length; i++) {
			fundCodes[i]=((String[]) array.get(i))[0];
			if(thisCode.equals(fundCodes[i])){
				fund.setFavorite(true);
				break;
			}
		}
	}

	@Override
	protected void onStop() {
		// Hides the soft keyboard while a focused view is still attached to a window, so it does
		// not stay open after the screen stops.
		if (getCurrentFocus() != null 
				&& getCurrentFocus().getWindowToken() != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
			        InputMethodManager.HIDE_NOT_ALWAYS);
		}
		super.onStop();
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void resetTitleBar() {
        titleBar.setDropDownSwitchVisibility(View.GONE);
        titleBar.setOnClickListener(null);
    }

    @Override
    public void setGoBack() {
        // Records this class name under back2 so ActivityBackStack can return to this screen.
        Bundle bundle = new Bundle();
        bundle.putString("back2", FundDetailFragmentActivity.class.getName());
        ActivityBackStack.pushRecord(bundle);
    }

	private boolean active = true;
	/**
	 * Runs on message 9876; afterwards selectTab no longer moves the pager and onResume no longer
	 * refreshes the favorite state.
	 */
	private void hideTitleProgress() {
		active = false;
		titleBar.setProgressBarInTitle(false);
        titleBar.setSecondToRightButtonVisibility(View.INVISIBLE);
	}

	View.OnClickListener secondRightClickListener=new SecondRightClickListener(this);
	Handler handler=new MessageHandler(this);

	protected void addFavoriteWithType(String code, String name, String type) {
		// Code 511880 is always stored under the default prefix, whatever type is passed.
		if (code.equals("511880")) {
			type = DEFAULT_TYPE;
		}
		// Cache entry layout: element 0 is the code, element 1 is the type prefix joined to the
		// name.
		String[] codeAndType = new String[2];
		codeAndType[0] = code;
		if (type.equals(TYPE_1)) {
			codeAndType[1] = PREFIX_1 + name;
		} else if (type.equals(TYPE_2)) {
			codeAndType[1] = PREFIX_2 + name;
		} else if(type.equals(TYPE_3)){
			codeAndType[1] = PREFIX_3 + name;
		} else {
			codeAndType[1] = PREFIX_DEFAULT + name;
		}
		SelectedFundCache.getInstance().add(this, codeAndType);
		// The sync file is blog.txt unless the cache reports isSyncStock, then syncstock.txt; the
		// sync runs on a new background thread.
		String syncFile = "blog.txt";
		if (SelectedFundCache.getInstance().isSyncStock()) {
			syncFile = "syncstock.txt";
		}
		new Thread(new SyncRunnable(this, syncFile)).start();
	}
	final String serializeFavorites() {
		// Produces code,name; for each entry, e.g. two entries give a,x;b,y; and an empty cache
		// gives an empty string; element 1 already holds the type prefix.
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < SelectedFundCache.getInstance().size(); i++) {
			sb.append(SelectedFundCache.getInstance().get(i)[0] + ",");
			sb.append(SelectedFundCache.getInstance().get(i)[1] + ";");
		}
		return sb.toString();
	}
	protected boolean addFavoriteCode(String code) {
		// A sync starts only when addCode reports the code was added, so a false result starts no
		// thread.
		boolean res = SelectedFundCache.getInstance().addCode(this, code);
		if (res) {
			String syncFile = "blog.txt";
			if (SelectedFundCache.getInstance().isSyncStock()) {
				syncFile = "syncstock.txt";
			}
			new Thread(new SyncRunnable(this, syncFile)).start();
		}
		return res;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a back press is handled here; repeats go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			System.out.println("onKeyDown----->");
			Intent intent = new Intent();
			intent.putExtra("isadd", fund.isFavorite());
            // Result 187 with isadd lets the caller update its favorite state; finishWithResult
            // sets the same result again before going back through ActivityBackStack.
            setResult(187, intent);
            finishWithResult();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

    final void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("isadd", fund.isFavorite());
        setResult(187, intent);
        ActivityBackStack.goBack(this);
    }

    @Override
    public void obtainMsg(Message msg) {
        // Only message 9876 is acted on: it turns off the title progress and stops further paging.
        switch (msg.what) {
            case 9876:
                hideTitleProgress();
                break;
            default:
                break;
        }
    }

}
