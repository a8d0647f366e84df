/*
 * Applies tone curves to each color channel through a 256x1 lookup texture. Control points come
 * either from a raw resource of big-endian shorts (master, red, green, blue curves) or from Point
 * arrays. Each curve is sorted by x, sampled with a natural cubic spline and turned into offsets
 * from the identity line. Each channel's table entry is its index plus the channel offset and the
 * master offset, clamped to 0..255. On the first frame the tables are packed into an RGBA texture.
 * The filter then registers itself as its own input at location 1, so the shader sees the frame in
 * u_Texture0 and the table in u_Texture1.
 */
package project.android.imageprocessing.curve;

import android.content.Context;
import android.graphics.Point;
import android.opengl.GLES20;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import project.android.imageprocessing.filter.ImageFilterBase;

public class ToneCurveFilter extends ImageFilterBase {
    /**
     * Null until uploadTexture runs during the first frame.
     */
    private int[] textureId;
    private int[] redLut;
    private int[] greenLut;
    private int[] blueLut;

    private Point[] masterPoints;
    private Point[] redPoints;
    private Point[] greenPoints;
    private Point[] bluePoints;

    /**
     * curveCount sets how many curve records parseCurves reads after the two header shorts.
     */
    private short header, curveCount;

    public ToneCurveFilter(Context context, int resId) {
        // Two inputs: the frame and the lookup table.
        super(2);
        InputStream instr = context.getResources().openRawResource(resId);
        try {
            // The resource is read in one call sized by available(). On an IOException the trace
            // is printed and the point arrays are left as they were.
            int len = instr.available();
            byte[] buffer = new byte[len];
            instr.read(buffer);
            parseCurves(ByteBuffer.wrap(buffer).order(ByteOrder.BIG_ENDIAN));
        } catch (IOException e) {
            e.printStackTrace();
        }
        float[] redCurveOffset = curveOffsets(redPoints);
        float[] blueCurveOffset = curveOffsets(bluePoints);
        float[] greenCurveOffset = curveOffsets(greenPoints);
        float[] masterCurveOffset = curveOffsets(masterPoints);
        redLut = new int[256];
        greenLut = new int[256];
        blueLut = new int[256];
        for (int i = 0; i < 256; i++) {
            // Identity plus both offsets, clamped. For example, i=100 with a red offset of 10 and
            // a master offset of -5 gives 105, and i=250 with a total offset of 20 clamps to 255.
            redLut[i] = (int) Math.min(Math.max((float) i + redCurveOffset[i] + masterCurveOffset[i], 0.0f), 255.0f);
            greenLut[i] = (int) Math.min(Math.max((float) i + greenCurveOffset[i] + masterCurveOffset[i], 0.0f), 255.0f);
            blueLut[i] = (int) Math.min(Math.max((float) i + blueCurveOffset[i] + masterCurveOffset[i], 0.0f), 255.0f);
        }
    }

    public ToneCurveFilter(Point[] red,Point[] green,Point[] blue,Point[] master) {
        super(2);
        float[] redCurveOffset = curveOffsets(red);
        float[] blueCurveOffset = curveOffsets(blue);
        float[] greenCurveOffset = curveOffsets(green);
        float[] masterCurveOffset = curveOffsets(master);
        redLut = new int[256];
        greenLut = new int[256];
        blueLut = new int[256];
        for (int i = 0; i < 256; i++) {
            redLut[i] = (int) Math.min(Math.max((float) i + redCurveOffset[i] + masterCurveOffset[i], 0.0f), 255.0f);
            greenLut[i] = (int) Math.min(Math.max((float) i + greenCurveOffset[i] + masterCurveOffset[i], 0.0f), 255.0f);
            blueLut[i] = (int) Math.min(Math.max((float) i + blueCurveOffset[i] + masterCurveOffset[i], 0.0f), 255.0f);
        }
    }

    private void uploadTexture() {
        int byteLut[] = new int[256];
        for (int i = 0; i < 256; i++) {
            // Packs red into the low byte, then green and blue, with alpha 255 in the top byte;
            // red reaches the R component when ints are stored little-endian.
            byteLut[i] = (redLut[i] & 0xff) | (greenLut[i] << 8  & 0xff00) | (blueLut[i] << 16  & 0xff0000) | (0xff << 24);
        }
        textureId = new int[1];
        GLES20.glGenTextures(1,textureId,0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId[0]);

        // Nearest filtering keeps each lookup on a single table entry instead of blending
        // neighboring entries.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, 256, 1, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, IntBuffer.wrap(byteLut));
    }

    @Override
    public void destroy() {
        super.destroy();
        // Deletes the texture only if one was generated.
        if(textureId!=null&&textureId[0]!=0){
            GLES20.glDeleteTextures(1,textureId,0);
            textureId =null;
        }
    }

