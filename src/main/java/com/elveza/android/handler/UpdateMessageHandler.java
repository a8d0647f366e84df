/*
 * Acts on a pushed update message. If the package it names is already downloaded and matches its
 * MD5, installation starts at once. Otherwise a toast says the update is downloading and the
 * download starts with the message's details. handleMessage casts without checking, so any other
 * message type throws ClassCastException.
 */
package com.elveza.android.handler;

import android.content.Context;
import android.widget.Toast;

import com.elveza.android.berlin.R;
import com.elveza.android.push.logic.eastmoney.bean.EmUpdateMessage;
import com.elveza.android.push.logic.common.interfaces.IPushMessage;
import com.elveza.android.push.interfaces.MessageHandler;
import com.elveza.android.update.ApkInstaller;
import com.elveza.android.update.DownloadHelper;
import com.elveza.android.update.UpdateService;
import com.elveza.android.util.AppContext;
import com.elveza.home.bean.SilenceUpdateData;

import java.io.File;

public class UpdateMessageHandler implements MessageHandler {

    @Override
    public void handleMessage(Context context, IPushMessage msg) {
        EmUpdateMessage message = (EmUpdateMessage) msg;
        handleUpdateMessage(context, message);
    }

    public void handleUpdateMessage(Context context, EmUpdateMessage msg) {
        // Filled in on every call, but used only when a download has to start.
        SilenceUpdateData data = new SilenceUpdateData();

        data.setMd5(msg.getMd5());
        data.setUpGradeUrl(msg.getUrl());
        data.setSize(DownloadHelper.formatSize(msg.getSize()));
        data.setVersionName(msg.getVersionName());
        data.setVersionCode(msg.getVersionCode());

        // The local path joins the push download directory and the file name taken from the URL by
        // plain string concatenation, so a later push with the same URL finds the earlier file.
        File file = new File(UpdateService.pushDownloadDir + DownloadHelper.getFileName(msg.getUrl()));
        if (DownloadHelper.verifyFile(file, msg.getMd5())) {
            // 安装包已下载且校验通过，直接进入安装
            ApkInstaller.install(context, file, msg.getMd5());
        } else {
            // The toast uses the application context rather than the caller's.
            Toast.makeText(AppContext.getContext(), AppContext.getContext().getResources().getString(R.string.update_downloading), Toast.LENGTH_SHORT).show();
            ApkInstaller.startDownload(context, data, true, false, false);
        }
    }
}
