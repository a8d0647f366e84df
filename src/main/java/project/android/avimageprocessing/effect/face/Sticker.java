/*
 * Holds one sticker category from a face-effect config. parseConfig reads its landmark anchor
 * indices, frame count, anchor point within the image, size expressions and resource folder, and
 * it measures the image's height-to-width ratio. For each face, setLandmarks supplies the points
 * and calculateSize turns the size expressions into a scale using shared variable values.
 * getAnchorCenter places the sticker among the landmarks, and nextTexture steps through its
 * animation frames from the shared texture cache.
 */
package project.android.avimageprocessing.effect.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import project.android.avimageprocessing.util.ExpressionEvaluator;

public class Sticker {
    private String tag;
    private String resourceRoot;
    private String resourceFolder;
    private JsonParser      jsonParser = new JsonParser();

    /**
     * Stays -1 until parseConfig reads pic_count; after parsing it is at most the number of
     * textures the cache loaded for the folder.
     */
    private int     frameCount = -1;
    private PointF  anchorPoint = null;
    /**
     * calculateSize rewrites this in place, and getScale returns this same object.
     */
    private PointF  scale = new PointF(0.0f, 0.0f);
    private int frameIndex = 0;

    private boolean hasWidthExpression;
    private String  widthExpression;
    private boolean hasHeightExpression;
    private String  heightExpression;
    private StickerTextureCache textureCache = null;
    private List<Integer> anchorIndices = new ArrayList<>();

    private List<PointF>    landmarks;
    private Context context = null;

    private float aspectRatio;
    protected float[] transform;
    private Sticker(){

    }

    public Sticker(Context context, String tag, String resourceRoot, StickerTextureCache cache){
        this.tag = tag;
        this.resourceRoot   = resourceRoot;
        this.textureCache   = cache;

        anchorIndices.clear();
        this.context = context;
    }

    /**
     * A missing required key makes it return false. Any exception, such as a wrong JSON type or an
     * unreadable asset, is logged and also gives false. Anchor indices read before a later failure
     * stay in the list.
     */
    public boolean parseConfig(JsonObject configJson){
        try {
            JsonElement anchor = configJson.get("anchor");
            if (anchor == null || !anchor.isJsonArray()) {
                return false;
            }

            for(int i=0; i<anchor.getAsJsonArray().size(); i++){
                anchorIndices.add(anchor.getAsJsonArray().get(i).getAsInt());
            }

            JsonElement picCount = configJson.get("pic_count");
            if (picCount == null) {
                return false;
            }

            frameCount = picCount.getAsInt();
            if (frameCount <= 0)
                return false;

            JsonElement anchorPt = configJson.get("anchor_pt");
            if (anchorPt == null) {
                return false;
            }

            JsonArray anchorPointArr = anchorPt.getAsJsonArray();
            if (anchorPointArr != null && anchorPointArr.size() == 2) {
                // The y is flipped, so anchor_pt [0.5, 0.2] becomes (0.5, 0.8).
                anchorPoint = new PointF(anchorPointArr.get(0).getAsFloat(),
                        1.0f - anchorPointArr.get(1).getAsFloat());

                JsonElement size = configJson.get("size");
                if (size == null)
                    return false;

                JsonObject sizeObject = size.getAsJsonObject();
                hasWidthExpression = sizeObject.has("width");
                hasHeightExpression = sizeObject.has("height");

                if(hasWidthExpression){
                    widthExpression = sizeObject.get("width").getAsString();
                }

                if(hasHeightExpression){
                    heightExpression = sizeObject.get("height").getAsString();
                }
            } else {
                return false;
            }

            if (!configJson.has("res_folder"))
                return false;

            resourceFolder = configJson.get("res_folder").getAsString();
            final String path = resourceRoot.concat("/" + resourceFolder);
            Log.i(tag, "sticker res path:"+path);

            // the first decodable frame gives the sticker's height/width ratio
            for(int i=0; i<frameCount; i++){
                final String resName = path  + "/" + resourceFolder + "_" + i + ".png";
                Bitmap bitmap;
                if(resName.startsWith("assets://")){
                    InputStream stream = context.getAssets().open(resName.replace("assets://", ""));
                    try {
                        bitmap = BitmapFactory.decodeStream(stream);
                    } finally {
                        stream.close();
                    }
                }
                else {
                    bitmap = BitmapFactory
                            .decodeFile(resName);
                }

                if(bitmap != null) {
                    aspectRatio = bitmap.getHeight() / (float)bitmap.getWidth();
                    bitmap.recycle();
                    break;
                }
            }

            // The cache may hold fewer frames than pic_count when some images failed to decode, so
            // the count is clamped. If the cache has no entry for the folder, getCount throws and
            // parsing returns false.
            frameCount = Math.min(textureCache.getCount(resourceFolder), frameCount);
        }
        catch (Exception e){
            Log.e(tag, "parse cur face attributes failed.");
            return false;
        }
        return true;
    }

