/*
 * Renders pinned posts at the head of a post list as compact rows. isTopSimpleView decides whether
 * a position gets this row, and getViewTopSimple reuses or inflates the row and binds the
 * PostArticle. The bound row shows a coloured type tag, the title, a short date and a separator
 * whose style marks the last pinned item. A tap opens the post content by id and type.
 */
package com.elveza.android.gubainfo.list.viewholer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.data.NumberFormatUtil;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.util.GubaInfoUtil;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.gubalib.R;
import com.elveza.android.util.DensityUtil2;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.AppContext;

import java.util.List;

import skin.lib.SkinManager;

/**
 * 置顶的条目
 */

public class TopPostViewHolder {

    TextView txtTop;
    TextView txtTitle;
    TextView txtTime;
    View line;

    View view;


    /**
     * True only when the position is inside the list, the item is a PostArticle, the position is
     * not past lastTopItem and the article reports isTopic. For example, with lastTopItem 2,
     * position 3 is always false.
     */
    public static boolean isTopSimpleView(int position,List adapterList,int lastTopItem){
        boolean result = false;
        if(adapterList != null && position < adapterList.size() && position >= 0){
            Object objItem = adapterList.get(position);
            if(objItem instanceof PostArticle){
                if(position <= lastTopItem){
                    if(((PostArticle) objItem).isTopic()){
                        return true;
                    }
                }
            }
        }
        return result;
    }

    public static View getViewTopSimple(LayoutInflater inflater,int position,int lastTopItem,List adapterList, View convertView, ViewGroup parent){
        TopPostViewHolder holder;
        if(convertView == null || !(convertView.getTag() instanceof TopPostViewHolder)){
            holder =  new TopPostViewHolder(inflater);
            convertView = holder.getView();
            convertView.setTag(holder);
        }else {
            holder = (TopPostViewHolder) convertView.getTag();
        }
        Object objItem = adapterList.get(position);
        if(objItem instanceof PostArticle){
            // The row at lastTopItem is flagged as last, so it draws a spacer instead of a
            // divider.
            holder.bindData((PostArticle) objItem,position == lastTopItem);
        }
        return convertView;
    }

    private TopPostViewHolder(LayoutInflater inflater){
        view = inflater.inflate(R.layout.ui_gubainfo_item_gubapost_list, null);
        txtTop = view.findViewById(R.id.txt_top);
        txtTitle = view.findViewById(R.id.txt_title);
        txtTime = view.findViewById(R.id.txt_time);
        line = view.findViewById(R.id.line);
    }


    private View getView(){
        return view;
    }
    private void bindData(final PostArticle data, boolean isLast){

        int type = 0;
        int isTop = 0;
        // A parse failure leaves the remaining values at 0. post_type is parsed first, so a bad
        // top status keeps a valid type but leaves isTop at 0.
        try {
            type = Integer.parseInt(data.getPost_type());
            isTop = Integer.parseInt(data.getPost_top_status());
            Integer.parseInt(data.getPost_status());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // Orange when the top status is 2, or when it is 1 with type 0. For example, type 0 with
        // isTop 1 is orange, while type 3 with isTop 1 is blue.
        if (isTop == 2 || (isTop == 1 && type == 0)) {
            txtTop.setBackgroundResource(R.drawable.gubainfo_orange_bg);
        } else {
            txtTop.setBackgroundResource(R.drawable.gubainfo_blue_bg);
        }

        String articleType = GubaInfoUtil.getArticleType(type, isTop, 0);
        // With no type label the row falls back to the generic pinned text and forces orange over
        // the colour chosen above.
        if (StringUtil.isBlank(articleType)) {
            articleType = AppContext.getContext().getString(R.string.frg_stock_homelist_set_top);
            txtTop.setBackgroundResource(R.drawable.gubainfo_orange_bg);
        }
        txtTop.setText(articleType);
        txtTitle.setText(data.getPost_title());
        txtTime.setText(NumberFormatUtil.formatShortDate(data.getPost_publish_time()));


        //line
        ViewGroup.LayoutParams layoutParams = line.getLayoutParams();
        // The last pinned row gets a 10 dp transparent gap; every other row gets a 1 px line in
        // the skin colour.
        if(isLast){
            layoutParams.height = DensityUtil2.dpToPx(10.0F);
            line.setBackgroundColor(0);
        }else {
            layoutParams.height = 1;
            line.setBackgroundColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_10));
        }
        line.setLayoutParams(layoutParams);


        //点击事件
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartActivityUtils.startGubaContent(v.getContext(), data.getPost_id(), data.getPost_type());
            }
        });


    }
}
