package project.android.avimageprocessing.output;

/** Told the presentation time (ns) of the newest frame; earlier frames may be dropped. */
public interface TimestampListener {
    void onTimestamp(long timestampNs);
}
