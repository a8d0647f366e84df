/*
 * Builds the Intent that starts the face liveness screen from a JSON task description, and
 * prepares the folder the results go to. buildIntent parses the JSON and copies its fields into
 * extras. It targets FundLiveNessActivity only when the plan is "liveface" and returns null for
 * any other plan. Before returning, it creates the result folder if needed and empties it through
 * clearFiles, so only files from the new run remain.
 */
package com.elveza.android.fund.funduser.activity.usermanager.changecard.facerecognition;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import com.elveza.linkface.liveness.ui.LivenessActivity;
import com.elveza.linkface.liveness.util.LivenessJsonUtils;

import java.io.File;
import java.util.HashMap;

public class LivenessIntentBuilder {
	public Context context;
	/**
	 * Absolute path of a liveness folder under the app's internal files directory, ending in a
	 * separator.
	 */
	private String livenessDir;

	public LivenessIntentBuilder(Context context) {
		this.context = context;
		this.livenessDir = context.getFilesDir().getAbsolutePath() + File.separator
				+ "liveness" + File.separator;
	}

	public Intent buildIntent(String json,int action) throws Exception {
		// Parse failures propagate as the declared Exception; a key missing from the map yields a
		// null extra.
		HashMap<String, String> info = LivenessJsonUtils.parseJson(json);
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("sequence_json", json);
		bundle.putString(LivenessActivity.KEY_LIVENESS_JSON, json);
		bundle.putString("uuid", info.get("uuid"));
		bundle.putString("userid", info.get("userid"));
		bundle.putString("plan", info.get("plan"));
		// The JSON's action string goes under the motion sequence key, while the int action
		// argument is stored separately under "action".
		bundle.putString("com.sensetime.liveness.motionSequence", info.get("action"));
		bundle.putString("threshold", info.get("threshold"));
		bundle.putString("lost", info.get("lost"));
		bundle.putString("num", info.get("num"));
		bundle.putString("outType", info.get("outType"));
		bundle.putInt("action", action);
		// Result files are written into livenessDir in app-private internal storage.
		bundle.putString("bundle_key_extra_result_path", livenessDir);
		bundle.putBoolean("soundNotice", true);
		intent.putExtras(bundle);
		// Only "liveface" gets a target activity; for any other plan the method returns null
		// before the result folder is created or cleared.
		if (info.get("plan").equals("liveface"))
			intent.setClass(context, FundLiveNessActivity.class);
		else
			return null;
		File file = new File(livenessDir);
		if (!file.exists())
			file.mkdirs();
		clearFiles(livenessDir);
		intent.putExtras(bundle);
		return intent;
	}

	/**
	 * Deletes only plain files directly inside the folder; subfolders and their contents stay. A
	 * missing path, a non-folder or an unreadable listing returns without doing anything.
	 */
	public static void clearFiles(String workspaceDir) {
		File dir = new File(workspaceDir);
		if (dir == null || !dir.exists() || !dir.isDirectory() || dir.listFiles() == null)
			return;
		File[] childFile = dir.listFiles();
		for (File child : childFile) {
			if (child.isFile())
				child.delete();
		}
	}
}
