/*
 * Draws each list of points as a red, 3-pixel-wide polyline with alpha blending. setPoints stores
 * the lists by reference. onDraw maps each point to viewport pixels by multiplying by 4 and
 * flipping y against the source height, then hands it to the PolylineRenderer.
 */
package project.android.avimageprocessing.effect.face;

import android.graphics.Point;
import android.graphics.PointF;
import android.opengl.GLES20;

import java.util.List;

import project.android.avimageprocessing.effect.PolylineRenderer;
import project.android.avimageprocessing.effect.TexCoordBuffer;
import project.android.avimageprocessing.input.RenderSource;

public class PathDrawFilter extends RenderSource {
    private PolylineRenderer lineDrawer;
    private TexCoordBuffer pointDrawer;

    private int drawCount = 0;

    private List<List<PointF>> points;

    public PathDrawFilter(){
        lineDrawer = new PolylineRenderer();
        lineDrawer.setColor(new float[]{1.0f, 0.0f, 0.0f, 1.0f});
        lineDrawer.setLineWidth(3);

        pointDrawer = new TexCoordBuffer();
        pointDrawer.setCoordinates(new float[] {0.0f, 0.0f, 1.0f, 1.0f});
        pointDrawer.setComponentCount(2);
    }

    public void setPoints(int faceNumber, List<List<PointF>> points){
        this.faceNumber = faceNumber;
        this.points = points;
    }

    @Override
    protected void onDraw() {
        // Nothing is drawn until setPoints has supplied a list.
        if(points == null)
            return ;

        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glEnable(GLES20.GL_BLEND);
        for(int j=0; j<points.size(); j++) {
            List<PointF> msg = points.get(j);

            // The cast happens before the multiply: x 12.7 gives 12 * 4 = 48, and y 30.2 with
            // height 720 gives 720 - 120 = 600. The first point only seeds viewPort1 and is never
            // passed to addPoint.
            Point viewPort0 = new Point((int) (msg.get(0).x) * 4, getHeight() - (int)msg.get(0).y*4);
            Point viewPort1 = new Point(viewPort0.x, viewPort0.y);

            lineDrawer.flush();
            for (int i = 1; i < msg.size(); i++) {
                viewPort0.x = (int)(msg.get(i).x)*4;
                viewPort0.y = getHeight() - (int)(msg.get(i).y)*4;

                Math.max(Math.abs(viewPort0.x - viewPort1.x), Math.abs(viewPort0.y - viewPort1.y));
                float stepX = (viewPort0.x - viewPort1.x);
                float stepY = (viewPort0.y - viewPort1.y);

                viewPort0.x = (int) stepX + viewPort1.x;
                viewPort0.y = (int) stepY + viewPort1.y;

                lineDrawer.addPoint(viewPort0);
                lineDrawer.flush();

                viewPort1.x = viewPort0.x;
                viewPort1.y = viewPort0.y;
            }
        }

        GLES20.glDisable(GLES20.GL_BLEND);
    }

    @Override
    public void release(){
        // The base release runs first. The line renderer is then disposed and set to null, so a
        // second call skips it.
        super.release();
        if(lineDrawer != null){
            lineDrawer.dispose();
            lineDrawer = null;
        }
    }
}
