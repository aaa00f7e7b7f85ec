/*
 * Lets the user edit one profile value, chosen by an integer action from the starting intent:
 * nickname, signature, email or phone. initWidget reads the action and starting value, loadData
 * sets the length limit and hint, prefills the field and loads the stored user, and the save
 * button validates the trimmed text and sends it with the user's uid and a field name. A success
 * writes the value into the locally stored user and returns it to the caller with result code 200,
 * while mIsPublishing blocks further saves during a request.
 */
package com.ixnotix.weread.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.engine.manager.DBMananger;
import com.engine.tools.CommonTools;
import com.engine.tools.VerifyUtils;
import com.ixnotix.weread.R;
import com.ixnotix.weread.application.WeReadApplication;
import com.ixnotix.weread.interfac.OnBaseDataRequestListener;
import com.ixnotix.weread.model.User;
import com.ixnotix.weread.network.HomeDataRequest;

public class DoWriteActivity extends BaseActivity
{
    @Bind(R.id.comment_text_counter)
    public TextView mTextCounterTv;

    @Bind(R.id.comment_et)
    public EditText mCommentEt;

    @Bind(R.id.titlebar_right_tv)
    public TextView mTitlebarRightTv;
    
    @Bind(R.id.titlebar_title_tv)
    public TextView mTitlebarTitleTv;


    private HomeDataRequest mDataRequest;

    /**
     * Value carried by the pending request, kept so the success handler stores and returns exactly
     * what was submitted.
     */
    private String mChangeUserValue;

    /**
     * True from the moment a save request is sent until its success or failure callback runs.
     */
    private boolean mIsPublishing = false;

    private int mAction = PersonalInfoActivity.ACTION_TYPE_CHANGE_SIGNATURE;

    /**
     * Character limit: 12 for nicknames and 20 for signatures; loadData sets it from mAction.
     */
    private int mMaxTextCount = 20;

    private User mUser = new User();

    private String mValue = "";


    @Override
    public void setContentView()
    {
        setContentView(R.layout.activity_do_comment);
    }

