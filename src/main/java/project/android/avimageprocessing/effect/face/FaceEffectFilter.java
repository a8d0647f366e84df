/*
 * Draws image stickers over detected faces. setResourcePath records a folder and marks the
 * configuration stale. The next onDraw reads config.json from that folder, loads picture textures
 * into the shared cache and builds one Sticker per category. setFaces converts landmark points to
 * clip space and draws a frame. For each face, onDraw derives named variables from landmark
 * distances, lets every sticker size itself from them, and renders it with alpha blending.
 */
package project.android.avimageprocessing.effect.face;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import project.android.avimageprocessing.effect.PolylineRenderer;
import project.android.avimageprocessing.input.RenderSource;

public class FaceEffectFilter extends RenderSource {
    public final static String TAG = "FaceEffectFilter";
    private String resourcePath;
    private List<List<PointF>>  facePoints;
    private List<float[]>       faceAngles;
    /**
     * Maps each variable name to its current value. parseConfig adds each name at 0,
     * updateVariables overwrites the ones given as landmark pairs, and every Sticker reads the
     * whole map when sizing.
     */
    private Map<String, Float> variableValues = new HashMap<>();
    /**
     * Holds the config's variables object so updateVariables can re-measure the landmark pairs for
     * each face; it is null when no config is loaded.
     */
    private JsonObject                configObject = null;
    private PolylineRenderer            lineRenderer = new PolylineRenderer();
    private StickerRenderer stickerRenderer = new StickerRenderer();
    /**
     * Set when the resource path changes. onDraw reloads the configuration and clears the flag
     * whether or not loading succeeds.
     */
    private boolean                     configDirty = false;
    private Context                     context = null;
    private List<Sticker>               stickers = new ArrayList<>();
    private StickerTextureCache         textureCache;
    public  FaceEffectFilter(Context context){
        this.context = context;
        if(this.context == null){
            throw new IllegalArgumentException("Context can not be null.");
        }

        textureCache = new StickerTextureCache(this.context);
    }

    private boolean parseConfig(String json){
        JsonParser parser = new JsonParser();

        try {
            JsonObject  root = parser.parse(json).getAsJsonObject();

            if(root.has("variables")) {
                configObject = root.get("variables").getAsJsonObject();
                for(Map.Entry<String, JsonElement> variable : configObject.entrySet()){
                    variableValues.put(variable.getKey().toString(), 0.0f);
                    Log.i(TAG, "variable name:"+variable.getKey().toString() + "value:"+variable.getValue().toString());
                }
            }

            if(root.has("pictures")) {
                JsonObject pictures = root.get("pictures").getAsJsonObject();
                // Pictures load before categories because each Sticker's parseConfig asks the
                // cache how many frames its folder holds.
                if(!textureCache.load(pictures, resourcePath)){
                    Log.e(TAG, "Generate res texture cache failed.");
                    return false;
                }
            }

            if(root.has("categories")){
                JsonObject categories = root.get("categories").getAsJsonObject();
                for(Map.Entry<String, JsonElement> category : categories.entrySet()){
                    Sticker sticker = new Sticker(context, category.getKey().toString(), resourcePath, textureCache);

                    sticker.parseConfig((JsonObject)category.getValue());
                    stickers.add(sticker);
                }
            }
        }catch (IllegalStateException e){
            e.printStackTrace();
            return false;
        }catch (JsonSyntaxException e){
            e.printStackTrace();
            return false;
        }
        return true;
    }

    private float distance(PointF point0, PointF point1){
        return (float)Math.sqrt((float)(Math.pow(point0.x - point1.x, 2) + Math.pow(point0.y - point1.y, 2)));
    }

    // a variable given as a pair of landmark indices takes the distance between those landmarks
    private void updateVariables(List<PointF> points){
        if(configObject == null)
            return;

        for(Map.Entry<String, JsonElement> variable : configObject.entrySet()){
            if(!variable.getValue().isJsonArray())
                continue;
            JsonArray exp = variable.getValue().getAsJsonArray();
            // Example: a value of [3, 7] with landmark 3 at (0, 0) and landmark 7 at (0.3, 0.4)
            // stores 0.5. Because setFaces has already converted the points, distances are in
            // clip-space units.
            if(exp.size() == 2){
                variableValues.put(variable.getKey().toString(),
                        distance(points.get(exp.get(0).getAsInt()), points.get(exp.get(1).getAsInt())));
            }
        }
    }

