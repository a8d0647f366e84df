/*
 * Holds coordinates in a direct native-order float buffer for glVertexAttribPointer and derives
 * the vertex count from the number of floats and the components per vertex.
 */
package project.android.avimageprocessing.effect;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/** Vertex coordinates in a direct buffer, componentCount floats per vertex. */
public class TexCoordBuffer {
    private FloatBuffer buffer;
    private int componentCount = 2;
    private int vertexCount;

    public void setCoordinates(float[] coordinates) {
        buffer = ByteBuffer.allocateDirect(coordinates.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(coordinates).position(0);
        // Integer division with a floor of one component: 8 floats at 2 components give 4
        // vertices, and 9 floats give 4 too.
        vertexCount = coordinates.length / Math.max(1, componentCount);
    }

    public void setComponentCount(int componentCount) {
        this.componentCount = componentCount;
        if (buffer != null) {
            // The count follows a later component change, e.g. those 8 floats at 4 components give
            // 2.
            vertexCount = buffer.capacity() / Math.max(1, componentCount);
        }
    }

    public int getComponentCount() {
        return componentCount;
    }

    public int getVertexCount() {
        return vertexCount;
    }

    public FloatBuffer getBuffer() {
        if (buffer != null) {
            buffer.position(0);
        }
        return buffer;
    }
}
