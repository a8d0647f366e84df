/*
 * Backs a long-post editor as a RecyclerView of text editors, each list entry holding text and an
 * optional picture, with an optional header view (a title field) at adapter position 0. The data
 * list is shared with the caller and changed in place. addPic and addPics read the focused editor,
 * stored in mCurrentEdt by each row's focus listener, to find where to insert and to split that
 * row's text at the cursor. mCurrentPosition and mTitleIsTouched are set by insertions and
 * touches, and after each notifyDataSetChanged they decide which editor asks for focus.
 * editChanged is told whether the post has any content, and when an '@' is typed.
 */
package com.elveza.android.gubainfo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.gubainfo.fragment.BlogPostFragment;
import com.elveza.android.gubainfo.network.bean.BlogPostListData;
import com.elveza.android.gubainfo.photo.BitmapCache;
import com.elveza.android.gubainfo.photo.PhotoManager;
import com.elveza.android.gubainfo.text.SpannableUtil;
import com.elveza.android.gubainfo.text.editfilter.impl.BlogContentInputFilter;
import com.elveza.android.gubainfo.ui.GubaInfoInputView;
import com.elveza.android.gubalib.R;
import com.elveza.android.util.DensityUtil2;
import com.elveza.android.util.LogUtil.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter positions are shifted by one from list indexes when a header view is set.
 */
