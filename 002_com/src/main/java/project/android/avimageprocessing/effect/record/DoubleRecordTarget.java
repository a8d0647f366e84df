package project.android.avimageprocessing.effect.record;

/** Where a writer sends the frames of a two-way (double) recording; the writers only hold it. */
public interface DoubleRecordTarget {
}
