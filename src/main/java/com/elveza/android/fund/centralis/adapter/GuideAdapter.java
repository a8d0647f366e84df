/*
 * Pages through a guide sequence, one page per entry in icons. Each page shows its image with an
 * enter button and a skip text, and which of them appear depends on the page's distance from the
 * end. All three click targets call the same GuideListener.onGuideAction, so setListener must be
 * called before the user taps. Any exception from that call, including the NullPointerException
 * raised when no listener is set, is caught and ignored. With four icons, pages 0 and 1 show the
 * skip text, page 2 shows the enter button and has a clickable image, and page 3 shows neither.
 */
package com.elveza.android.fund.centralis.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.fund.centralis.R;

public class GuideAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Drawable resource ids, one per page. An entry may be null, in which case that page keeps
     * whatever image its recycled view already had.
     */
    private Integer[] icons;

    private GuideListener listener;

    public interface GuideListener {
        public void onGuideAction();
    }

    public GuideAdapter(Activity act, Integer[] icons) {

        this.icons = icons;
        this.inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {

        return icons.length;
    }

    @Override
    public Object getItem(int position) {

        // Returns the position itself rather than the icon resource.
        return position;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GuideViewHolder viewHolder;


        if (convertView == null) {
            convertView = inflater.inflate(R.layout.guide_item, null);
            viewHolder = new GuideViewHolder();

            viewHolder.guideImage = (ImageView) convertView.findViewById(R.id.iv_guide);
            viewHolder.enterButton = (Button) convertView.findViewById(R.id.btn_to_main);
            viewHolder.introText = (TextView) convertView.findViewById(R.id.intro_ignore);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GuideViewHolder) convertView.getTag();
        }

        // The page view's id is set to its position on each bind, so a recycled view takes the id
        // of the page it now shows.
        convertView.setId(position);

        if (icons[position] != null) {
            viewHolder.guideImage.setImageResource(icons[position]);
            viewHolder.guideImage.setScaleType(ImageView.ScaleType.FIT_XY);
        }

        viewHolder.enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    listener.onGuideAction();
                } catch (Exception e) {
                }
            }
        });

        // Only the second-to-last page makes the whole image a tap target. Every other page turns
        // clickability off, because a recycled view may still carry the listener from that page.
        if (position == icons.length - 2) {
            viewHolder.guideImage.setClickable(true);
            viewHolder.guideImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    try {
                        listener.onGuideAction();
                    } catch (Exception e) {
                    }
                }

            });
        } else {
            viewHolder.guideImage.setClickable(false);
        }

        // Uses getCount, which equals icons.length, so the skip text is hidden on the last two
        // pages and shown and clickable on all earlier ones.
        if (position >= this.getCount() - 2) {
            viewHolder.introText.setVisibility(View.GONE);
            viewHolder.introText.setClickable(false);
        } else {
            viewHolder.introText.setVisibility(View.VISIBLE);
            viewHolder.introText.setClickable(true);
        }

        viewHolder.introText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    listener.onGuideAction();
                } catch (Exception e) {
                }
            }
        });


        // Only the second-to-last page shows the enter button.
        if (position != icons.length - 2) {
            viewHolder.enterButton.setVisibility(View.GONE);
        } else {
            viewHolder.enterButton.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    private final class GuideViewHolder {
        public View rootView;
        public ImageView guideImage;
        public Button enterButton;
        public TextView introText;
    }

    /**
     * Replaces the single listener shared by all pages; clicks on views already bound pick up the
     * new one, because they read the field when tapped.
     */
    public void setListener(GuideListener listener) {
        this.listener = listener;
    }

}
