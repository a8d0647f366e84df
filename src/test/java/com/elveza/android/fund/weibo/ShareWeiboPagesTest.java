package com.elveza.android.fund.weibo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.elveza.android.fund.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The weibo share pages, opened as the share grid opens them with a news title: the text is the
 * app's sentence with the title, and the counter counts a CJK char as 1 and any other as half
 * (35.5 here, shown as 120 - 35).
 */
@RunWith(RobolectricTestRunner.class)
public class ShareWeiboPagesTest {

    private static void prefillsTheNewsAndCountsWhatIsLeft(Class<? extends Activity> type) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        Intent intent = new Intent(app, type).putExtra("title", "基金周报").putExtra("url", "fund.example.test/news/1");
        Activity page = Robolectric.buildActivity(type, intent).setup().get();

        assertEquals("//我正在使用“示例应用”的android客户端，跟你们分享一篇不错的新闻：基金周报",
                ((EditText) page.findViewById(R.id.edtContent)).getText().toString());
        assertEquals("还可输入85字", ((TextView) page.findViewById(R.id.maxNumberWord)).getText().toString());
        assertEquals("http://fund.example.test/news/1", ((ShareWeiboActivity) page).url);
    }

    @Test
    public void sinaPage() {
        prefillsTheNewsAndCountsWhatIsLeft(ShareSinaWeiboActivity.class);
    }

    @Test
    public void tencentPage() {
        prefillsTheNewsAndCountsWhatIsLeft(ShareTXWeiboActivity.class);
    }
}
