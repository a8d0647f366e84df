package project.android.avimageprocessing.filter;

/**
 * A multi-input filter that groups other filters (MultiSourceGroupFilter routes the textures to
 * them); it collects and draws its own inputs like MultiInputFilter.
 */
public abstract class MultiInputGroupFilter extends MultiInputFilter {
    public MultiInputGroupFilter(int sourceCount) {
        super(sourceCount);
    }
}
