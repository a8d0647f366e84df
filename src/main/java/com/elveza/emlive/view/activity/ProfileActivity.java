/*
 * Shows the signed-in user's profile and lets the user change the avatar, gender, birthday and
 * city here, and open separate screens for the nickname and introduction. Each edit is sent as a
 * request through DirectMessageSender, and the reply comes back as an AccountEvent in onEvent. On
 * code 0, onEvent writes the pending value into the cached Account (and, for gender and birthday,
 * the cached User) and refreshes the matching label. Between request and reply the chosen value
 * waits in the gender, birthday, provinceCode and cityCode fields. The avatar takes a longer path:
 * pick dialog, onActivityResult, crop activity, upload, then event 23.
 */
package com.elveza.emlive.view.activity;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.common.FilePathUtil;
import com.elveza.android.util.common.ImagePicker;
import com.elveza.emlive.R;
import com.elveza.emlive.navigation.IntentNavigator;
import com.elveza.emlive.sdk.DirectMessageSender;
import com.elveza.emlive.sdk.account.AccountEvent;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.account.model.GetProvinceResponse;
import com.elveza.emlive.sdk.account.model.UpdateProfileResponse;
import com.elveza.emlive.sdk.account.model.UploadAvatarResponse;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.emlive.view.component.CityPickerView;
import com.elveza.emlive.view.component.MsgView;
import com.elveza.live.ui.AvatarLevelViewFresco;
import com.elveza.live.ui.ToastUtil;
import com.elveza.live.ui.picker.date.DatePicker2;
import com.elveza.live.ui.picker.date.DatePickerListener;
import com.tencent.bugly.crashreport.BuglyLog;

import java.io.File;
import java.util.List;

import de.greenrobot.event.EventBus;

public class ProfileActivity extends BaseActivity implements View.OnClickListener {

    private AvatarLevelViewFresco avatarView;
    private TextView emidView;
    private MsgView copyIdView;
    private TextView nicknameView;
    private TextView genderView;
    private TextView birthView;
    private TextView cityView;
    private TextView introductionView;

    /**
     * Pending edit values. Each is set when the user picks a value and is read again when the
     * confirming event arrives, so a second pick before the reply changes what gets saved.
     */
    int gender;
    String birthday;
    String provinceCode;
    String cityCode;

