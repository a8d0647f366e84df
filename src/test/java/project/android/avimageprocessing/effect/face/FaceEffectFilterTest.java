package project.android.avimageprocessing.effect.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A face sticker pack is a folder with config.json and the picture frames. On the first draw after
 * the path is set the filter loads it, and each sticker's size comes from its expression, with
 * "@variable/name" replaced by the distance between the two landmarks the variable names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FaceEffectFilterTest {

    private static File pack(String widthExpression) throws Exception {
        File dir = Files.createTempDirectory("sticker").toFile();
        File hat = new File(dir, "hat");
        assertTrue(hat.mkdirs());
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_ARGB), "png", new File(hat, "hat_0.png"));
        try (FileWriter config = new FileWriter(new File(dir, "config.json"))) {
            config.write("{\"variables\":{\"eyes\":[0,1]},"
                    + "\"pictures\":{\"hat\":{\"count\":1}},"
                    + "\"categories\":{\"hat\":{\"anchor\":[0,1],\"pic_count\":1,\"anchor_pt\":[0.5,0.2],"
                    + "\"size\":{\"width\":\"" + widthExpression + "\"},\"res_folder\":\"hat\"}}}");
        }
        return dir;
    }

    /** 90 landmarks of a 720x1280 view; the eyes (0 and 1) sit a quarter of the width apart each side. */
    private static List<List<PointF>> face() {
        List<PointF> points = new ArrayList<>();
        points.add(new PointF(180, 640));
        points.add(new PointF(540, 640));
        for (int i = 2; i < 90; i++) {
            points.add(new PointF(360, 640));
        }
        return Collections.singletonList(points);
    }

    @SuppressWarnings("unchecked")
    private static List<Sticker> stickers(FaceEffectFilter filter) throws Exception {
        Field field = FaceEffectFilter.class.getDeclaredField("stickers");
        field.setAccessible(true);
        return (List<Sticker>) field.get(filter);
    }

    @Test
    public void stickerWidthFollowsTheLandmarkDistanceInItsExpression() throws Exception {
        FaceEffectFilter filter = new FaceEffectFilter(RuntimeEnvironment.getApplication());
        filter.setSize(720, 1280);
        filter.setResourcePath(pack("@variable/eyes * 2.5 + 0.1").getAbsolutePath());

        filter.setFaces(1, face(), Collections.singletonList(new float[]{0f, 0f, 0f}), 720, 1280);

        List<Sticker> stickers = stickers(filter);
        assertEquals(1, stickers.size());
        // the eyes are 1.0 apart in view coordinates (-0.5 to 0.5): 1.0 * 2.5 + 0.1
        assertEquals(2.6f, stickers.get(0).getScale().x, 1e-4f);
        // anchored between the two eye landmarks
        assertEquals(0f, stickers.get(0).getAnchorCenter().x, 1e-4f);
    }

    @Test
    public void aBrokenExpressionLeavesTheStickerUnsized() throws Exception {
        FaceEffectFilter filter = new FaceEffectFilter(RuntimeEnvironment.getApplication());
        filter.setSize(720, 1280);
        filter.setResourcePath(pack("@variable/nose * 2").getAbsolutePath());

        filter.setFaces(1, face(), Collections.singletonList(new float[]{0f, 0f, 0f}), 720, 1280);

        assertEquals(0f, stickers(filter).get(0).getScale().x, 0f);
    }

    @Test
    public void aStickerSizedByWidthAloneKeepsItsPicturesShape() throws Exception {
        FaceEffectFilter filter = new FaceEffectFilter(RuntimeEnvironment.getApplication());
        filter.setSize(720, 1280);
        filter.setResourcePath(pack("@variable/eyes").getAbsolutePath());

        filter.setFaces(1, face(), Collections.singletonList(new float[]{0f, 0f, 0f}), 720, 1280);

        // the picture is 40x20, so a width of 1.0 gives a height of 0.5
        Sticker sticker = stickers(filter).get(0);
        assertEquals(1.0f, sticker.getScale().x, 1e-4f);
        assertEquals(0.5f, sticker.getScale().y, 1e-4f);
    }
}