public class BlogPostListAdapter extends android.support.v7.widget.RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * TYPE_END is never handled apart: both onCreateViewHolder and onBindViewHolder treat it like
     * TYPE_NORMAL.
     */
    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_HEAD = 1;
    private static final int TYPE_END = 2;
    private ArrayList<BlogPostListData> mList;
    private LayoutInflater mInflater;
    private Context mContext;
    private GubaInfoInputView gubaInfoInputView;
    private View mParentView;
    private View mHeadView;// 第一个title
    private EditText mEdtTitle;
    private BlogPostFragment.EditChanged editChanged;
    // 记录当前获得焦点的编辑器
    private EditText mCurrentEdt;
    // 记录新图片的位置，mList的索引
    private int mCurrentPosition;
    private BitmapCache mCache;
    /**
     * True while the title has focus, so that no content editor grabs focus on rebind; a touch
     * that ends on a content editor sets it to false.
     */
    private boolean mTitleIsTouched = true;
    private static final String TAG = "BlogPostListAdapter";
    private View.OnTouchListener onTouchListener;

    public BlogPostListAdapter(Context context, ArrayList<BlogPostListData> mList) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        this.mList = mList;

        mCache = new BitmapCache();
        // Decoded pictures are limited to the screen width by 300dp.
        mCache.setMaxSize(DensityUtil2.screenWidth(), DensityUtil2.dpToPx(300.0F));
    }

    public void setParentView(View parentView) {
        this.mParentView = parentView;
    }

    public void setHeadView(View mHeadView) {
        this.mHeadView = mHeadView;
    }

    public void setTitleIsfocus(boolean focus) {
        this.mTitleIsTouched = focus;
    }

    public void setGubaInfoInputView(GubaInfoInputView gubaInfoInputView) {
        this.gubaInfoInputView = gubaInfoInputView;
    }

    public void destroy() {

    }

    /**
     * 增加一张图片
     */
    public void addPic(String photoPath) {
        // The shared picture total is kept in step with additions here and with the delete button
        // in onBindViewHolderNormal.
        PhotoManager.sBlogImgTotal.incrementAndGet();
        int addPosition = -1;
        // A list of one entry may still be empty text, so adding a picture reports that the post
        // now has content.
        if (editChanged != null && mList.size() == 1) {
            editChanged.onEditChanged(true);
        }
        int length;
        String content;
        BlogPostListData data;
        // Size before the insertion, used both to bound the focused index and to choose between
        // inserting and appending.
        int posit = mList.size();

        data = new BlogPostListData();
        data.setImgPath(photoPath);

        EditText lastFocusEdtContent = getCurrentEdt();
        if (lastFocusEdtContent != null) {
            // The row's list index, stored under this key in onBindViewHolderNormal.
            Object tag = lastFocusEdtContent.getTag(R.id.edtContent);
            if (tag != null && tag instanceof Integer) {
                int index = (int) tag;
                addPosition = index + 1;
                int position = lastFocusEdtContent.getSelectionStart();
                length = lastFocusEdtContent.length();
                // Text from the cursor to the end; e.g. "abcdef" with the cursor at 2 gives "cdef"
                // for the new picture entry and leaves "ab" in the focused entry.
                content = lastFocusEdtContent.getText().toString().substring(position, length);
                // 光标后还有内容时，将内容分开
                if (!TextUtils.isEmpty(content) && index < posit && index >= 0) {
                    data.setContent(content);

                    BlogPostListData item = mList.get(index);
                    content = lastFocusEdtContent.getText().toString().substring(0, position);
                    item.setContent(content);
                }
            }
        }
        // The new entry goes right after the focused one; e.g. with 3 entries and index 1 focused
        // it is inserted at 2, while a focus on the last entry, or none, appends it.
        if (addPosition > 0 && addPosition < posit) {
            mList.add(addPosition, data);
            mCurrentPosition = addPosition;
        } else {
            mList.add(data);
            mCurrentPosition = mList.size() - 1;
        }
        // A full rebind refreshes the split text and moves focus to the new entry through
        // mCurrentPosition.
        notifyDataSetChanged();
    }

    /**
     * 增加多张图片
     */
    public void addPics(List<String> list) {
        // Same flow as addPic, but for a batch inserted together.
        int count = list.size();
        PhotoManager.sBlogImgTotal.addAndGet(count);
        int addPosition = -1;
        if (editChanged != null && mList.size() == 1) {
            editChanged.onEditChanged(true);
        }
        int length;
        String content;
        int size = mList.size();

        List<BlogPostListData> dataList = new ArrayList<>();
        BlogPostListData data = null;
        for (String photoPath : list) {
            data = new BlogPostListData();
            data.setImgPath(photoPath);
            dataList.add(data);
        }

        EditText lastFocusEdtContent = getCurrentEdt();
        if (lastFocusEdtContent != null) {
            Object tag = lastFocusEdtContent.getTag(R.id.edtContent);
            if (tag != null && tag instanceof Integer) {
                int index = (int) tag;
                addPosition = index + 1;
                int position = lastFocusEdtContent.getSelectionStart();
                length = lastFocusEdtContent.length();
                content = lastFocusEdtContent.getText().toString().substring(position, length);
                // 光标后还有内容时，将内容分开
                if (!TextUtils.isEmpty(content) && data != null && index < size && index >= 0) {
                    data.setContent(content);
                    BlogPostListData item = mList.get(index);
                    content = lastFocusEdtContent.getText().toString().substring(0, position);
                    item.setContent(content);
                }
            }
        }
        if (addPosition > 0 && addPosition < size) {
            mList.addAll(addPosition, dataList);
            // Ends on the index of the last inserted entry; e.g. index 2 focused and 2 pictures:
            // they go to 3 and 4, and mCurrentPosition becomes 2 + 2 = 4.
            addPosition = addPosition - 1;
            mCurrentPosition = addPosition + dataList.size();
        } else {
            mList.addAll(dataList);
            mCurrentPosition = mList.size() - 1;
        }
        notifyDataSetChanged();
    }

    public void setOnTouchListener(View.OnTouchListener onTouchListener) {
        this.onTouchListener = onTouchListener;
    }

    @Override
    public int getItemViewType(int position) {
        // With a header, adapter position 0 is the header and list index i sits at position i + 1.
        if (mHeadView != null && position == 0) {
            return TYPE_HEAD;
        } else if (position == mList.size()) {
            return TYPE_END;
        } else {
            return TYPE_NORMAL;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // The header holder wraps the view given to setHeadView; it is not inflated here.
        if (viewType == TYPE_HEAD) {
            // 头部
            holder = new HeaderHolder(mHeadView);
        } else {
            View convertView = mInflater.inflate(R.layout.item_gubainfo_blog_post, parent, false);
            holder = new ViewHolder(convertView);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final int type = getItemViewType(position);
        if (type == TYPE_HEAD) {
            HeaderHolder hd = (HeaderHolder) holder;
            // The title keeps focus on rebind until a content editor is touched.
            if (mTitleIsTouched) {
                hd.mEdtTitle.requestFocus();
            }
        } else {
            if (mHeadView != null) {
                // Turns the adapter position into a list index.
                --position;
            }
            ViewHolder hd = (ViewHolder) holder;
            onBindViewHolderNormal(position, hd);
        }

    }

    private void onBindViewHolderNormal(final int position, final ViewHolder holder) {
        BlogPostListData data = mList.get(position);

        // The default tag holds this holder's previous watcher; it must be removed before setText,
        // or setting the text would write into the entry this recycled holder showed before.
        TextWatcher tempTextWatcher = (TextWatcher) holder.mEditContent.getTag();
        if (tempTextWatcher != null) {
            holder.mEditContent.removeTextChangedListener(tempTextWatcher);
        }
        holder.mEditContent.setText(SpannableUtil.handFace(data.getContent()));

        // A hint string is shown only when the post is a single entry; other editors get a blank
        // hint.
        if (position == 0 && mList.size() < 2) {
            holder.mEditContent.setHint("\u957f\u535a\u6587\u5e16\u5b50\uff0c\u53ef\u4ee5\u5728\u539f\u6587\u4e0a\u589e\u52a0\u5185\u5bb9\uff0c\u4f46\u4e0d\u80fd\u5bf9\u539f\u6587\u8fdb\u884c\u7f16\u8f91");
        } else {
            holder.mEditContent.setHint("  ");
        }
        // The last editor gets at least five lines and takes touches made below it in the parent
        // view.
        if (position == mList.size() - 1) {
            holder.mEditContent.setMinLines(5);
            if (mParentView != null) {
                mParentView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        boolean result = false;
                        Rect newRect = new Rect();
                        holder.itemView.getHitRect(newRect);
                        // The hit area runs from the row's bottom minus the parent's scroll offset
                        // to one screen height below its bottom; a touch there focuses the last
                        // editor and passes the event on to it.
                        newRect.top = newRect.bottom - mParentView.getScrollY();
                        newRect.bottom = newRect.bottom + DensityUtil2.screenHeight();
                        if (newRect.contains((int) event.getX(), (int) event.getY())) {
                            holder.mEditContent.requestFocus();
                            result = holder.mEditContent.onTouchEvent(event);
                        }
                        return result;
                    }
                });
            }
        } else {
            holder.mEditContent.setMinLines(1);
        }

        String imgPath = null;
        imgPath = data.getImgPath();
        // Hidden first so a recycled holder does not keep the picture of another entry.
        holder.mRlPic.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(imgPath)) {
            // The path in the view's tag lets the callback drop a bitmap that arrives after the
            // view was reused.
            holder.mImgView.setTag(imgPath);
            mCache.displayBmp(holder.mImgView, null, imgPath, callback);
            holder.mRlPic.setVisibility(View.VISIBLE);
        }
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires onAtInsert only when exactly one character was inserted and it is '@'.
                if (s != null && s.length() > start) {
                    if ('@' == s.charAt(start) && count == 1) {
                        if (BlogPostListAdapter.this.editChanged != null) {
                            BlogPostListAdapter.this.editChanged.onAtInsert();
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                final String msg = s.toString();
                data.setContent(msg);
                // Reports empty or non-empty only while the post is a single entry, as that entry
                // decides whether there is any content.
                if (editChanged != null && position == 0 && mList.size() == 1) {
                    if (TextUtils.isEmpty(s)) {
                        editChanged.onEditChanged(false);
                    } else {
                        editChanged.onEditChanged(true);
                    }
                }
            }
        };
        holder.mEditContent.addTextChangedListener(textWatcher);
        //保存此自定义watch为tag
        holder.mEditContent.setTag(textWatcher);

        // This index is what addPic and addPics read to find the insertion point.
        holder.mEditContent.setTag(R.id.edtContent, position);
        holder.mEditContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean touchResult = false;
                // Only the release of a touch moves the focus target to this row and frees the
                // title.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mCurrentPosition = position;
                    mTitleIsTouched = false;
                }
                // The touch result comes from the external listener alone; without one it is
                // false, so the editor still handles the touch.
                if (onTouchListener != null) {
                    touchResult = onTouchListener.onTouch(v, event);
                }
                return touchResult;
            }
        });
        holder.mEditContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // mCurrentEdt is the editor whose cursor addPic and addPics split at.
                if (hasFocus) {
                    mCurrentEdt = (EditText) v;
                    if (gubaInfoInputView != null) {
                        gubaInfoInputView.setAllShow();
                    }
                }
            }
        });
        holder.mTxtDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                PhotoManager.sBlogImgTotal.decrementAndGet();
                // The removed entry's text is appended to the entry before it, so deleting a
                // picture keeps the text that followed it.
                BlogPostListData item = mList.remove(position);
                if (!TextUtils.isEmpty(item.getContent())) {
                    String content = mList.get(position - 1).getContent();
                    if (content == null) {
                        content = "";
                    }
                    mList.get(position - 1).setContent(content + item.getContent());
                }
                // Once only one entry is left and it is empty, the post is reported as having no
                // content.
                if (editChanged != null && mList.size() == 1) {
                    if (TextUtils.isEmpty(mList.get(0).getContent())) {
                        editChanged.onEditChanged(false);
                    }
                }
                notifyDataSetChanged();
            }
        });
        // After a rebind only the editor at mCurrentPosition asks for focus, and only while the
        // title is not in use.
        if (position == mCurrentPosition && !mTitleIsTouched) {

            holder.mEditContent.requestFocus();
        } else {
            holder.mEditContent.clearFocus();
        }

    }

    @Override
    public int getItemCount() {
        // One more item when a header is set.
        return mHeadView != null ? mList.size() + 1 : mList.size();
    }

    BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback() {
        @Override
        public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params) {

            // 防止错位，需要判断gettag是不是该正确图片
            if (imageView == null || bitmap == null) {
                Logger.e(TAG, "callback, bmp null");
                return;
            }

            // params[0] is the path given to displayBmp; a path that differs from the view's tag
            // means the view now shows another entry.
            String path = (String) params[0];
            if (path == null || !path.equals((String) imageView.getTag())) {
                Logger.e(TAG, "callback, bmp not match");
                return;
            }

            imageView.setImageBitmap(bitmap);
        }
    };

    static class HeaderHolder extends RecyclerView.ViewHolder {
        public EditText mEdtTitle;

        public HeaderHolder(View itemView) {
            super(itemView);
            mEdtTitle = (EditText) itemView.findViewById(R.id.edtTitle);
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView mImgView;
        public RelativeLayout mRlPic;
        public TextView mTxtDel;
        public EditText mEditContent;

        public ViewHolder(View itemView) {
            super(itemView);
            mEditContent = (EditText) itemView.findViewById(R.id.edtContent);
            mImgView = (ImageView) itemView.findViewById(R.id.imgView);
            mRlPic = (RelativeLayout) itemView.findViewById(R.id.rlPic);
            mTxtDel = (TextView) itemView.findViewById(R.id.txtDel);

            // Every content editor uses BlogContentInputFilter as its only input filter.
            InputFilter[] filter = new InputFilter[1];
            filter[0] = new BlogContentInputFilter();
            mEditContent.setFilters(filter);
        }
    }

    /**
     * Null until a content editor has first gained focus.
     */
    public EditText getCurrentEdt() {
        return mCurrentEdt;
    }

    public int getmCurrentPosition() {
        return mCurrentPosition;
    }

    public void setOnEditChangedListener(BlogPostFragment.EditChanged edt) {
        this.editChanged = edt;
    }

}