    public void setResourcePath(String path){
        // When either side is null, the reference comparison acts as a null check: null to null
        // changes nothing, while a switch to or from null marks the config stale. Otherwise, only
        // a different string marks it.
        if(this.resourcePath == null || path == null){
            if(path != this.resourcePath){
                this.resourcePath = path;
                configDirty = true;
            }
        }
        else if(!this.resourcePath.contentEquals(path)) {
            this.resourcePath = path;
            configDirty = true;
        }
    }

    /**
     * Set the points as the face shows on the screen, the points range is from [0, width]
     * and [0, height]
     */
    public void setFaces(int number, List<List<PointF>> points, List<float[]> angles,
                         float width, float height){
        // Points are rewritten in place into clip space, so the caller's PointF objects change.
        // With width 720, x 180 becomes 180/720 * 2 - 1 = -0.5. With height 1280, y 320 becomes 1
        // - 0.5 = 0.5, so y now points up.
        facePoints = new ArrayList<>();
        List<PointF> facePoint = null;

        for(int i=0; i<points.size(); i++){
            facePoint = points.get(i);
            List<PointF> subFace = new ArrayList<>();
            for(int j=0; j<facePoint.size(); j++){
                PointF point = facePoint.get(j);
                point.x = (point.x / width) * 2.0f - 1.0f;
                point.y = 1.0f - (point.y / height) * 2.0f;
                subFace.add(point);
            }
            facePoints.add(subFace);
        }

        faceAngles = angles;
        faceNumber = number;
        setRenderSize(getWidth(), getHeight());
        markAsDirty();
        drawFrame();
    }

    @Override
    public void onDraw(){
        if(configDirty){
            // The old stickers and variables object are dropped before reloading, so a failed load
            // leaves no stickers to draw.
            stickers.clear();
            configObject = null;

            if(resourcePath != null){
                String configPath = resourcePath.concat("/config.json");
                InputStream inputStream = null;
                String jsonString = "";

                try {
                    if(configPath.startsWith("assets://")){
                        inputStream = context.getAssets().open(configPath.replace("assets://", ""));
                    }
                    else{
                        inputStream = new FileInputStream(configPath);
                    }

                    int size = inputStream.available();
                    byte[] buffer = new byte[size];
                    inputStream.read(buffer);
                    jsonString = new String(buffer, "UTF-8");
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    // The flag is cleared even on failure, so the load is not retried every frame;
                    // only a new resource path triggers another attempt.
                    configDirty = false;
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                    configDirty = false;
                    return;
                } finally {
                    if(inputStream != null){
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                if(!parseConfig(jsonString)){
                    configDirty = false;
                    return;
                }
            }
            configDirty = false;
        }

        // Each face pairs facePoints with the faceAngles entry at the same index, so setFaces must
        // have supplied at least as many angle arrays as point lists.
        for(int index=0; index<facePoints.size(); index++){
            List<PointF> facePoint = facePoints.get(index);
            updateVariables(facePoint);
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            GLES20.glEnable(GLES20.GL_BLEND);

            stickerRenderer.setAngles(faceAngles.get(index));
            // Stickers are sized and drawn once per face, using this face's landmarks and the
            // variables just recomputed from them.
            for(int i=0; i<stickers.size(); i++){
                Sticker sticker = stickers.get(i);
                sticker.setLandmarks(facePoint);
                sticker.calculateSize(variableValues);
                stickerRenderer.setSticker(sticker);
                stickerRenderer.render(new Rect(0, 0, getWidth(), getHeight()));
            }
            GLES20.glDisable(GLES20.GL_BLEND);
        }
    }

    @Override
    public void release(){
        if(stickerRenderer != null){
            stickerRenderer.onDestroy();
        }
    }
}
