/*
 * Options class that adds nothing to OptionsBase and inherits all of it unchanged.
 */
package com.elveza.emlivesdkandroid;

public class LiveSdkDefaults extends OptionsBase {
}
