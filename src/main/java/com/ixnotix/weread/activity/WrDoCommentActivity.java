/*
 * Collects text in an EditText, shows how many of the 500 allowed characters are left, and posts
 * it through CommentDataRequest when send is tapped. clickSend checks the publishing flag, then
 * the login state, then the trimmed text, in that order. A missing login opens the login dialog,
 * and the LoginRegisterInterface callback calls clickSend again afterwards. The request listener
 * clears mIsPublishing and the loading dialog on success or failure, and success also closes the
 * keyboard and the screen.
 */
package com.ixnotix.weread.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.engine.manager.DBMananger;
import com.engine.tools.CommonTools;
import com.ixnotix.weread.R;
import com.ixnotix.weread.interfac.LoginRegisterInterface;
import com.ixnotix.weread.interfac.OnDataRequestListener;
import com.ixnotix.weread.model.CommentInfo;
import com.ixnotix.weread.model.User;
import com.ixnotix.weread.network.CommentDataRequest;
import com.ixnotix.weread.utils.Constants;

/**
 * Writes my own card on the open discussion topic ("讨论" on WereadAskActivity, no extras, no
 * result): the topic is Constants.PAGE_ID, the card is posted through
 * CommentDataRequest.requestUupDoComment. A logged-out user goes through the login gate first and
 * the card is sent when the login comes back.
 */
public class WrDoCommentActivity extends BaseActivity {

    /** The same limit as a reply on a card (WereadAskCommentDetail). */
    private static final int MAX_COMMENT_COUNT = 500;

    private EditText mCommentEt;
    private TextView mCounterTv;
    private TextView mSendTv;
    private CommentDataRequest mDataRequest;
    /** Set while a card is on its way, so a second tap does not post it twice. */
    private boolean mIsPublishing;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_wr_do_comment);
    }

    @Override
    public void initView() {
        mCommentEt = (EditText) findViewById(R.id.wr_comment_et);
        mCounterTv = (TextView) findViewById(R.id.wr_comment_counter_tv);
        mSendTv = (TextView) findViewById(R.id.titlebar_right_tv);
    }

    @Override
    public void initWidget() {
        mDataRequest = new CommentDataRequest();
    }

    @Override
    public void setupListener() {
        findViewById(R.id.titlebar_left_ib).setOnClickListener(this);
        mSendTv.setOnClickListener(this);
        mCommentEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts the untrimmed text; e.g. 503 characters show "-3字". clickSend measures
                // the trimmed text, so trailing spaces can turn the counter red while the send
                // still succeeds.
                int remain = MAX_COMMENT_COUNT - s.length();
                mCounterTv.setText(remain + "字");
                // Gray while within the limit, including exactly 0 left, and red once over it.
                mCounterTv.setTextColor(remain >= 0 ? 0xffcfcfcf : 0xffff0000);
            }
        });
        setLoginRegisterInterface(new LoginRegisterInterface() {
            @Override
            public void onLoginRegisterSuccess(int action) {
                // Sends again with the text still in the box once login or registration succeeds;
                // the action value is not used.
                clickSend();
            }
        });
        mDataRequest.setOnDoCommentDataRequestListener(new OnDataRequestListener<CommentInfo>() {
            @Override
            public void onRequestDataSuccess(CommentInfo data) {
                mIsPublishing = false;
                dismissLoadingDialog();
                CommonTools.showToast(WrDoCommentActivity.this, "评论成功");
                CommonTools.closeInput(WrDoCommentActivity.this);
                finish();
            }

            @Override
            public void onRequestDataFailed(int code, String msg) {
                mIsPublishing = false;
                dismissLoadingDialog();
                // Shows the server's message. The text stays in the box and the flag is cleared,
                // so the user can tap send again.
                CommonTools.showToast(WrDoCommentActivity.this, msg);
            }

            @Override
            public void onHasNoData() {
            }
        });
    }

    @Override
    public void loadData() {
        ((TextView) findViewById(R.id.titlebar_title_tv)).setText("讨  论");
        mSendTv.setText("发表");
        mSendTv.setVisibility(View.VISIBLE);
        mCounterTv.setText(MAX_COMMENT_COUNT + "字");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.titlebar_left_ib) {
            finish();
        } else if (v.getId() == R.id.titlebar_right_tv) {
            clickSend();
        }
    }

    private void clickSend() {
        // Ignores taps while a post is in flight; the flag is cleared only by the success or
        // failure callback.
        if (mIsPublishing) {
            return;
        }
        User user = DBMananger.getUserData(this);
        if (!DBMananger.hasLogin(user)) {
            // The flow resumes in onLoginRegisterSuccess once the user has logged in.
            showLoginActivityDialog(2);
            return;
        }
        String content = mCommentEt.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            CommonTools.showToast(this, R.string.notice_comment_content_empty);
        } else if (content.length() > MAX_COMMENT_COUNT) {
            CommonTools.showToast(this, "超出" + MAX_COMMENT_COUNT + "字");
        } else {
            mIsPublishing = true;
            showLoadingDialog();
            // Posted to the topic in Constants.PAGE_ID under the logged-in user's uid.
            mDataRequest.requestUupDoComment(Constants.PAGE_ID, user.getUid(), content);
        }
    }
}
