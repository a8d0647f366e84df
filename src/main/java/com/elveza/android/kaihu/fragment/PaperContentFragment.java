/*
 * Builds its view in code instead of from a layout: a vertical column with a title, a scrolling
 * body rendered from HTML and, for fund protocols only, an agree button. setParameter must run
 * before onCreateView, because the bundle is read only there.
 */
package com.elveza.android.kaihu.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * 协议内容：标题protocol_name，正文protocol_content(HTML)。基金协议(is_fund_protocol)带"同意"按钮，
 * 同意后isResultOk为true并关闭页面，KaihuPaperActivity据此返回RESULT_OK。
 */
public class PaperContentFragment extends Fragment {

    /** True once the reader agreed to the protocol. */
    public boolean isResultOk;

    private Bundle parameter;

    /** The page's parameters (the activity's extras; null without extras). */
    public void setParameter(String key, Bundle bundle) {
        // The key argument is ignored; only the bundle is kept.
        this.parameter = bundle;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without parameters an empty bundle is used, so the title is blank, the body is empty and
        // no agree button is shown.
        Bundle bundle = parameter == null ? new Bundle() : parameter;
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(getActivity());
        title.setText(bundle.getString("protocol_name"));
        root.addView(title);
        ScrollView scroll = new ScrollView(getActivity());
        TextView content = new TextView(getActivity());
        String html = bundle.getString("protocol_content");
        content.setText(html == null ? "" : Html.fromHtml(html));
        scroll.addView(content);
        // Height 0 with weight 1 makes the scroll view take all the space left after the title and
        // button, so the button stays at the bottom however long the text is.
        root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        if (bundle.getBoolean("is_fund_protocol")) {
            Button agree = new Button(getActivity());
            agree.setText("同意");
            agree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isResultOk = true;
                    getActivity().finish();
                }
            });
            root.addView(agree);
        }
        return root;
    }
}
