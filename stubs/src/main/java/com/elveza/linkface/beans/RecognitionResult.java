// Stand-in for the card-scan SDK's result (linkface): whether a scan worked and its image.
package com.elveza.linkface.beans;

public class RecognitionResult {
    private boolean success;
    private String imagePath;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getImagePath() {
        return imagePath;
    }
}
