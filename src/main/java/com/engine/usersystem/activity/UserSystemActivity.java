/*
 * A single screen serves three forms through one value, mMode. That value decides which fields
 * showMode reveals, which checks and URL submit uses, and whether handleSuccess shows the password
 * toast. initView must run before loadData, because showMode uses the views it finds. submit
 * validates the input, builds a URL through NetworkAPI and posts it with the nested
 * UserDataRequest. mIsRequesting blocks repeat taps until one of the Volley callbacks clears it.
 * Only an answer whose status is "ok" reaches handleSuccess; every other answer, and every network
 * error, ends in a toast.
 */
package com.engine.usersystem.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.engine.manager.DBMananger;
import com.engine.network.BaseDataRequest;
import com.engine.network.NetworkAPI;
import com.engine.network.VolleyPostRequest;
import com.engine.tools.CommonTools;
import com.google.gson.reflect.TypeToken;
import com.ixnotix.weread.R;
import com.ixnotix.weread.activity.BaseActivity;
import com.ixnotix.weread.global.GlobalHelper;
import com.ixnotix.weread.model.NetData;
import com.ixnotix.weread.model.User;
import com.ixnotix.weread.utils.AppUtils;

/**
 * Login, register and change password against the app's server.
 * Extras: "mFragmentType" 8 opens the change-password form (PersonalInfoActivity); otherwise the
 * login form, which the title bar switches to register and back. "KEY_ACTION_INTENT" is the login
 * gate's action code (BaseActivity/BaseRefreshFragment, request 100); "KEY_FROM" 109 marks the
 * right menu. On success the user is stored in DBMananger, and the screen answers with a result
 * carrying the same KEY_ACTION_INTENT, then closes. A refusal shows the server's message.
 */
public class UserSystemActivity extends BaseActivity {

    /**
     * This value is stored in mMode next to MODE_LOGIN and MODE_REGISTER, so it must stay
     * different from 0 and 1.
     */
    public static final int TYPE_CHANGE_PASSWORD = 8;

    private static final int MODE_LOGIN = 0;
    private static final int MODE_REGISTER = 1;

    private EditText mPhoneEt;
    private EditText mNicknameEt;
    private EditText mPasswordEt;
    private EditText mNewPasswordEt;
    private Button mSubmitBt;
    private TextView mTitleTv;
    private TextView mSwitchTv;

