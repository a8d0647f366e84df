/*
 * Shows a list of other apps, each opening the installed app or offering a download link. Two
 * sources post lists to listHandler. The first is the MoreAppInfoHelper download, started in
 * onCreate or by the right title button. The second is a thread in onResume that reads the
 * helper's cached list and attaches its bitmaps. A message with what 0 fills the adapter and
 * installs the item click handler, while what 1 shows a network warning. The static flags
 * isFirstMore and isFinishedLoading are shared by every instance of this screen within the
 * process.
 */
package com.elveza.android.fund.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.elveza.android.fund.R;
import com.elveza.android.fund.adapter.MoreAppListAdatper;
import com.elveza.android.fund.network.bean.PackageMoreApps;
import com.elveza.android.fund.ui.Interface.BaseInterface.RightSecondButtonClickable;
import com.elveza.android.fund.ui.MyListView;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.update.MoreAppInfoHelper;
import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.network.http.ResponseHandler;

import java.util.List;
import java.util.Map;

public class MoreAppActivity extends HttpListenerActivity implements RightSecondButtonClickable {

    private GTitleBar mTitleBar;
    private MoreAppListAdatper adapter;
    private MyListView listView;
    /**
     * Static, so it lasts as long as the process: the download runs on the first open, on any open
     * before a list has loaded, or from the right title button.
     */
    public static boolean isFirstMore = true;
    /**
     * Set true only when listHandler receives a list, and reset to false each time a download
     * starts, so a reopened screen downloads again until one list has arrived.
     */
    public static boolean isFinishedLoading = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_app);
        mTitleBar = (GTitleBar) findViewById(R.id.TitleBar);
        TitleBarHelper.setup(MoreAppActivity.this, mTitleBar, 88, "更多精彩应用");

        listView = (MyListView) findViewById(R.id.more_app_list);
        adapter = new MoreAppListAdatper(this);
        listView.setAdapter(adapter);

        // The helper gets this instance's handler before downloading, so results reach the adapter
        // of the screen that asked for them.
        if (isFirstMore || !isFinishedLoading) {// 一个软件启动期间是否第一次
            startProgress();
            MoreAppInfoHelper mMoreAppInfoHelper = MoreAppInfoHelper.getInstance(MoreAppActivity.this);
            mMoreAppInfoHelper.setListHandler(listHandler);
            mMoreAppInfoHelper.downloadMoreAppInfo();
            isFirstMore = false;
            isFinishedLoading = false;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // 未加载完成时显示进度
        if (!isFinishedLoading) {
            startProgress();
        }

        // Builds the list from the helper's cached data off the main thread. A null or empty
        // result sends no message, so any progress shown stays up until the download answers.
        new Thread() {
            @Override
            public void run() {
                MoreAppInfoHelper helper = MoreAppInfoHelper.getInstance(MoreAppActivity.this);
                List<PackageMoreApps> tempList = helper.query();
                Map<String, Bitmap> picMap = helper.getBitmap();
                if (tempList == null || tempList.size() < 1) {
                    return;
                } else {
                    for (PackageMoreApps info : tempList) {
                        // Bitmaps are matched by each item's pic key; an item whose key is absent
                        // from the map gets a null image.
                        Bitmap bitmap = picMap.get(info.getPic());
                        info.setImg(bitmap);
                    }
                    // A new Message has what 0, so the handler treats this cached list as a
                    // successful load.
                    Message message = new Message();
                    message.obj = tempList;
                    listHandler.sendMessage(message);
                }
            }
        }.start();

    }



    @Override
    protected GTitleBar getTitleBar() {
        return mTitleBar;
    }

    @Override
    public void httpCompleted(ResponseHandler resp) throws Exception {

    }

    /**
     * List 处理逻辑
     */
    private Handler listHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            closeProgress();
            if (msg.what == 0) {
                isFinishedLoading = true;
                List<PackageMoreApps> list = (List<PackageMoreApps>) msg.obj;
                adapter.setList(list);
                adapter.notifyDataSetChanged();
                // Installed again on each successful load; the item is read from the adapter, so
                // it always matches the list currently shown.
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        PackageMoreApps pack = (PackageMoreApps) ((Adapter) parent.getAdapter()).getItem(position);
                        // getUrl2 is used as a package name to launch, and getUrl1 as the download
                        // address.
                        if (checkProgram(pack.getUrl2())) {// 检测是否打开
                            Intent i = getPackageManager().getLaunchIntentForPackage(pack.getUrl2());
                            if (i != null) {
                                startActivity(i);
                            }
                        } else {// 检测是否下载
                            showDownloadRemind(pack.getUrl1().trim());
                        }
                    }
                });
            } else if (msg.what == 1) {// 显示错误
                fundDialogUtil.showWarning("网络不给力，请稍后重试");
            }
        }
    };

    /**
     * 检测设备是否已经安装了指定软件
     * 
     * @param packName
     *            包名
     * @return true 已经安装；false 未安装
     */
    public boolean checkProgram(String packName) {
        boolean flag = false;
        PackageInfo info = null;
        PackageManager manager = this.getPackageManager();
        Intent mainintent = new Intent(Intent.ACTION_MAIN, null);
        mainintent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> list = manager.queryIntentActivities(mainintent, 0);
        for (ResolveInfo info1 : list) {
            String pn = info1.activityInfo.packageName;
            String cn = info1.activityInfo.name;
            if (pn.equals(packName)) {
                flag = true;
                try {
                    info = manager.getPackageInfo(pn, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                String vn = info.versionName;
                int vc = info.versionCode;
                break;
            }
        }
        return flag;
    }

    /**
     * 显示下载提示
     */
    private void showDownloadRemind(final String url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("您还未下载该软件，是否确定立即进行下载？");
        builder.setTitle("温馨提示");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(it);
            }
        });

        builder.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(true);
        builder.create().show();
    }

    @Override
    public void onRightSecondButtonClick() {
        startProgress();
        MoreAppInfoHelper mMoreAppInfoHelper = MoreAppInfoHelper.getInstance(MoreAppActivity.this);
        mMoreAppInfoHelper.setListHandler(listHandler);
        mMoreAppInfoHelper.downloadMoreAppInfo();
        isFirstMore = false;
        isFinishedLoading = false;
    }

}
