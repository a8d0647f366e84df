// Stand-in for the PDF viewer library's PDFView (its package renamed into the app). It draws the
// current page with the platform's PdfRenderer; only the members the app calls are here.
package com.elveza.android.lib.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.elveza.android.lib.pdfviewer.listener.OnErrorListener;
import com.elveza.android.lib.pdfviewer.listener.OnLoadCompleteListener;
import com.elveza.android.lib.pdfviewer.listener.OnPageChangeListener;
import com.elveza.android.lib.pdfviewer.scroll.ScrollStateListener;

import java.io.File;

public class PDFView extends ImageView {

    private File file;
    private OnPageChangeListener pageListener;
    private int currentPage;
    private int pageCount;

    public PDFView(Context context) {
        super(context);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getPageCount() {
        return pageCount;
    }

    /** Shows the page (from 0); out-of-range pages are clamped. */
    public void jumpTo(int page) {
        if (file == null || pageCount == 0) return;
        page = Math.max(0, Math.min(page, pageCount - 1));
        try {
            render(page);
        } catch (Exception e) {
            return;
        }
        currentPage = page;
        if (pageListener != null) pageListener.onPageChanged(page + 1, pageCount);
    }

    private void render(int page) throws Exception {
        ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        PdfRenderer renderer = new PdfRenderer(fd);
        try {
            pageCount = renderer.getPageCount();
            PdfRenderer.Page p = renderer.openPage(page);
            int width = getWidth() > 0 ? getWidth() : p.getWidth();
            int height = Math.max(1, p.getHeight() * width / Math.max(1, p.getWidth()));
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            p.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            p.close();
            setImageBitmap(bitmap);
        } finally {
            renderer.close();
            fd.close();
        }
    }

    public class Configurator {
        private final File file;
        private OnLoadCompleteListener loadListener;
        private OnPageChangeListener pageChangeListener;
        private OnErrorListener errorListener;

        Configurator(File file) {
            this.file = file;
        }

        public Configurator onLoad(OnLoadCompleteListener l) {
            loadListener = l;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener l) {
            pageChangeListener = l;
            return this;
        }

        public Configurator onError(OnErrorListener l) {
            errorListener = l;
            return this;
        }

        /**
         * The listener is dropped, so no scroll start or end is ever reported, unlike the library,
         * which calls it as the document scrolls.
         */
        public Configurator onScrollState(ScrollStateListener l) {
            return this;
        }

        /** Opens the file and shows its first page; a file that is no PDF goes to onError. */
        public void load() {
            // Unlike the library, which decodes the document in the background and calls back
            // afterwards, this renders page 0 on the calling thread, so onLoad or onError runs
            // before load returns.
            PDFView.this.file = file;
            PDFView.this.pageListener = pageChangeListener;
            try {
                render(0);
            } catch (Throwable t) {
                PDFView.this.file = null;
                if (errorListener != null) errorListener.onError(t);
                return;
            }
            currentPage = 0;
            if (loadListener != null) loadListener.loadComplete();
            if (pageChangeListener != null) pageChangeListener.onPageChanged(1, pageCount);
        }
    }
}
