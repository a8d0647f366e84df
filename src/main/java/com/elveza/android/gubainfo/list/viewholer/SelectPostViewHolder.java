/*
 * Shows a row of popular posts under a selected post name, driven by the NormalViewHolder
 * lifecycle. A new holder runs initData, then initView, and its view is tagged for reuse, while a
 * recycled row keeps its holder. Every call then binds the SelectPost found at the same position
 * in infoArray. It renders the post's title with a coloured label, hands its related posts to the
 * SelectPostLayout, and wires the more button to the detail page of that post code.
 */
package com.elveza.android.gubainfo.list.viewholer;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.constants.ModuleNames;
import com.elveza.android.gubainfo.list.GInfoData;
import com.elveza.android.gubainfo.network.bean.SelectPost;
import com.elveza.android.gubainfo.ui.SelectPostLayout;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.gubalib.R;
import com.elveza.android.lib.modules.ModuleFacade;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.util.AppContext;
import com.elveza.config.GubaConfig;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;

/**
 * 热门观点
 */

public class SelectPostViewHolder extends NormalViewHolder {

    private TextView tvTopicName;
    private TextView tvMore;
    private SelectPostLayout postLayout;
    private View rlMore;
    private ImageView imgArrowRight;

    public static View getView(Builder builder, int position, List adapterList, ArrayList<GInfoData> infoArray, View convertView, ViewGroup parent){
        SelectPostViewHolder holder;
        // Only a view tagged with this holder type is reused; any other recycled view is replaced,
        // since the row layout differs.
        if(convertView == null || !(convertView.getTag() instanceof SelectPostViewHolder)){
             holder =  new SelectPostViewHolder();
              holder.initData(builder);
              holder.initView();
              convertView = holder.getView();
              convertView.setTag(holder);
        }else {
            holder = (SelectPostViewHolder) convertView.getTag();
        }

        holder.bindData(position, adapterList, infoArray);
        return convertView;
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.item_gubainfo_listview_black_topic;
    }

    @Override
    protected void initView() {
        super.initView();
        tvTopicName = findViewById(R.id.tv_topic_name);
        tvMore = findViewById(R.id.tv_more);
        postLayout = findViewById(R.id.ll_select_post);
        rlMore = findViewById(R.id.rl_more);
        imgArrowRight = findViewById(R.id.img_arrow_right);

        imgArrowRight.setColorFilter(SkinManager.getSkinResources().getColor(R.color.guba_postlist_item_text_second_title));
    }

    /**
     * Runs the base binding first, then reads infoArray rather than adapterList. infoArray must
     * therefore hold an entry with a non-null SelectPost at the same position, or an
     * IndexOutOfBoundsException or NullPointerException follows.
     */
    @Override
    protected void bindData(int position, List adapterList, ArrayList<GInfoData> infoArray) {
        super.bindData(position, adapterList, infoArray);


        final SelectPost selectPost = infoArray.get(position).getSelectPost();
        // Yields #name# followed by the label in the skin's secondary colour, with the alpha byte
        // masked off before the hex conversion.
        String topicName = "#"+ GubaUtils.formatText(selectPost.getSelectedPostName()) +"#<font color=\"#" +
                        Integer.toHexString(SkinManager.getSkinResources().getColor(R.color.guba_postlist_item_text_second_title) & 0xFFFFFF) + "\">&nbsp;&nbsp;热门观点</font>";

        tvTopicName.setText(Html.fromHtml(topicName));
        postLayout.setPost(selectPost.getSelectedRelateGuba());
        // The listener is replaced on each bind, so the more button always opens the post that the
        // row currently shows.
        rlMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EMLogEvent.w(v,"fx.btn.guba.rmgd.more",selectPost.getSelectedPostCode());
                String url = GubaConfig.topicDetailsUrl.get() + selectPost.getSelectedPostCode();

                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                bundle.putString("supportThemeType","w");
                ModuleFacade.openPage(AppContext.getContext(), ModuleNames.h5Module, bundle);
            }
        });
    }


    /**
     * Looks ids up in the inherited convertView field, not in the parameter of the same name in
     * the static getView.
     */
    private <T extends View> T findViewById(@IdRes int id) {
        return convertView.findViewById(id);
    }
}
