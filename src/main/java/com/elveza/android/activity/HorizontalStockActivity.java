/*
 * Shows a landscape chart screen for a stock and lets the user swipe between neighbouring stocks.
 * onCreate checks the intent's stock and reads the extras, then initViews builds one page view, or
 * three reused ones when more than one stock is pageable, inside a CycleViewPager. Each
 * onPageSelected rebinds the current page and its two neighbours, updates the name, code and
 * favourite button, and moves the single shared PriceBoardFragment onto the current page's
 * DataBus. The index bar and a period dialog pick a chart type, which is applied to every page.
 * Back or the portrait button reopens StockActivity with the current state, and a share dialog
 * sends text or a screenshot with a QR strip.
 */
package com.elveza.android.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.adapter.StockNavigationAdapter;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.base.HttpListenerActivity;
import com.elveza.android.base.StockItemBaseFragment;
import com.elveza.android.base.stock.StockConstantsManager;
import com.elveza.android.listener.ItemClickListener;
import com.elveza.android.chart.DataBus;
import com.elveza.android.drawing.DrawingBoard;
import com.elveza.android.lifecycle.KeepScreenOnManager;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.share.ShareImageHelper;
import com.elveza.android.share.ShareTextBuilder;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.bean.PriceBoardData;
import com.elveza.android.stockdetail.fragment.chart.KLineChartFragment;
import com.elveza.android.stockdetail.fragment.chart.PriceBoardFragment;
import com.elveza.android.stockdetail.fragment.chart.StockChartGroupFragment;
import com.elveza.android.stockdetail.fragment.chart.StockChartGroupFragment.StockChart;
import com.elveza.android.stockdetail.fragment.chart.StockChartGroupHorizontalFragment;
import com.elveza.android.ui.CycleViewPager;
import com.elveza.android.ui.DialogHelper;
import com.elveza.android.ui.HorizontalStockItemView;
import com.elveza.android.ui.IndexBar;
import com.elveza.android.util.DialogUtil2;
import com.elveza.android.util.FontUtil;
import com.elveza.android.util.FragmentUtil;
import com.elveza.android.util.LogFactory;
import com.elveza.android.util.Logger2;
import com.elveza.android.util.PrefUtil;
import com.elveza.android.util.TimeManager;
import com.elveza.android.util.ToastUtil;
import com.elveza.android.util.ViewUtil;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.manager.RecentStockManager;
import com.elveza.stock.selfstock.manager.SelfStockManager;
import com.elveza.stock.stockquery.StockDataBaseHelper;
import com.elveza.stock.stockquery.StockDataBaseHelper.StockRecord;
import com.elveza.stock.ui.SelfStockDialog;
import com.vellebex.android.socialsdk.ShareHelper;
import com.vellebex.android.socialsdk.model.SocialShareScene;
import skin.lib.SkinManager;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 横屏模式的CG界面
 */
public class HorizontalStockActivity extends HttpListenerActivity implements ViewPager.OnPageChangeListener, IndexBar.OnIndexClickListener {
    /**
     * Debug logger for this screen; logDebug below writes to a separate Logger2 tag.
     */
    private static final LogFactory.Logger LOG = LogFactory.getLogger("HorizontalStockActivity");
    /**
     * Event ids logged when an index bar button is clicked, indexed by button position;
     * minuteButtonIds is indexed by the row picked in the period dialog.
     */
    public static final String[] periodButtonIds = { "fx.hp.btn.fx", "fx.hp.btn.wuri", "fx.hp.btn.rik", "fx.hp.btn.zhouk", "fx.hp.btn.yuek", "fx.hp.btn.more", };
    public static final String[] minuteButtonIds = { "fx.hp.btn.fz1", "fx.hp.btn.fz5", "fx.hp.btn.fz15", "fx.hp.btn.fz30", "fx.hp.btn.fz60", "fx.hp.btn.fz120", "fx.hp.btn.jik", "fx.hp.btn.niank", };

	/**
	 * Set in onCreate after setContentView; the click listeners use it only for event logging.
	 */
	private Context			context;
	private TextView		stockNameView;
	private TextView		stockCodeView;
	private TextView		favorButton;
	private View			rootView;

