package com.elveza.android.activity.settingactivity;

import com.elveza.android.base.BaseActivity;

/**
 * 系统设置 of the Me page (page.wo).
 */
public class SystemSettingActivityNew extends BaseActivity {
}
