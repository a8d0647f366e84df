/*
 * A tappable footer card that shows one tip, picked at random from a fixed list, and picks a new
 * one on every tap or refresh call.
 */
package com.elveza.android.fund.centralis.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.centralis.R;

import java.util.Random;

/**
 * 发现更多
 */

public class FundFindMoreView extends LinearLayout {
    TextView bottomSentence;
    private Context context;
    /**
     * The pool of tips; showRandomSentence picks any index from 0 to length minus 1.
     */
    private String[] sentences = { "投资永远不要羡慕别人", "对的那条路，往往不是最好走的。", "不盲目追求陌生领域的利益", "别把鸡蛋放在一个篮子里面", "选择方向比努力更重要", "每天在【我的】频道签到，领财富币兑奖励。",
            "活期宝可以互转成更高收益的货币基金", "看【热点关注】，紧跟投资风向。", "去【大数据榜单】，用大数据来选基。", "股票型基金极速赎回到活期宝，T+1日即可到账。",
            "超级转换成其他基金，比赎回再申购的效率更高。" };

    public FundFindMoreView(Context context) {
        this(context, null);
    }

    public FundFindMoreView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FundFindMoreView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    /**
     * The layout is inflated straight into this view, so tvBottomSentence is found among this
     * view's own children, and a tip is shown right away.
     */
    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.f_findmore, this);
        bottomSentence = (TextView) findViewById(R.id.tvBottomSentence);
        showRandomSentence();
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showRandomSentence();
            }
        });
    }

    public void refresh() {
        showRandomSentence();
    }

    /**
     * A new Random is created per call and picks with no memory of the last pick, so the same tip
     * may show twice in a row.
     */
    private void showRandomSentence() {
        int max = sentences.length;
        Random random = new Random();
        int nextInt = random.nextInt(max);
        bottomSentence.setText(sentences[nextInt]);
    }

}
