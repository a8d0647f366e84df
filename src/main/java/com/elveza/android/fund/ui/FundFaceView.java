/*
 * Builds a paged emoji picker. Construction inflates a layout holding a pager and a dot indicator.
 * loadFaces then decodes each file under the emot/new asset folder, minus one file per listed
 * prefix. It splits them into pages of 27 faces plus a delete cell, each page a 7-column grid, and
 * the indicator is bound to the pager afterwards. setContentHeight sizes the pager and stores a
 * height that each grid cell reads when it is bound, and taps go to the listener set through
 * setOnItemFaceClickListener.
 */
package com.elveza.android.fund.ui;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elveza.android.fund.base.R;
import com.elveza.android.fund.util.KeyboardHeightHelper;
import com.elveza.android.fund.util.DisplayFormatUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FundFaceView extends LinearLayout {
    private Context context;
    LayoutInflater inflater;
    private FundCirclePageIndicator indicator;
    private WrapContentViewPager viewPager;
    /**
     * One GridView per page, in page order; FacePagerAdapter attaches and detaches these same
     * instances rather than creating new ones.
     */
    private ArrayList<View> faceViews;
    /**
     * Index-aligned with faceNames: bitmap i was decoded from the asset file faceNames[i].
     */
    private ArrayList<Bitmap> faceBitmaps;
    private String[] faceNames;
    /**
     * Pager height in pixels from setContentHeight; it stays 0 until then, which leaves grid cells
     * at their layout height.
     */
    private int contentHeight;
    private ArrayList<BaseAdapter> gridAdapters;

    public FundFaceView(Context context) {
        super(context);
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initViews();
    }

    public FundFaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initViews();
    }

    /**
     * loadFaces gives the pager its adapter before bindIndicator hands the pager to the indicator.
     */
    private void initViews() {
        View.inflate(getContext(), R.layout.fund_news_ui_face_view,this);
        viewPager = (WrapContentViewPager) this.findViewById(R.id.expressionViewPager);
        indicator = (FundCirclePageIndicator) this.findViewById(R.id.viewpagerIndicator);
        loadFaces();
        bindIndicator();
    }

    /**
     * Clamps the requested height, then gives the pager what remains after a 10dp margin, the
     * indicator's measured height and 1px. Example: a clamped 800px on a 3x screen with a 24px
     * indicator leaves 800 - 30 - 24 - 1 = 745px. The stored height reaches grid cells as they are
     * next bound.
     */
    public void setContentHeight(int height) {
        int containerHeight = KeyboardHeightHelper.clampKeyboardHeight(getContext(), height);

        // UNSPECIFIED specs let the indicator report its natural height even before the first
        // layout pass.
        indicator.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        ViewGroup.LayoutParams params = viewPager.getLayoutParams();
        params.height = containerHeight - DisplayFormatUtil.dpToPx(context, 10.0F) - indicator.getMeasuredHeight() - 1;
        viewPager.setLayoutParams(params);

        this.contentHeight = params.height;
    }

    private void bindIndicator() {
        indicator.setViewPager(viewPager);
    }

    private void loadFaces() {
        if (faceViews != null) {
            faceViews.clear();
        } else {
            faceViews = new ArrayList<View>();
        }
        gridAdapters = new ArrayList<>();

        faceBitmaps = new ArrayList<Bitmap>();
        AssetManager am = context.getAssets();
        // put bitmaps in faceBitmaps
        try {
            String[] facesNames = am.list("emot/new");
            if(facesNames != null) {
                List<String> facesNamesList = new ArrayList<>(Arrays.asList(facesNames));
                List<String> emotPrefixesList = new ArrayList<>(Arrays.asList(emotPrefixes));


                // Walks backwards so removing index i does not shift the entries still to be
                // checked. Each prefix is dropped from its list once it matches, so at most one
                // file per prefix is excluded: the last matching one in listing order.
                for (int i = facesNamesList.size() - 1; i >= 0; i--) {
                    for (String prefix : emotPrefixesList) {
                        if (facesNamesList.get(i).startsWith(prefix)) {
                            // 移除开始字符与规则一样的元素
                            emotPrefixesList.remove(prefix);
                            facesNamesList.remove(i);
                            break;
                        }
                    }
                }
                faceNames = facesNamesList.toArray(new String[facesNamesList.size()]);
                // The finally block closes each stream even when decoding throws.
                for (String name : faceNames) {
                    InputStream in = am.open("emot/new/"
                            + name);
                    try {
                        faceBitmaps.add(BitmapFactory.decodeStream(in));
                    } finally {
                        in.close();
                    }
                }
            }
        } catch (IOException e) {
            // On an I/O failure the faces decoded so far are kept, and pages are built from that
            // shorter list; names still line up by index.
            e.printStackTrace();
        }
        // build one grid page for every 27 faces
        int faceIndex = 0;
        int pageSize = 27;
        // Page count is ceil(n / 27), and 1 when n is 0 because (0 - 1) / 27 truncates to 0.
        // Example: 60 faces give 59 / 27 + 1 = 3 pages of 27, 27 and 6 faces.
        for (int i = 0; i < (faceBitmaps.size() - 1) / 27 + 1; i++) {

            List<Bitmap> subList = new ArrayList<Bitmap>();
            List<String> subListNames = new ArrayList<String>();
            // Only the final page is short, and pageSize keeps the remainder. With no faces it is
            // 0, so the single page holds only the delete cell.
            if (faceBitmaps.size() - faceIndex < 27) {
                pageSize = faceBitmaps.size() - faceIndex;
            }
            // get subList
            for (int j = 0; j < pageSize; j++) {
                subList.add(faceBitmaps.get(faceIndex));
                subListNames.add(faceNames[faceIndex]);
                faceIndex++;
            }

            // add delete button at end of subList
            subList.add(BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.face_del_ico_dafeult));
            // The listener receives this name when the delete cell is tapped.
            subListNames.add("del");

            GridView gridView = new GridView(context); // 创建gridView
            // A full page is 27 faces plus delete, 28 cells, which makes exactly 4 rows of 7 and
            // matches the contentHeight / 4 cell height in FaceGridAdapter.
            gridView.setNumColumns(7);
            FaceGridAdapter gridAdapter = new FaceGridAdapter(subList, subListNames);
            gridView.setAdapter(gridAdapter); // 为每一个gridView设置setAdapter

            // 去掉GridView上下黄色
            gridView.setSelector(new ColorDrawable(0));

            faceViews.add(gridView);
            gridAdapters.add(gridAdapter);
        }

        FacePagerAdapter pagerAdapter = new FacePagerAdapter(faceViews);

        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);

    }

    private final String[] emotPrefixes = {
            "emot04",
            "emot07",
            "emot20",
            "emot22",
            "emot23",
            "emot29",
            "emot31"
    };

    public interface OnFaceClickListener {
        void onFaceClick(View view, Bitmap faceBitmap, String faceName);
    }

    private OnFaceClickListener clickListener;

    public void setOnItemFaceClickListener(OnFaceClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Serves the prebuilt page views directly: the view is also the page key, which
     * isViewFromObject compares by identity.
     */
    private static class FacePagerAdapter extends PagerAdapter {
        public FacePagerAdapter(List<View> cacheviews) {
            this.pageViews = cacheviews;
        }

        public List<View> pageViews;

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(pageViews.get(position));

        }

        @Override
        public void finishUpdate(View container) {

        }

        @Override
        public int getCount() {

            return pageViews.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(pageViews.get(position), 0);

            return pageViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {

        }

    }

    private class FaceViewHolder {
        public ImageView imageView;
    }

    /**
     * Inner class, so it reads the outer inflater, contentHeight and clickListener at bind time;
     * its lists come from loadFaces with the delete cell last.
     */
    private class FaceGridAdapter extends BaseAdapter {
        private List<Bitmap> bitmaps = new ArrayList<Bitmap>();
        private List<String> names = new ArrayList<String>();

        public FaceGridAdapter(List<Bitmap> bitmaps, List<String> names) {
            this.bitmaps = bitmaps;
            this.names = names;

        }

        @Override
        public int getCount() {
            return bitmaps.size();
        }

        @Override
        public Object getItem(int position) {
            return bitmaps.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            FaceViewHolder viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.fund_news_ui_item_face_view, parent, false);
                viewHolder = new FaceViewHolder();
                viewHolder.imageView = (ImageView) convertView
                        .findViewById(R.id.imgFace);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (FaceViewHolder) convertView.getTag();
            }
            // Cells are resized only once contentHeight exceeds 50px, each getting a quarter of
            // the pager height so four rows fill a page; 745px gives 186px cells.
            if (contentHeight > 50) {
                convertView.setMinimumHeight(contentHeight / 4);
                convertView.getLayoutParams().height = contentHeight / 4;
            }
            viewHolder.imageView.setImageBitmap(bitmaps.get(position));
            // The listener is set on every bind so the captured position matches the cell's
            // current content. clickListener is read at click time, so it may be set after the
            // view is built.
            convertView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onFaceClick(v, bitmaps.get(position), names.get(position));
                    }

                }
            });
            return convertView;
        }
    }
}