    /**
     * d counts shorts, so each value sits at byte offset d*2. Byte 4 holds the first curve's point
     * count, followed by x,y pairs. For example, a two-point curve at d=2 uses bytes 4 to 12, and
     * the next count is at byte 14. Curves after the fourth are not stored.
     */
    private void parseCurves(ByteBuffer serializedData) {
        header = serializedData.getShort(0);
        curveCount = serializedData.getShort(2);
        int d = 2;
        for (int curveIndex = 0;curveIndex < curveCount;curveIndex++) {
            short pointCount = serializedData.getShort(d++ * 2);
            Point[] curve = null;
            switch (curveIndex) {
                case 0:
                    masterPoints = new Point[pointCount];
                    curve = masterPoints;
                    break;
                case 1:
                    redPoints = new Point[pointCount];
                    curve = redPoints;
                    break;
                case 2:
                    greenPoints = new Point[pointCount];
                    curve = greenPoints;
                    break;
                case 3:
                    bluePoints = new Point[pointCount];
                    curve = bluePoints;
                    break;
                default:
                    break;
            }
            if (curve != null) {
                for (int pointIndex = 0;pointIndex < pointCount;pointIndex++) {
                    Point point = new Point();
                    point.x = serializedData.getShort(d++ * 2);
                    point.y = serializedData.getShort(d++ * 2);
                    curve[pointIndex] = point;
                }
            }
        }
    }

    /**
     * Sorts the caller's array in place by x. Since origPoint shares point's x, distance is just y
     * minus x. For example, (100,120) gives +20 and (100,80) gives -20.
     */
    private float[] curveOffsets(Point[] curveData) {
        Arrays.sort(curveData, new Comparator<Point>() {
            @Override
            public int compare(Point lhs, Point rhs) {
                return lhs.x - rhs.x;
            }
        });

        List<Point> fixedCurve = sampleSpline(curveData);
        // Each point is inserted at the front, so the padding at y 0 ends up in ascending x order
        // in front of the first sample.
        if (fixedCurve.get(0).x > 0) {
            for (int i = fixedCurve.get(0).x;i >= 0;i--) {
                fixedCurve.add(0,new Point(i,0));
            }
        }
        // Pads the end with y 255 up to x 255.
        if (fixedCurve.get(fixedCurve.size()-1).x < 255) {
            for (int i = fixedCurve.get(fixedCurve.size()-1).x;i < 256;i++) {
                fixedCurve.add(new Point(i,255));
            }
        }
        // The constructor reads entry i as the offset for input value i.
        float[] calculatedCurve = new float[fixedCurve.size()];
        for (int i = 0;i < fixedCurve.size();i++) {
            Point point = fixedCurve.get(i);
            Point origPoint = new Point(point.x, point.x);
            float distance = (float) Math.sqrt(Math.pow(origPoint.x - point.x, 2.0) + Math.pow(origPoint.y - point.y, 2.0));
            if (origPoint.y > point.y) {
                distance = -distance;
            }
            calculatedCurve[i] = distance;
        }
        return calculatedCurve;
    }

    /**
     * Evaluates the spline at every integer x from each control point up to, but not including,
     * the next one, clamped to 0..255. For the points (0,0) and (255,255) both second derivatives
     * are 0, so x=100 gives t=100/255 and y=100.
     */
    private List<Point> sampleSpline(Point[] curveData) {
        double[] h = computeSecondDerivatives(curveData);

        int n = h.length;
        if (n < 1) {
            return null;
        }

        List<Point> sampledCurve = new ArrayList<Point>(n+1);
        for (int i = 0;i < n - 1;i++) {
            Point cur = curveData[i];
            Point next = curveData[i + 1];

            for (int x = cur.x;x < next.x;x++) {
                double t = (double) (x - cur.x) / (next.x - cur.x);

                double a = 1 - t;
                double b = t;
                double h2 = next.x - cur.x;

                // Cubic spline between cur and next: linear interpolation plus a correction
                // weighted by the second derivatives at both ends.
                double y = a * cur.y + b * next.y + (h2 * h2 / 6) * ((a * a * a - a) * h[i] + (b * b * b - b) * h[i+1]);
                if (y > 255.0) {
                    y = 255.0;
                } else if (y < 0.0) {
                    y = 0.0;
                }

                sampledCurve.add(new Point(x, (int) y));
            }
        }

        // A curve spanning 0..255 yields 255 samples because the last x is excluded, so the final
        // control point is appended to fill slot 255.
        if (sampledCurve.size() == 255) {
            sampledCurve.add(curveData[curveData.length-1]);
        }
        return sampledCurve;
    }

