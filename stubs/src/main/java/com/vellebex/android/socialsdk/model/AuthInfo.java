/*
 * Stand-in for the share SDK's authorisation info (carried by a share result event after the user
 * authorised a share channel). No share app is reached here, so none is ever filled in.
 */
package com.vellebex.android.socialsdk.model;

public class AuthInfo {

    private String title;
    private String image;

    public AuthInfo(String title, String image) {
        this.title = title;
        this.image = image;
    }

    /** The title the authorised share is to carry. */
    public String getTitle() {
        return title;
    }

    /** The image address the authorised share is to carry. */
    public String getImage() {
        return image;
    }
}
