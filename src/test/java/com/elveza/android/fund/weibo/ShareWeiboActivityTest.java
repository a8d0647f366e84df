package com.elveza.android.fund.weibo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.fund.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The weibo share page, opened with a news title and its link: the text box is prefilled with the
 * sharing sentence and the title, the image is hidden, and the counter tells how many characters
 * are left (a Chinese character counts 1, any other 0.5).
 */
@RunWith(RobolectricTestRunner.class)
public class ShareWeiboActivityTest {

    private static final String PREFILLED = "//我正在使用“示例应用”的android客户端，跟你们分享一篇不错的新闻：示例新闻";

    private static <T extends Activity> T open(Class<T> page) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), page)
                .putExtra("title", "示例新闻").putExtra("url", "news.example.com/1.html");
        ActivityController<T> controller = Robolectric.buildActivity(page, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        return controller.setup().get();
    }

    private static void checkPrefilled(ShareWeiboActivity page) {
        assertEquals(PREFILLED, ((TextView) page.findViewById(R.id.edtContent)).getText().toString());
        assertEquals("还可输入85字", ((TextView) page.findViewById(R.id.maxNumberWord)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.share_img).getVisibility());
        // The link gets its scheme, and the text sent is the box, the link and the signature.
        assertEquals(PREFILLED + "http://news.example.com/1.html（分享自@示例应用）", page.getSendContent());
    }

    @Test
    public void plainShareIsPrefilled() {
        checkPrefilled(open(ShareWeiboActivity.class));
    }
}