    /**
     * Holds MODE_LOGIN, MODE_REGISTER or TYPE_CHANGE_PASSWORD. Only initWidget sets the last one.
     */
    private int mMode = MODE_LOGIN;
    /**
     * The action code from the Intent, or 0 when none came. It is returned unchanged by
     * handleSuccess.
     */
    private int mAction;
    /**
     * True from posting until a Volley callback runs.
     */
    private boolean mIsRequesting;
    private UserDataRequest mDataRequest = new UserDataRequest();

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_user_system);
    }

    @Override
    public void initView() {
        mPhoneEt = (EditText) findViewById(R.id.user_phone_et);
        mNicknameEt = (EditText) findViewById(R.id.user_nickname_et);
        mPasswordEt = (EditText) findViewById(R.id.user_password_et);
        mNewPasswordEt = (EditText) findViewById(R.id.user_new_password_et);
        mSubmitBt = (Button) findViewById(R.id.user_submit_bt);
        mTitleTv = (TextView) findViewById(R.id.titlebar_title_tv);
        mSwitchTv = (TextView) findViewById(R.id.titlebar_right_tv);
    }

    @Override
    public void initWidget() {
        Intent intent = getIntent();
        mAction = intent.getIntExtra("KEY_ACTION_INTENT", 0);
        // Any other value, or no extra at all, keeps the login form.
        if (intent.getIntExtra("mFragmentType", 0) == TYPE_CHANGE_PASSWORD) {
            mMode = TYPE_CHANGE_PASSWORD;
        }
        // KEY_FROM is read only for this log line.
        GlobalHelper.logD("login3 UserSystemActivity mode: " + mMode + " action: " + mAction
                + " from: " + intent.getIntExtra("KEY_FROM", 0));
    }

    @Override
    public void setupListener() {
        findViewById(R.id.titlebar_left_ib).setOnClickListener(this);
        mSwitchTv.setOnClickListener(this);
        mSubmitBt.setOnClickListener(this);
    }

    @Override
    public void loadData() {
        showMode();
    }

    /** Shows the fields, title and button of the current form. */
    private void showMode() {
        boolean changePassword = mMode == TYPE_CHANGE_PASSWORD;
        // For example, register mode shows phone, nickname and password with the plain password
        // hint. Change-password mode hides phone and nickname and shows the new-password field.
        mPhoneEt.setVisibility(changePassword ? View.GONE : View.VISIBLE);
        mNicknameEt.setVisibility(mMode == MODE_REGISTER ? View.VISIBLE : View.GONE);
        mNewPasswordEt.setVisibility(changePassword ? View.VISIBLE : View.GONE);
        mPasswordEt.setHint(changePassword ? "原密码" : "密码");
        // Hiding the switch link in change-password mode means onClick can never toggle away from
        // that form.
        mSwitchTv.setVisibility(changePassword ? View.GONE : View.VISIBLE);
        if (mMode == MODE_LOGIN) {
            mTitleTv.setText("登录");
            mSubmitBt.setText("登录");
            mSwitchTv.setText("注册");
        } else if (mMode == MODE_REGISTER) {
            mTitleTv.setText("注册");
            mSubmitBt.setText("注册");
            mSwitchTv.setText("登录");
        } else {
            mTitleTv.setText("修改密码");
            mSubmitBt.setText("确定");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.titlebar_left_ib) {
            finish();
        } else if (id == R.id.titlebar_right_tv) {
            // Toggles only between login and register. Text already typed stays in the fields.
            mMode = mMode == MODE_LOGIN ? MODE_REGISTER : MODE_LOGIN;
            showMode();
        } else if (id == R.id.user_submit_bt) {
            submit();
        }
    }

    private void submit() {
        // A tap while a request is still running is ignored.
        if (mIsRequesting) {
            return;
        }
        String phone = mPhoneEt.getText().toString().trim();
        // The password is not trimmed, unlike the phone, so leading and trailing spaces are sent.
        String password = mPasswordEt.getText().toString();
        String url;
        // The change-password branch is tested first because the phone field is hidden in that
        // form and would fail the check below.
        if (mMode == TYPE_CHANGE_PASSWORD) {
            String newPassword = mNewPasswordEt.getText().toString();
            if (TextUtils.isEmpty(password) || TextUtils.isEmpty(newPassword)) {
                CommonTools.showToast(this, "请输入原密码和新密码");
                return;
            }
            // Builds the URL from the uid of the user stored in DBMananger.
            url = NetworkAPI.getChangePasswordUrl(DBMananger.getUserData(this).getUid(), password, newPassword);
        } else if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(password)) {
            CommonTools.showToast(this, "请输入手机号和密码");
            return;
        } else if (mMode == MODE_REGISTER) {
            String nickname = mNicknameEt.getText().toString().trim();
            if (TextUtils.isEmpty(nickname)) {
                CommonTools.showToast(this, "请输入昵称");
                return;
            }
            url = NetworkAPI.getRegisterUrl(phone, password, nickname);
        } else {
            url = NetworkAPI.getLoginUrl(phone, password);
        }
        // Set before posting, so a second tap while the dialog is showing returns early.
        mIsRequesting = true;
        CommonTools.closeInput(this);
        showLoadingDialog();
        mDataRequest.post(url, new Response.Listener<NetData<User>>() {
            @Override
            public void onResponse(NetData<User> data) {
                mIsRequesting = false;
                dismissLoadingDialog();
                // A null answer, or any status other than "ok", takes the error branch. There
                // AppUtils.getErrorMsg receives the possibly null data.
                if (data != null && "ok".equals(data.getStatus())) {
                    handleSuccess(data.getDatas());
                } else {
                    CommonTools.showToast(UserSystemActivity.this, AppUtils.getErrorMsg(data));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                GlobalHelper.logE("login3 onErrorResponse: " + error);
                // Cleared on network errors as well, so the user can submit again.
                mIsRequesting = false;
                dismissLoadingDialog();
                CommonTools.showToast(UserSystemActivity.this, "访问失败");
            }
        });
    }

    /** Stores the user the server answered with and hands the gate's action code back. */
    private void handleSuccess(User user) {
        // When the server sends no user, nothing is stored, but the screen still ends with
        // RESULT_OK.
        if (user != null) {
            DBMananger.updateUserData(this, user);
        }
        if (mMode == TYPE_CHANGE_PASSWORD) {
            CommonTools.showToast(this, "密码修改成功");
        }
        Intent data = new Intent();
        // Echoes the code read in initWidget, which is 0 when none came.
        data.putExtra("KEY_ACTION_INTENT", mAction);
        setResult(RESULT_OK, data);
        finish();
    }

    /** Posts a user call: the signed form of the URL goes to its prefix, the answer is a NetData<User>. */
    private static class UserDataRequest extends BaseDataRequest {
        void post(String url, Response.Listener<NetData<User>> listener, Response.ErrorListener errorListener) {
            // The endpoint is the URL prefix, and the POST body is the map built from the URL's
            // parameters. The TypeToken captures the generic NetData<User> type for parsing.
            VolleyPostRequest<NetData<User>> request = new VolleyPostRequest<NetData<User>>(
                    CommonTools.getPrefixUrl(url), new TypeToken<NetData<User>>() {
                    }.getType(), listener, errorListener, CommonTools.getMapFromUrlWithMd5(url));
            request(request);
        }
    }
}
