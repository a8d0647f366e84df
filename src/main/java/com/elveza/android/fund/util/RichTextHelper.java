/*
 * Turns message text into a SpannableString with emoticon images, colored or clickable links and
 * dashed underlines. It does this by chaining static apply steps, each taking the spannable built
 * so far plus the text it came from. A step handed a null spannable builds one from the text,
 * finds its pattern with a regex, and then either sets spans at the match offsets or rebuilds the
 * string without the markup, which discards every earlier span. Click spans forward to the one
 * static LinkListener, looked up when the click happens, and the nested ReplacementSpan classes
 * draw a stored string in place of the characters they cover. A null text makes every step, and so
 * every chain, return null.
 */
package com.elveza.android.fund.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.ReplacementSpan;
import android.view.View;

import com.elveza.android.util.helper.Logger2;

import java.lang.ref.WeakReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RichTextHelper {

    /**
     * Hex color string handed to Color.parseColor each time a colored link or one of the
     * ReplacementSpan classes below is drawn, so changing it affects all of them.
     */
    private static String linkColor = "#4c618f";

    /**
     * Click callbacks reached through the static listener field by the click spans that forward to
     * it.
     */
    public interface LinkListener {
        void onUrlClick(String url);
        void onFundClick(String code, String name);
        void onAccountClick(String accountID, String nickName);
        void onStockClick(String code, String name);
        void onFundLinkClick(String code, String name);
    }

    /**
     * One listener for the whole process, set through setListener. Spans read it only when
     * clicked, so a listener set after the text was built still receives clicks, and while it is
     * null clicks do nothing.
     */
    private static LinkListener listener;

    /**
     * The &nbsp;/<br> replacement only reaches the output when spannable is null, because each
     * step matches against spannable.toString(). Stock codes and account links rebuild the string
     * and lose spans set before them; emoticons and fund links run last and keep theirs.
     */
    public static SpannableString applyAllLinks(Context context, SpannableString spannable, String text, boolean isThrengthedTxt) {
        if(text != null) {
            text = text.replaceAll("&nbsp;", " ");
            text = text.replaceAll("<br>", "\n");
        }
        spannable = applyStockCodes(spannable, text);
        spannable = applyUrlLinks(spannable, text);
        spannable = applyAccountLinks(spannable, text);
        spannable = applyEmoticons(spannable, text);
        // The flag only decides whether fund tokens also get a DashedUnderlineSpan; the click span
        // is added either way.
        spannable = applyFundLinks(spannable, text, isThrengthedTxt);
        return spannable;
    }

    /*
     * 普通文本
     */
    public static SpannableString applyPlainLinks(Context context, SpannableString spannable, String text, boolean isStrengtheningTxt) {

        // These replacements shape the output only when spannable is null. A passed spannable
        // keeps its own string, which every step below matches against, and the edited text then
        // only serves the null checks.
        if (text != null) {
            text = text.replaceAll("&nbsp;", " ");
            text = text.replaceAll("<br>", "\n");
        }

        // None of these four steps rebuilds the string, so the spans from each step survive. A
        // range matched by two steps, such as an emoticon inside a #topic#, carries both spans.
        spannable = applyEmoticons(spannable, text);
        spannable = applyTopicTags(spannable, text);
        spannable = applyMentions(spannable, text);
        spannable = applyFundLinkHighlight(spannable, text);
        return spannable;
    }

    /**
     * 将以[*]包围的表情字符添加可视图标
     *
     * @param spannable
     * @param strText
     */
    public static SpannableString applyEmoticons(SpannableString spannable, String strText) {
        if (strText == null)
            return null;
        if (spannable == null)
            spannable = new SpannableString(strText);
        // Matches a bracketed run of ASCII word characters such as [smile]. Without the Unicode
        // flag, \w excludes Chinese characters, spaces and punctuation, so those never form an
        // emoticon token.
        String regx = "\\[\\w+\\]"; // 以[*]包围的表情字符
        Pattern pattern = Pattern.compile(regx);
        // Matching the spannable's own string keeps the match offsets aligned with the object the
        // spans are set on, whatever text was passed in.
        Matcher matcher = pattern.matcher(spannable.toString());
        while (matcher.find()) {
            String token = matcher.group();
            // Tokens with no drawable stay as plain text.
            Drawable emoticonDrawable = EmotionMap.getDrawable(token);
            if (emoticonDrawable != null) {
                // 2: vertically centred on the text
                WeakDrawableSpan imageSpan = new WeakDrawableSpan(emoticonDrawable, 2);
                synchronized (spannable) {
                    spannable.setSpan(imageSpan, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return spannable;
    }

    /**
     * 将以[*]包围的表情字符添加可视图标+第一个@
     */
    public static SpannableString applyEmoticonsAndFirstMention(Context context, SpannableString spannable, String text) {

        if (text != null) {
            text = text.replaceAll("&nbsp;", " ");
            text = text.replaceAll("<br>", "\n");
        }

        // Emoticon spans stay in place; applyFirstMention then only adds a color span to the
        // earliest @name.
        spannable = applyEmoticons(spannable, text);
        spannable = applyFirstMention(spannable, text); // 第一个@的用户高亮显示，其余的@符号值显示符号

        return spannable;
    }

    public static SpannableString applyAccountLinks(SpannableString spannable, String strText) {
        if (strText == null)
            return null;
        if (spannable == null)
            spannable = new SpannableString(strText);

        // Matches an anchor whose href uses the app's at(accountid=… nickname=…) form. Each \S+
        // run cannot hold whitespace, so the required whitespace is what separates the account id
        // from the nickname.
        String regx = "<a(\\s)+href=\"EastMoneyApp:at\\(accountid=(\\S)+(\\s)+nickname=(\\S)+\\)\">\\S+</a>";
        Pattern pattern = Pattern.compile(regx);
        Matcher matcher = pattern.matcher(spannable.toString());
        while (matcher.find()) {
            String token = matcher.group();
            // 2 is the length of the '">' that closes the opening tag. For accountid=12
            // nickname=bob)">bob</a> the cuts give linkText bob, accountId 12 and nickName bob,
            // each trimmed of the whitespace between the parts.
            int beginId = token.indexOf("\">");
            int endId = token.indexOf("</a>");
            final String linkText = token.substring(beginId + 2, endId).trim();
            beginId = token.indexOf("accountid=");
            endId = token.indexOf("nickname=");
            final String accountId = token.substring(beginId + "accountid=".length(), endId)
                    .trim();
            beginId = token.indexOf("nickname=");
            endId = token.indexOf(")\"");
            final String nickName = token.substring(beginId + "nickname=".length(), endId)
                    .trim();
            Logger2.log("accountid" + accountId + nickName);

            // Replaces every copy of this anchor with its visible text and starts a fresh
            // SpannableString with no spans. The matcher keeps walking the original string, so a
            // later copy of the same anchor finds nothing left to replace.
            String textRep = spannable.toString().replace(token, linkText);
            spannable = new SpannableString(textRep);

        }
        return spannable;
    }

    public static SpannableString applyFundLinks(SpannableString spannable, final String strText, boolean isThrengthedTxt) {
        if (strText == null)
            return null;
        if (spannable == null)
            spannable = new SpannableString(strText);

        // A token is a $, a name made of letters, digits, _, ., parentheses or CJK characters,
        // optional spaces, a code in square brackets, and a closing $. For example,
        // $Growth[000001]$ gives name Growth and code 000001, cut at the first [ and the first ]$.
        String regx = "\\$\\S*?[_a-zA-Z0-9\\.\\(\\)\\u4e00-\\u9fa5]+?\\s*?\\[[_a-zA-Z0-9\\.]+?\\]\\$";

        Pattern pattern = Pattern.compile(regx);
        Matcher matcher = pattern.matcher(spannable.toString());
        while (matcher.find()) {
            String token = matcher.group();
            // Every match starts and ends with $, so trim keeps the whole token, and the dashed
            // span draws it with its $ signs and bracketed code intact.
            final String linkText = token.trim();
            int beginId = token.indexOf("[");
            int endId = token.indexOf("]$");
            final String code = token.substring(beginId + "[".length(), endId)
                    .trim();
            beginId = token.indexOf("$");
            endId = token.indexOf("[");
            final String name = token.substring(beginId + "$".length(), endId)
                    .trim();
            Logger2.log("fund" + code + name);
            // Overriding updateDrawState sets only the color, so ClickableSpan's default underline
            // is not applied to fund links.
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint textPaint) {
                    // 设置文字颜色
                    textPaint.setColor(Color.parseColor(linkColor));
                }

                @Override
                public void onClick(View widget) {
                    if (listener != null) {
                        listener.onFundLinkClick(code, name);
                    }
                }
            }, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // With the flag set, the ReplacementSpan takes over drawing this range and adds a
            // dashed line under the full token.
            if (isThrengthedTxt) {
                spannable.setSpan(
                        new DashedUnderlineSpan(linkText),
                        matcher.start(),
                        matcher.end(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }

    /**
     * Same token pattern as applyFundLinks, but the click span only colors the token; its onClick
     * does nothing and reaches no listener.
     */
    public static SpannableString applyFundLinkHighlight(SpannableString spannable, String strText) {
        if (strText == null)
            return null;
        if (spannable == null)
            spannable = new SpannableString(strText);

        String regx = "\\$\\S*?[_a-zA-Z0-9\\.\\(\\)\\u4e00-\\u9fa5]+?\\s*?\\[[_a-zA-Z0-9\\.]+?\\]\\$";

        Pattern pattern = Pattern.compile(regx);
        Matcher matcher = pattern.matcher(spannable.toString());
        while (matcher.find()) {
            String token = matcher.group();
            final String linkText = token.trim();
            int beginId = token.indexOf("$");
            int endId = token.indexOf("[");
            final String name = token.substring(beginId + "$".length(), endId)
                    .trim();
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint textPaint) {
                    // 设置文字颜色
                    textPaint.setColor(Color.parseColor(linkColor));
                }

                @Override
                public void onClick(View widget) {
                }
            }, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /**
     * 话题 topic tag
     *
     * @param spannable
     * @param strText
     * @return
     */
    public static SpannableString applyTopicTags(SpannableString spannable, final String strText) {
        if (strText == null)
            return null;
        if (spannable == null)
            spannable = new SpannableString(strText);

        // A tag runs from one # to the next with at least one other character between them. In
        // #a#b# only #a# matches, because its closing # is consumed and b# has no opening #.
        String regx = "#[^#]+#";

        Pattern pattern = Pattern.compile(regx);
        Matcher matcher = pattern.matcher(spannable.toString());
        while (matcher.find()) {
            String token = matcher.group();
            final String linkText = token.trim();

            spannable.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint textPaint) {
                    // 设置文字颜色
                    textPaint.setColor(Color.parseColor(linkColor));
                }

                @Override
                public void onClick(View widget) {
                    System.out.println("***话题");
                }
            }, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /**
     * mention @
     *
     * @param spannable
     * @param strText
     * @return
     */
    public static SpannableString applyMentions(SpannableString spannable, final String strText) {
        if (strText == null)
            return null;
        if (spannable == null)
            spannable = new SpannableString(strText);

        // Matches @ followed by 2 to 30 CJK characters, ASCII letters, digits, _ or -. The match
        // is greedy, so in "@bob, hi" the part @bob is colored, @a is too short to match, and a
        // longer name is colored only for its first 30 characters.
        String regx = "@[\\u4e00-\\u9fa5a-zA-Z0-9_-]{2,30}";

        Pattern pattern = Pattern.compile(regx);
        Matcher matcher = pattern.matcher(spannable.toString());
        while (matcher.find()) {
            String token = matcher.group();
            final String linkText = token.trim();

            spannable.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint textPaint) {
                    // 设置文字颜色
                    textPaint.setColor(Color.parseColor(linkColor));
                }

                @Override
                public void onClick(View widget) {
                    System.out.println("***用户");
                }
            }, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /**
     * applyFirstMention first @
     *
     * @param spannable
     * @param strText
     * @return
     */
    public static SpannableString applyFirstMention(SpannableString spannable, final String strText) {
        if (strText == null)
            return null;
        if (spannable == null)
            spannable = new SpannableString(strText);

        String regx = "@[\\u4e00-\\u9fa5a-zA-Z0-9_-]{2,30}";

        Pattern pattern = Pattern.compile(regx);
        Matcher matcher = pattern.matcher(spannable.toString());
        // Only the earliest match in the string gets the color span; later @ names stay plain, and
        // the span's onClick does nothing.
        if (matcher.find()) {
            String token = matcher.group();
            final String linkText = token.trim();

            spannable.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint textPaint) {
                    // 设置文字颜色
                    textPaint.setColor(Color.parseColor(linkColor));
                }

                @Override
                public void onClick(View widget) {
                }
            }, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    public static SpannableString applyStockCodes(SpannableString spannable, final String strText) {
        if (strText == null)
            return null;
        if (spannable == null)
            spannable = new SpannableString(strText);

        // \w+ matches only ASCII word characters, so $ABC(123)$ and $ ABC (123)$ match, but a name
        // with Chinese characters or inner spaces does not. The code in parentheses allows
        // letters, digits, _ and a dot.
        String regx = "\\$\\s*\\w+\\s*\\([_a-zA-Z0-9\\.]+\\)\\$";

        Pattern pattern = Pattern.compile(regx);
        Matcher matcher = pattern.matcher(spannable.toString());
        while (matcher.find()) {
            String token = matcher.group();
            final String linkText = token.trim();
            // For $ABC(123)$ the code is 123, cut between the first ( and the first )$, and the
            // name is ABC, cut between the first $ and the first (. Both are trimmed.
            int beginId = token.indexOf("(");
            int endId = token.indexOf(")$");
            final String code = token.substring(beginId + "(".length(), endId)
                    .trim();
            beginId = token.indexOf("$");
            endId = token.indexOf("(");
            final String name = token.substring(beginId + "$".length(), endId)
                    .trim();
            Logger2.log("stockcode" + code + name);

            // Removes every $ in the token, so $ABC(123)$ becomes ABC(123) wherever it occurs, and
            // swaps in a span-free copy of the new text.
            String textRep = spannable.toString().replace(linkText, linkText.replace("$", ""));
            spannable = new SpannableString(textRep);

        }
        return spannable;
    }

    public static SpannableString applyStockQuoteLinks(SpannableString spannable, final String strText) {
        if (strText == null)
            return null;
        if (spannable == null)
            spannable = new SpannableString(strText);

        // Matches an anchor with stockcode= and stockname= arguments whose visible text is ASCII
        // word characters only (\w+).
        String regx = "<a(\\s)+href=\"EastMoneyApp:stockQuote\\(stockcode=(\\S)+(\\s)+stockname=(\\S)+\\)\">\\w+</a>";
        Pattern pattern = Pattern.compile(regx);
        // Matches strText rather than the spannable's string, so the offsets fit only while the
        // spannable's text equals strText, as it does in buildSpannable.
        Matcher matcher = pattern.matcher(strText);
        while (matcher.find()) {
            String token = matcher.group();
            int beginId = token.indexOf("\">");
            int endId = token.indexOf("</a>");
            final String linkText = token.substring(beginId + 2, endId).trim();
            beginId = token.indexOf("stockcode=");
            endId = token.indexOf("stockname=");
            final String code = token.substring(beginId + "stockcode=".length(), endId).trim();
            beginId = token.indexOf("stockname=");
            endId = token.indexOf(")\"");
            final String name = token.substring(beginId + "stockname=".length(), endId).trim();
            Logger2.log("stockcode" + code + name);
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (listener != null) {
                        listener.onStockClick(code, name);
                    }
                }
            }, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The span covers the whole anchor but draws only linkText, so the tag markup takes no
            // width and is not shown.
            spannable.setSpan(
                    new DashedUnderlineSpan(linkText),
                    matcher.start(),
                    matcher.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    public static SpannableString applyUrlLinks(SpannableString spannable, final String strText) {

        if (strText == null)
            return null;
        if (spannable == null)
            spannable = new SpannableString(strText);

        String regx = "<a(\\s)+href=\"EastMoneyApp:url\\(url=(\\S)+\\)\">\\S+</a>";
        Pattern pattern = Pattern.compile(regx);
        Matcher matcher = pattern.matcher(spannable.toString());
        while (matcher.find()) {
            String token = matcher.group();
            int beginId = token.indexOf("\">");
            int endId = token.indexOf("</a>");
            final String linkText = token.substring(beginId + 2, endId).trim();
            beginId = token.indexOf("url=");
            endId = token.indexOf(")\"");
            // 4 is the length of "url=". For url=abc)">go</a> the url is abc and linkText is go,
            // each cut at the first occurrence of its delimiter.
            final String url = token.substring(beginId + 4, endId).trim();
            Logger2.log("url" + url);
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (listener != null) {
                        listener.onUrlClick(url);
                    }
                }
            }, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // As with stock quotes, the whole anchor is drawn on screen as linkText with a dashed
            // line under it.
            spannable.setSpan(
                    new DashedUnderlineSpan(linkText),
                    matcher.start(),
                    matcher.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /**
     * Draws its stored string in the link color, with a dashed line underneath, in place of
     * whatever characters it covers. Its width comes from the stored string, not from the covered
     * range.
     */
    public static class DashedUnderlineSpan extends ReplacementSpan {
        private String text;

        public DashedUnderlineSpan(String stringText) {
            text = stringText;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end,
                           Paint.FontMetricsInt fm) {
            // Leaves fm untouched, so the line keeps the height of the surrounding text.
            return (int) paint.measureText(this.text);
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end,
                         float x, int top, int y, int bottom, Paint paint) {
            canvas.save();
            paint.setColor(Color.parseColor(linkColor));
            // Turning the paint's own underline off means only the dashed line below marks the
            // text.
            paint.setUnderlineText(false);
            canvas.drawText(this.text, 0, this.text.length(), x, y, paint);
            // FontMetrics.bottom is the largest extent below the baseline, so the dashed line sits
            // under the descenders. With x at 10 and a string 60 px wide, it runs from 10 to 70 at
            // y plus that distance.
            float textHeight = paint.getFontMetrics().bottom;
            // A copy of the paint takes the stroke style and dash effect, so the paint that drew
            // the text is not switched to stroke.
            TextPaint mPaint = new TextPaint(paint);
            //线形声明:(5,5)：间隔像素（间隔，间隔开始）
            DashPathEffect effects = new DashPathEffect(new float[]{5, 5, 5, 5},
                    1);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setAntiAlias(true);
            mPaint.setPathEffect(effects);
            //路径对象:改变最后画直线的参考点
            Path mPath = new Path();
            //连线:参数：线的参考点的x,y 之后的线 x,y移动的坐标
            mPath.moveTo(x, y + textHeight);
            mPath.lineTo(paint.measureText(this.text) + x, y + textHeight);
            canvas.drawPath(mPath, mPaint);
            canvas.restore();
        }

    }

    /**
     * Same replacement as DashedUnderlineSpan without the dashed line: the stored string is drawn
     * in the link color over the covered range, at the stored string's width.
     */
    public static class ColorTextSpan extends ReplacementSpan {

        private String text;

        public ColorTextSpan(String stringText) {
            text = stringText;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end,
                           Paint.FontMetricsInt fm) {
            return (int) paint.measureText(this.text);
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end,
                         float x, int top, int y, int bottom, Paint paint) {
            canvas.save();
            paint.setColor(Color.parseColor(linkColor));
            paint.setUnderlineText(false);
            canvas.drawText(this.text, 0, this.text.length(), x, y, paint);
            canvas.restore();
        }

    }

    /**
     * An ImageSpan that sizes the line so the drawable's height is spread around the text's
     * vertical middle, and draws the drawable at the alignment given to the constructor.
     */
    public static class WeakDrawableSpan extends ImageSpan {
        private WeakReference<Drawable> drawableRef;

        public WeakDrawableSpan(Drawable drawable, int verticalAlignment) {
            super(drawable, verticalAlignment);
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            Drawable d = getCachedDrawable();
            Rect rect = d.getBounds();
            if (fm != null) {
                Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
                int fontHeight = fmPaint.bottom - fmPaint.top;
                int drHeight = rect.bottom - rect.top;
                // Spreads the drawable height over ascent and descent, shifted up by a quarter of
                // the font height. With a 40 px drawable and a 32 px font, top and ascent become
                // -28 and bottom and descent become 12, giving a 40 px line.
                int centerY = drHeight/2 - fontHeight/4;
                fm.top = -(drHeight/2 + fontHeight/4);
                fm.ascent = -(drHeight/2 + fontHeight/4);
                fm.bottom = centerY;
                fm.descent = centerY;
            }

            // The width is the bounds' right edge, which equals the drawable width when the bounds
            // start at 0.
            return rect.right;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end,
                         float x, int top, int y, int bottom, Paint paint) {
            Drawable b = getCachedDrawable();
            canvas.save();
            Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            // By default the drawable's bottom sits on the line's bottom; baseline alignment lifts
            // it by the font descent.
            int transY = bottom - b.getBounds().bottom;
            if (mVerticalAlignment == ALIGN_BASELINE) {
                transY -= fm.descent;
            } else if (mVerticalAlignment == ALIGN_BOTTOM) {
                transY = bottom - b.getBounds().bottom;
            } else {
                // The centered case takes the midpoint of ascent and descent around baseline y,
                // then subtracts half the drawable height. With y 100, ascent -28, descent 8 and a
                // 40 px drawable, transY is 90 - 20 = 70.
                transY = (y + fm.descent + y + fm.ascent) / 2 - b.getBounds().bottom / 2;
            }

            canvas.translate(x, transY);
            b.draw(canvas);
            canvas.restore();
        }

        // Keeps the drawable only through a weak reference
        private Drawable getCachedDrawable() {
            WeakReference wr = drawableRef;
            Drawable d = null;

            if (wr != null)
                d = (Drawable) wr.get();

            // When nothing is cached yet or the reference has been cleared, it fetches
            // ImageSpan.getDrawable() and caches it again, so a cleared reference only costs one
            // more lookup.
            if (d == null) {
                d = getDrawable();
                drawableRef = new WeakReference<Drawable>(d);
            }

            return d;
        }
    }


    /**
     * The first step creates the spannable from raw text with no &nbsp;/<br> handling. None of
     * these steps rewrites the text, so offsets computed from text stay valid.
     */
    public static SpannableString buildSpannable(Context context, String text) {
        SpannableString s = null;
        s = applyUrlLinks(s, text);
        s = applyStockQuoteLinks(s, text);
        s = applyEmoticons(s, text);
        s = applyAtSymbols(s, text);
        return s;
    }

    public static SpannableString applyAtSymbols(SpannableString spannable, String strText) {
        if (strText == null)
            return null;
        if (spannable == null)
            spannable = new SpannableString(strText);
        // Takes @ and everything up to the next whitespace, so @bob:hi is one token; the
        // DashedUnderlineSpan redraws that token itself in the link color.
        String regx = "@\\S+";
        Pattern pattern = Pattern.compile(regx);
        // Like applyStockQuoteLinks, this matches strText rather than the spannable's string, so
        // the two must hold the same text.
        Matcher matcher = pattern.matcher(strText);
        while (matcher.find()) {
            String token = matcher.group();
            spannable.setSpan(
                    new DashedUnderlineSpan(token), matcher.start(), matcher.end(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /**
     * Replaces the process-wide listener; passing null stops every click callback.
     */
    public static void setListener(LinkListener listener) {
        RichTextHelper.listener = listener;
    }
}
