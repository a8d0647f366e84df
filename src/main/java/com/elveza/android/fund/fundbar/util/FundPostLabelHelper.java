/*
 * Positions labels over a post's content and saves a view as a PNG file. Labels are looked up by
 * their x value. layoutLabels resolves a new label's collisions with one or two existing labels by
 * moving it between the top and bottom of the content area, then shifts it past each label it
 * still overlaps. Overlap tests compare left, right, top and bottom pixel edges, and every dp
 * value goes through DisplayFormatUtil.dpToPx. saveViewAsImage gets its bitmap from captureView,
 * which renders the view's drawing cache.
 */
package com.elveza.android.fund.fundbar.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;

import com.elveza.android.fund.fundbar.bean.FundPostLabel;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.StorageDirs;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class FundPostLabelHelper {
    private static FundPostLabelHelper instance;

    public static FundPostLabelHelper getInstance(){
        if(instance==null){
            instance = new FundPostLabelHelper();
        }
        return instance;
    }

    /**
     * True when any label's x equals position; a null or empty list gives false.
     */
    public boolean containsLabelAt(int position,List<FundPostLabel> labels){
        if(labels==null||labels.size()<=0){
            return  false;
        }
        boolean result = false;
        for(FundPostLabel l : labels){
            if(l.getX() == position){
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Returns the first label whose x equals position, or null if there is none.
     */
    public FundPostLabel findLabelAt(int position,List<FundPostLabel> labels){
        if(labels==null||labels.size()<=0){
            return  null;
        }
        FundPostLabel result = null;
        for(FundPostLabel l : labels){
            if(l.getX() == position){
                result =  l;
                break;
            }
        }
        return result;
    }

    /**
     * Same as findLabelAt but also requires labelType 0, so a label of another type at that x is
     * skipped.
     */
    public FundPostLabel findPrimaryLabelAt(int position,List<FundPostLabel> labels){
        if(labels==null||labels.size()<=0){
            return  null;
        }
        FundPostLabel result = null;
        for(FundPostLabel l : labels){
            if(l.getX() == position && l.getLabelType()==0){
                result =  l;
                break;
            }
        }
        return result;
    }

    /**
     * 调整标签上下位置
     * @param label
     * @param labels
     */
    public void layoutLabels(Context context,FundPostLabel label,List<FundPostLabel> labels){
        // Only label is changed; it is compared with the list but never added to it. The
        // side-switching step runs only for lists of one or two labels, and longer lists go
        // straight to the shifting loop.
        if(labels==null||labels.size()==0){
            return;
        }
        if(labels.size()==1){
            FundPostLabel l = labels.get(0);
            if(overlaps(l,label)){
                placeLabel(context, label);
            }
        }else if(labels.size()==2){
            FundPostLabel l1 = labels.get(0);
            FundPostLabel l2 = labels.get(1);
            // If label is on the same side as l1, l1 is checked first; otherwise l2 is. Each check
            // uses the label's current position, so a second collision after a switch moves it
            // back again.
            if( (l1.isTop() && label.isTop()) || (!l1.isTop() && !label.isTop())){
                if(overlaps(l1,label)){
                    placeLabel(context, label);
                }
                if(overlaps(l2,label)){
                    placeLabel(context, label);
                }
            }else{
                if(overlaps(l2,label)){
                    placeLabel(context, label);
                }
                if(overlaps(l1,label)){
                    placeLabel(context, label);
                }
            }
        }

        // Each label the new one still overlaps pushes it by that label's mark height plus 5dp:
        // down when on top, up when at the bottom. Example at density 2: an existing top of 10px
        // with mark height 20dp gives 10 + 50 = 60px. Later iterations test the shifted position.
        for(FundPostLabel l : labels){
            if(overlaps(l,label)){
                if(label.isTop()){
                    label.setTop(l.getTop() + DisplayFormatUtil.dpToPx(context, l.getMarkHeight()+5));
                    label.setBottom(l.getBottom() + DisplayFormatUtil.dpToPx(context, l.getMarkHeight()+5));
                }else{
                    label.setTop(l.getTop() - DisplayFormatUtil.dpToPx(context, l.getMarkHeight()+5));
                    label.setBottom(l.getBottom() - DisplayFormatUtil.dpToPx(context, l.getMarkHeight()+5));
                }
            }
        }
    }

    /**
     * setTop(boolean) switches the side and setTop(int) sets the pixel edge. Example with content
     * height 200dp, mark height 20dp and density 2: a top label becomes a bottom one with bottom
     * 390 and top 350, and a bottom label becomes a top one with top 10 and bottom 50.
     */
    private void placeLabel(Context context,FundPostLabel label){
        int height = DisplayFormatUtil.dpToPx(context, label.getContentHeight());
        int margin = DisplayFormatUtil.dpToPx(context, 5.0F);
        if(label.isTop()){
            label.setTop(false);
            label.setBottom(height-margin);
            label.setTop(label.getBottom()-DisplayFormatUtil.dpToPx(context, label.getMarkHeight()));
        }else {
            label.setTop(true);
            label.setTop(margin);
            label.setBottom(DisplayFormatUtil.dpToPx(context, label.getMarkHeight())+label.getTop());
        }
    }

    /**
     * Edges count as touching: a right edge of 100 and a left edge of 100 overlap. A null label
     * gives false.
     */
    private boolean overlapsHorizontally(FundPostLabel label1,FundPostLabel label2) {
        if (label1 == null || label2 == null) {
            return false;
        }
        if (label1.getLeft() > label2.getRight()) {
            return false;
        }
        if (label1.getRight() < label2.getLeft()) {
            return false;
        }
        return true;
    }

    /**
     * The same inclusive check, applied to the top and bottom edges.
     */
    private boolean overlapsVertically(FundPostLabel label1,FundPostLabel label2) {
        if (label1 == null || label2 == null) {
            return false;
        }
        if (label1.getBottom() < label2.getTop()) {
            return false;
        }
        if (label1.getTop() > label2.getBottom()) {
            return false;
        }
        return true;
    }

    private boolean overlaps(FundPostLabel label1,FundPostLabel label2) {
        return overlapsHorizontally(label1,label2) && overlapsVertically(label1,label2);
    }

    /**
     * 截图保存为图片，返回文件路径
     */
    public String saveViewAsImage(Context context, View view) {
        Bitmap bitmap = captureView(view);
        String imgPath = null;//截图保存路径
        FileOutputStream fs = null;
        try {
            // Always writes quotation.png in the storage directory, so each capture replaces the
            // previous one. On any exception the returned path is null.
            File file = new File(StorageDirs.getStorageDir(context), "quotation.png");
            imgPath = file.getPath();
            fs = new FileOutputStream(file);
            // PNG is lossless, so the quality value 90 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fs);
            fs.flush();
            fs.close();
        } catch (Exception e) {
            e.printStackTrace();
            imgPath = null;
        } finally {
            if (fs != null) {
                try {
                    fs.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Releases the drawing cache once the bitmap has been written.
        view.destroyDrawingCache();
        return imgPath;
    }

    /**
     * Rebuilds the cache so the bitmap shows the view's current state, then turns caching off.
     * scaleBitmap receives the cache's own width and height, so both scale factors are 1 and the
     * size is kept.
     */
    public static Bitmap captureView(View view) {
        if (!view.isDrawingCacheEnabled()) {
            view.setDrawingCacheEnabled(true);
        }
        view.destroyDrawingCache();
        view.buildDrawingCache();
        Bitmap resource = view.getDrawingCache();
        int scaleWidth = resource.getWidth();
        int scaleHeight = resource.getHeight();
        Bitmap bm = scaleBitmap(resource, scaleWidth, scaleHeight);
        view.setDrawingCacheEnabled(false);
        return bm;
    }

    /**
     * Scale factors are width/imageWidth and height/imageHeight. For example, a 200x100 source
     * with width 100 and height 100 gives factors 0.5 and 1.0 and a 100x100 result.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, double width, double height) {
        float imageWidth = bitmap.getWidth();
        float imageHeight = bitmap.getHeight();
        float widthResult = (float) width / imageWidth;
        float heightResult = (float) height / imageHeight;
        Matrix matrix = new Matrix();
        matrix.postScale(widthResult, heightResult);
        Bitmap bm =
                Bitmap.createBitmap(bitmap, 0, 0, (int) imageWidth, (int) imageHeight, matrix, true);
        return bm;
    }
}
