package com.elveza.emlivesdkandroid;

/** What the live SDK's option holders (ImageOptions, LiveSdkDefaults) have in common: the padding. */
public class OptionsBase {
    protected int paddingLeft;
    protected int paddingTop;

    /**
     * The encode settings a recording or push uses: a preset resolution (0..7, see
     * LivePlayer.setEncodeConfig) unless customResolution, then videoWidth x videoHeight; bitrates
     * in kb/s.
     */
    public boolean customResolution;
    public int videoResolution;
    public int videoWidth;
    public int videoHeight;
    public boolean hardwareEncode;
    public int videoBitrate;
    public int videoFps;
    public int videoGop;
    public int audioSampleRate;
    public int audioChannels;
    public int audioBitrate;
}
