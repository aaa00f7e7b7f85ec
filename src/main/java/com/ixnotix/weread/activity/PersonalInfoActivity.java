/*
 * Shows the signed-in user's profile (nickname, sex, birthday and avatar) and lets the user change
 * each part. On every resume the profile is reread from DBMananger into mData and pushed to the
 * views. A nickname edit is handed to DoWriteActivity. Sex and birthday are sent through
 * HomeDataRequest and written to the local database straight away, without waiting for the reply.
 * An avatar goes through a longer chain: a photo is picked and cropped by the base camera class,
 * uploaded by UploadImageTo7CowTask, and the returned key is sent to the server. The success
 * callback then stores the avatar and redraws it, while a loading dialog covers the whole chain.
 */
package com.ixnotix.weread.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.engine.camera.BaseCameraActivity;
import com.engine.manager.DBMananger;
import com.engine.network.NetworkAPI;
import com.engine.tools.BitmapUtils;
import com.engine.tools.CommonTools;
import com.engine.usersystem.activity.UserSystemActivity;
import com.engine.view.GlideTransform;
import com.ixnotix.weread.R;
import com.ixnotix.weread.dialog.SelectSexDialog;
import com.ixnotix.weread.global.GlobalHelper;
import com.ixnotix.weread.interfac.OnBaseDataRequestListener;
import com.ixnotix.weread.model.User;
import com.ixnotix.weread.network.HomeDataRequest;
import com.ixnotix.weread.network.UploadImageTo7CowTask;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 个人信息页面
 */
public class PersonalInfoActivity extends BaseCameraActivity implements BaseCameraActivity.OnSelectPhotoInterface {
    // 修改签名
    public static final int ACTION_TYPE_CHANGE_SIGNATURE = 1000;
    // 修改昵称
    public static final int ACTION_TYPE_CHANGE_NICKNAME = 1001;
    // 绑定邮箱
    public static final int ACTION_TYPE_BIND_EMAIL = 1002;
    // 绑定手机
    public static final int ACTION_TYPE_BIND_PHONE = 1003;

    /**
     * These fields are set by the generated ViewBinder in ButterKnife.bind and nulled in
     * onDestroy, so they are only usable between those two points.
     */
    @Bind(R.id.nickname_tv)
    public TextView mNickNameTv;
    @Bind(R.id.sex_tv)
    public TextView mSexTv;
    @Bind(R.id.birthday_tv)
    public TextView mBirthdayTv;
    @Bind(R.id.avater_iv)
    public ImageView mAvaterIv;
    @Bind(R.id.birthday_arrow_iv)
    public ImageView mBirthdayArrowIv;
    @Bind(R.id.sex_arrow_iv)
    public ImageView mSexArrowIv;

    /**
     * Created in initWidget and given its callbacks in setupListener. Every profile update request
     * goes through this one instance.
     */
    private HomeDataRequest mDataRequest;

    private ArrayList<String> mSexList = new ArrayList<>();
    private ArrayAdapter<String> mSexAdapter;
    /**
     * Starts as an empty User and is replaced from the database on each resume. Every server
     * request takes its uid from here.
     */
    private User mData = new User();

    /**
     * Created on first use and reused for later taps.
     */
    private SelectSexDialog mSexDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because binding looks the views up inside it.
        setContentView(R.layout.activity_personal_info);

        initView();
        initWidget();

        // Must run after initWidget, since it registers callbacks on mDataRequest.
        setupListener();