    /**
     * Stays null until event 19 delivers the province list. The city row and getAreaName both
     * depend on it.
     */
    List<GetProvinceResponse.Data.Province> provinces;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the province request is sent, so the event 19 reply can reach onEvent.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_profile);

        DirectMessageSender.getInstance().getProvinces();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setTitleConfig() {
        setTitleRes(R.string.profile_setting);
    }

    @Override
    public void initViews() {
        avatarView = (AvatarLevelViewFresco) findViewById(R.id.avatar);
        findViewById(R.id.area_avatar).setOnClickListener(this);
        emidView = (TextView) findViewById(R.id.dongcaiId);
        copyIdView = (MsgView) findViewById(R.id.copyId);
        copyIdView.setOnClickListener(this);
        nicknameView = (TextView) findViewById(R.id.nickname);
        findViewById(R.id.area_nickname).setOnClickListener(this);
        genderView = (TextView) findViewById(R.id.gender);
        findViewById(R.id.area_gender).setOnClickListener(this);
        birthView = (TextView) findViewById(R.id.birth);
        findViewById(R.id.area_birth).setOnClickListener(this);
        introductionView = (TextView) findViewById(R.id.introduction);
        findViewById(R.id.area_introduction).setOnClickListener(this);
        cityView = (TextView) findViewById(R.id.city);
        findViewById(R.id.area_city).setOnClickListener(this);
    }

    @Override
    public void initListeners() {
        // Fills the labels from the cached User and does nothing if it is null. It runs again
        // after the nickname or introduction screens return RESULT_OK.
        User user = UserManager.getUser2();
        if (user != null) {
            avatarView.setAvatarUrl(user.getAvatarUrl());
            emidView.setText(user.getEmid());
            nicknameView.setText(user.getNickname());
            gender = user.getGender();
            // Any gender other than 1 shows the female label here.
            genderView.setText(gender == 1 ? R.string.male : R.string.female);
            // Once a birthday has been picked, the field takes priority over the cached user's
            // value, so a refresh from the edit screens does not overwrite it.
            birthView.setText(birthday == null ? user.getBirthday() : birthday);

            if (birthday == null) {
                birthday = user.getBirthday();
            }

            String introducePrefix = "";
            //identify为1时不能修改昵称和简介
            if (user.getIdentify() == 1) {
                // Detaching the listeners and hiding the arrows leaves the nickname and
                // introduction rows visible but unclickable. The avatar receives the identify
                // value only in this branch.
                findViewById(R.id.area_nickname).setOnClickListener(null);
                findViewById(R.id.area_introduction).setOnClickListener(null);
                findViewById(R.id.arrow_nickname).setVisibility(View.GONE);
                findViewById(R.id.arrow_intro).setVisibility(View.GONE);
                avatarView.setIdentify(user.getIdentify());
            }

            introductionView.setText(introducePrefix + user.getIntroduce());

        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 11:
            case 12:
                //修改成功
                if (resultCode == Activity.RESULT_OK) {
                    // Re-reading the cached user refreshes the nickname and introduction text
                    // after those screens save.
                    initListeners();
                }
                break;
            case 5001:
                if (resultCode != 0) {
                    // Result 5001 needs no intent data. The image is expected at the fixed avatar
                    // path that was also passed to the pick dialog.
                    String filePath = UserManager.getAvatarPath();
                    startAvatarCrop(Uri.fromFile(new File(filePath)));
                }
                break;
            case 5002:
                if (resultCode != 0) {
                    Uri uri = data.getData();
                    String filePath = UserManager.getAvatarPath();
                    // The picked content is copied to the same avatar path, so both 5001 and 5002
                    // continue to the crop step with a file at that path.
                    ImagePicker.copyFromUri(this, uri, filePath);
                    startAvatarCrop(Uri.fromFile(new File(filePath)));
                }
                break;
            case 5003:
                //头像裁剪
                if (resultCode != 0) {
                    if (data != null && data.getBooleanExtra("CROP_RESULT_FLAG", false)) {
                        String avatarFilePath = data.getStringExtra("CROP_SAVE_PATH_FLAG");//裁剪文件路径
                        DirectMessageSender.getInstance().uploadAvatar(avatarFilePath);
                        // The cached image keyed by the crop path is evicted, so a later load of
                        // that key decodes the new file instead of the stale one.
                        Uri uri = Uri.parse("" + avatarFilePath);
                        com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().evictFromCache(uri);
                        // This progress dialog is hidden as soon as event 23 arrives, whether the
                        // upload succeeded or not.
                        showProgressWithLabel(getString(R.string.tip_uploading), false);
                    } else {
                        ToastUtil.show("截取头像失败");
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Converts the Uri to a filesystem path and passes it as "cropFilePath". The crop result
     * returns under request 5003, which carries the saved path and a success flag.
     */
    private void startAvatarCrop(Uri uri) {
        Intent intent = new Intent(this, AvatarCropActivity.class);
        intent.putExtra("cropFilePath", FilePathUtil.getPath(AppContext.getContext(), uri));
        startActivityForResult(intent, 5003);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.area_avatar) {
            // The avatar path given here is the same one read back for results 5001 and 5002.
            ImagePicker.showPickDialog(this, UserManager.getAvatarPath());
        } else if (id == R.id.copyId) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(UserManager.getUser2().getEmid());
            ToastUtil.show(R.string.alreay_copy);
        } else if (id == R.id.area_nickname) {
            IntentNavigator.startEditNickname(this);
        } else if (id == R.id.area_gender) {
            RadioGroup radioGroup = (RadioGroup) getLayoutInflater().inflate(R.layout.radio_gender, null);
            // The radio preselection comes from the cached Account, not the User. A value of 1
            // checks male, and any other value checks female.
            gender = AccountManager.getAccount2().getGender();
            radioGroup.check(gender == 1 ? R.id.radioMale : gender == 2 ? R.id.radioFemale : R.id.radioFemale);
            final AlertDialog dialog = new AlertDialog.Builder(this).setView(radioGroup).create();
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    // The request is sent the moment a radio is checked, and the dialog then
                    // closes. Any id other than the male radio maps to 2, which is kept in the
                    // gender field until event 13 confirms it.
                    if (i == R.id.radioMale) gender = 1;
                    else if (i == R.id.radioFemale) gender = 2;
                    else gender = 2;
                    DirectMessageSender.getInstance().updateGender(gender);
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else if (id == R.id.area_birth) {
            final DatePicker2 picker = new DatePicker2(this, new DatePickerListener() {
                @Override
                public void onStartDateSelected(String startDate) {
                }

                @Override
                public void onEndDateSelected(String endDate) {
                    // Only the end-date callback is used. The field is set before the request so
                    // that event 14 can write this exact string into the Account and User.
                    birthday = endDate;
                    DirectMessageSender.getInstance().updateBirthday(birthday);
                }
            });
            picker.setYearRange(1900, 2016);
            // Preselection expects a "year-month-day" string. For example, "1990-05-17" splits
            // into 1990, 5 and 17. Fewer than three parts, or a non-numeric part, leaves the
            // picker on its default date, and a parse failure is also logged.
            if (birthday != null) {
                String[] split = birthday.split("-");
                if (split.length > 2) {
                    try {
                        picker.setSelectedDate(Integer.parseInt(split[0]), Integer.parseInt(split[1]), Integer.parseInt(split[2]));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        BuglyLog.e("ProfileActivity", "" + e);
                    }
                }
            }
            picker.show();
        } else if (id == R.id.area_introduction) {
            IntentNavigator.startEditIntroduction(this);
        } else if (id == R.id.area_city) {
            // If the province list has not arrived yet, a tap re-requests it and asks the user to
            // try again instead of opening an empty picker.
            if (provinces == null) {
                DirectMessageSender.getInstance().getProvinces();
                ToastUtil.show("获取省市信息中，请稍后再试");
            } else {
                onSetupComplete();
            }
        }
    }

    private void onSetupComplete() {
        // The picker reports indices, not codes. Each index is bounds-checked against the province
        // list and that province's city list before the codes are read into the pending fields for
        // event 16.
        CityPickerView pickerView = new CityPickerView(this, provinces, new CityPickerView.CityPickerListener() {
            @Override
            public void onSelect(int provinceId, int cityId) {
                if (provinceId < provinces.size()) {
                    GetProvinceResponse.Data.Province province = provinces.get(provinceId);
                    if (cityId < province.getData().size()) {
                        GetProvinceResponse.Data.Province.City city = province.getData().get(cityId);
                        provinceCode = province.getCode();
                        cityCode = city.getCode();
                        DirectMessageSender.getInstance().updateCity(provinceCode, cityCode);
                    } else {
                        ToastUtil.show("");
                    }
                } else {
                    ToastUtil.show("");
                }
            }
        });
        String province = AccountManager.getAccount2().getProvince();
        String city = AccountManager.getAccount2().getCity();
        // Preselection happens only when the Account holds both a province and a city code.
        if (province != null && city != null && !province.isEmpty() && !city.isEmpty()) {
            pickerView.initCity(province, city);
        }
        pickerView.show();
    }

    /**
     * Receives every AccountEvent posted while registered. Types not listed fall through to the
     * empty default.
     */
    @SuppressWarnings("unused")
    public void onEvent(AccountEvent event) {
        switch (event.type) {
            case 13: {
                //修改性别
                if (event.success) {
                    UpdateProfileResponse response = (UpdateProfileResponse) event.data;
                    // A non-zero code shows the server message, and event.success false shows the
                    // generic error. In both cases nothing is written to the cached Account.
                    if (response.getCode() == 0) {
                        Account account = AccountManager.getAccount2();
                        account.setGender(gender);
                        AccountManager.updateAccount2();
                        User user = UserManager.getUser2();
                        user.setGender(gender);
                        UserManager.updateUser();

                        // Gender 1 shows male, 2 shows female, and any other value shows the
                        // secret label.
                        genderView.setText(gender == 1 ? R.string.male : gender == 2 ? R.string.female : R.string.secret);
                        ToastUtil.show(R.string.profile_set_success);
                    } else {
                        ToastUtil.show(response.getMsg());
                    }
                } else {
                    ToastUtil.showError();
                }
                break;
            }

            case 14: {
                //修改生日
                if (event.success) {
                    UpdateProfileResponse response = (UpdateProfileResponse) event.data;
                    if (response.getCode() == 0) {
                        Account account = AccountManager.getAccount2();
                        account.setAge(birthday);
                        AccountManager.updateAccount2();
                        User user = UserManager.getUser2();
                        user.setBirthday(birthday);
                        UserManager.updateUser();

                        birthView.setText(birthday);
                        ToastUtil.show(R.string.profile_set_success);
                    } else {
                        ToastUtil.show(response.getMsg());
                    }
                } else {
                    ToastUtil.showError();
                }
                break;
            }

            case 16: {
                //修改城市
                if (event.success) {
                    UpdateProfileResponse response = (UpdateProfileResponse) event.data;
                    if (response.getCode() == 0) {
                        Account account = AccountManager.getAccount2();
                        // City codes are stored only in the Account. The cached User is not
                        // touched.
                        account.setProvince(provinceCode);
                        account.setCity(cityCode);
                        AccountManager.updateAccount2();

                        cityView.setText(getAreaName(provinceCode, cityCode));
                        ToastUtil.show(R.string.profile_set_success);
                    } else {
                        ToastUtil.show(response.getMsg());
                    }
                } else {
                    ToastUtil.showError();
                }
                break;
            }

            case 19: {
                //省市列表
                if (event.success) {
                    GetProvinceResponse response = (GetProvinceResponse) event.data;
                    if (response.getCode() == 0) {
                        // The local provinceCode and cityCode below shadow the pending fields, so
                        // loading the list never changes a pending city edit.
                        provinces = response.getData().getProvinceList();
                        //设置城市默认值
                        String provinceCode = AccountManager.getAccount2().getProvince();
                        String cityCode = AccountManager.getAccount2().getCity();
                        if ((!TextUtils.isEmpty(provinceCode)) && (!TextUtils.isEmpty(cityCode))) {
                            cityView.setText(getAreaName(provinceCode, cityCode));
                        }
                    } else {
                        ToastUtil.show(response.getMsg());
                    }
                } else {
                    ToastUtil.showError();
                }
                break;
            }

            case 23: {
                //上传头像
                hideProgress();
                if (event.success) {
                    UploadAvatarResponse response = (UploadAvatarResponse) event.data;
                    if (response.getCode() == 0) {
                        // On code 0 the avatar reloads from UserManager.getAvatar(). Other
                        // outcomes only close the progress dialog.
                        avatarView.setAvatarUrl(UserManager.getAvatar());
                    }
                }
                break;
            }

            default:
        }
    }

    /**
     * Linear search: the first province with a matching code is taken, then its first city with a
     * matching code. A part that is not found, or a null province list, is concatenated as the
     * text "null". For example, if the province is found but the city is not, the result is
     * "ProvinceName null".
     */
    private String getAreaName(String provinceCode, String cityCode) {
        String provinceName = null;
        String cityName = null;
        if (provinces != null) {
            for (GetProvinceResponse.Data.Province province : provinces) {
                if (province.getCode().equals(provinceCode)) {
                    provinceName = province.getName();
                    for (GetProvinceResponse.Data.Province.City city : province.getData()) {
                        if (city.getCode().equals(cityCode)) {
                            cityName = city.getName();
                            break;
                        }
                    }
                    break;
                }
            }
        }
        return provinceName + " " + cityName;
    }

}