	private IndexBar		indexBar;

	private ListView		navigationList;
	private ImageView		navigateButton;

	/**
	 * The adapter reports stockCount positions but maps every position onto the pages list modulo
	 * 3.
	 */
	private CycleViewPager	viewPager;
	/**
	 * One fragment for the whole screen; showStockAtPage switches its DataBus to whichever page is
	 * current.
	 */
	private PriceBoardFragment priceBoardFragment;
	private DrawingBoard    drawingBoard;
	/**
	 * Page view of the selected position; null until the first showStockAtPage, so the lifecycle
	 * methods check it before use.
	 */
	private HorizontalStockItemView currentPage;

	/**
	 * Current stock; showStockAtPage replaces it with the stock at the selected position when
	 * paging is possible.
	 */
	private Stock			stock;
	/** 可以左右翻的股票的数量，股票的数量在2个以上（包括2个）的时候才可以支持左右翻页，否则只有一只分时图，此时mStockCount为1 */
	private int				stockCount;
	
	/**
	 * Chart type from the intent; stays null if the extra is absent or not a StockChart, and is
	 * shown only on the first load.
	 */
	private StockChart		defaultChart;

	/** 是否按股票代码翻页 */
	private boolean         pagingByStockCode;

	/** ViewPager的Page，股票多于1只时为3个：一个显示当前页，一个显示前面一页，一个显示后面一页 */
	private ArrayList<HorizontalStockItemView> pages = new ArrayList();

	/** 初始还没有生成任何Fragment，此时showStock方法要做的事比单纯显示股票多一些 */
	private boolean         firstLoad = true;

	/** 当前股票的顺序 */
	private NearStockManager nearStockManager = NearStockManager.newInstance();

	/** 是否支持股票导航 */
	private boolean showStockNavigation = false;

	/**
	 * Finishing inside onCreate skips onResume, which would otherwise dereference stock and
	 * viewPager before they exist.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isStockInvalid()) {
			Toast.makeText(this, "股票信息不存在!", Toast.LENGTH_LONG).show();
			finish();
		} else {
			// Must run before initViews, which reads showStockNavigation, stockCount and
			// nearStockManager.
			readIntentExtras(savedInstanceState);
			setContentView(R.layout.activity_horizontal_stock_activity);
			this.context = this;
			initViews();
		}
	}

	/**
	 * Saves a copy of the ordered stock list under "list"; readIntentExtras restores it only when
	 * the manager reports isNull.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putParcelableArrayList("list", nearStockManager.getCopyArrayList());
		super.onSaveInstanceState(outState);
	}

	/**
	 * Rejects a missing stock extra, or one whose stock number or code is null or empty, so the
	 * rest of the activity can dereference stock.
	 */
	private boolean isStockInvalid() {
		Intent intent = getIntent();
		Stock stock = (Stock) intent.getSerializableExtra("stock");
		if (stock == null || TextUtils.isEmpty(stock.getStockNum()) || TextUtils.isEmpty(stock.getCode())) {
			return true;
		} else {
			return false;
		}
	}

	/** 读取Intent中的配置信息，尤其是stock配置信息 */
	private void readIntentExtras(Bundle savedInstanceState) {
		// Reads the same "stock" extra that isStockInvalid already checked.
		Intent intent = getIntent();
		stock = (Stock) intent.getSerializableExtra("stock");
		// 从这里开始，可保证mStock不为null
		final NearStockManager _nearStockManager = (NearStockManager) intent.getSerializableExtra("KEY_NEAR_STOCK_MANAGER");
		// A manager from the intent replaces the default instance; without one, the current stock
		// is added so the list holds at least that entry.
		if(_nearStockManager != null){
			nearStockManager = _nearStockManager;
		}else{
			nearStockManager.add(stock.getStockNum(),stock.getStockName());
		}
		LOG.debug("getIntentData mStock is==>>>>" + stock);
		// Defaults to 1, which builds a single page and disables swiping.
		stockCount = intent.getIntExtra("count", 1);
		Serializable serializable = intent.getSerializableExtra("KEY_STOCK_CHART_DEFAULT");
		// Any value that is not a StockChart is ignored, leaving defaultChart null.
		if(serializable != null && serializable instanceof StockChart){
			defaultChart = (StockChart) serializable;
		}
		pagingByStockCode = intent.getBooleanExtra("KEY_PAGING_BY_STOCK_CODE", false);
		// 从保存的状态中恢复NearStockManager
		if (nearStockManager.isNull() && savedInstanceState != null){
			savedInstanceState.setClassLoader(NearStockManager.StockInfo.class.getClassLoader());
			nearStockManager.copy(savedInstanceState.<NearStockManager.StockInfo>getParcelableArrayList("list"));
		}
		showStockNavigation = intent.getBooleanExtra("key_is_show_stock_navigation", false);
	}