    @Override
    public void initView()
    {
        ButterKnife.bind(this);
        // The title bar divider is shown only under the normal theme.
        if(WeReadApplication.getWeThemeModel().equals("THEME_NORMAL"))
        {
            findViewById(R.id.titlebar_line_tv).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initWidget()
    {
        mDataRequest = new HomeDataRequest();
        initParams();
    }

    @Override
    public void setupListener()
    {
        mCommentEt.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }
            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });
        // Both callbacks clear mIsPublishing through the handlers they call, so a new save is
        // possible after any answer.
        mDataRequest.setOnPesonalDataRequestListener(new OnBaseDataRequestListener<String>()
        {

            @Override
            public void onRequestDataSuccess(String data)
            {
                handleChangeSuccess(mAction, data);
            }

            @Override
            public void onRequestDataFailed(int result_code, String msg)
            {
                handleDataRequestFailed(msg);
            }
        });

    }

    @Override
    public void loadData()
    {
        // Email and phone keep the limit of 20 and get an empty hint; their saves are checked by
        // format rather than length.
        mMaxTextCount = 20;
        if (mAction == PersonalInfoActivity.ACTION_TYPE_CHANGE_NICKNAME)
        {
            mMaxTextCount = 12;
            mCommentEt.setHint(mMaxTextCount+"个字以内");
        }
        else if (mAction == PersonalInfoActivity.ACTION_TYPE_CHANGE_SIGNATURE)
        {
            mMaxTextCount = 20;
            mCommentEt.setHint(mMaxTextCount+"个字以内");
        }
        else if (mAction == PersonalInfoActivity.ACTION_TYPE_BIND_EMAIL)
        {
            mCommentEt.setHint("");
        }
        else if (mAction == PersonalInfoActivity.ACTION_TYPE_BIND_PHONE)
        {
            mCommentEt.setHint("");
        }
        mTitlebarTitleTv.setText("修改昵称");
        mTitlebarTitleTv.setTextColor(0xFF797878);
        mTitlebarRightTv.setText("保存");   
        mTitlebarRightTv.setTextColor(0xFFC3AC84);
        mTitlebarRightTv.setVisibility(View.VISIBLE);
        mCommentEt.setText(mValue);
        mCommentEt.setSelection(mCommentEt.getText().toString().length());
        mTextCounterTv.setTextColor(0xffff0000);
        CommonTools.showInputForce(this, 500);
        // The stored user supplies the uid sent with the update request.
        mUser = DBMananger.getUserData(this);
    }

    /**
     * Computes the remaining characters and, for nickname and signature, cuts text beyond
     * mMaxTextCount back to the limit. Example with limit 12: 15 characters give a remaining count
     * of -3, and the text is cut to its first 12 characters with the cursor at the end. For other
     * actions the counter shows the remainder, grey while above zero and red otherwise, hidden for
     * email and phone or when more than 70 remain.
     */
    private void handleTextChanged(String content)
    {
        int contentCount = content.length();
        int remainTextCount = mMaxTextCount - contentCount;
        if (mAction == PersonalInfoActivity.ACTION_TYPE_CHANGE_NICKNAME||mAction == PersonalInfoActivity.ACTION_TYPE_CHANGE_SIGNATURE)
        {
            mTextCounterTv.setVisibility(View.VISIBLE);
            mTextCounterTv.setText(String.valueOf(remainTextCount) + "字");
            if (contentCount > mMaxTextCount)
            {
                String contentChangeString = content.substring(0, mMaxTextCount);
                mCommentEt.setText(contentChangeString);
                mCommentEt.setSelection(contentChangeString.length());
                CommonTools.showToast(this, mMaxTextCount + "个字以内");
            }
            mTextCounterTv.setVisibility(View.GONE);
        }
        else
        {
            if (mAction == PersonalInfoActivity.ACTION_TYPE_BIND_EMAIL || mAction == PersonalInfoActivity.ACTION_TYPE_BIND_PHONE)
            {
                mTextCounterTv.setVisibility(View.GONE);
            }
            else
            {
                mTextCounterTv.setVisibility(remainTextCount > 70 ? View.GONE : View.VISIBLE);
            }
            mTextCounterTv.setText(String.valueOf(remainTextCount) + "字");
            mTextCounterTv.setTextColor(remainTextCount > 0 ? 0xffcfcfcf : 0xffff0000);
        }
    }

    private void initParams()
    {
        Intent intent = getIntent();
        if (intent != null)
        {
            // Without the extra, the action defaults to 8.
            mAction = intent.getIntExtra("KEY_ACTION_INTENT", 8);
            mValue = intent.getStringExtra("KEY_INTENT_VALUE");
        }
    }

    @OnClick(R.id.titlebar_right_tv)
    public void clickTitlebarRightTv()
    {
        // Ignored while a request is pending, so repeated taps send a single update.
        if (mIsPublishing == false)
        {
            // Leading and trailing spaces are dropped before every check and are not sent; for
            // example a nickname "  abc  " is checked and sent as "abc".
            String content = mCommentEt.getText().toString().trim();
            if (TextUtils.isEmpty(content))
            {
                CommonTools.showToast(this, R.string.notice_data_empty);
            }
            else
            {
                if (mAction == PersonalInfoActivity.ACTION_TYPE_BIND_EMAIL)
                {
                    if (!VerifyUtils.isEmail(content))
                    {
                        CommonTools.showToast(this, R.string.notice_format_error);
                        return;
                    }
                }else if (mAction == PersonalInfoActivity.ACTION_TYPE_BIND_PHONE)
                {
                    if (!VerifyUtils.isMobile(content))
                    {
                        CommonTools.showToast(this, R.string.notice_format_error);
                        return;
                    }
                }else if (mAction == PersonalInfoActivity.ACTION_TYPE_CHANGE_NICKNAME)
                {
                    // Same limits that loadData uses for the hint: 12 here for nickname, 20 below
                    // for signature.
                    if (content.length() > 12)
                    {
                        CommonTools.showToast(this,"12个字以内");
                        return;
                    }        
                }else if (mAction == PersonalInfoActivity.ACTION_TYPE_CHANGE_SIGNATURE)
                {
                    if (content.length() > 20)
                    {
                        CommonTools.showToast(this,"20个字以内");
                        return;
                    }        
                }
                mIsPublishing = true;
                mChangeUserValue = content;
                // getActionParamValue turns the action into the field name the request carries.
                mDataRequest.requestUpdatePersonalData(mUser.getUid(), getActionParamValue(mAction), content);
            }
        }
    }

    @OnClick(R.id.titlebar_left_ib)
    public void clickTitlebarLeftIb()
    {
        finish();
    }

    /**
     * Maps each supported action to the request's field name; any other action yields null.
     */
    private String getActionParamValue(int action)
    {
        if (action == PersonalInfoActivity.ACTION_TYPE_CHANGE_NICKNAME)
        {
            return "nickname";
        }
        else if (action == PersonalInfoActivity.ACTION_TYPE_CHANGE_SIGNATURE)
        {
            return "signature";
        }
        else if (action == PersonalInfoActivity.ACTION_TYPE_BIND_EMAIL)
        {
            return "email";
        }
        else if (action == PersonalInfoActivity.ACTION_TYPE_BIND_PHONE)
        {
            return "mobile";
        }
        return null;
    }

    private void handleChangeSuccess(int action, String result)
    {
        mIsPublishing = false;
        CommonTools.closeInput(this);
        CommonTools.showToast(this, R.string.notice_modify_success);
        // Rereads the stored user rather than using mUser, copies the submitted value into the
        // field matching the action, saves it back, then hands the value to the caller.
        User user = DBMananger.getUserData(this);
        if (action == PersonalInfoActivity.ACTION_TYPE_CHANGE_NICKNAME)
        {
            user.setNickname(mChangeUserValue);
        }
        else if (action == PersonalInfoActivity.ACTION_TYPE_BIND_EMAIL)
        {
            user.setMail(mChangeUserValue);
        }
        else if (action == PersonalInfoActivity.ACTION_TYPE_BIND_PHONE)
        {
            user.setPhone(mChangeUserValue);
        }
        DBMananger.updateUserData(this, user);
        handleFromPersonalPage(mChangeUserValue);
    }

    private void handleFromPersonalPage(String changeUserValue)
    {
        // The caller gets the action and the new value as extras with result code 200, and the
        // screen closes.
        Intent intent = new Intent();
        intent.putExtra("KEY_ACTION_INTENT", mAction);
        intent.putExtra("KEY_INTENT_OBJ", changeUserValue);
        setResult(200, intent);
        finish();
    }

    private void handleDataRequestFailed(String msg)
    {
        CommonTools.showToast(this, msg);
        // Clearing the flag lets the user correct the text and save again.
        mIsPublishing = false;
    }
    @Override
    protected void onDestroy()
    {
        // Clears the bound view fields before the base class finishes destruction.
        ButterKnife.unbind(this);
        super.onDestroy();      
    }
}
