package com.elveza.emlivesdkandroid;

/** What the live SDK's option holders (ImageOptions, LiveSdkDefaults) have in common: the padding. */
public class OptionsBase {
    protected int paddingLeft;
    protected int paddingTop;
}
