package project.android.avimageprocessing.input;

/**
 * Feeds pixels handed over in memory (the peer's picture in a P2P call) into the graph as a
 * texture.
 */
public class ByteArrayTextureSource extends RenderSource {

    /** Ready for a new view surface: the texture is uploaded again with the next pixels. */
    public void init() {
        reInitialize();
        markAsDirty();
    }
}
