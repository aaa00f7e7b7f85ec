/*
 * Shows the comments for one Paper: a like row, hot and new comments in a sticky-header list, and
 * an input box for posting either a comment on the paper or a reply. onCreateView binds views,
 * builds the CommentDataRequest and adapter, registers every response callback and only then
 * starts the first like-list and all-comments requests. Responses arrive through the listeners set
 * in setDataRequestListener, which append to the one mDataList the adapter displays and advance a
 * page counter per stream. Scrolling to the end pages through hot comments until they run out,
 * then new ones. Keyboard visibility, detected from layout height, decides whether the box targets
 * the paper or a reply and keeps a draft while hidden.
 */
package com.ixnotix.weread.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.engine.manager.DBMananger;
import com.engine.manager.TypefaceManager;
import com.engine.tools.CommonTools;
import com.ixnotix.weread.R;
import com.ixnotix.weread.adapter.CommentAdapter;
import com.ixnotix.weread.global.GlobalHelper;
import com.ixnotix.weread.interfac.LoginRegisterInterface;
import com.ixnotix.weread.interfac.OnDataRequestListener;
import com.ixnotix.weread.model.CommentInfo;
import com.ixnotix.weread.model.Paper;
import com.ixnotix.weread.model.User;
import com.ixnotix.weread.network.CommentDataRequest;
import com.ixnotix.weread.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class CommentFragment extends BaseRefreshFragment implements LoginRegisterInterface {

    public static final String COMMNET_ALL = "all";
    public static final String COMMNET_NEW = "new";
    public static final String COMMNET_HOT = "hot";
    public static final String COMMNET_LIKE = "like";
    public static final String COMMENT_DISPUTE = "dispute";
    public static final String COMMNET_EMPTY = "empty";

    /**
     * MAX_SIZE_HOT_COMMENT is passed to AppUtils.handleHideMoreCommentData for each page of hot
     * comments.
     */
    public static final int MAX_SIZE_NEW_COMMENT = 3;
    public static final int MAX_SIZE_HOT_COMMENT = 3;
    public static final int MAX_SIZE_CHILD_COMMENT = 3;
    public static final int MAX_SIZE_CHILD_COMMENT_LOAD_MORE = 10;

    /**
     * Limit on the trimmed length checked in onClickSend: 500 characters pass, 501 are rejected
     * with a toast.
     */
    private static final int MAX_COMMENT_COUNT = 500;

    @Bind(R.id.refresh_lv)
    public StickyListHeadersListView mRefreshLv;

    @Bind(R.id.comment_et)
    public EditText mCommentEt;

    @Bind(R.id.titlebar_title_tv)
    public TextView mTitlebarTitleTv;

    private CommentDataRequest mDataRequest;
    /**
     * The adapter is built over this same list, so each add followed by notifyDataSetChanged is
     * what the screen shows, and adapter positions index straight into it.
     */
    private List<CommentInfo> mDataList = new ArrayList<>();
    private CommentAdapter mAdapter;
    private TextView mEmptyNoticeTv;

    private int mCurPage = 1;
    private Handler mHandler = new Handler();
    /**
     * Set by the first hot or new page that succeeds; load-more requests are skipped until then.
     */
    private boolean mIsFirstLoadDone = false;

    /**
     * Each becomes true once the server reports no more data for its stream; both true stops
     * load-more in checkHasData.
     */
    private boolean isHotCommentEnd = false;
    private boolean isNewComeentEnd = false;
    /**
     * Next page to request per stream; starts at 1 and is incremented only after a successful
     * page, so a failed page is asked for again with the same number.
     */
    private int mHotPage = 1;
    private int mNewPage = 1;
    /**
     * mIsKeyboardOn keeps the last detected state so handleKeyboardStateChanged runs only on a
     * change; mIsJustClickCommentEt marks a tap on the box since the last layout pass.
     */
    private boolean mIsKeyboardOn = false;
    private boolean mIsJustClickCommentEt = false;

    /**
     * Comment being replied to, or null when the next comment goes to the paper itself; read by
     * requestComment.
     */
    private CommentInfo mCommentTemp;
    /**
     * Next like-list page; page 1 decides whether the like row is inserted or extended.
     */
    private int mPaperLikePage = 1;
    private Paper mData = new Paper();
    /**
     * Draft text saved when the keyboard hides and put back when it shows again.
     */
    private String mLastEditContent;
    /**
     * Id of the comment whose children were last requested, used to attach the answer to its
     * parent.
     */
    private String mChildCommentIdTemp;

    private User mUser = new User();
    private boolean isShowLoadingDialog = true;
    /**
     * Must be called before onCreateView to affect the loading dialog of the first all-comments
     * request.
     */
    public void setShowLoadingDialog(boolean isShow){
        isShowLoadingDialog = isShow;
    }

    /**
     * Passes the type and Paper through arguments so they survive re-creation; onCreate reads them
     * back under the same keys.
     */
    public static CommentFragment newInstance(String type, Paper data) {
        CommentFragment fragment = new CommentFragment();
        Bundle args = new Bundle();
        args.putString(KEY_TYPE, type);
        args.putParcelable("KEY_INTENT_OBJ", data);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mFragmentType = getArguments().getString(KEY_TYPE);
            mData = getArguments().getParcelable("KEY_INTENT_OBJ");
            // A missing Paper falls back to an empty one so the later getId, getComment and
            // getGood calls have an object to work on.
            if(mData == null){
                mData = new Paper();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_comment, null);
        // Order matters: views are bound first because initWidget uses mRefreshLv, the request
        // object must exist before setupListener attaches callbacks to it, and loadData runs last
        // so no request starts before its listener is registered.
        initView(view);
        initWidget();
        setupListener(view);
        loadData();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the cached user on each resume, so a login finished elsewhere is seen before
        // mUser.getUid() goes into a like or comment request.
        mUser = DBMananger.getUserData(getActivity());
    }

    public void initView(View view) {
        ButterKnife.bind(this, view);
        view.findViewById(R.id.titlebar_right_ib).setVisibility(View.GONE);
    }

    public void initWidget() {
        mDataRequest = new CommentDataRequest();

        mAdapter = new CommentAdapter(getActivity(), mDataList);
        mRefreshLv.setAdapter(mAdapter);

        // Keeps the soft keyboard hidden when the screen first appears.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    public void setupListener(final View view) {
        setListViewListener();
        setDataRequestListener(mDataRequest);
        setupAdapterListener();
        setLoginRegisterInterface(this);

        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Root height minus this view's height approximates the keyboard height: a 1920
                // root over a 1100 view gives 820, above 100, so the keyboard counts as shown.
                int heightDiff = view.getRootView().getHeight() - view.getHeight();
                GlobalHelper.logD("key2 heightDiff: " + heightDiff);
                if (heightDiff > 100) { // if more than 100 pixels, its probably a keyboard...
                    if (!mIsKeyboardOn) {
                        mIsKeyboardOn = true;
                        handleKeyboardStateChanged(mIsKeyboardOn);
                    }
                } else {
                    if (mIsKeyboardOn) {
                        mIsKeyboardOn = false;
                        handleKeyboardStateChanged(mIsKeyboardOn);
                    }
                }

                // Cleared after every layout pass, so only the pass right after a tap on the box
                // counts as the box opening the keyboard.
                mIsJustClickCommentEt = false;
            }
        });

        mCommentEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalHelper.logD("key2 keybord onclick");
                mIsJustClickCommentEt = true;
            }
        });
    }

    private void handleKeyboardStateChanged(boolean isOn) {
        boolean isCommentPaper = false;
        // A keyboard opened by tapping the box starts a comment on the paper, so the pending reply
        // target and its @name hint are dropped; a keyboard opened by handleReply leaves
        // mCommentTemp in place.
        if (isOn && mIsJustClickCommentEt) {
            isCommentPaper = true;
        }

        GlobalHelper.logD("key2 keybord handleKeyboardStateChanged isOn: " + isOn + " isCommentPaper: " + isCommentPaper);

        if (isCommentPaper) {
            mCommentEt.setHint("");
            mCommentTemp = null;
        }

        // Opening restores the saved draft; closing saves the current text as the draft and
        // empties both text and hint.
        if (isOn) {
            mCommentEt.setText(mLastEditContent);
        } else {
            mLastEditContent = mCommentEt.getText().toString();
            mCommentEt.setText("");
            mCommentEt.setHint("");
        }
    }

    @OnClick(R.id.titlebar_left_ib) public void clickTitlebarLeftIb() {
        getActivity().onBackPressed();
    }

    public void loadData() {
        mTitlebarTitleTv.setText("评  论");

        GlobalHelper.logD("comment2 mDataList size: " + mDataList.size());

        // The like list and the first all-comments page (page 1, last id "0") are requested
        // together; the header counts come from the Paper passed in, not from any response.
        requestLikeList();
        loadFirstAllCommentData();
        mAdapter.setCommentCount(mData.getComment());
        mAdapter.setPaperLikeCount(mData.getGood());
        initViewTypeface();
    }

    private void initViewTypeface() {
        TypefaceManager.setPMingTypeface(mTitlebarTitleTv);
    }

    private void requestLikeList(){
        if(mDataRequest != null){
            // The same call serves the first load and each "more likes" tap, since mPaperLikePage
            // grows after every success.
            mDataRequest.requestLikeList(mData.getId(), mPaperLikePage);
        }
    }

    private void loadFirstAllCommentData(){
        if (mDataRequest != null) {
            mDataRequest.fetchCommentData(mData.getId(), COMMNET_ALL, 1, "0");
            if(isShowLoadingDialog) {
                showLoadingDialog();
            }
        }
    }

    private void setDataRequestListener(CommentDataRequest request) {
        request.setOnCommentListDataRequestListener(new CommentDataRequest.OnCommentRequestListener() {
            @Override
            public void onRequestNewDataSuccess(ArrayList<CommentInfo> dataList) {
                // Every callback first returns if the activity is gone, because responses can
                // arrive after the views were unbound.
                if(isActivityInvalid()) return;
                GlobalHelper.logD("comment2 more2 adjust onLoadNewDataSuccesss");
                mIsFirstLoadDone = true;

                // Items are tagged with the new type before appending so the adapter can tell the
                // streams apart.
                AppUtils.addNewHotType2CommentList(dataList, COMMNET_NEW);
                mDataList.addAll(dataList);
                mAdapter.notifyDataSetChanged();

                mRefreshLv.loadMoreDone();
                checkHasCommentState();
                dismissLoadingDialog();
                mNewPage++;
            }

            @Override
            public void onRequestHotDataSuccess(ArrayList<CommentInfo> dataList) {
                if(isActivityInvalid()) return;
                mIsFirstLoadDone = true;

                AppUtils.addNewHotType2CommentList(dataList, COMMNET_HOT);
                // Hot items pass through handleHideMoreCommentData with a limit of
                // MAX_SIZE_HOT_COMMENT before being appended.
                AppUtils.handleHideMoreCommentData(dataList, MAX_SIZE_HOT_COMMENT);
                mDataList.addAll(dataList);
                mAdapter.notifyDataSetChanged();

                mRefreshLv.loadMoreDone();
                checkHasCommentState();
                dismissLoadingDialog();
                mHotPage++;
            }

            @Override
            public void onRequestDataFailed(int code, String msg) {
                if(isActivityInvalid()) return;
                dismissLoadingDialog();
            }

            @Override
            public void onHasNoNewData() {
                if(isActivityInvalid()) return;
                GlobalHelper.logD("comment2 more2 here2 onHasNoNewData, mNewPage: " + mNewPage);
                // mNewPage is incremented only in onRequestNewDataSuccess, so 2 here means exactly
                // one new-comment page has arrived.
                if (mNewPage == 2 && !AppUtils.hasNewComment(mDataList)) {//第一次加载时，没有获取到new数据，手动添加empty类型作为没有评论的提示语
                    CommentInfo comment = new CommentInfo();
                    comment.setType(COMMNET_EMPTY);
                    mDataList.add(comment);
                    mAdapter.notifyDataSetChanged();
                }

                // Marks the new stream done; with hot also done, checkHasData tells the list there
                // is nothing more to load.
                isNewComeentEnd = true;
                checkHasData();
                dismissLoadingDialog();
            }

            @Override
            public void onHasNoHotData() {
                if(isActivityInvalid()) return;
                GlobalHelper.logD("comment2 more2 here2 onHasNoHotData");
                isHotCommentEnd = true;
                checkHasData();
                dismissLoadingDialog();
            }
        });

        request.setOnPaperLikeCommentDataRequestListener(new OnDataRequestListener<List<User>>() {
            @Override
            public void onRequestDataSuccess(List<User> data) {
                if(isActivityInvalid())return;
                // Page 1 inserts one like-type row at index 0; later pages append users to that
                // row only while it is still first, and the page counter advances either way.
                if (mPaperLikePage == 1) {
                    CommentInfo comment = new CommentInfo();
                    comment.setLikeList(data);
                    comment.setType(COMMNET_LIKE);
                    comment.setPost_id(mData.getId());
                    comment.setShowMore(1);
                    mDataList.add(0, comment);
                } else {
                    if(!mDataList.isEmpty() && TextUtils.equals(COMMNET_LIKE, mDataList.get(0).getType())) {
                        CommentInfo comment = mDataList.get(0);
                        comment.getLikeList().addAll(data);
                        comment.setShowMore(1);
                    }
                }
                mAdapter.notifyDataSetChanged();
                dismissLoadingDialog();
                mPaperLikePage++;
            }

            @Override
            public void onRequestDataFailed(int code, String msg) {
                if(isActivityInvalid()) return;
                dismissLoadingDialog();
            }

            @Override
            public void onHasNoData() {
                if(isActivityInvalid()) return;
                // Tells the adapter the like list is complete and shows a no-more toast.
                mAdapter.handleNoMorePaperLike();
                dismissLoadingDialog();
                CommonTools.showToast(getActivity(), "没有更多了");
            }
        });

        request.setOnDoCommentDataRequestListener(new OnDataRequestListener<CommentInfo>() {
            @Override
            public void onRequestDataSuccess(CommentInfo data) {
                if(isActivityInvalid())return;
                handleCommentSuccess(data);
            }

            @Override
            public void onRequestDataFailed(int code, String msg) {
                if(isActivityInvalid()) return;
                handleCommentFailed(code, msg);
            }

            @Override
            public void onHasNoData() {
                if(isActivityInvalid()) return;
            }
        });

        request.setOnChildCommentListDataRequestListener(new OnDataRequestListener<List<CommentInfo>>() {
            @Override
            public void onRequestDataSuccess(List<CommentInfo> data) {
                if(isActivityInvalid()) return;
                handleRequestChildCommentSuccess(data);
            }

            @Override
            public void onRequestDataFailed(int code, String msg) {
                if(isActivityInvalid()) return;
                CommonTools.showToast(getActivity(), msg);
            }

            @Override
            public void onHasNoData() {
                if(isActivityInvalid()) return;
                CommonTools.showToast(getActivity(), "没有更多了");
                mAdapter.handleNoChildComment();
            }
        });
    }

    /**
     * Children are attached only when onClickChildMore has recorded a parent id.
     */
    private void handleRequestChildCommentSuccess(List<CommentInfo> dataList) {
        if (!TextUtils.isEmpty(mChildCommentIdTemp)) {
            AppUtils.addChildrenComment2Parent(mDataList, dataList, mChildCommentIdTemp);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Both streams must be exhausted before load-more is switched off; mRefreshLv can be null once
     * the views are unbound.
     */
    private void checkHasData() {
        if (isNewComeentEnd && isHotCommentEnd) {
            if (mRefreshLv != null){
                mRefreshLv.setHasNoMoreData();
            }
            GlobalHelper.logD("more2 mNewPage: " + mNewPage);
            if (mNewPage != 2) {
            }
        }
    }

    private void setupAdapterListener() {
        mAdapter.setOnCommentListener(new CommentAdapter.OnCommentListener() {
            @Override
            public void reply(int position) {
                // The position indexes mDataList directly because the adapter shows that same
                // list.
                CommentInfo data = mDataList.get(position);
                handleClickReply(data);
            }

            @Override
            public void onClickZan(CommentInfo comment) {
                handleClickZan(comment);
            }

            @Override
            public void onNotRegister(CommentInfo comment) {
                GlobalHelper.logD("login2 dian zan not login, so show dialog");
                // Goes through the same path as a tap on the like button, where handleClickZan
                // finds no user and opens the login dialog.
                handleClickZan(comment);
            }

            @Override
            public void onClickLikePaper() {
                handleClickPaperLike();
            }

            @Override
            public void onClickChildMore(String commentid, int page) {
                // Remembers the parent so handleRequestChildCommentSuccess can attach the answer;
                // the comment id fills both id arguments of the request.
                mChildCommentIdTemp = commentid;
                GlobalHelper.logD("comment2 onClickChildMore mDataRequest null: " + (mDataRequest == null));
                if (mDataRequest != null) {
                    mDataRequest.requestChildCommentData(mData.getId(), page, commentid, commentid);
                }
            }

            @Override
            public void onClickMoreLike() {
                requestLikeList();
            }

            @Override
            public void getMoreData(Button v) {

            }
        });
    }

    private void handleClickPaperLike() {
        GlobalHelper.logD("comment2 handleClickZan");
        // Toggle: the request sends the inverse of the locally stored like state, then the local
        // record and the Paper's good count flip at once without waiting for the reply, e.g. good
        // 7 and not liked becomes liked with good 8.
        boolean hasLogin = DBMananger.hasUser(getActivity());
        if(hasLogin) {
            boolean isLiked = DBMananger.isLikedById(getActivity(), mData.getId(), true);
            GlobalHelper.logD("comment2 handleClickPaperLike isLiked: " + isLiked);

            if (mDataRequest != null) {
                mDataRequest.requestDianPaperZan(mData.getId(), mUser.getUid(), mData.getModel(), !isLiked);
            }

            if (isLiked) {
                DBMananger.deleteLikeFromDb(getActivity(), mData.getId(), true);
                CommonTools.showToast(getActivity(), "取消喜欢");
                mData.setGood(mData.getGood() - 1);
            } else {
                DBMananger.addLike2Db(getActivity(), mData.getId(), true);
                CommonTools.showToast(getActivity(), "已喜欢");
                mData.setGood(mData.getGood() + 1);
            }

            GlobalHelper.logD("comment2 handleClickPaperLike good: " + mData.getGood());
        } else {
            showLoginActivityDialog(4);
            GlobalHelper.logD("login2 dian zan not login, so show dialog");
        }
    }

    /**
     * Shows the empty notice when the adapter has no rows; does nothing while mEmptyNoticeTv is
     * unset.
     */
    private void checkHasCommentState() {
        if (mEmptyNoticeTv != null) {
            mEmptyNoticeTv.setVisibility(mAdapter.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    private void handleClickReply(CommentInfo comment) {
        // Reloads the user from the database before the login check, since the cached mUser may be
        // older than a login.
        mUser = DBMananger.getUserData(getActivity());
        GlobalHelper.logD("user2 handleClickZan");
        boolean hasLogin = DBMananger.hasLogin(mUser);
        if (hasLogin) {
            handleReply(comment);
        } else {
            showLoginActivityDialog(4);
            GlobalHelper.logD("login2 dian zan not login, so show dialog");
        }
    }

    private void handleReply(final CommentInfo comment) {
        // Stores the reply target, shows @nickname as the hint and opens the keyboard; because the
        // box was not just tapped, handleKeyboardStateChanged keeps this target.
        mCommentTemp = comment;
        String author  ="";
        author = comment.getNickname();

        mCommentEt.setHint("@" + author);
        mCommentEt.setText("");
        CommonTools.showInput(mCommentEt);
    }

    private void handleClickZan(CommentInfo comment) {
        GlobalHelper.logD("user2 handleClickZan");
        boolean hasLogin = DBMananger.hasUser(getActivity());
        if (hasLogin) {
            handleDianZan(comment);
        } else {
            showLoginActivityDialog(2);
            GlobalHelper.logD("login2 dian zan not login, so show dialog");
        }
    }

    private void handleDianZan(CommentInfo comment) {
        if (mDataRequest != null) {
            // Uses the cached mUser, last reloaded on resume, reply, send or login success.
            mDataRequest.requestDianCommentZan(mData.getId(), mUser.getUid(), comment.getId(), comment.getModel());
        }
    }

    private String getReplayPrefixByComment(CommentInfo comment) {
        String prefix = "";
        return prefix;
    }

    private void setListViewListener() {
        mRefreshLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                jump2ArticlePage();
            }
        });
        mRefreshLv.setOnLoadMoreListener(new StickyListHeadersListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Hot pages are fetched until the hot stream ends, then new pages; nothing is
                // requested before the first page has loaded or after both streams end. lastItemId
                // is the id of the last row in mDataList.
                String id = mData.getId();
                String lastItemId = getLastItemId();
                GlobalHelper.logD("more2 here isHotCommentEnd: " + isHotCommentEnd + " isNewComeentEnd: " + isNewComeentEnd
                    + " mIsFirstLoadDone: " + mIsFirstLoadDone);
                    if (!isHotCommentEnd) {
                        if (mIsFirstLoadDone) {
                            mDataRequest.fetchCommentData(id, COMMNET_HOT, mHotPage, lastItemId);
                        }
                    } else {
                        if (!isNewComeentEnd && mIsFirstLoadDone) {
                            mDataRequest.fetchCommentData(id, COMMNET_NEW, mNewPage, lastItemId);
                        }
                    }
            }
        });
    }

    private String getLastItemId() {
        // Returns "0" for an empty list, the same value the first all-comments request sends.
        return mDataList == null || mDataList.isEmpty()? "0" : mDataList.get(mDataList.size() - 1).getId();
    }

    /**
     * Same item-click behavior as the listener set on the list in setListViewListener.
     */
    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            jump2ArticlePage();
        }
    };

    private void jump2ArticlePage() {
    }

    private void handleCommentSuccess(CommentInfo data) {
        // The server's comment is completed with the local user's name and avatar; a pid of "0"
        // marks a top-level comment, any other pid a child.
        data.setNickname(mUser.getNickname());
        data.setAvatar(mUser.getAvatar());
        if(TextUtils.equals("0", data.getPid())){
            data.setIsParent(1);
        } else {
            data.setIsParent(0);
        }

        // The empty-state placeholder is removed first so it is not shown next to the new comment,
        // then the comment is inserted at its place in the list.
        AppUtils.removeEmptyComment(mDataList);

        AppUtils.addChildComment2SpecificPosition(mDataList, data);

        // The count shown by the adapter is raised locally by one per successful post.
        mData.setComment(mData.getComment() + 1);
        mAdapter.setCommentCount(mData.getComment());
        mAdapter.notifyDataSetChanged();
        CommonTools.showToast(getActivity(), "评论成功");
        GlobalHelper.logD("comment2 handleCommentSuccess count: " + mData.getComment());

    }

    private void handleCommentFailed(int code, String msg) {
        CommonTools.showToast(getActivity(), msg);
    }

    @OnClick(R.id.send_tv)
    public void onClickSend() {
        mUser = DBMananger.getUserData(getActivity());
        boolean hasLogin = DBMananger.hasLogin(mUser);
        if (!hasLogin) {
            showLoginActivityDialog(2);
            GlobalHelper.logD("login2 dian zan not login, so show dialog");
        } else {
            // Trimming only feeds the empty and length checks; requestComment reads the untrimmed
            // text from the box, so it must run before the box is cleared.
            String content = mCommentEt.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                CommonTools.showToast(getActivity(), R.string.notice_comment_content_empty);
            } else {
                if (content.length() > MAX_COMMENT_COUNT) {
                    CommonTools.showToast(getActivity(), "超出500字");
                } else {
                    requestComment();
                    mCommentEt.setText("");
                    // Closing the input makes the keyboard listener save the draft; the box is
                    // already empty by then, so the sent text is not restored next time.
                    CommonTools.closeInput(getActivity());
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Clears the bound view fields; later response callbacks stop at their isActivityInvalid
        // check.
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    @Override
    public void onLoginRegisterSuccess(int action) {
        // Every action takes the default branch and refreshes the adapter's user id.
        switch (action){
            default:
                updateAdapterUser();
                break;
        }
    }

    private void updateAdapterUser(){
        mUser = DBMananger.getUserData(getActivity());
        // The adapter gets a uid only when the database returns user data.
        if(mUser != null) {
            mAdapter.updateUId(mUser.getUid());
        }
    }

    private void handleCommentReplyWhenActivityBack() {
        // Sends the text in the box through requestComment, including any reply target, only when
        // the database holds a user.
        boolean loginSuccess = DBMananger.hasUser(getActivity());
        if (!loginSuccess) {
            GlobalHelper.logD("login2 handleCommentReplyWhenActivityBack not register, so return");
        } else {
            requestComment();
        }
    }

    private void requestComment() {
        if (mDataRequest != null) {
            String content = mCommentEt.getText().toString();
            // For a reply, underId is the thread's top comment: the target's own id when it is
            // top-level (isParent 1), its under_id otherwise; e.g. replying to child 42 under 10
            // sends pid 42 and underId 10. A paper comment sends pid "0" and no underId.
            if (mCommentTemp != null) {
                String underId = mCommentTemp.getUnder_id();
                if(mCommentTemp.getIsParent()==1){
                    underId = mCommentTemp.getId();
                }
                mDataRequest.requestDoComment(mData.getId(), mUser.getUid(), content,
                        mData.getModel(), mCommentTemp.getId(), underId);
            } else {
                mDataRequest.requestDoComment(mData.getId(), mUser.getUid(), content,
                        mData.getModel(), "0", null);
            }
        }
    }

    private void handleDianZanWhenActivityBack() {
        boolean loginSuccess = DBMananger.hasUser(getActivity());
        if (!loginSuccess) {
            GlobalHelper.logD("login2 handleDianZanWhenActivityBack not register, so return");
        } else {
            // Updates the adapter's like state first, then sends the like for mCommentTemp.
            mAdapter.dianZan();
            handleDianZan(mCommentTemp);
        }
    }
}
