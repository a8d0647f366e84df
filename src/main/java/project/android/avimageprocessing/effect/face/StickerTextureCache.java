/*
 * Loads and owns the GL textures for sticker animations, keyed by category name. load deletes the
 * textures held so far. Then, for each category with a count, it decodes category_0.png through
 * category_(count-1).png from that category's folder and uploads each image that decodes. Stickers
 * look frames up by category and index through getTextureId and getCount.
 */
package project.android.avimageprocessing.effect.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import project.android.avimageprocessing.util.TextureLoader;

public class StickerTextureCache {
    public static final String      TAG = "TextureStickerCache";
    private Map<String, List<Integer>>  textureIds = new HashMap<>();
    private Context context;
    public StickerTextureCache(Context context){
        this.context = context;
    }

    /**
     * Returns -1 for an unknown category or an index past the loaded frames, for example index 3
     * when only 3 images decoded.
     */
    public int getTextureId(String category, int frameIndex){
        List<Integer> ids = textureIds.get(category);
        if(ids == null){
            return -1;
        }

        if(ids.size() <= frameIndex){
            return -1;
        }

        return ids.get(frameIndex);
    }

    /**
     * Unlike getTextureId, this assumes the category was loaded: an unknown name makes get return
     * null and size() throw.
     */
    public int getCount(String category){
        return textureIds.get(category).size();
    }

    public boolean load(JsonObject pictures, final String res){
        clear();
        try{
            for(final Map.Entry<String, JsonElement> sticker : pictures.entrySet()){
                List<Integer>   ids         = new ArrayList<>();
                String category     = sticker.getKey().toString();
                final String        resRoot     = res.concat("/" + category);
                Log.i(TAG, "sticker res path:"+resRoot);
                JsonObject stickerConfig = (JsonObject) sticker.getValue();
                if(stickerConfig.has("count")){
                    int count = stickerConfig.get("count").getAsInt();
                    // The list is registered before its images load, so after an exception the
                    // textures decoded so far stay in the cache, although load still returns
                    // false.
                    textureIds.put(category, ids);
                    for(int i=0; i<count; i++){
                        final String resName = resRoot  + "/" + category + "_" + i + ".png";
                        Bitmap bitmap = null;
                        if(resRoot.startsWith("assets://")){
                            InputStream in = context.getAssets().open(resName.replace("assets://", ""));
                            try {
                                bitmap = BitmapFactory.decodeStream(in);
                            } finally {
                                in.close();
                            }
                        }
                        else {
                            bitmap = BitmapFactory
                                    .decodeFile(resName);
                        }

                        // Images that fail to decode are skipped, so a list can be shorter than
                        // count.
                        if (bitmap != null) {
                            ids.add(TextureLoader.loadTexture(bitmap));
                            bitmap.recycle();
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Deletes every held texture through GL, so like load it must run while the GL context that
     * created them is current.
     */
    public void clear(){
        for(Map.Entry<String, List<Integer>> entry : textureIds.entrySet()){
            List<Integer> ids = entry.getValue();
            for(int i=0; i<ids.size(); i++){
                GLES20.glDeleteTextures(1, new int[]{ids.get(i)}, 0);
            }
            ids.clear();
        }

        textureIds.clear();
    }
}
