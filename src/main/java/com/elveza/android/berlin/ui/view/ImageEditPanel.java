/*
 * Wires an image editing screen together: a painter holding stroke and text layers over an image
 * editor, a crop frame, a text input panel and a mode toolbar. The toolbar mode (paint, text or
 * crop) decides which panels and overlays show, which layer the painter creates for new drawing,
 * and which colors reach the painter. Painter callbacks feed back into the mode: focusing a text
 * layer switches to text mode, and clicking one opens the text input, which writes into the layer
 * as the user types. Layer edits and crop changes share one bounded undo stack, and its size
 * enables or disables the undo buttons.
 */
package com.elveza.android.berlin.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.elveza.android.berlin.R;
import com.elveza.android.util.ResourceUtil;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class ImageEditPanel {
    /**
     * Undo stack shared by painter edits and crop changes; it holds at most ten commands.
     */
    private final ImagePainter.LayerStack backStack;
    /**
     * One controller style shared by every text layer added here: a dashed border, with handle
     * images set on the top-left and bottom-right corners.
     */
    private final ImagePainter.TransformController defaultLayerStyle;
    private final ImageEditor imageEditor;
    private final ImageClipper imageClipper;
    private final ImagePainter imagePainter;
    private final ImageToolbar toolbar;
    private final TextEditorPanel textEditor;

    /**
     * The root must contain the editor, painter, clipper, text editor and toolbar views; each
     * lookup is cast and used without a null check.
     */
    public ImageEditPanel(AdjustKeyboardLayout root) {
        root.setOnKeyboardChangeListener(new KeyboardListener());

        backStack = new UndoStateListener(10);

        defaultLayerStyle = new ImagePainter.TransformController(root.getContext());
        defaultLayerStyle.setHandleInset(0.5f);
        defaultLayerStyle.setBorderColor(0xff3174c3);
        defaultLayerStyle.setBorderWidthDip(TypedValue.COMPLEX_UNIT_DIP, 1);
        defaultLayerStyle.setDashDip(TypedValue.COMPLEX_UNIT_DIP, new float[] { 6, 4 });
        defaultLayerStyle.setTopLeftHandleRes(R.drawable.image_editor_controller_remove);
        defaultLayerStyle.setBottomRightHandleRes(R.drawable.image_editor_controller_transform);

        imageEditor = (ImageEditor) root.findViewById(R.id.image_editor);
        imagePainter = (ImagePainter) root.findViewById(R.id.image_painter);
        imagePainter.setPaddingDip(TypedValue.COMPLEX_UNIT_DIP, 15, 8, 15, 8);
        imagePainter.setDefaultLayerFactory(new PaintLayerFactory());
        imagePainter.setBackStack(backStack);
        imagePainter.setOnLayerClickListener(new LayerClickHandler());
        imagePainter.setOnLayerFocusChangeListener(new LayerFocusHandler());

        imageClipper = (ImageClipper) root.findViewById(R.id.image_clipper);
        imageClipper.setFrameColor(0xff3174c3);
        imageClipper.setBorderWidthWithUnit(TypedValue.COMPLEX_UNIT_DIP, 1);
        imageClipper.setBorderDashWithUnit(TypedValue.COMPLEX_UNIT_DIP, new float[] { 6, 4 });
        imageClipper.setHandlebarWidthWithUnit(TypedValue.COMPLEX_UNIT_DIP, 2);
        imageClipper.setHandlebarHeightWithUnit(TypedValue.COMPLEX_UNIT_DIP, 25);
        imageClipper.applyCropSize(.5f, .125f);

        textEditor = new TextEditorPanel(root.findViewById(R.id.text_editor));
        // The text input starts hidden and stays hidden until a text layer is clicked.
        textEditor.hideEditor();

        // The toolbar is built last because its setMode reaches the painter and clipper through
        // setClipMode.
        toolbar = new ImageToolbar(root.findViewById(R.id.image_toolbar));
        // Mode 1 is MODE_PAINT, which also applies the first palette color stored while the
        // palette was being built.
        toolbar.setMode(1);
    }

    public void setBitmap(Bitmap bitmap) {
        imageEditor.setImageBitmap(bitmap);
    }

    /**
     * Steps back one UI level per press: crop mode returns to paint mode, otherwise a focused
     * layer loses focus. Returns false when neither applies, so the caller can handle back itself.
     */
    public boolean handleBackPressed() {
        boolean handled = true;

        if (toolbar.getMode() == ImageToolbar.MODE_CROP) {
            toolbar.setMode(ImageToolbar.MODE_PAINT);
        }
        else if (imagePainter.getFocusedLayer() != null) {
            imagePainter.clearLayerFocus();
        }
        else {
            handled = false;
        }

        return handled;
    }

    /**
     * Resets the UI before rendering: paint mode hides the crop frame through setClipMode and the
     * text input is closed, then the editor renders its cropped bitmap.
     */
    public Bitmap exportBitmap() {
        imagePainter.setForcedLayer(null);
        textEditor.hideEditor();
        toolbar.setMode(ImageToolbar.MODE_PAINT);
        return imageEditor.createCroppedBitmap();
    }

    /**
     * Shows the crop frame only in crop mode; entering crop mode clears layer focus and restarts
     * the frame from its reset state.
     */
    private void setClipMode(final int mode) {
        if (mode == ImageToolbar.MODE_CROP) {
            imagePainter.clearLayerFocus();
            imageClipper.setVisibility(View.VISIBLE);
            imageClipper.resetCrop();
        }
        else {
            imageClipper.setVisibility(View.GONE);
        }
    }

    private void setForegroundColor(int color) {
        imagePainter.setForegroundPaintColor(color);
    }

    private void setBackgroundColor(int color) {
        imagePainter.setBackgroundPaintColor(color);
    }

    /**
     * Adds a text layer showing the hint string, centred horizontally and 30% of the way down the
     * content area. For bounds (0,0)-(400,600) the layer lands at x=200, y=180. Its tag is left
     * unset, so the text input opens empty for it.
     */
    private void addTextLayer() {
        final ImagePainter.TextLayer textLayer = new ImagePainter.TextLayer();
        textLayer.setText(ResourceUtil.getString(R.string.image_editor_text_hint));

        Rect clipBounds = new Rect();
        imagePainter.getContentBounds(clipBounds);
        textLayer.setX(clipBounds.left + clipBounds.width() * .5f);
        textLayer.setY(clipBounds.top + clipBounds.height() * .3f);

        textLayer.setController(defaultLayerStyle);
        imagePainter.addLayer(textLayer);
    }

    /**
     * Commits or resets the crop and pushes an undo step only when the editor reports a change.
     * With reset false, the frame's rect is applied, then read back from the editor, which may
     * adjust it, and the frame is re-seeded from that effective rect. With reset true, both the
     * frame and the editor crop are reset.
     */
    private void applyClip(boolean reset) {
        RectF cropRect = new RectF();
        imageEditor.getCropRect(cropRect);

        // Keeps the rect captured before the change for the undo command.
        final RectF oldCropRect = cropRect;
        final boolean needPush;

        if (reset) {
            imageClipper.resetCrop();
            imageClipper.applyCropSize(.5f, .125f);
            needPush = imageEditor.setCropRectOrReset(null);
        } else {
            // A fresh rect is needed here; writing into cropRect would also overwrite oldCropRect,
            // which is the same object.
            cropRect = new RectF();
            imageClipper.getCropRect(cropRect);

            needPush = imageEditor.setCropRect(cropRect);
            // Reads back the rect the editor actually applied, so the frame matches it.
            imageEditor.getCropRect(cropRect);

            imageClipper.resetCrop();
            imageClipper.setCropForImageSize(.5f, .125f, cropRect);
        }

        if (needPush) {
            // Undo restores the crop rect that was active before this change.
            backStack.push(new ImagePainter.LayerCommand() {
                @Override
                public void apply(ImagePainter layeredView) {
                    imageEditor.setCropRectOrReset(oldCropRect);
                }
            });
        }
    }

    private void undo() {
        imagePainter.undo();
    }

    /**
     * True only while a crop is in effect; crop mode uses it to decide whether the reset button
     * shows.
     */
    private boolean canClip() {
        return imageEditor.isCropped();
    }

    /**
     * Closing the soft keyboard also closes the text input; typed text has already been written to
     * the layer by the watcher.
     */
    private class KeyboardListener implements AdjustKeyboardLayout.OnKeyboardChangeListener {
        @Override
        public void onKeyboardChanged(boolean openOrClosed) {
            if (!openOrClosed && textEditor.isShowing()) {
                textEditor.hideEditor();
            }
        }
    }

    /**
     * A click inside a text layer's region opens the text input on that layer; other layers, and
     * clicks outside the region, are ignored.
     */
    private class LayerClickHandler implements ImagePainter.LayerClickListener {
        @Override
        public void onClick(ImagePainter.Layer layer, boolean inRegion) {
            if (inRegion && layer instanceof ImagePainter.TextLayer) {
                textEditor.showEditor((ImagePainter.TextLayer) layer);
            }
        }
    }

    /**
     * Keeps the toolbar mode in step with text layer focus and preselects the color chip that
     * matches the layer's style. setMode runs first because it inflates the text palette that
     * selectTextColor searches.
     */
    private class LayerFocusHandler implements ImagePainter.LayerFocusListener {
        @Override
        public void onFocusChanged(ImagePainter.Layer layer, boolean hasFocus) {
            if (layer instanceof ImagePainter.TextLayer) {
                if (hasFocus) {
                    toolbar.setMode(ImageToolbar.MODE_TEXT);
                    ImagePainter.Style style = layer.getStyle();
                    if (style != null) {
                        toolbar.selectTextColor(style.foregroundColor, style.backgroundColor);
                    }
                }
                else {
                    toolbar.setMode(ImageToolbar.MODE_PAINT);
                }
            }
        }
    }

    /**
     * Decides which layer the painter gets for new drawing: a stroke layer in paint mode, and null
     * in any other mode.
     */
    private class PaintLayerFactory implements ImagePainter.LayerFactory {
        @Override
        public ImagePainter.Layer create() {
            if (toolbar.getMode() == ImageToolbar.MODE_PAINT) {
                return new ImagePainter.StrokeLayer();
            }
            return null;
        }
    }

    /**
     * Enables the undo buttons whenever the stack is non-empty.
     */
    private class UndoStateListener extends ImagePainter.BoundedLayerStack {

        UndoStateListener(int maxCapacity) {
            super(maxCapacity);
        }

        @Override
        protected void onSizeChanged(int size) {
            toolbar.setUndoEnabled(size != 0);
        }
    }

    /**
     * Text input bound to one text layer at a time: every edit is written to the layer
     * immediately, and tapping done or the surrounding container commits the text and closes the
     * input.
     */
    private class TextEditorPanel implements TextWatcher, View.OnClickListener {
        private final View container;
        private final EditText input;
        private ImagePainter.TextLayer editingLayer;

        TextEditorPanel(View container) {
            this.container = container;
            this.container.setOnClickListener(this);

            input = (EditText) container.findViewById(R.id.text_editor_input);
            input.addTextChangedListener(this);

            View doneButton = container.findViewById(R.id.text_editor_done);
            doneButton.setOnClickListener(this);
        }

        void showEditor(ImagePainter.TextLayer layer) {
            container.setVisibility(View.VISIBLE);

            // Layers tagged TRUE hold text entered by the user; others still show the hint.
            String oldText = null;
            // The tag is compared by identity, so it only matches when it was set with the
            // Boolean.TRUE constant, as commitText does.
            if (layer.getTag() == Boolean.TRUE) {
                oldText = layer.getText();
            }

            // Detach the layer while filling the input so the watcher does not write back.
            editingLayer = null;
            input.setText(oldText);
            // Puts the cursor at the end of the old text, or at 0 for a layer still showing the
            // hint.
            input.setSelection(oldText != null ? oldText.length() : 0);
            input.requestFocus();
            input.requestFocusFromTouch();
            editingLayer = layer;

            InputMethodManager imm = (InputMethodManager) container.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // SHOW_FORCED asks the input method to stay open until it is explicitly hidden, as
            // hideEditor does.
            imm.showSoftInput(input, InputMethodManager.SHOW_FORCED);
        }

        void hideEditor() {
            container.setVisibility(View.GONE);

            InputMethodManager imm = (InputMethodManager) container.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides the keyboard through the input's window token.
            imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
        }

        boolean isShowing() {
            return container.getVisibility() == View.VISIBLE;
        }

        @Override
        public void beforeTextChanged(CharSequence seq, int start, int count, int after) {

        }

        /**
         * Live update: each change is pushed to the layer without forcing, so clearing the text
         * never removes the layer from here.
         */
        @Override
        public void onTextChanged(CharSequence seq, int start, int before, int count) {
            commitText(seq, false);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

        @Override
        public void onClick(View v) {
            // The container itself works as a tap-outside area that also commits.
            if (v == container || v.getId() == R.id.text_editor_done) {
                commitText(input.getText(), true);
                hideEditor();
            }
        }

        /**
         * Non-empty text is stored and tags the layer as user text. Empty text matters only for a
         * tagged layer: its text is cleared, and when forced the layer is removed. For example,
         * typing "Hi" and deleting both letters clears the text, and tapping done then removes the
         * layer. An untagged hint layer is left untouched by empty input.
         */
        private void commitText(CharSequence seq, boolean forced) {
            if (editingLayer != null) {
                if (!TextUtils.isEmpty(seq)) {
                    editingLayer.setText(seq.toString());
                    editingLayer.setTag(Boolean.TRUE);
                    editingLayer.invalidate();
                }
                else if (editingLayer.getTag() == Boolean.TRUE) {
                    editingLayer.setText(null);
                    editingLayer.invalidate();
                    if (forced) {
                        editingLayer.remove();
                    }
                }
            }
        }
    }

    /**
     * Four-mode toolbar: a main button row, a paint palette built eagerly, and text and crop
     * panels inflated from stubs on first use.
     */
    private class ImageToolbar implements View.OnClickListener {
        static final int MODE_NONE = 0;
        static final int MODE_PAINT = 1;
        static final int MODE_TEXT = 2;
        static final int MODE_CROP = 3;

        private final View root;
        private ViewGroup mainPanel;
        private ViewGroup paintPanel;
        private ViewGroup textPanel;
        private ViewGroup clipPanel;
        private SingleSelectGroup<int[]> textColorGroup;
        /**
         * Remembered so that the lazily inflated text-panel undo button starts in the current
         * state.
         */
        private boolean undoEnabled;
        private View undoButton;
        private View undoTextButton;
        /**
         * Last chosen colors; 0 means none has been chosen yet, and setMode only reapplies them
         * when they are non-zero.
         */
        private int paintColor;
        private int textColor;
        private int textBackgroundColor;
        private View clipResetButton;
        /**
         * Starts at 0, MODE_NONE, until the first setMode.
         */
        private int mode;

        ImageToolbar(View root) {
            this.root = root;

            mainPanel = (ViewGroup) root.findViewById(R.id.image_toolbar_main);

            View paintButton = mainPanel.findViewById(R.id.image_toolbar_action_paint);
            paintButton.setOnClickListener(this);

            View textButton = mainPanel.findViewById(R.id.image_toolbar_action_text);
            textButton.setOnClickListener(this);

            View clipButton = mainPanel.findViewById(R.id.image_toolbar_action_clip);
            clipButton.setOnClickListener(this);

            undoButton = mainPanel.findViewById(R.id.image_toolbar_action_undo);
            undoButton.setEnabled(undoEnabled);
            undoButton.setOnClickListener(this);

            createPaintPanel();
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // setMode(MODE_PAINT) leaves the palette's visibility alone, so the toggle after it
            // opens or closes the palette on each tap.
            if (id == R.id.image_toolbar_action_paint) {
                setMode(MODE_PAINT);
                togglePaintPanel();
            }
            else if (id == R.id.image_toolbar_action_text) {
                // Does not change mode here; text mode is entered through LayerFocusHandler when a
                // text layer gains focus.
                addTextLayer();
            }
            else if (id == R.id.image_toolbar_action_clip) {
                setMode(MODE_CROP);
            }
            else if (id == R.id.image_toolbar_action_clip_reset) {
                // The crop buttons leave crop mode first, which hides the frame, and then reset or
                // apply the crop; cancel only leaves crop mode.
                setMode(MODE_PAINT);
                applyClip(true);
            }
            else if (id == R.id.image_toolbar_action_clip_done) {
                setMode(MODE_PAINT);
                applyClip(false);
            }
            else if (id == R.id.image_toolbar_action_clip_cancel) {
                setMode(MODE_PAINT);
            }
            else if (id == R.id.image_toolbar_action_undo
                    || id == R.id.image_toolbar_action_undo_text) {
                undo();
            }
        }

        /**
         * Sets the mode and brings every panel in line with it. Paint and none show the main row,
         * with paint marking its button selected; text and crop hide it. The current mode's stored
         * colors are reapplied to the painter, the panels of the other modes are hidden, and
         * setClipMode finally shows or hides the crop frame.
         */
        void setMode(final int mode) {
            this.mode = mode;

            switch (mode) {
                case MODE_PAINT:
                    mainPanel.setVisibility(View.VISIBLE);
                    setSelectedChild(mainPanel, R.id.image_toolbar_action_paint);
                    break;
                case MODE_NONE:
                    mainPanel.setVisibility(View.VISIBLE);
                    setSelectedChild(mainPanel, -1);
                    break;
                default:
                    mainPanel.setVisibility(View.GONE);
                    setSelectedChild(mainPanel, -1);
                    break;
            }

            if (mode == MODE_PAINT) {
                // Skipped while no palette color has been stored.
                if (paintColor != 0) {
                    setForegroundColor(paintColor);
                }
            }
            else if (paintPanel != null) {
                paintPanel.setVisibility(View.GONE);
            }

            if (mode == MODE_TEXT) {
                createTextPanel();
                textPanel.setVisibility(View.VISIBLE);

                // Both colors are applied together once either has been set by a text chip.
                if (textColor != 0 || textBackgroundColor != 0) {
                    setForegroundColor(textColor);
                    setBackgroundColor(textBackgroundColor);
                }
            }
            else if (textPanel != null) {
                textPanel.setVisibility(View.GONE);
            }

            if (mode == MODE_CROP) {
                createClipPanel();
                clipPanel.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the panel's layout unchanged when there is no
                // crop to reset.
                clipResetButton.setVisibility(canClip() ? View.VISIBLE : View.INVISIBLE);
            }
            else if (clipPanel != null) {
                clipPanel.setVisibility(View.GONE);
            }

            setClipMode(mode);
        }

        int getMode() {
            return mode;
        }

        /**
         * Selects the first chip, in insertion order, whose pair equals fg and bg. Selecting it
         * fires onItemSelected, which stores both colors and, in text mode, applies them. No
         * match, or no text palette yet, leaves the selection unchanged.
         */
        void selectTextColor(int fg, int bg) {
            SingleSelectGroup<int[]> group = textColorGroup;
            if (group != null) {
                for (Map.Entry<View, int[]> entry : group.getEntries()) {
                    int[] colors = entry.getValue();
                    if (colors != null && colors[0] == fg && colors[1] == bg) {
                        View key = entry.getKey();
                        group.select(key);
                        break;
                    }
                }
            }
        }

        void setUndoEnabled(boolean enabled) {
            this.undoEnabled = enabled;
            this.undoButton.setEnabled(enabled);
            if (undoTextButton != null) {
                undoTextButton.setEnabled(enabled);
            }
        }

        private void togglePaintPanel() {
            if (paintPanel != null) {
                if (paintPanel.getVisibility() != View.VISIBLE) {
                    paintPanel.setVisibility(View.VISIBLE);
                }
                else {
                    paintPanel.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Inflates the paint palette once and hides it. A ViewStub can only be inflated once, so
         * the null check guards repeat calls.
         */
        private void createPaintPanel() {
            if (paintPanel != null) {
                return;
            }

            ViewStub paintStub = (ViewStub) root.findViewById(R.id.image_toolbar_paint);
            paintPanel = (ViewGroup) paintStub.inflate();
            paintPanel.setVisibility(View.GONE);

            // The first putItem selects its chip and stores its color in paintColor. The mode is
            // still MODE_NONE while the toolbar constructor runs, so that color is applied only
            // when setMode(MODE_PAINT) follows.
            SingleSelectGroup<Integer> group = new SingleSelectGroup<Integer>() {
                @Override
                void onItemSelected(View key, Integer item) {
                        applyPaintColor(key, item);
                }

                void applyPaintColor(View key, Integer item) {
                        if (item != null) {
                            paintColor = item;
                            if (mode == MODE_PAINT) {
                                setForegroundColor(item);
                            }
                        }
                }
            };

            // Each child's tag holds its paint color as a color string.
            for (int i = 0, size = paintPanel.getChildCount(); i < size; ++i) {
                View child = paintPanel.getChildAt(i);
                View key = child;
                Object tag = child.getTag();
                if (tag instanceof String) {
                    String colorText = (String) tag;
                    try {
                        // A tag that Color.parseColor rejects throws, and the chip is skipped
                        // without getting a click listener.
                        group.putItem(key, Color.parseColor(colorText));
                    } catch (Throwable ignored) {
                    }
                }
            }
        }

        /**
         * Inflated on the first entry to text mode; its undo button takes the remembered enabled
         * state.
         */
        private void createTextPanel() {
            if (textPanel != null) {
                return;
            }

            ViewStub textStub = (ViewStub) root.findViewById(R.id.image_toolbar_text);
            textPanel = (ViewGroup) textStub.inflate();

            undoTextButton = textPanel.findViewById(R.id.image_toolbar_action_undo_text);
            undoTextButton.setEnabled(undoEnabled);
            undoTextButton.setOnClickListener(this);

            textColorGroup = new SingleSelectGroup<int[]>() {
                @Override
                void onItemSelected(View key, int[] item) {
                    applyTextColors(key, item);
                }
                void applyTextColors(View key, int[] item) {
                        if (item != null) {
                            int fgColor = item[0];
                            int bgColor = item[1];
                            textColor = fgColor;
                            textBackgroundColor = bgColor;
                            if (mode == MODE_TEXT) {
                                setForegroundColor(fgColor);
                                setBackgroundColor(bgColor);
                            }
                        }
                }
            };

            // Each child's tag holds "foreground,background" color strings.
            for (int i = 0, size = textPanel.getChildCount(); i < size; ++i) {
                View child = textPanel.getChildAt(i);
                View key = child;
                Object tag = child.getTag();
                if (tag instanceof String) {
                    String colorText = (String) tag;
                    try {
                        // Exactly two comma-separated parts are needed, each trimmed and parsed,
                        // so "#ff0000, #ffffff" yields a two-int pair. Any other part count, or an
                        // unparsable color, leaves the chip unregistered.
                        String[] segments = colorText.split(",");
                        if (segments.length == 2) {
                            int fg = Color.parseColor(segments[0].trim());
                            int bg = Color.parseColor(segments[1].trim());
                            textColorGroup.putItem(key, new int[] {fg, bg});
                        }
                    } catch (Throwable ignored) {
                    }
                }
            }
        }

        /**
         * Inflated on the first entry to crop mode; it wires reset, done and cancel back to
         * onClick.
         */
        private void createClipPanel() {
            if (clipPanel != null) {
                return;
            }

            ViewStub clipStub = (ViewStub) root.findViewById(R.id.image_toolbar_clip);
            clipPanel = (ViewGroup) clipStub.inflate();

            clipResetButton = clipPanel.findViewById(R.id.image_toolbar_action_clip_reset);
            clipResetButton.setOnClickListener(this);

            View doneButton = clipPanel.findViewById(R.id.image_toolbar_action_clip_done);
            doneButton.setOnClickListener(this);

            View cancelButton = clipPanel.findViewById(R.id.image_toolbar_action_clip_cancel);
            cancelButton.setOnClickListener(this);
        }

        /**
         * Marks as selected exactly the children whose id equals the given id.
         */
        private void setSelectedChild(ViewGroup parent, int id) {
            for (int i = 0, size = parent.getChildCount(); i < size; ++i) {
                View child = parent.getChildAt(i);
                child.setSelected(child.getId() == id);
            }
        }
    }

    /**
     * Radio-style selection over views. The map keeps insertion order, the first item added is
     * selected automatically, and every selection, including a repeat one, calls onItemSelected
     * with its item.
     */
    private static abstract class SingleSelectGroup<T> implements View.OnClickListener {
        private final Map<View, T> itemMap = new LinkedHashMap<>();
        private View selectedView;

        void putItem(View key, T item) {
            key.setOnClickListener(this);
            itemMap.put(key, item);

            if (selectedView == null) {
                selectedView = key;
                key.setSelected(true);
                onItemSelected(key, item);
            }
            else {
                key.setSelected(key == selectedView);
            }
        }

        Set<Map.Entry<View, T>> getEntries() {
            return itemMap.entrySet();
        }

        void select(View key) {
            selectedView = key;
            for (View entryKey : itemMap.keySet()) {
                entryKey.setSelected(entryKey == key);
            }
            // A key missing from the map gets null here; both subclasses ignore null items.
            onItemSelected(key, itemMap.get(key));
        }

        @Override
        public void onClick(View v) {
            View key = v;
            select(key);
        }

        abstract void onItemSelected(View key, T item);
    }
}