	/**
	 * Navigation setup comes first; it only finds its views when the navigation flag is set, so
	 * those fields stay null otherwise.
	 */
	private void initViews() {
		initStockNavigation();
		rootView = findViewById(R.id.rl_root);
		stockNameView = (TextView) findViewById(R.id.txt_stockname);
		stockCodeView = (TextView) findViewById(R.id.txt_stockcode);
		favorButton = (TextView) findViewById(R.id.tv_add_or_delete_favor);

		indexBar = (IndexBar) findViewById(R.id.indexLayout);
		// Marks the index bar button that opens the period dialog.
		indexBar.setMarked(StockChartGroupFragment.klineMinuteIndex, true);

		// 切换为竖屏
		TextView button = (TextView) findViewById(R.id.button_portrait);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EMLogEvent.w(context, "fx.kx.sp");
				openPortraitActivity();
			}
		});
		// 滑动到左边
		button = (TextView) findViewById(R.id.button_previous);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button is disabled for 300 ms so repeated taps do not stack smooth scrolls.
				ViewUtil.disableTemporarily(v, 300);
				EMLogEvent.w(context, "fx.kx.syg");
				viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
			}
		});
		// 滑动到右边
		button = (TextView) findViewById(R.id.button_next);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewUtil.disableTemporarily(v, 300);
				EMLogEvent.w(context, "fx.fkx.xyg");
				viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
			}
		});

		// Reuses the fragment already registered under this tag, so a recreated activity does not
		// add a second price board.
		priceBoardFragment = (PriceBoardFragment) findOrAddFragment(R.id.price_board_container, PriceBoardFragment.class, "PriceBoardFragment");
		priceBoardFragment.setParameter("KEY_CHART_ORIENTATION_TYPE", "CHART_ORIENTATION_LANDSCAPE");
        
		// 画图板
		drawingBoard = (DrawingBoard) findViewById(R.id.drawing_board);

		// With two or more stocks three views are reused for all positions; for example five
		// stocks still use three views.
		int pageCount = stockCount > 1 ? 3 : 1;

		for (int i = 0; i < pageCount; i++) {
			HorizontalStockItemView item = new HorizontalStockItemView(this);
			item.setOnToFullScreenButtClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openPortraitActivity();
				}
			});
            // Every page shares the one drawing board, whose share button opens showShareDialog.
            drawingBoard.setOnShareClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showShareDialog();
                }
            });
			// 关联画图板
			item.setDrawingBoard(drawingBoard);
			pages.add(item);
		}

		viewPager = (CycleViewPager) findViewById(R.id.viewPager);
		viewPager.setOnPageChangeListener(this);
		viewPager.setAdapter(new CycleViewPager.CyclePagerAdapter() {
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Pages are reused, so nothing is removed from the container; only a relayout is
                // requested.
                viewPager.requestLayout();
            }

            @Override
            public View getPageView(int position) {
                // Position 4 maps to pages[1]; the list holds three views whenever stockCount
                // exceeds 1.
                return pages.get(position % 3);
            }

            @Override
            public int getPageCount() {
                return stockCount;
            }
		});

		indexBar.setOnIndexClickListener(this);

		// 自选股按钮
		favorButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Object tagStatus = v.getTag();
				if (tagStatus != null && stock != null) {
					boolean currentTag = (Boolean) tagStatus;
					// The handler refreshes the button only after the dialog reports an add or a
					// delete.
					new SelfStockDialog(HorizontalStockActivity.this, new Handler() {
						@Override
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
							if (msg.what == SelfStockDialog.MSG_ADDED || msg.what == SelfStockDialog.MSG_DELETED) {
								// 刷新自选按钮状态
								updateFavorButton(SelfStockManager.getInstance().isSelfStock(stock.getStockNum(), true));
							}
						}
					}).toggleSelfStock(stock.getStockNum(), stock.getStockName(), !currentTag, true);
				}
			}
		});

	}

	/**
	 * Only runs when navigation is enabled; every later use of navigationList or navigateButton is
	 * guarded by the same flag.
	 */
	private void initStockNavigation() {
		if (showStockNavigation) {
			navigationList = (ListView) findViewById(R.id.lv_stock);
			navigateButton = (ImageView) findViewById(R.id.iv_navigate);
			navigationList.setVisibility(View.VISIBLE);
			navigateButton.setVisibility(View.VISIBLE);
			navigationList.setAdapter(new StockNavigationAdapter(nearStockManager.getCopyList()));
			navigationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Tapping the already selected row does nothing.
					if (position != ((StockNavigationAdapter) navigationList.getAdapter()).getSelectedPosition()) {
						// 页码从1开始，position从0开始
						viewPager.setCurrentItem(position + 1, false);
					}
				}
			});
			// The tag holds the next fold state: on the first click it is null, so fold is true,
			// the list hides and the tag becomes false; the next click shows it again.
			navigateButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// true - 收起，false - 展开
					boolean fold = true;
					Object tag = v.getTag();
					if (tag != null) {
						fold = (Boolean) tag;
					}
					v.setTag(!fold);
					navigationList.setVisibility(fold ? View.GONE : View.VISIBLE);
					navigateButton.setImageResource(fold ? SkinManager.getInstance().getId(R.drawable.horizontal_stock_expand_list) : SkinManager.getInstance().getId(R.drawable.horizontal_stock_fold_list));
				}
			});
		}
	}

	/**
	 * Returns the fragment shown in the container resTag under fragmentTag, as created or found by
	 * FragmentUtil.
	 */
	public Fragment findOrAddFragment(int resTag, Class<? extends Fragment> fragmentClass, String fragmentTag) {
		return FragmentUtil.showFragment(getSupportFragmentManager(), resTag, fragmentClass, fragmentTag);
	}

	/**
	 * On the first resume, the pager is moved to the current stock's position, mapped to 0 when
	 * the stock is not in the list, plus one.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(firstLoad){
			int position = nearStockManager.getPosition(stock.getStockNum());
			if(position < 0){
				position = 0;
			}
            viewPager.setCurrentItem(position + 1, false);
			// With a single stock, the page is bound by calling onPageSelected(0) directly.
			if (stockCount == 1){
				onPageSelected(0);
			}
			// The list starts visible, and the first performClick folds it (see the tag trace
			// above), so it ends closed when the saved preference says it was closed.
			if (showStockNavigation) {
				scrollNavigationTo(position);
				if (!isStockNavigationOpen()) {
					navigateButton.performClick();
				}
			}
		}
		// Reactivates the chart that onPause deactivated.
		if (currentPage != null) {
			currentPage.activateChart();
		}

		if (priceBoardFragment != null) {
			priceBoardFragment.activate();
		}
		if (KeepScreenOnManager.getInstance().isKeepScreenOn()) {
			KeepScreenOnManager.getInstance().enableForActivity(this);
		}

		// 延迟重新布局根视图
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				if (rootView != null) {
					rootView.requestLayout();
				}
			}
		}, 200);
	}

	/** 不带动画滚动导航列表到position处 */
	private void scrollNavigationTo(final int position) {
		((StockNavigationAdapter) navigationList.getAdapter()).setSelectedPosition(position);
		if(position < navigationList.getFirstVisiblePosition() || position > navigationList.getLastVisiblePosition()){
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					navigationList.setSelection(position);
				}
			});
		}
	}
	
	/**
	 * Charts and the price board are deactivated before super.onPause.
	 */
	@Override
	protected void onPause() {
		if (currentPage != null) {
			currentPage.deactivateChart();
		}

		if (priceBoardFragment != null) {
			priceBoardFragment.inactivate();
		}
		super.onPause();
		// Stores whether the list is visible; the next first load reads it through
		// isStockNavigationOpen.
		if (showStockNavigation) {
			setStockNavigationOpen(navigationList.getVisibility() == View.VISIBLE);
		}
		KeepScreenOnManager.getInstance().disableForActivity(this);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	/** 显示当前第index个Page（从0开始计算），可用于初始化显示 */
	@Override
	public void onPageSelected(int index) {
		// The old page's chart is stopped before another page becomes current.
		logDebug("onPageSelected:" + index);
		if (currentPage != null) {
			currentPage.deactivateChart();
		}
		// When paging by stock code, the list is seeded from the current stock if it is empty,
		// then filled around the selected index.
		if (pagingByStockCode) {
			if (nearStockManager.getCount() == 0) {
				StockActivity.PagingHelper.fillNearStocks(nearStockManager, stock);
			}
			StockActivity.PagingHelper.fillNearStocks(nearStockManager, index);
		}
		showStockAtPage(index);

		if (showStockNavigation) {
			scrollNavigationTo(index);
		}
	}

	/**
	 * 刷新自选股图标
	 * 
	 * @param isSelf
	 */
	private void updateFavorButton(boolean isSelf) {
		if (isSelf) {
			favorButton.setTag(true);
			favorButton.setText("删自选");
		} else {
			favorButton.setTag(false);
			favorButton.setText("加自选");
		}
	}

	/** 显示当前第index个Page（从0开始计算） */
	private void showStockAtPage(final int index) {
		// Views are picked modulo 3 and stocks modulo stockCount; with five stocks, index 4 uses
		// pages[1] and stock 4.
		currentPage = pages.get(index % 3);

		if (stockCount > 1) {
			Stock tempStock = nearStockManager.getStockAt(index % stockCount);
			if (tempStock != null) {
				stock = tempStock;
			}
		}

		if (stock != null) {
			updateFavorButton(SelfStockManager.getInstance().isSelfStock(stock.getStockNum(), true));

			StockActivity.cleanUp();
			stockNameView.setText(stock.getStockName());
			// 按示例名称调整股票名称的显示
			FontUtil.fitTextSize(stockNameView, 6, "道琼斯工业平");
			stockCodeView.setText(stock.getCode());

			// 以ViewPager为中轴线，左边Page始终显示显示股票page-1的信息，右边Page始终显示股票page+1的信息
			if (stockCount > 1) {
				Stock previousStock;
				Stock nextStock;
				final HorizontalStockItemView previousPage;
				final HorizontalStockItemView nextPage;
				if (index == 0) { // 现在处于第一页
					previousPage = pages.get(2);
					previousStock = nearStockManager.getStockAt(stockCount - 1);
				} else {
					previousPage = pages.get((index - 1) % 3);
					previousStock = nearStockManager.getStockAt(index - 1);
				}
				if (index == stockCount - 1) { // 现在处于最后一页
					nextPage = pages.get((index + 1) % 3);
					nextStock = nearStockManager.getStockAt(0);
				} else {
					nextPage = pages.get((index + 1) % 3);
					nextStock = nearStockManager.getStockAt((index + 1) % stockCount);
				}
				previousPage.bindStock(previousStock);
				nextPage.bindStock(nextStock);
			}

			// The default chart is applied only once; after that, chart changes reach every page
			// through applyChartToPages.
			if (firstLoad) {
				firstLoad = false;
				StockChartGroupHorizontalFragment fragment = currentPage.getStockChartGroupFragment();
				// 如果已存储技术图表类型，默认显示此图表
				fragment.showChart(defaultChart);
				StockChart currentChart = fragment.getSelectedChart();
				updateChartIndex(currentChart);// 根据默认图表类型动态更新顶部图表菜单文本
				applyChartToPages(currentChart);// 更新ViewPager内全部分时图表同上次图表一致
			}

			currentPage.bindStock(stock); // 绑定当前技术图表
			currentPage.activateChart();// 激活并立即绘制技术图表
			// The board's listener is removed from the previous page's bus before the new bus is
			// set, so it stops receiving the old stock's data.
			if (currentPage != null && currentPage.getStockChartGroupFragment() != null) {
				DataBus dataBus = currentPage.getStockChartGroupFragment().getDataBus();
				if (dataBus != null) {
					if (priceBoardFragment.isDataBusBound()) {
						priceBoardFragment.getDataBus().unsubscribe(priceBoardFragment.getDataListener());
					}
					priceBoardFragment.setDataBus(dataBus);
                }
            }
            priceBoardFragment.bindStock(stock); // 绑定五档盘口
			priceBoardFragment.setActive(false);//设置PriceBoardFragment为非活动状态，消除五档盘口闪烁
            priceBoardFragment.activate();

			// 更新最近浏览股票
			RecentStockManager.getInstance().addRecentStock(stock.getStockNum(), stock.getStockName());
		}
	}

	/**
	 * 打开竖屏版CG页
	 */
	private void openPortraitActivity() {
		Intent intent = new Intent(this, StockActivity.class);
		intent.putExtra("isPortrait", true); // 竖屏模式的CG页需知是从横屏模式CG页打开的
		intent.putExtra("fromGuba", this.getIntent().getBooleanExtra("fromGuba", false));
		intent.putExtra("noclearcache", this.getIntent().getBooleanExtra("noclearcache", false));
		intent.putExtra("KEY_PAGING_BY_STOCK_CODE", this.pagingByStockCode);
		// When paging by stock code the list is not passed, because that mode rebuilds it through
		// PagingHelper.
		if (!this.pagingByStockCode) {
			intent.putExtra("KEY_NEAR_STOCK_MANAGER", nearStockManager);
		}
		intent.putExtra("stock", this.stock);
		intent.putExtra("key_is_show_stock_navigation", showStockNavigation);
		// The chart type shown on the current page is carried over as the portrait screen's
		// default.
		if(currentPage != null){
			intent.putExtra("KEY_STOCK_CHART_DEFAULT", currentPage.getStockChartGroupFragment().getDefaultChart());
		}
		
		// Sets a static field of KLineChartFragment before the portrait screen starts.
		KLineChartFragment.chartIndex = 12;
		startActivity(intent);
		finishWithoutRedirect();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event opens the portrait screen; auto-repeated events skip it, and
		// every event still reaches super.onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			LOG.debug("onKeyDown KEYCODE_BACK getRepeatCount: " + event.getRepeatCount() + "  getEventTime: " + event.getEventTime());
			openPortraitActivity();
		}
		return super.onKeyDown(keyCode, event);
	}

	public static void logDebug(String message) {
		Logger2.debug("!StockActivity_Activity_H", message);
	}

	/**
	 * Logs events only for positions that have an id in periodButtonIds.
	 */
	@Override
	public void onIndexClick(int index) {
		if (index < periodButtonIds.length) {
			EMLogEvent.w(this, periodButtonIds[index]);
		}
		// The period button re-presses the previously selected button; the dialog's choice then
		// sets the pressed state through updateChartIndex.
		boolean isMinute = index == StockChartGroupFragment.klineMinuteIndex;
		if (isMinute) {
			indexBar.setPressed(indexBar.getLastIndex());
		}
		if (isMinute) {
			DialogUtil2.showListDialog(this, "K线周期", StockChartGroupFragment.chartNames, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// which indexes minuteButtonIds and minuteCharts, so both must follow the
					// order of chartNames.
					EMLogEvent.w(HorizontalStockActivity.this, minuteButtonIds[which]);
					applyChartToPages(StockChartGroupFragment.minuteCharts[which]);
					updateChartIndex(StockChartGroupFragment.minuteCharts[which]);
					activatePageFragment(currentPage);
				}
			});
		} else {
			// Any other position is taken as an index into mainCharts; the chart is applied to the
			// pages before the bar text is updated and the current chart is activated.
			applyChartToPages(StockChartGroupFragment.mainCharts[index]);
			updateChartIndex(StockChartGroupFragment.mainCharts[index]);
			// 技术图表切换之后，呼叫活动事件，避免闪屏
			activatePageFragment(currentPage);
		}
	}

	/**
	 * Activates the chart fragment shown by the view's chart group; it does nothing if the view,
	 * the group or the fragment is null.
	 */
	private void activatePageFragment(HorizontalStockItemView view) {
		if (view != null) {
			StockChartGroupHorizontalFragment chartGroup = view.getStockChartGroupFragment();
			if (chartGroup != null) {
				StockItemBaseFragment fragment = chartGroup.getCurrentChartFragment();
				if (fragment != null) {
					fragment.activate();
				}
			}
		}
	}

	/** 刷新当前分时/K线的图标 */
	public void updateChartIndex(StockChart currentChart) {
		// 更新选择到的分时/K线相应的图标
		int index = StockChartGroupFragment.indexOfChart(StockChartGroupFragment.mainCharts, currentChart);
		boolean isOpenMoreInDialog = index == -1;
		// The period button shows the chart's name, with the last character dropped when the name
		// is longer than three; a four-character name shows its first three.
		if (isOpenMoreInDialog) {
			int length = currentChart.name.length();
			String text = (length <= 3) ? currentChart.name : currentChart.name.substring(0, length - 1);
			indexBar.setButtonText(StockChartGroupFragment.klineMinuteIndex, text);
			indexBar.setPressed(StockChartGroupFragment.klineMinuteIndex);
		} else {
			// The period button goes back to its default label, and the matching main button gets
			// the chart's name.
			indexBar.setButtonText(StockChartGroupFragment.klineMinuteIndex, StockChart.KLINE_MINUTE.name);
			indexBar.setButtonText(index, currentChart.name);
			indexBar.setPressed(index);
		}

	}

	/** 应用给定的分时/K线到下面所有的Page中 */
	private void applyChartToPages(StockChart chart) {
		if (pages != null && pages.size() > 0) {
			for (HorizontalStockItemView item : pages) {
				if (item == currentPage) {
					item.getStockChartGroupFragment().updateOneDayStock(stock);
				}
				item.getStockChartGroupFragment().setDefaultChart(chart);
			}
		}
	}

	/**
	 * Read on the first resume to restore the navigation list's open or closed state; written in
	 * onPause.
	 */
	private boolean isStockNavigationOpen() {
		return PrefUtil.getBoolean("sp_key_is_open_stock_navigation", false);
	}

	private void setStockNavigationOpen(boolean isOpen) {
		PrefUtil.putBoolean("sp_key_is_open_stock_navigation", isOpen);
	}

	/**
	 * The four options map to which 0 to 3: 0 shares plain text through the system chooser, 1 and
	 * 2 share a screenshot through ShareImageHelper, and 3 shares a screenshot through the social
	 * SDK.
	 */
	private void showShareDialog() {
		DialogHelper.showShareDialog(this, new int[]{1, 2, 3, 0}, new ItemClickListener() {
			@Override
			public void onClick(int which) {
                final PriceBoardData data = priceBoardFragment.getBoardData();
                StringBuilder sb = new StringBuilder();
                sb.append("最新价：" + data.openText).append("\n");
                sb.append("涨跌值：" + data.askPriceText).append("\n");
                sb.append("涨跌幅：" + data.bidVolumeText).append("\n");
                sb.append("时   间：");
                // The time text from index 9 onward is split into two, two and the remaining
                // characters; a tail "093015" becomes "09:30:15", and a string shorter than 13
                // characters throws.
                String timeString = TimeManager.getTimeNow().substring(9);
                String stockTime = timeString.substring(0,2)+":"+timeString.substring(2,4)+":"+timeString.substring(4);
                sb.append(stockTime);

                StockRecord queryResult = StockDataBaseHelper.getInstance().queryStockByCode(stock.getStockNum());
                com.elveza.stock.bean.Stock shareStock = new com.elveza.stock.bean.Stock(stock.getStockNum(), stock.getStockName());

                switch (which){
                    case 0:
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_TEXT, stock.getStockName() + "（" + stock.getCode() + "）\n" + sb.toString() +
                                "\r\n来自：@" + getString(R.string.app_name));
                        HorizontalStockActivity.this.startActivity(Intent.createChooser(intent, "分享到"));
                        break;

                    case 1: {
                        if (queryResult != null) {
                            // queryResult.market must be numeric text for parseInt.
                            shareStock.setmarketType(Integer.parseInt(queryResult.market));
                            shareStock.setPinyin(queryResult.pinyin);
                            shareStock.setType(queryResult.type);
                        }

                        // The capture writes StockActivity.shareBitmap, and sharing proceeds only
                        // when that field is non-null.
                        captureScreenshot();
                        if (StockActivity.shareBitmap != null) {
                            ShareImageHelper.shareStockImage(HorizontalStockActivity.this, StockActivity.shareBitmap, sb.toString(), shareStock, false);
                        }
                        break;
                    }
                    case 2: {
                        // Option 2 shares shorter text than option 1 and passes true instead of
                        // false to shareStockImage.
                        String shareContent = "最新:" + data.openText + " 涨跌幅:" + data.bidVolumeText;
                        if (queryResult != null) {
                            shareStock.setmarketType(Integer.parseInt(queryResult.market));
                            shareStock.setPinyin(queryResult.pinyin);
                            shareStock.setType(queryResult.type);
                        }

                        captureScreenshot();
                        if (StockActivity.shareBitmap != null) {
                            ShareImageHelper.shareStockImage(HorizontalStockActivity.this, StockActivity.shareBitmap, shareContent, shareStock, true);
                        }

                        break;
                    }
                    case 3://新浪微博
                    {
                        logDebug("sinaWeibo ");
                        // 截屏，并分享到微博
                        ToastUtil.show(R.string.weibo_share_hint);
                        captureScreenshot();
                        if (StockActivity.shareBitmap != null) {
                            // The bitmap is cached in StockConstantsManager before the SDK share
                            // is started.
                            StockConstantsManager.setCachedBitmap(StockActivity.shareBitmap);
                            final String content = stock.getStockName() + "（" + stock.getCode() + "）";
                            SocialShareScene scene = new SocialShareScene(
                                    HorizontalStockActivity.this.hashCode(),
                                    ShareTextBuilder.buildShareText(content, "", HorizontalStockActivity.this.getString(R.string.app_name)),
                                    StockActivity.shareBitmap);
                            ShareHelper.shareWithBitmap(HorizontalStockActivity.this, scene, false);
                        }
                    }
                    break;
                    default:
                        break;
                }
            }
        });
	}
	
	/**
	 * Draws the root view into a bitmap and adds a strip below it with the QR image placed 7 px
	 * from the strip's top and left edges.
	 */
	private void captureScreenshot(){
        try {
            //盘口系统二维码
            Bitmap qrCode = BitmapFactory.decodeResource(getResources(), com.elveza.android.base.R.drawable.qr_code_new);
            int width = rootView.getWidth();
            int height = rootView.getHeight();
            // The height is the root height plus the QR height plus 14 px of margin; a 720 px root
            // and a 200 px QR give 934 px. A root view that has not been laid out yet has width 0,
            // so createBitmap throws and the catch below logs it.
            StockActivity.shareBitmap = Bitmap.createBitmap(width, height+qrCode.getHeight()+14, Bitmap.Config.RGB_565);
            Canvas c = new Canvas(StockActivity.shareBitmap);
            rootView.draw(c);
            // The canvas is moved to just below the drawn root view, so the strip's rectangle and
            // the QR are drawn from y = 0.
            c.translate(0, height);
            Paint p = new Paint();
            p.setColor(SkinManager.getInstance().getColor(com.elveza.android.base.R.color.stockmoreactivity_title_bg));
            c.drawRect(0, 0, width, qrCode.getHeight()+14, p);
            c.drawBitmap(qrCode, 7, 7, new Paint());// 画二维码

        } catch (Exception e) {
            LOG.debug("horizon stock activity takeScreenShot error");
            LOG.debug(e,e);
        }
    }
	@Override
	protected void onDestroy() {
		super.onDestroy();
        // Clears StockActivity's static state, the same call made before each stock change.
        StockActivity.cleanUp();
	}


	/** The price bar of the old landscape chart pages: the latest price and its change rate after the code. */
	public void updatePriceBar(int[] colors, String[] values) {
		// Appends values[0] and values[1] to the code, separated by spaces, so values must hold at
		// least two entries.
		stockCodeView.setText(stock.getCode() + " " + values[0] + " " + values[1]);
	}
}
