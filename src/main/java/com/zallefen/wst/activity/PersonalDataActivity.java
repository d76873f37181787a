/*
 * Shows the signed-in user's cached profile and lets them edit the avatar, name, sex, birthday,
 * address, signature and invite code. Views are filled from PreferenceStore.getUserData() in
 * showUserData. Each edit path (input dialogs, the sex dialog, the date and city pickers, photo
 * capture, crop and QR scan) builds a one-key map and passes it to updateUserInfo, which calls the
 * remote updateUserInfoForWap method. The avatar path runs from the permission request through the
 * photo dialog, onActivityResult and the shared imagePath field to UploadHeadTask, which uploads
 * the image bytes as head_url. A successful update, or a returned signature, sets dataChanged so
 * that finish() reports RESULT_OK to the caller.
 */
package com.zallefen.wst.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;
import com.lljjcoder.style.citypickerview.CityPickerView;
import com.zallefen.wst.ApiConstants;
import com.zallefen.wst.BaseActivity;
import com.zallefen.wst.R;
import com.zallefen.wst.bean.BaseBean;
import com.zallefen.wst.bean.UserData;
import com.zallefen.wst.dialog.ConfirmDialog;
import com.zallefen.wst.dialog.InputDialog;
import com.zallefen.wst.dialog.LoadingDialogUtil;
import com.zallefen.wst.dialog.PhotoPickerDialog;
import com.zallefen.wst.dialog.SimpleCallback;
import com.zallefen.wst.event.LoginStateEvent;
import com.zallefen.wst.event.UserInfoChangedEvent;
import com.zallefen.wst.http.ApiClient;
import com.zallefen.wst.permission.PermissionCallbacks;
import com.zallefen.wst.permission.PermissionRequest;
import com.zallefen.wst.util.ImageUtils;
import com.zallefen.wst.util.JsonUtils2;
import com.zallefen.wst.util.CommonUtils;
import com.zallefen.wst.util.TimeUtil;
import com.zallefen.wst.util.FileUtils;
import com.zallefen.wst.util.ImageLoader;
import com.zallefen.wst.util.PreferenceStore;
import com.zallefen.wst.util.StringUtil;
import com.zallefen.wst.view.CustomDatePicker;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PersonalDataActivity extends BaseActivity {
    private SimpleDraweeView avatarView;//头像
    private TextView nameView;//姓名
    private TextView sexView;//性别
    private TextView birthdayView;//生日
    private TextView addressView;//地址
    private TextView signatureView;//个性签名
    private TextView invitationCodeView;//邀请码
    private View nameLayout;//姓名
    private View invitationLayout;//邀请码
    private View sexLayout;//性别
    private View birthdayLayout;//生日
    private View addressLayout;//地址
    private View signatureLayout;//个性签名
    private View realNameLayout;//实名认证
    private CustomDatePicker datePicker;
    /**
     * File path shared by the photo flow: showPhotoChoiceDialog assigns a new path before
     * launching the camera or album, the 1001 and 1007 results write the final image there, and
     * UploadHeadTask reads its bytes back for upload.
     */
    private String imagePath;
    /**
     * Passed to CityConfig in initCityPicker as the wheel layout of the address picker.
     */
    public CityConfig.WheelType wheelType = CityConfig.WheelType.PRO_CITY_DIS;
    /**
     * 绘制item数目
     */
    private int xVisibleItems = 6;
    /**
     * 省份循环显示
     */
    private boolean xProvinceCyclic = false;
    /**
     * 城市循环显示
     */
    private boolean xCityCyclic = false;
    /**
     * 地区循环显示
     */
    private boolean xDistrictCyclic = false;
    /**
     * 是否显示背景
     */
    private boolean xShowBackground = true;

    /**
     * Initial province, city and district selection handed to the city picker; only read in
     * initCityPicker, so the picker starts from an empty selection.
     */
    private String province = "";
    private String city = "";
    private String district = "";
    /**
     * Set to true by a successful updateUserInfo response or by a signature returned on request
     * 1014; finish() reads it to decide whether to report RESULT_OK.
     */
    private boolean dataChanged = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_personal_data;
    }

    /**
     * Builds the birthday picker once; the range runs from TimeUtil.minusHundredYears(currentTime)
     * up to the current time, so future dates cannot be chosen.
     */
    private void initDatePicker() {
        String currentTime = TimeUtil.currentDateTime();
        datePicker = new CustomDatePicker(this, new CustomDatePicker.OnDateSelectListener() {
            @Override
            public void onDateSelected(final String selectedTime) {
                // Only the part before the first space is kept, so a value such as "1990-05-01
                // 00:00" becomes "1990-05-01"; the view changes before the server replies, whether
                // or not the update then succeeds.
                birthdayView.setText(selectedTime.split(" ")[0]);
                //请求服务器,更新用户信息
                HashMap<String, Object> queryMap = new HashMap<>();
                queryMap.put("birthday", selectedTime.split(" ")[0]);
                updateUserInfo(queryMap);
            }
        }, TimeUtil.minusHundredYears(currentTime), currentTime);
        //不显示时和分
        datePicker.setTimeShown(false);
        // Looping is turned off so scrolling stops at the ends of the allowed range instead of
        // wrapping around.
        datePicker.setLoopEnabled(false);
    }

    /*
    * 显示用户信息
    * */
    private void showUserData() {
        // Without cached user data nothing is drawn and the layout's default texts stay as they
        // are.
        UserData userData = PreferenceStore.getUserData();
        if (userData == null) {
            return;
        }
        ImageLoader.with(this).displayImage(avatarView, userData.getImg(), R.mipmap.icon_personal_default, R.mipmap.icon_personal_default);
        nameView.setText(userData.getName());

        // The invite code row is shown only for level 0 users; for any other level it is hidden
        // and never clickable.
        if (userData.getLevel() == 0) {
            // An empty code and the string "0" both count as no code: the row shows the input
            // prompt and opens the invite dialog through widgetClick.
            if (TextUtils.isEmpty(userData.getInviteCode()) || "0".equals(userData.getInviteCode())) {
                //邀请码为空
                invitationCodeView.setText(getString(R.string.input));
                invitationLayout.setOnClickListener(PersonalDataActivity.this);
            } else {
                invitationCodeView.setText(userData.getInviteCode());
                // Once a code exists, the compound drawables are cleared so the row no longer
                // looks editable.
                invitationCodeView.setCompoundDrawables(null, null, null, null);
                // When getIsAmend() is 0 the click listener is removed, so an existing code cannot
                // be changed; any other value keeps the row editable.
                if (userData.getIsAmend() == 0) {
                    invitationLayout.setOnClickListener(null);
                } else {
                    invitationLayout.setOnClickListener(this);
                }
            }
            invitationLayout.setVisibility(View.VISIBLE);
        } else {
            invitationLayout.setVisibility(View.GONE);
        }

        // Sex, birthday and address are only written when non-empty, so missing values leave the
        // layout's placeholder text in place.
        if (!TextUtils.isEmpty(userData.getSex())) {
            sexView.setText(userData.getSex());
        }
        if (!TextUtils.isEmpty(userData.getBirthday())) {
            birthdayView.setText(userData.getBirthday());
        }
        if (!TextUtils.isEmpty(userData.getAddress())) {
            addressView.setText(userData.getAddress());
        }
        // The signature is stored Base64-encoded and is decoded before display.
        signatureView.setText(CommonUtils.decodeBase64(userData.getSignature()));
    }

    /**
     * Configures the shared CityPickerView instance; showCityPicker in widgetClick uses the config
     * and listener set here, so this must run before the address row is tapped.
     */
    private void initCityPicker() {
        final CityConfig cityConfig = new CityConfig.Builder(this)
                .title(getString(R.string.choose_city))
                .titleTextSize(16)
                .titleTextColor("#1a1a1a")
                .titleBackgroundColor("#E9E9E9")
                .confirTextColor("#585858")
                .confirmText(getString(R.string.sure))
                .confirmTextSize(14)
                .cancelTextColor("#585858")
                .cancelText(getString(R.string.cancel))
                .cancelTextSize(14)
                .showBackground(xShowBackground)
                .visibleItemsCount(xVisibleItems)
                .province(province)
                .city(city)
                .district(district)
                .provinceCyclic(xProvinceCyclic)
                .cityCyclic(xCityCyclic)
                .districtCyclic(xDistrictCyclic)
                .setCityWheelType(wheelType)
                .setCustomItemLayout(R.layout.item_city_wheel)
                .setCustomItemTextViewId(R.id.item_city)
                .build();

        // getInstance() returns one shared picker, so this config and the listener below replace
        // whatever was set on it before.
        CityPickerView.getInstance().setConfig(cityConfig);
        CityPickerView.getInstance().setOnCityItemClickListener(new OnCityItemClickListener() {

            @Override
            public void onSelected(ProvinceBean provinceBean, ProvinceBean cityBean, ProvinceBean districtBean) {
                // Null beans are replaced with empty ones so getName() can be called on all three
                // when building the address string.
                if (provinceBean == null) {
                    provinceBean = new ProvinceBean();
                }
                if (cityBean == null) {
                    cityBean = new ProvinceBean();
                }
                if (districtBean == null) {
                    districtBean = new ProvinceBean();
                }
                // The names are joined with no separator, province first, then city, then
                // district, and that joined string is both shown and sent as "address".
                String strAddress = provinceBean.getName() + cityBean.getName() + districtBean.getName();
                addressView.setText(strAddress);
                addressView.setTextColor(getResources().getColor(R.color.text_main_color));
                //请求服务器,更新用户信息
                HashMap<String, Object> queryMap = new HashMap<>();
                queryMap.put("address", strAddress);
                updateUserInfo(queryMap);
            }

            @Override
            public void onCancel() {
            }
        });
    }


    /**
     * Listeners point to this activity, so taps are routed through widgetClick; the invite row is
     * left out here because showUserData sets or clears its listener from the user data.
     */
    @Override
    public void initData() {
        avatarView.setOnClickListener(this);
        nameLayout.setOnClickListener(this);
        sexLayout.setOnClickListener(this);
        birthdayLayout.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        signatureLayout.setOnClickListener(this);
        realNameLayout.setOnClickListener(this);
    }

    /**
     * 拍照-1001 相册选择-1002
     */
    private void showPhotoChoiceDialog() {
        // Each option stores a fresh imagePath before launching the next screen, so an earlier
        // photo path is never reused.
        final PhotoPickerDialog photoPickerDialog = new PhotoPickerDialog(this);
        photoPickerDialog.setCameraListener(new SimpleCallback() {
            @Override
            public void onDone() {
                //照相
                imagePath = FileUtils.createImagePath();
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                File file = new File(imagePath);
                Uri imageUri = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //如果在Android7.0以上,使用FileProvider获取Uri
                    imageUri = FileProvider.getUriForFile(PersonalDataActivity.this, getApplicationContext().getPackageName() + ".provider", file);
                } else {
                    imageUri = Uri.fromFile(file);
                }
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(intent, 1001);
            }
        });
        photoPickerDialog.setAlbumListener(new SimpleCallback() {
            @Override
            public void onDone() {
                // The album result itself is not saved here; the path is created now because the
                // 1007 branch later saves the cropped bitmap into imagePath.
                imagePath = FileUtils.createImagePath();
                Intent intent = new Intent(Intent.ACTION_PICK,
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, 1002);
            }
        });
        photoPickerDialog.show();
    }

    /**
     * 系统自带的dialog
     */
    private void showSexDialog() {
        // Builds a plain AlertDialog around the custom sex layout and wires its two buttons
        // directly.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.dialog_choose_sex, null);
        builder.setView(view);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        Window window = dialog.getWindow();
        // The dialog is shown before findViewById is called, because an AlertDialog installs its
        // content view only when it is shown; looking the buttons up earlier would return null.
        dialog.show();
        window.setGravity(Gravity.CENTER);
        final Button womenButton = (Button) dialog.findViewById(R.id.btnWomen);
        final Button menButton = (Button) dialog.findViewById(R.id.btnMen);
        womenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                womenButton.setSelected(true);
                menButton.setSelected(false);
                //请求服务器,更新用户信息
                HashMap<String, Object> queryMap = new HashMap<>();
                // Women are sent as "0" and men as "1", while the view shows the localized string;
                // the dialog closes at once without waiting for the reply.
                queryMap.put("sex", String.valueOf(0));
                updateUserInfo(queryMap);
                dialog.dismiss();
                sexView.setText(getString(R.string.women));
            }
        });
        menButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                womenButton.setSelected(false);
                menButton.setSelected(true);
                //请求服务器,更新用户信息
                HashMap<String, Object> queryMap = new HashMap<>();
                queryMap.put("sex", String.valueOf(1));
                updateUserInfo(queryMap);
                dialog.dismiss();
                sexView.setText(getString(R.string.men));
            }
        });
        // The current choice is preselected by comparing the cached sex text with the women
        // string; any other non-empty value selects the men button.
        UserData userData = PreferenceStore.getUserData();
        if (userData != null && !TextUtils.isEmpty(userData.getSex())) {
            sexView.setText(userData.getSex());
            if (getString(R.string.women).equals(userData.getSex())) {
                womenButton.setSelected(true);
            } else {
                menButton.setSelected(true);
            }
        }
    }

    @Override
    public void finish() {
        if (dataChanged) {
            setResult(RESULT_OK);
        }
        super.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored for every request code, including the scan and
        // signature screens.
        if (resultCode != RESULT_OK) {
            return;
        }
        // The camera photo is decoded, rotated to match its EXIF orientation, written back over
        // the same file, and then shown and uploaded; an IOException from the EXIF read or the
        // save skips both display and upload.
        if (requestCode == 1001) {//相机拍摄
            Bitmap myBitmap = ImageUtils.decodeBitmap(PersonalDataActivity.this, imagePath);
            try {
                ExifInterface exif = new ExifInterface(imagePath);
                int result = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                Bitmap rotatedBitmap = ImageUtils.rotateBitmap(myBitmap, result);
                ImageUtils.saveBitmap(new File(imagePath), rotatedBitmap);
                if (myBitmap != null) {
                    // Both bitmaps are recycled once the rotated copy has been saved, since only
                    // the file is used from here on.
                    myBitmap.recycle();
                }
                if (rotatedBitmap != null) {
                    rotatedBitmap.recycle();
                }
                ImageLoader.with(this).displayImage(avatarView, "file:///" + imagePath, R.mipmap.icon_personal_default, R.mipmap.icon_personal_default);
                //上传
                new UploadHeadTask().execute();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (requestCode == 1002) {//相册选择
            // The picked image is only passed to ImageUtils.cropImage here; nothing is displayed
            // or uploaded in this branch.
            Uri resultUri = data.getData();
            ImageUtils.cropImage(PersonalDataActivity.this, resultUri);
        } else if (requestCode == 1007) {
            //读出small.jpg的bitmap
            Bitmap myBitmap = null;
            InputStream smallStream = null;
            try {
                // Reads small.jpg from the root of external storage; if the file is missing the
                // exception is logged and myBitmap stays null, so nothing further happens.
                smallStream = getContentResolver().openInputStream(Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/small.jpg"));
                myBitmap = BitmapFactory.decodeStream(smallStream);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (smallStream != null) {
                    try {
                        smallStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            //把bitmap转换成File,并保存到imagePath
            if (myBitmap != null) {
                // The decoded bitmap is saved into the imagePath set when the album was chosen; a
                // failed save returns before the avatar is shown or uploaded.
                File f = new File(imagePath);
                try {
                    ImageUtils.saveBitmap(f, myBitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                ImageLoader.with(this).displayImage(avatarView, "file:///" + imagePath, R.mipmap.icon_personal_default, R.mipmap.icon_personal_default);
                //上传
                new UploadHeadTask().execute();
            }
        } else if (requestCode == 1) {
            //扫一扫返回邀请码
            if(data==null){
                return;
            }
            // The scanned text comes back under "QR_CODE"; only the part after "/" is used as the
            // prefill, so "invite/AB12" gives "AB12" and text without a "/" gives an empty field.
            String code = data.getStringExtra("QR_CODE");
            String resultString = "";
            if (code.contains("/")) {
                resultString = StringUtil.substringAfter(code, "/");
            }
            //弹出输入框
            InputDialog inputDialog = new InputDialog(this);
            inputDialog.setTitle(getString(R.string.write_invite_code));
            inputDialog.setInitialText(resultString);
            inputDialog.setShowScan(true);
            inputDialog.setOnConfirmListener(new InputDialog.OnConfirmListener() {
                @Override
                public void onConfirm(String string) {
                    //请求服务器,更新用户信息
                    HashMap<String, Object> queryMap = new HashMap<>();
                    // The confirmed text is sent as "invite_code", as in the dialog opened from
                    // the invite row.
                    queryMap.put("invite_code", string);
                    updateUserInfo(queryMap);
                }
            });
            inputDialog.setOnScanListener(new InputDialog.OnScanListener() {
                @Override
                public void onScan() {
                    // Scanning again from this dialog relaunches CaptureActivity with request code
                    // 1, so its result comes back to this same branch.
                    navigateForResult(CaptureActivity.class, 1);
                }
            });
            inputDialog.show();
        }else if(requestCode==1014){
            // The signature screen is expected to have updated the cached UserData, so the new
            // value is read from PreferenceStore rather than from the result intent.
            UserData userData = PreferenceStore.getUserData();
            if (userData == null) {
                return ;
            }
            if (userData.getSignature()!=null){
                // A non-null signature marks the data as changed even though no update call was
                // made from this screen.
                dataChanged = true;
                signatureView.setText(CommonUtils.decodeBase64(userData.getSignature()));
            }
        }
    }


    @Override
    public void initViews(Bundle savedInstanceState, View contentView) {
        // Binds every view field; the other hooks call methods on these fields, so they must be
        // set before showUserData and the click wiring run.
        showTitle(getString(R.string.personal_data));
        avatarView = (SimpleDraweeView) findView(R.id.ivHead);
        nameView = (TextView) findView(R.id.tvName);
        sexView = (TextView) findView(R.id.tvSex);
        birthdayView = (TextView) findView(R.id.tvBirthday);
        addressView = (TextView) findView(R.id.tvAddress);
        signatureView = (TextView) findView(R.id.tvSignature);
        invitationCodeView = (TextView) findView(R.id.tvInvitationCode);
        nameLayout = findView(R.id.layoutName);
        invitationLayout = findView(R.id.layoutInvitation);
        sexLayout = findView(R.id.layoutSex);
        birthdayLayout = findView(R.id.layoutBirthday);
        addressLayout = findView(R.id.layoutAddress);
        signatureLayout = findView(R.id.layoutSignature);
        realNameLayout = findView(R.id.layoutRealName);
    }

    /**
     * Reads the avatar file on a background thread and then sends its bytes, as a one-element
     * list, through updateUserInfo on the main thread.
     */
    private class UploadHeadTask extends AsyncTask<Void, Void, ArrayList<byte[]>> {
        @Override
        protected ArrayList<byte[]> doInBackground(Void... params) {
            ArrayList<byte[]> arrayList = new ArrayList<>();
            // imagePath is read when the task runs, so it must still point to the saved avatar; a
            // new photo choice before this runs would change which file is read.
            arrayList.add(ImageUtils.readBytes(imagePath));
            return arrayList;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LoadingDialogUtil.showLoading(PersonalDataActivity.this);
        }

        @Override
        protected void onPostExecute(ArrayList<byte[]> arrayList) {
            super.onPostExecute(arrayList);
            //请求服务器,更新用户信息
            HashMap<String, Object> queryMap = new HashMap<>();
            // The list of byte arrays is put into the map as is under "head_url" and sent with the
            // request.
            queryMap.put("head_url", arrayList);
            updateUserInfo(queryMap);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in handleArguments so the activity stops receiving events
        // once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void handleArguments(Bundle arguments) {
        // Registration happens here rather than in onCreate; onDestroy undoes it.
        EventBus.getDefault().register(this);
    }

    /**
     * Because the parameter type is Object, this receives every posted event. Only a
     * UserInfoChangedEvent with flag true reloads the views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Object object) {
        if (object instanceof UserInfoChangedEvent) {
            UserInfoChangedEvent refreshEvent = (UserInfoChangedEvent) object;
            if (refreshEvent.flag) {
                showUserData();
            }
        }
    }

    @Override
    public void prepareContext(Context ctx) {
        // User data is drawn before the pickers are built; initCityPicker reads the province, city
        // and district fields, and initDatePicker creates the picker that widgetClick checks for
        // null.
        showUserData();
        initCityPicker();
        initDatePicker();
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.layoutName:
                // Name edits are limited to 12 characters and start from the text currently shown.
                InputDialog inputDialog = new InputDialog(this);
                inputDialog.setTitle(getString(R.string.modify_name));
                inputDialog.setMaxLength(12);
                inputDialog.setInitialText(nameView.getText().toString());
                inputDialog.setOnConfirmListener(new InputDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(String string) {
                        //请求服务器,更新用户信息
                        HashMap<String, Object> queryMap = new HashMap<>();
                        queryMap.put("name", string);
                        updateUserInfo(queryMap);
                    }
                });
                inputDialog.show();
                break;
            case R.id.layoutSignature:
                navigateForResult(SignatureActivity.class, 1014);
                break;
            case R.id.layoutSex:
                showSexDialog();
                break;
            case R.id.layoutBirthday:
                // The picker opens at the currently shown birthday text.
                if (datePicker != null) {
                    datePicker.show(birthdayView.getText().toString());
                }
                break;
            case R.id.layoutAddress:
                // The soft keyboard is hidden first, before the city wheel is shown.
                CommonUtils.hideKeyboard(this);
                CityPickerView.getInstance().showCityPicker(this);
                break;
            case R.id.layoutInvitation:
                //弹出输入框
                InputDialog inviteDialog = new InputDialog(this);
                inviteDialog.setTitle(getString(R.string.write_invite_code));
                inviteDialog.setShowScan(true);
                inviteDialog.setOnConfirmListener(new InputDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(String string) {
                        //请求服务器,更新用户信息
                        HashMap<String, Object> queryMap = new HashMap<>();
                        queryMap.put("invite_code", string);
                        updateUserInfo(queryMap);
                    }
                });
                inviteDialog.setOnScanListener(new InputDialog.OnScanListener() {
                    @Override
                    public void onScan() {
                        requestPermissionThenRun(ApiConstants.SCAN_PERMISSIONS, 2);
                    }
                });
                inviteDialog.show();
                break;
            case R.id.ivHead:
                // The avatar tap asks for the photo permissions first; only after they are granted
                // does the photo choice dialog open.
                requestPermissionThenRun(ApiConstants.PHOTO_PERMISSIONS, 1);
                break;
            case R.id.layoutRealName:
                navigateTo(IdentificationListActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * @param actionId 1：拍照 2：扫描
     */
    private void requestPermissionThenRun(String[] permissions, final int actionId) {
        // Before Android 6.0 permissions are granted at install time, so the action runs directly
        // in the else branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            new PermissionRequest(this).request(permissions, new PermissionCallbacks.PermissionCallback() {
                @Override
                public void onGranted() {
                    switch (actionId) {
                        case 1:
                            showPhotoChoiceDialog();
                            break;
                        case 2:
                            navigateForResult(CaptureActivity.class, 1);
                            break;
                    }
                }

                @Override
                public void onNeverAskAgain(List<String> deniedPermission) {
                    // A permanent denial and a plain denial show the same dialog, which offers to
                    // cancel or to open the app's settings.
                    final ConfirmDialog confirmDialog = new ConfirmDialog(
                            PersonalDataActivity.this);
                    confirmDialog.setContent(R.string.notifyMsg);
                    confirmDialog.setLeftText(R.string.cancel);
                    confirmDialog.setOnLeftClickListener(new SimpleCallback() {
                        @Override
                        public void onDone() {
                            confirmDialog.dismiss();
                        }
                    });
                    confirmDialog.setRightText(R.string.setting);
                    confirmDialog.setOnRightClickListener(new SimpleCallback() {
                        @Override
                        public void onDone() {
                            // -> Application Details
                            Uri packageURI = Uri.parse("package:" + getPackageName());
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                            startActivity(intent);
                        }
                    });
                    confirmDialog.show();
                }

                @Override
                public void onDenied(List<String> deniedPermission) {
                    final ConfirmDialog confirmDialog = new ConfirmDialog(
                            PersonalDataActivity.this);
                    confirmDialog.setContent(R.string.notifyMsg);
                    confirmDialog.setLeftText(R.string.cancel);
                    confirmDialog.setOnLeftClickListener(new SimpleCallback() {
                        @Override
                        public void onDone() {
                            confirmDialog.dismiss();
                        }
                    });
                    confirmDialog.setRightText(R.string.setting);
                    confirmDialog.setOnRightClickListener(new SimpleCallback() {
                        @Override
                        public void onDone() {
                            // -> Application Details
                            Uri packageURI = Uri.parse("package:" + getPackageName());
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                            startActivity(intent);
                        }
                    });
                    confirmDialog.show();
                }
            });
        } else {//6.0以下
            switch (actionId) {
                case 1:
                    showPhotoChoiceDialog();
                    break;
                case 2:
                    navigateForResult(CaptureActivity.class, 1);
                    break;
            }
        }
    }


    /*
    * 更改用户信息
    * */
    public void updateUserInfo(HashMap<String, Object> map) {
        // The loading dialog is shown for every update and dismissed in both the error and success
        // callbacks.
        LoadingDialogUtil.showLoading(this);
        // The whole map is passed as the single parameter of the remote updateUserInfoForWap call.
        Object[] reqParams = {map};
        ApiClient.call(ApiConstants.USER_API_URL, "updateUserInfoForWap", reqParams, new ApiClient.ApiCallback() {
            @Override
            public void onError(String url, Throwable tr) {
                LoadingDialogUtil.dismissLoading();
                CommonUtils.handleRequestError(PersonalDataActivity.this, tr);
            }

            @Override
            public void onSuccess(String content, Object[] reqParams) {
                LoadingDialogUtil.dismissLoading();
                BaseBean baseBean = null;
                try {
                    baseBean = JsonUtils2.parse(content, BaseBean.class);
                    // An error value of zero means success. Only then is dataChanged set and
                    // LoginStateEvent posted; the views here are not reloaded from the
                    // response.
                    if (CommonUtils.isZero(baseBean.error)) {
                        dataChanged = true;
                        //修改成功
                        final LoginStateEvent modifiedEvent = new LoginStateEvent();
                        modifiedEvent.flag = true;
                        EventBus.getDefault().post(modifiedEvent);//通知用户信息已修改
                    } else {
                        // A non-zero error code is handed to CommonUtils.handleErrorCode together
                        // with the server's message.
                        CommonUtils.handleErrorCode(PersonalDataActivity.this, baseBean.error, baseBean.err_msg);
                    }
                } catch (JSONException e) {
                    // A response that is not valid JSON shows the not_json toast; any other
                    // exception is only logged, and the user sees nothing.
                    showToast(getString(R.string.not_json));
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