    public boolean calculateSize(Map<String, Float> variables){
        if(hasWidthExpression){
            String exp = widthExpression;
            for(Map.Entry<String, Float> var : variables.entrySet()){
                // Each @variable/name is replaced by the value's text, so @variable/eye * 2 with
                // eye 0.25 evaluates 0.25 * 2 = 0.5.
                exp = exp.replace("@variable/" + var.getKey().toString(), var.getValue().toString());
            }
            Log.d(tag, "calc exp:"+exp);
            try {
                scale.x = (float)ExpressionEvaluator.evaluate(exp);
            }
            catch (RuntimeException e){
                Log.e(tag, "calc expression error:" + e.toString());
                return false;
            }
        }

        if(hasHeightExpression){
            String exp = heightExpression;
            for(Map.Entry<String, Float> var : variables.entrySet()){
                exp = exp.replace("@variable/" + var.getKey().toString(), var.getValue().toString());
            }
            Log.d(tag, "calc exp:"+exp);
            try {
                // The height expression is multiplied by aspectRatio, so with ratio 2.0 an
                // expression value of 0.3 gives 0.6.
                scale.y = (float)ExpressionEvaluator.evaluate(exp) * aspectRatio;
            }
            catch (RuntimeException e){
                Log.e(tag, "calc expression error:" + e.toString());
                return false;
            }
        }

        // With only one expression, the other side is derived. Example: ratio 0.5 and width 0.4
        // give height 0.4 * 0.5 = 0.2. With neither expression, both sides become derived
        // values of each other, starting from 0.
        if(!hasWidthExpression){
            scale.x = scale.y / aspectRatio;
        }
        if(!hasHeightExpression){
            scale.y = scale.x * aspectRatio;
        }

        return true;
    }

    public void setLandmarks(List<PointF> landmarks){
        // A list with fewer than 90 points is rejected with an exception; an accepted list is kept
        // by reference.
        if(landmarks.size() < 90){
            throw new IllegalArgumentException("points number is not enough!");
        }
        this.landmarks = landmarks;
    }

    public PointF getAnchorPoint(){
        return anchorPoint;
    }

    public PointF getAnchorCenter(){
        // Several anchors give their average: landmarks at (0, 0) and (0.2, 0.4) give (0.1, 0.2).
        // A single anchor returns that landmark object itself, and an empty index list makes
        // get(0) throw.
        if(anchorIndices.size() > 1){
            PointF point = new PointF();
            for(int i=0; i< anchorIndices.size(); i++){
                point.x += landmarks.get(anchorIndices.get(i)).x;
                point.y += landmarks.get(anchorIndices.get(i)).y;
            }
            point.x /= (float)(anchorIndices.size());
            point.y /= (float)(anchorIndices.size());

            return point;
        }
        else{
            return landmarks.get(anchorIndices.get(0));
        }
    }

    public int nextTexture(){
        int textureId = -1;
        // Frames cycle modulo frameCount, so with 3 frames successive calls return frames 0, 1, 2,
        // 0. The result is -1 before parsing or when the cache lacks the frame.
        if(frameCount > 0) {
            textureId = textureCache.getTextureId(resourceFolder, frameIndex);
            frameIndex += 1;
            frameIndex %= frameCount;
        }

        return textureId;
    }

    public PointF getScale(){
        return scale;
    }
}