        loadData();
    }

    private void initView() {
        ButterKnife.bind(this);
        findViewById(R.id.titlebar_line_tv).setVisibility(View.GONE);
    }

    private void initWidget() {
        mDataRequest = new HomeDataRequest();
    }

    private void setupListener() {
        // Registers this activity to receive onCropImageDone and onCropImageCancel from the photo
        // flow.
        setOnSelectPhotoListener(this);

        // The results of sex and birthday updates are ignored, because those handlers have already
        // updated the screen and the database.
        mDataRequest.setOnPesonalDataRequestListener(new OnBaseDataRequestListener<String>() {
            @Override
            public void onRequestDataSuccess(String data) {

            }

            @Override
            public void onRequestDataFailed(int code, String msg) {

            }
        });

        // On success, the returned avatar string is applied and the loading dialog opened in
        // onCropImageDone is closed. On failure, the dialog is closed and the server message is
        // shown as a toast.
        mDataRequest.setOnPesonalAvatarDataRequestListener(new OnBaseDataRequestListener<String>() {
            @Override
            public void onRequestDataSuccess(String data) {
                handleUpdateAvatarSuccess(data);

                dismissLoadingDialog();
            }

            @Override
            public void onRequestDataFailed(int code, String msg) {
                dismissLoadingDialog();
                CommonTools.showToast(PersonalInfoActivity.this, msg);
            }
        });
    }

    private void loadData() {

    }

    @OnClick(R.id.avater_iv)
    public void clickHeaderLayout() {
        startChoosePhotoByDialogMode();
    }

    @OnClick(R.id.nickname_tv)
    public void clickNicknameTv() {
        clickNicknameRl();
    }

    @OnClick(R.id.nickname_rl)
    public void clickNicknameRl() {
        // 点击了昵称
        jump2ChangePersonalDataPage(ACTION_TYPE_CHANGE_NICKNAME, mData.getNickname());
    }

    @OnClick(R.id.birthday_rl)
    public void clickBirthday() {
        // 点击了生日
        showDatePickder();
    }

    @OnClick(R.id.sex_rl)
    public void clickSex() {
        // 点击了性别
        showSelectSexDialog();
    }

    @OnClick(R.id.change_psd_rl)
    public void clickChangePsd() {
        jump2UserSystemPage(UserSystemActivity.TYPE_CHANGE_PASSWORD);
    }

    @OnClick(R.id.titlebar_left_ib)
    public void clickTitlebarLeftIb() {
        finish();
    }

    private void jump2UserSystemPage(int type) {
        Intent intent = new Intent(PersonalInfoActivity.this, UserSystemActivity.class);
        intent.putExtra("mFragmentType", type);
        startActivity(intent);
    }

    private void showUserData() {

        // Reading from the database on each resume makes edits saved by other pages, such as
        // DoWriteActivity, appear on return. A null result leaves every view unchanged.
        mData = DBMananger.getUserData(PersonalInfoActivity.this);
        if (null != mData) {
            if (TextUtils.isEmpty(mData.getNickname())) {
                mNickNameTv.setText("点击添加昵称");
            } else {
                mNickNameTv.setText(mData.getNickname());
            }

            // Sex
            showSexValue(mData.getSex());

            // Birthday
            long time = mData.getBirthday();
            // A birthday of 0 counts as unset, and the text view keeps whatever it showed before.
            if (time == 0) {
                mBirthdayArrowIv.setVisibility(View.GONE);
            } else {
                // The stored value is in seconds; multiplying by 1000 gives milliseconds, so
                // 946684800 becomes 946684800000.
                String birthday = CommonTools.getBirthdayFormatTime(time * 1000);
                mBirthdayTv.setText(birthday);
                mBirthdayArrowIv.setVisibility(View.GONE);
            }

            // A u_type of 3 hides the change-password row together with its divider. Any other
            // value shows both.
            if (mData.getU_type() == 3) {
                findViewById(R.id.change_psd_divider_tv).setVisibility(View.GONE);
                findViewById(R.id.change_psd_rl).setVisibility(View.GONE);
            } else {
                findViewById(R.id.change_psd_divider_tv).setVisibility(View.VISIBLE);
                findViewById(R.id.change_psd_rl).setVisibility(View.VISIBLE);
            }

            // Avater
            // 个人信息页面也采用大头像
            loadAvater(mAvaterIv, NetworkAPI.getDefaultBigThumnail(mData.getAvatar()));
        }
    }

    private void loadAvater(ImageView avaterIv, String avater) {
        // Loading is skipped once the activity is finishing, so Glide is not asked to load into a
        // closing screen.
        if (this != null && !isFinishing()) {
            // A valid URL is drawn with a 1dp border in avatar_border. Otherwise the bundled
            // default avatar is drawn, using the transform's default settings.
            if (CommonTools.isImageUrlValid(avater)) {
                Glide.with(PersonalInfoActivity.this)
                        .load(avater)
                        .transform(new GlideTransform(PersonalInfoActivity.this, CommonTools.dip2px(PersonalInfoActivity.this, 1f), R.color.avatar_border))
                        .crossFade()
                        .into(avaterIv);
            } else {
                Glide.with(PersonalInfoActivity.this)
                        .load(R.drawable.avater_default)
                        .transform(new GlideTransform(PersonalInfoActivity.this))
                        .crossFade()
                        .into(avaterIv);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        showUserData();
    }

    private void showDatePickder() {
        // The picker always opens on today's date, not on the stored birthday.
        Calendar now = Calendar.getInstance();
        DatePickerDialog dpd = new DatePickerDialog(
                PersonalInfoActivity.this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        handleChangeBirthday(year, monthOfYear, dayOfMonth);
                    }
                },
                now.get(Calendar.YEAR),
                now.get(Calendar.MONTH),
                now.get(Calendar.DAY_OF_MONTH)
        );
        dpd.show();
    }

    private void handleChangeBirthday(int year, int monthOfYear, int dayOfMonth) {
        Calendar date = Calendar.getInstance();
        // Calendar.set leaves the current time of day in place, so the saved seconds value also
        // carries the hour, minute and second at which the user picked the date.
        date.set(year, monthOfYear, dayOfMonth);
        long time = date.getTimeInMillis() / 1000;
        // monthOfYear is zero-based, so it is shifted by one for display: 5 March 1990 arrives as
        // (1990, 2, 5) and shows as "1990.3.5".
        String timeStr = year + "." + (monthOfYear + 1) + "." + dayOfMonth;
        mBirthdayTv.setText(timeStr);
        GlobalHelper.logD("personal2 handleChangeBirthday time: " + time);
        // The seconds value is sent as a decimal string under the field name "birthday".
        mDataRequest.requestUpdatePersonalData(mData.getUid(), "birthday", time + "");

        // A fresh copy is read from the database and updated, not mData. mData picks up the change
        // on the next resume.
        User user = DBMananger.getUserData(PersonalInfoActivity.this);
        user.setBirthday(date.getTimeInMillis() / 1000);
        DBMananger.updateUserData(PersonalInfoActivity.this, user);
    }

    private void handleClickChangeData(int actionType, String value) {
        jump2ChangePersonalDataPage(actionType, value);
    }

    private void handleSelectSex(boolean isMale) {
        // "1" and "2" are the same codes that showSexValue maps to male and female.
        String sex = isMale ? "1" : "2";
        showSexValue(sex);
        mSexTv.setGravity(Gravity.RIGHT);
        mDataRequest.requestUpdatePersonalData(mData.getUid(), "sex", sex);

        User data = DBMananger.getUserData(PersonalInfoActivity.this);
        data.setSex(sex);
        DBMananger.updateUserData(PersonalInfoActivity.this, data);
    }

    /**
     * Any other value, including null, shows the "选择" placeholder. The arrow is hidden in all
     * three branches.
     */
    private void showSexValue(String sexSymbol) {
        if ("1".equals(sexSymbol)) {
            mSexTv.setText(R.string.male);
            mSexArrowIv.setVisibility(View.INVISIBLE);
        } else if ("2".equals(sexSymbol)) {
            mSexTv.setText(R.string.female);
            mSexArrowIv.setVisibility(View.INVISIBLE);
        } else {
            mSexTv.setText("选择");
            mSexArrowIv.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The action code tells DoWriteActivity which field is being edited, and the value travels
     * under KEY_INTENT_VALUE.
     */
    private void jump2ChangePersonalDataPage(int actionType, String value) {
        Intent intent = new Intent(PersonalInfoActivity.this, DoWriteActivity.class);
        intent.putExtra("KEY_ACTION_INTENT", actionType);
        intent.putExtra("KEY_INTENT_VALUE", value);
        startActivity(intent);
    }

    private void uploadDataTo7Cow(final String imagePath, Bitmap bitmap) {
        // On upload success, the returned key is forwarded to the server. If the upload or the
        // token fetch fails, the loading dialog is closed here and nothing more happens.
        new UploadImageTo7CowTask(PersonalInfoActivity.this, mData.getUid(), bitmap, imagePath, new UploadImageTo7CowTask.IUploadTo7Cow() {
            @Override
            public void onUploadImageSuccess(String key, String imageWidthHeigh) {
                GlobalHelper.logD("personal2 onUploadImageSuccess key: " + key);
                // The loading dialog stays open until the avatar request's listener in
                // setupListener responds.
                uploadMsg2WezeitServer(key);
            }

            @Override
            public void onUploadImageFailed(String msg) {
                GlobalHelper.logD("personal2 onUploadImageFailed msg: " + msg);
                dismissLoadingDialog();
            }

            @Override
            public void onFetch7CowTokenSuccess() {

            }

            @Override
            public void onFetch7CowTokenFailed() {
                dismissLoadingDialog();
            }
        }).execute();

    }

    private void uploadMsg2WezeitServer(String key) {
        mDataRequest.requestUpdatePersonalAvaterData(mData.getUid(), key);
    }

    /**
     * The returned string is persisted on mData and loaded directly, without the big-thumbnail
     * conversion that showUserData applies.
     */
    private void handleUpdateAvatarSuccess(String avatar) {
        mData.setAvatar(avatar);
        DBMananger.updateUserData(this, mData);
        loadAvater(mAvaterIv, mData.getAvatar());
    }

    @Override
    public void onCropImageCancel() {

    }

    @Override
    public void onCropImageDone(String imagePath) {

        // The cropped image is loaded and resized first. If the result is null, nothing is
        // uploaded and no dialog appears.
        Bitmap bitmap = BitmapUtils.getBitmapAutoResize(imagePath, PersonalInfoActivity.this);
        if (null != bitmap) {
            uploadDataTo7Cow(imagePath, bitmap);
            showLoadingDialog();
        }
    }

    private void showSelectSexDialog() {
        if (null == mSexDialog) {
            mSexDialog = new SelectSexDialog(PersonalInfoActivity.this);
        }
        // The selection listener is set again on every show, replacing the previous one on the
        // reused dialog.
        setDialogListener(mSexDialog);

        // Showing an already visible dialog is skipped, so repeated taps do not stack it.
        if (!mSexDialog.isShowing()) {
            mSexDialog.show();
        }
    }

    private void dismissSexDialog() {
        if (null != mSexDialog) {
            if (mSexDialog.isShowing()) {
                mSexDialog.dismiss();
            }
        }
    }

    private void setDialogListener(SelectSexDialog dialog) {
        dialog.setOnSelectSexListener(new SelectSexDialog.OnSelectSexListener() {
            @Override
            public void onSelectSex(boolean isMale) {
                if (isMale) {
                    handleSelectSex(true);
                } else {
                    handleSelectSex(false);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unbinding before super clears the view fields that the ViewBinder set.
        ButterKnife.unbind(this);
        super.onDestroy();
    }
}
