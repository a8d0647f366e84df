/*
 * Renders a JSON rich-text payload in a TextView hosted by a Weex component. The "data" prop is
 * parsed into body text, keyword entries, a suffix label and a line limit. The body is built into
 * a spannable with highlighted clickable keywords and emoticons. On the next pre-draw pass, text
 * longer than the limit is cut and the clickable suffix is appended. Keyword taps fire
 * "richtextclick" with that keyword's JSON, suffix taps fire "richtextfull", and each pre-draw
 * check fires "showlines" with the line count. The style props color, linkColor and fontSize
 * restyle the view and re-arm the pre-draw check.
 */
package com.elveza.android.fund.centralis.wxmodule;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.fundbar.bean.FundBarReplyKeyWordsBean;
import com.elveza.android.fund.fundbar.util.FundBarUtils;
import com.elveza.android.fund.ui.SpanClickListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.Component;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.utils.WXResourceUtils;
import com.taobao.weex.utils.WXUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Component(lazyload = false)
public class FundWxRichTextView extends WXComponent<TextView> {
    /**
     * Host view created in initComponentHostView; the setters dereference it, so they rely on that
     * having run first.
     */
    private TextView content;
    private Context context;
    /**
     * Suffix label appended after truncation, read from "FullText" in setText.
     */
    private String fulltext;
    private List<FundBarReplyKeyWordsBean> keyWords;
    private String linkColor; //超链接的颜色
    /**
     * Maps keyword Id to that keyword's raw JSON string, which becomes the click event payload;
     * entries accumulate across data updates and a repeated Id keeps the latest JSON.
     */
    private HashMap<Integer, String> keyWordsMap = new HashMap<Integer, String>();
    /**
     * Line limit from the payload; 0 means setContent leaves the view's max lines untouched.
     */
    private int maxLines;
    /**
     * Builder shared by setContent and the pre-draw listener, which mutates it in place when
     * truncating.
     */
    private SpannableStringBuilder showtext;
    /**
     * Stored without its "px" suffix.
     */
    private String fontSize = "0";
    /**
     * Single pending pre-draw listener, kept so re-arming can remove the previous one first.
     */
    private ViewTreeObserver.OnPreDrawListener ellipseListener;

    public FundWxRichTextView(WXSDKInstance instance, WXVContainer p, BasicComponentData basicComponentData) {
        super(instance, p, basicComponentData);
    }

    public FundWxRichTextView(WXSDKInstance instance, WXVContainer p, int type, BasicComponentData basicComponentData) {
        super(instance, p, type, basicComponentData);
    }

    @Override
    protected TextView initComponentHostView(@NonNull Context context) {
        // Kept for the dimension lookup in setText.
        this.context = context;
        content = new TextView(context);
        return content;
    }

    /**
     * Expects JSON such as
     * {"Content":"...","Line":2,"FullText":"...","ContentKeyWords":[{"Id":1,"Label":"...","Text":"..."}]};
     * invalid JSON is logged and the view keeps its previous text.
     */
    @WXComponentProp(name = "data")
    public void setText(String contentTxt) {

        int dimension = context.getResources().getDimensionPixelSize(R.dimen.dip_5);
        content.setLineSpacing(dimension, 1f);
        // Forces wrap-content height so the view grows with the text; requires layout params to be
        // attached already.
        content.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        try {
            // Rebuilt on every call, so only the current payload's keywords are highlighted.
            keyWords = new ArrayList<FundBarReplyKeyWordsBean>();
            JSONObject contentObject = new JSONObject(contentTxt);
            fulltext = contentObject.optString("FullText", "...全文");
            String text = contentObject.optString("Content");
            JSONArray keywordsArr = contentObject.optJSONArray("ContentKeyWords");
            for (int i = 0; keywordsArr != null && i < keywordsArr.length(); i++) {
                JSONObject json = keywordsArr.optJSONObject(i);
                FundBarReplyKeyWordsBean keywordsBean = new FundBarReplyKeyWordsBean();
                keywordsBean.setId(json.optInt("Id"));
                keywordsBean.setLabel(json.optString("Label"));
                keywordsBean.setText(json.optString("Text"));
                keyWordsMap.put(json.optInt("Id"), json.toString());
                keyWords.add(keywordsBean);
            }
            // Missing "Line" yields 0, i.e. no limit applied.
            maxLines = contentObject.optInt("Line", 0);
            setContent(text, maxLines);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Null text hides the view; any other text, even empty, makes it visible and re-arms
     * truncation.
     */
    public void setContent(String text, int maxlines) {
        if (text == null) {
            content.setVisibility(View.GONE);
        } else {
            content.setVisibility(View.VISIBLE);
            showtext = new SpannableStringBuilder(text);
            FundBarUtils.OnIdClickListener l = new FundBarUtils.OnIdClickListener() {
                @Override
                public void onIdClick(int Id) {
                    // Looks up the tapped Id in keyWordsMap to send the full keyword JSON to the
                    // Weex side.
                    Map<String, Object> info = new HashMap<>();
                    info.put("clickinfo", keyWordsMap.get(Id).toString());
                    fireEvent("richtextclick", info);
                }
            };
            // The boolean result decides whether the span touch listener is attached below.
            boolean hasClick = FundBarUtils.highlightKeyWords(getContext(), showtext, keyWords, l, "sqsy.fxian.keyword", linkColor);
            FundBarUtils.addEmoticons(showtext);

            if (maxlines != 0) {
                content.setMaxLines(maxlines);
            }
            content.setText(showtext);
            // ClickableSpans are routed through the shared SpanClickListener, since no movement
            // method is set on the view.
            if (hasClick) {
                content.setOnTouchListener(SpanClickListener.getInstance());
            }
            // Armed after setText so the pre-draw pass measures the new text.
            setEllipse(content, fulltext, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, Object> info = new HashMap<>();
                    fireEvent("richtextfull", info);
                }
            });
        }
    }

