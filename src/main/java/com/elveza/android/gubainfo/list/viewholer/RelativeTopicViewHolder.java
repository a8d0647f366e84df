/*
 * Builds and fills list rows that show a related topic attached to a post. The static getView
 * either reuses a recycled row whose tag is this holder or inflates a new one, then binds the
 * SelectTopic taken from the PostArticle at that position. Binding sets the heading, cover image,
 * title, lead text and participant and read counts. It also installs two click handlers; each
 * records an event through EMLogEvent and opens a web page through the h5 module, one for the
 * guba's topic list and one for the topic itself.
 */
package com.elveza.android.gubainfo.list.viewholer;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.constants.ModuleNames;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.gubalib.R;
import com.elveza.android.lib.modules.ModuleFacade;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.util.UrlUtil2;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.ImageLoader;
import com.elveza.config.GubaConfig;
import com.elveza.service.guba.bean.SelectTopic;

import java.util.List;

import skin.lib.SkinManager;

/**
 * 相关话题item
 */

public class RelativeTopicViewHolder{

    private TextView tvTopicName;
    private TextView tvMore;
    private ImageView imgTopicHead;
    private TextView tvTitle;
    private TextView tvContent;
    private TextView tvDesc;
    private View rlMore;
    private ImageView imgArrowRight;

    private View view;

    /**
     * The tag check matters because the list mixes row types, so a recycled view holding another
     * holder type is not reused. When the item is not a PostArticle or carries no SelectTopic, the
     * row is returned without rebinding.
     */
    public static View getView(LayoutInflater inflater, int position, List adapterList, View convertView, ViewGroup parent){
        RelativeTopicViewHolder holder;
        if(convertView == null || !(convertView.getTag() instanceof RelativeTopicViewHolder)){
            holder =  new RelativeTopicViewHolder(inflater);
            convertView = holder.getView();
            convertView.setTag(holder);
        }else {
            holder = (RelativeTopicViewHolder) convertView.getTag();
        }

        Object objItem = adapterList.get(position);
        if(objItem instanceof PostArticle){
            final SelectTopic bean = ((PostArticle) objItem).getSelectTopic();
            if(bean != null){
                holder.bindData(bean);
            }
        }
        return convertView;
    }


    private RelativeTopicViewHolder(LayoutInflater inflater){
        view = inflater.inflate(R.layout.ui_gubainfo_item_relative_topic, null);
        tvTopicName = findViewById(R.id.tv_topic_name);
        tvMore = findViewById(R.id.tv_more);
        imgTopicHead = findViewById(R.id.img_topic_head);
        tvTitle = findViewById(R.id.tv_title);
        tvContent = findViewById(R.id.tv_content);
        tvDesc = findViewById(R.id.tv_desc);
        rlMore = findViewById(R.id.rl_more);
        imgArrowRight = findViewById(R.id.img_arrow_right);

        // The arrow is tinted once here with the skin's secondary text colour, since the tint does
        // not depend on the bound data.
        imgArrowRight.setColorFilter(SkinManager.getSkinResources().getColor(R.color.guba_postlist_item_text_second_title));
    }

    private View getView(){
        return view;
    }

    private <T extends View> T findViewById(@IdRes int id) {
        return view.findViewById(id);
    }

    private void bindData(final SelectTopic data){

        // The label colour is the skin colour with its alpha byte masked off and written as hex.
        // For example 0xFF999999 becomes "999999", giving a font tag with colour #999999 around
        // two non-breaking spaces and the label.
        String topicName = GubaUtils.formatText(data.getGubaName()) +"<font color=\"#" +
                Integer.toHexString(SkinManager.getSkinResources().getColor(R.color.guba_postlist_item_text_second_title) & 0xFFFFFF) + "\">&nbsp;&nbsp;相关话题</font>";

        tvTopicName.setText(Html.fromHtml(topicName));

        ImageLoader.displayImage(data.getRectangleImg(), imgTopicHead);
        tvTitle.setText("#"+ GubaUtils.formatText(data.getName()) +"#");
        tvContent.setText(GubaUtils.formatText(data.getLead()));
        tvDesc.setText("参与 "+ UrlUtil2.formatNumber(data.getParticipantCount() +"") +"  阅读 "+ UrlUtil2.formatNumber(data.getClickCount() +""));


        //点击事件
        rlMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EMLogEvent.w(v,"fx.btn.guba.xght.more",data.getGubaCode());

                // The list URL is the configured base with the guba code appended, and the extra
                // supportThemeType "w" travels in the same Bundle to the h5 page.
                String url = GubaConfig.relativeTopicListsUrl.get()+ data.getGubaCode();

                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                bundle.putString("supportThemeType","w");
                ModuleFacade.openPage(AppContext.getContext(), ModuleNames.h5Module, bundle);
            }
        });

        // Tapping anywhere else on the row opens the topic detail page keyed by the topic id. Both
        // listeners are replaced on each bind, so a recycled row always acts on the topic it
        // currently shows.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EMLogEvent.w(v,"fx.btn.guba.xght",data.getGubaCode(),data.getHtId());

                String url = GubaConfig.topicDetailsUrl.get() + data.getHtId();

                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                bundle.putString("supportThemeType","w");
                ModuleFacade.openPage(AppContext.getContext(), ModuleNames.h5Module, bundle);

            }
        });
    }



}
