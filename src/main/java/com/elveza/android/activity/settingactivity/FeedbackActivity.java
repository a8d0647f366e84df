package com.elveza.android.activity.settingactivity;

import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

/**
 * Feedback screen opened from the screenshot popup: it shows the screenshot handed over as the
 * initial image, to go with the user's feedback.
 */
public class FeedbackActivity extends AppCompatActivity {

    public static final String EXTRA_INITIAL_IMAGE_URI =
            "com.elveza.android.activity.settingactivity.FeedbackActivity.extra.INITIAL_IMAGE_URI";

    private ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageView = new ImageView(this);
        setContentView(imageView);
        setTitle("意见反馈");
        Uri imageUri = getIntent().getParcelableExtra(EXTRA_INITIAL_IMAGE_URI);
        // A file URI only (the popup hands over the screenshot's file); any other leaves no image.
        if (imageUri != null && "file".equals(imageUri.getScheme())) {
            imageView.setImageBitmap(BitmapFactory.decodeFile(imageUri.getPath()));
        }
    }
}
