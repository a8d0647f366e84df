package com.elveza.android.lib.tracking.model;

/**
 * Hook that receives a TrackData and returns the one to use in its place.
 */
public interface TrackDataProcessor {
    /**
     * 对 trackData 进行相关处理，返回处理后的 trackData
     */
    TrackData process(TrackData trackData);
}