    public CharSequence getContent() {
        return content.getText();
    }

    /**
     * One-shot check: the listener removes itself on first run, and returning true lets that frame
     * draw.
     */
    public void setEllipse(final TextView textView, final String fullText, final View.OnClickListener clickListener) {
        if (ellipseListener != null) {
            textView.getViewTreeObserver().removeOnPreDrawListener(ellipseListener);
        }
        ellipseListener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                textView.getViewTreeObserver().removeOnPreDrawListener(this);
                textView.getLayout();
                // Truncates only once a layout exists and it has more lines than maxLines;
                // otherwise it just reports the real line count.
                if (textView.getLayout() != null && textView.getLineCount() > maxLines) {
                    // Character offset just past the last line allowed to show.
                    int end = textView.getLayout().getLineEnd(maxLines - 1);

                    Log.v("mykey3", "end:" + end);
                    try {
                        String elli = "";
                        // The default suffix "...全文" already contains "...", so no extra ellipsis
                        // is added for it.
                        if (!fullText.contains("...")) {
                            elli = "...";
                        }
                        // Cuts from end minus (ellipsis + suffix + 10) characters to the end,
                        // leaving room for the suffix. Example: end=120, suffix length 5, no
                        // ellipsis, so it cuts at 105 and appends 5 characters, giving 110. A
                        // negative start throws, and that exception is logged.
                        showtext.replace(end - (elli.length() + fullText.length() + 10), showtext.length(), "");
                        showtext.append(elli + fullText);
                        // The span covers only the suffix, not the ellipsis. An unparsable
                        // linkColor leaves the paint colour unchanged.
                        showtext.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                if (clickListener != null) {
                                    clickListener.onClick(widget);
                                }
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                ds.setUnderlineText(false);
                                if (linkColor != null) {
                                    try {
                                        ds.setColor(Color.parseColor(linkColor));
                                    } catch (Exception e) {
                                    }
                                } else {
                                    ds.setColor(textView.getResources().getColor(R.color.f_4c618f));
                                }
                            }
                        }, showtext.length() - fullText.length(), showtext.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        // Setting text relayouts the view; the listener was already removed, so it
                        // does not re-trigger.
                        textView.setText(showtext);
                        textView.setOnTouchListener(SpanClickListener.getInstance());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Map<String, Object> info = new HashMap<>();
                    // After truncation the shown count is reported as maxLines.
                    info.put("lineslistener", maxLines);
                    fireEvent("showlines", info);
                } else {
                    Map<String, Object> info = new HashMap<>();
                    info.put("lineslistener",textView.getLineCount());
                    fireEvent("showlines", info);
                }
                return true;
            }
        };
        textView.getViewTreeObserver().addOnPreDrawListener(ellipseListener);
    }

    @Override
    protected boolean setProperty(String key, Object param) {
        // Each property is converted to a String and applied to the view before Weex's default
        // handling.
        updateProperty(key, WXUtils.getString(param, null));
        return super.setProperty(key, param);
    }

    /**
     * Re-arms the truncation check for every key, not only the three handled here.
     */
    private void updateProperty(String key, String param) {
        if (key.equals("color")) {
            if (!TextUtils.isEmpty(param)) {
                int c = WXResourceUtils.getColor(param);
                if (content != null) {
                    content.setTextColor(c);
                }
            }
        }
        try {
            if (key.equals("linkColor")) {
                if (!TextUtils.isEmpty(param)) {
                    linkColor = param;
                }
            }

            if (key.equals("fontSize")) {
                if (!TextUtils.isEmpty(param)) {
                    // Example: "28px" becomes "28", then 28 / 2 = 14 dip by integer division. A
                    // non-integer value throws and is swallowed, but fontSize has already been
                    // overwritten.
                    fontSize = param.replace("px", "");
                    Log.v("mykey3","updateStyles:"+param);
                    if (content != null) {
                        content.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (Integer.parseInt(fontSize) / 2));
                    }
                }
            }
        } catch (Exception e) {

        }
        // Re-measures because colour or size changes can alter line wrapping.
        setEllipse(content, fulltext, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> info = new HashMap<>();
                fireEvent("richtextfull", info);
            }
        });
    }
}
