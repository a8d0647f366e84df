/*
 * Stand-in for the share SDK's shared content (carried by a share result event). No share app is
 * reached here, so none is ever shared.
 */
package com.vellebex.android.socialsdk.model;

public class ShareContent {
}
