/*
 * Hosts a ranking table of the funds passed in by the intent and lets the user pick up to three of
 * them for a comparison chart. onCreate reads the intent extras, then builds the title bar, bottom
 * bars and the ranking fragment. The fragment reaches back through the public layout getters to
 * place its bottom axis and show or hide the bars. The title bar's right button switches the
 * fragment between normal and compare mode and clears the selection each time. The confirm button
 * sends the fragment's selected beans, the holdingFunds strings and the type to the compare chart
 * screen.
 */
package com.elveza.android.fund.fundmarket.activity.self.ranking;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.busi.titlebar.callback.BaseNavigationCallback;
import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.fundmarket.activity.self.ranking.compare.FundPorfolioCompareChartActivity;
import com.elveza.android.fund.fundmarket.adapter.FundCompareAdapter;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.navigation.ActivityBackStack;

import java.util.ArrayList;

/**
 * Implements BaseNavigationCallback so the title bar's left button lands in onLeftButtonClick, the
 * same exit path the hardware back key uses.
 */
public class FundPorfolioRankingActivity  extends BaseActivity implements BaseNavigationCallback {

    private RelativeLayout contentLayout;
    private FundPorfolioRankingFragment rankingFragment;
    private LinearLayout bottomLayout,bottomContentLayout,bottomCompareLayout;
    private TextView confirmButton;
    private ArrayList<String[]>porfolioFundList = new ArrayList<>();
    private FragmentManager fragmentManager;
    private AppBarLayout appBarLayout;
    private TextView selectTipText;
    /**
     * Strings from the "holdingFunds" extra, forwarded unchanged to the compare screen; the
     * fragment keeps its own selection list of beans.
     */
    private ArrayList<String> holdingFunds = new ArrayList<>();
    private GTitleBar titleBar;
    /**
     * Read from the "fundtype" extra; it decides whether the compare button shows and is forwarded
     * to the compare screen.
     */
    private String  fundType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_porfolio_ranking);
        // Must run before initView, which calls equals on fundType straight away.
        getIntentData();
        initView();
    }

    @Override
    protected void getIntentData() {
        // An absent extra comes back as null and replaces the field's initial empty list; any
        // exception, such as a failed cast, is swallowed so the screen still opens.
        try {
            holdingFunds = getIntent().getStringArrayListExtra("holdingFunds");
            fundType = getIntent().getStringExtra("fundtype");
            porfolioFundList= (ArrayList<String[]>) getIntent().getSerializableExtra("porfolio_fundlist");
        }catch (Exception e){}

    }

    @Override
    protected void initView() {

        titleBar = (GTitleBar) findViewById(R.id.tittlebar);
        // The right-button text set here, "比较", is the same string the click handler below tests
        // to tell which mode is active.
        TitleBarHelper.setup(this, titleBar, 77,"自选排行", "比较");

        // For these four type codes the compare button is hidden, so compare mode can never be
        // entered.
        if(fundType.equals("35")||fundType.equals("2949")
                ||fundType.equals("1235")||fundType.equals("1234")){
           titleBar.getRightButton().setVisibility(View.GONE);
        }

        // The handler uses rankingFragment and the bottom layouts, which are assigned further
        // down; that works because it only runs on a click, after initView has finished.
        titleBar.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Toggling is ignored until the fragment has at least one row.
                if(null!=rankingFragment.getDataList()&&rankingFragment.getDataList().size()>0){
                    EventLogger.logClick(FundPorfolioRankingActivity.this, "column.rank.nav.compare");
                    // The selection is cleared both when entering and when leaving compare mode,
                    // so every compare session starts empty.
                    if(null!=rankingFragment.measureLeftPartWidth()){
                        rankingFragment.measureLeftPartWidth().clear();
                    }

                    // The button text holds the mode: "比较" means the list is in normal mode, and
                    // the text switches to "取消" once compare mode is on.
                    if(titleBar.getRightButton().getText().equals("比较")) {
                        rankingFragment.setCompareMode(true);
                        titleBar.getRightButton().setText("取消");
                        bottomContentLayout.setVisibility(View.GONE);
                        bottomCompareLayout.setVisibility(View.VISIBLE);
                        // The 45dp bottom padding keeps the last rows from sitting under the
                        // compare bar; leaving compare mode removes it again.
                        contentLayout.setPadding(0,0,0, DisplayFormatUtil.dpToPx(FundPorfolioRankingActivity.this,45.0f));
                    }else {
                        titleBar.getRightButton().setText("比较");
                        rankingFragment.setCompareMode(false);
                        bottomContentLayout.setVisibility(View.VISIBLE);
                        bottomCompareLayout.setVisibility(View.GONE);
                        contentLayout.setPadding(0,0,0,0);
                    }
                }

            }
        });

        contentLayout=(RelativeLayout) findViewById(R.id.content_layout);
        bottomLayout = (LinearLayout) findViewById(R.id.parent_bottom_layout);
        bottomContentLayout=(LinearLayout)findViewById(R.id.parent_bottom_layout_content);
        bottomCompareLayout=(LinearLayout)findViewById(R.id.f_bottom_compare_layout);
        confirmButton = (TextView) findViewById(R.id.comfirm);
        selectTipText = (TextView) findViewById(R.id.selectTxt);
        appBarLayout = (AppBarLayout) findViewById(R.id.appbar_layout);

        fragmentManager=getSupportFragmentManager();
        FragmentTransaction transaction=fragmentManager.beginTransaction();
        // The fragment is created and its selection listener attached before the transaction adds
        // it, so the first selection change already reaches this activity.
        rankingFragment=new FundPorfolioRankingFragment();
        rankingFragment.setSelectCountListener(new FundCompareAdapter.SelectionListener() {
            @Override
            public void onSelectionChanged(int position, int count) {

                // Zero selected gives colour f_c16 and one to three gives f_c0; a higher count
                // leaves the colour as it was, and the fragment stops at three. The tip always
                // shows the count in red, for example "已选 2 只".
                if (count <= 0) {
                    confirmButton.setTextColor(getResources().getColor(R.color.f_c16));
                }else if(count<=3) {
                    confirmButton.setTextColor(getResources().getColor(R.color.f_c0));
                }
                selectTipText.setText(Html.fromHtml("最多选择 3 只基金，已选 <font color=\"#ff0000\">" + count + "</font> 只。"));
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reads the same list the fragment fills: zero shows a toast, one to three opens
                // the compare chart, and any larger size does nothing.
                if(rankingFragment.measureLeftPartWidth().size()==0){
                    Toast.makeText(FundPorfolioRankingActivity.this, "请选择基金", Toast.LENGTH_SHORT).show();
                }else if(rankingFragment.measureLeftPartWidth().size()<=3){

                    EventLogger.logClick(FundPorfolioRankingActivity.this, "column.rank.compare.button");
                    // The back record is pushed before the compare screen starts.
                    recordBackTarget();
                    Intent intent=new Intent(FundPorfolioRankingActivity.this,FundPorfolioCompareChartActivity.class);
                    Bundle bundle=new Bundle();
                    // The fragment's selection list itself goes into the bundle, serialized under
                    // "compareFunds".
                    bundle.putSerializable("compareFunds",rankingFragment.measureLeftPartWidth());
                    bundle.putStringArrayList("holdingFunds",holdingFunds);
                    intent.putExtras(bundle);
                    intent.putExtra("fundtype", fundType);
                    startActivity(intent);

                }
            }
        });
        transaction.add(R.id.content_layout,rankingFragment);
        // Unlike commit, commitAllowingStateLoss does not throw if the activity's state has
        // already been saved.
        transaction.commitAllowingStateLoss();
    }
    /**
     * Pushes a bundle with this class's name under "back2" onto ActivityBackStack.
     */
    public void recordBackTarget() {
        Bundle bundle = new Bundle();
        bundle.putString("back2", this.getClass().getName());
        ActivityBackStack.pushRecord(bundle);
    }

    @Override
    public void onLeftButtonClick() {

        goBack();
    }

    /**
     * Navigation is delegated to ActivityBackStack first, then the return click is logged.
     */
    private void goBack() {

        ActivityBackStack.goBack(this);
        EventLogger.logClick(FundPorfolioRankingActivity.this,"column.rank.nav.return");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here and sent through the same path as the title bar's left
        // button.
        if(keyCode==KeyEvent.KEYCODE_BACK){
            onLeftButtonClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The getters below are used by the fragment to show, hide and fill the bottom bars and to
     * read the app bar.
     */
    public LinearLayout getBottomLayout() {
        return bottomLayout;
    }

    public LinearLayout getBottomContentLayout() {
        return bottomContentLayout;
    }

    public AppBarLayout getAppBarLayout() {
        return appBarLayout;
    }
}