    /**
     * The first call adds this filter as its own target at location 1. The lookup texture is
     * passed on before the frame from the real source.
     */
    @Override
    public void newTextureReady(final int texture, final project.android.imageprocessing.input.GLImageSource source, final boolean newData, final long timestampUs) {
        if(!targets.contains(this)){
            addTargetAtTextureLocation(this, 1);
        }
        // The table is uploaded here rather than in the constructor, so its GL calls run only from
        // the frame callback.
        if(textureId==null||textureId[0]==0) {
            uploadTexture();
        }
        super.newTextureReady(this.textureId[0], this, newData, timestampUs);
        super.newTextureReady(texture, source, newData, timestampUs);
    }

    /**
     * Solves a tridiagonal system for the spline's second derivatives. The first and last rows
     * force 0, which gives natural ends. For example, with the points (0,0), (128,200), (255,255)
     * the middle right-hand side is 55/127-200/128, about -1.13.
     */
    private double[] computeSecondDerivatives(Point[] curve) {
        int n = curve.length;
        if (n <= 1) {
            return null;
        }

        int matrix_size = curve.length;
        double[][] A = new double[matrix_size][3];
        double[] b = new double[matrix_size];

        A[0][1] = 1;
        A[0][0] = 0;
        A[0][2] = 0;

        // Each inner row has the gaps to the neighbors over 6 and the span over 3 on the left
        // side, and the change in slope on the right side.
        for (int i = 1;i < n - 1;i++) {
            Point P1 = curve[i - 1];
            Point P2 = curve[i];
            Point P3 = curve[i + 1];

            A[i][0] = (double)(P2.x - P1.x) / 6;
            A[i][1] = (double)(P3.x - P1.x) / 3;
            A[i][2] = (double)(P3.x - P2.x) / 6;
            b[i] = (double)(P3.y - P2.y) / (P3.x - P2.x) - (double)(P2.y - P1.y) / (P2.x - P1.x);
        }

        b[0] = 0;
        b[n - 1] = 0;

        A[n - 1][1] = 1;
        A[n - 1][0] = 0;
        A[n - 1][2] = 0;

        // Forward elimination clears the sub-diagonal row by row.
        for (int i = 1;i < n;i++) {
            double temp = A[i][0] / A[i - 1][1];
            A[i][1] -= temp * A[i-1][2];
            A[i][0] = 0;
            b[i] -= temp * b[i - 1];
        }

        // Back substitution clears the super-diagonal, leaving only the diagonal, so h[i] is b[i]
        // divided by it.
        for (int i = n - 2;i >= 0;i--) {
            double temp = A[i][2] / A[i + 1][1];
            A[i][1] -= temp * A[i + 1][0];
            A[i][2] = 0;
            b[i] -= temp * b[i + 1];
        }

        double[] h = new double[n];
        for (int i = 0;i < n;i++) {
            h[i] = b[i] / A[i][1];
        }

        return h;
    }

    @Override
    protected String getFragmentShader() {
        // halfPixelWidth is half a texel of the 256-wide table. Each channel value reads the table
        // at its own position, shifted by half a texel, upward below that threshold and downward
        // otherwise. Alpha passes through unchanged.
        final String FRAGMENT_SHADER =
                "precision mediump float;\n" +
                        "uniform sampler2D u_Texture0;\n" +
                        "uniform sampler2D u_Texture1;\n" +
                        "varying vec2 v_TexCoord;\n" +
                        "const float halfPixelWidth = 1.0/512.0;" +
                        "void main(){\n" +
                        "   vec4 texColour = texture2D(u_Texture0,v_TexCoord);\n" +
                        "   float rVal;\n" +
                        "   if(texColour.r < halfPixelWidth) {" +
                        "     rVal = texture2D(u_Texture1, vec2(texColour.r + halfPixelWidth, 0.5)).r;\n" +
                        "   } else {\n" +
                        "     rVal = texture2D(u_Texture1, vec2(texColour.r - halfPixelWidth, 0.5)).r;\n" +
                        "   }\n" +
                        "   float gVal;\n" +
                        "   if(texColour.g < halfPixelWidth) {" +
                        "     gVal = texture2D(u_Texture1, vec2(texColour.g + halfPixelWidth, 0.5)).r;\n" +
                        "   } else {\n" +
                        "     gVal = texture2D(u_Texture1, vec2(texColour.g - halfPixelWidth, 0.5)).r;\n" +
                        "   }\n"+
                        "   float bVal;\n" +
                        "   if(texColour.b < halfPixelWidth) {" +
                        "     bVal = texture2D(u_Texture1, vec2(texColour.b + halfPixelWidth, 0.5)).r;\n" +
                        "   } else {\n" +
                        "     bVal = texture2D(u_Texture1, vec2(texColour.b - halfPixelWidth, 0.5)).r;\n" +
                        "   }\n" +
                        "   gl_FragColor = vec4(rVal,gVal,bVal,texColour.a);\n" +
                        "}\n";
        return FRAGMENT_SHADER;
    }
}
