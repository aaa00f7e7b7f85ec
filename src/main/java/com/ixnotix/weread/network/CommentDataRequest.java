/*
 * Builds the comment-related network requests (comment lists, child comments, like lists, posting
 * a comment), hands each one to the base class's request(), and turns the parsed reply into calls
 * on one of four listener fields. Each fetch method builds a URL with NetworkAPI, signs it with
 * CommonTools, picks a Gson TypeToken for the expected payload shape, and sends a successful reply
 * to a private handler. The handlers accept a reply only when its status is "ok" and the needed
 * data is present; otherwise they report the reply's own code, or 10 when there is no reply.
 * Volley transport errors report 11 for list requests and 10 for posting. Listeners are public
 * fields set through setters, and every call on them is guarded by a null check, so a request with
 * no listener set still runs but its result is dropped.
 */
package com.ixnotix.weread.network;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.engine.network.BaseDataRequest;
import com.engine.network.NetworkAPI;
import com.engine.network.VolleyGsonRequest;
import com.engine.network.VolleyPostRequest;
import com.engine.tools.CommonTools;
import com.google.gson.reflect.TypeToken;
import com.ixnotix.weread.global.GlobalHelper;
import com.ixnotix.weread.interfac.OnDataRequestListener;
import com.ixnotix.weread.model.CommentInfo;
import com.ixnotix.weread.model.NetComment;
import com.ixnotix.weread.model.NetData;
import com.ixnotix.weread.model.User;
import com.ixnotix.weread.model.UupDetailComment;
import com.ixnotix.weread.model.UupNetComment;
import com.ixnotix.weread.model.UupNetComment_Disputes;
import com.ixnotix.weread.model.UupNetComment_Hots;
import com.ixnotix.weread.utils.AppUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommentDataRequest extends BaseDataRequest {
    private static final int REQUEST_TIMEOUT = 5 * 1000;// 设置5秒超时时间
    private Context mContext;

    public CommentDataRequest() {
        super();
    }

    /**
     * Loads a page of top-level comments; flag chooses which lists the handler hands on ("new",
     * "hot", or anything else for both). For "all" the URL always asks for page 1, whatever page
     * was passed, while the handler still receives the caller's page.
     */
    public void fetchCommentData(String id, final String flag, final int page,String end_cid) {
        String url = "";
        if ("all".equals(flag)) {
            url = NetworkAPI.getCommentListById(id, 1, flag,end_cid);
        } else {
            url = NetworkAPI.getCommentListById(id, page, flag,end_cid);
        }
        // The raw URL is passed through CommonTools.convertUrl2Md5Url before it is logged or sent,
        // as every GET request in this class does.
        url = CommonTools.convertUrl2Md5Url(url);
        GlobalHelper.logD("request2 comment2 more2 fetchDataFromNetwork url: " + url);

        // The anonymous TypeToken subclass keeps the full generic type NetData<NetComment> at
        // runtime; a plain class literal would lose the NetComment argument to erasure and Gson
        // could not build the nested data.
        Type type = new TypeToken<NetData<NetComment>>() {
        }.getType();
        Request<NetData<NetComment>> request = new VolleyGsonRequest<NetData<NetComment>>(url, type,
                new Response.Listener<NetData<NetComment>>() {
                    @Override
                    public void onResponse(NetData<NetComment> data) {
                        handleCommentListDataRequestSuccess(data, flag, page);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Code 11 marks a transport-level failure, kept apart from code 10, which the
                // handlers use when the reply parsed to null.
                if (mOnCommentListDataRequestListener != null) {
                    mOnCommentListDataRequestListener.onRequestDataFailed(11, "volley error");
                }
            }
        });
        // Sending is left to BaseDataRequest.request(); the listeners above run later, when Volley
        // delivers the reply.
        request(request);
    }

    /**
     * Unlike fetchCommentData, flag here picks both the payload class and the handler: "dispute"
     * reads the disputes list, "hot" the hots list, and any other value the news list. The page is
     * always sent as given. flag.equals is called on the parameter, so a null flag throws a
     * NullPointerException before any request is built.
     */
    public void fetchUupCommentData(String id, final String flag, final int page) {
        String url = NetworkAPI.getUupCommentListById(id, page, flag);
        url = CommonTools.convertUrl2Md5Url(url);
        if(flag.equals("dispute")){// 争议
            // Disputed comments come back wrapped in UupNetComment_Disputes, so this branch needs
            // its own type and handler.
            Type type = new TypeToken<NetData<UupNetComment_Disputes>>(){}.getType();
            Request<NetData<UupNetComment_Disputes>> request = new VolleyGsonRequest<NetData<UupNetComment_Disputes>>(url, type,
                    new Response.Listener<NetData<UupNetComment_Disputes>>() {
                        @Override
                        public void onResponse(NetData<UupNetComment_Disputes> data) {
                            handleUupCommentListDataRequestSuccess_dispute(data, flag, page);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    if (mOnCommentListDataRequestListener != null) {
                        mOnCommentListDataRequestListener.onRequestDataFailed(11, "volley error");
                    }
                }
            });
            request(request);
        }else if(flag.equals("hot")){// 热评
            // Hot comments use the UupNetComment_Hots wrapper; the result still reaches the
            // listener through onRequestNewDataSuccess in the handler.
            Type type = new TypeToken<NetData<UupNetComment_Hots>>(){}.getType();
            Request<NetData<UupNetComment_Hots>> request = new VolleyGsonRequest<NetData<UupNetComment_Hots>>(url, type,
                    new Response.Listener<NetData<UupNetComment_Hots>>() {
                        @Override
                        public void onResponse(NetData<UupNetComment_Hots> data) {
                            handleUupCommentListDataRequestSuccess_hot(data, flag, page);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    if (mOnCommentListDataRequestListener != null) {
                        mOnCommentListDataRequestListener.onRequestDataFailed(11, "volley error");
                    }
                }
            });
            request(request);
        }else{// 普通评论
            // Every flag other than "dispute" and "hot" falls here, including unexpected values,
            // and is parsed as UupNetComment.
            Type type = new TypeToken<NetData<UupNetComment>>() {
            }.getType();
            Request<NetData<UupNetComment>> request = new VolleyGsonRequest<NetData<UupNetComment>>(url, type,
                    new Response.Listener<NetData<UupNetComment>>() {
                        @Override
                        public void onResponse(NetData<UupNetComment> data) {
                            handleUupCommentListDataRequestSuccess(data, flag, page);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    if (mOnCommentListDataRequestListener != null) {
                        mOnCommentListDataRequestListener.onRequestDataFailed(11, "volley error");
                    }
                }
            });
            request(request);
        }

    }

    // 详情的评论列表请求
    public void fetchUupDetailCommentData(String id, String cardid, final int page) {
        // Results share mOnCommentListDataRequestListener with the two list fetches above and
        // always arrive as new-comment data; cardid is forwarded to the URL builder only.
        String url = NetworkAPI.getUupDetailCommentListById(id, page, cardid);
        url = CommonTools.convertUrl2Md5Url(url);
        final Type type = new TypeToken<NetData<UupDetailComment>>() {
        }.getType();
        Request<NetData<UupDetailComment>> request = new VolleyGsonRequest<NetData<UupDetailComment>>(url, type,
                new Response.Listener<NetData<UupDetailComment>>() {
                    @Override
                    public void onResponse(NetData<UupDetailComment> data) {
                        handleUupDetailCommentListDataRequestSuccess(data, page);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (mOnCommentListDataRequestListener != null) {
                    mOnCommentListDataRequestListener.onRequestDataFailed(11, "volley error");
                }
            }
        });
        request(request);
    }

    // 子评论列表请求
    public void requestChildCommentData(String id, final int page,String end_cid,String under_id) {
        // Reuses the NetComment payload shape of the main list but reports to the child-comment
        // listener. end_cid and under_id are forwarded to the URL, and page travels on to the
        // handler, where it is stamped onto the results.
        String url = NetworkAPI.getChildCommentListById(id, page,end_cid,under_id);
        url = CommonTools.convertUrl2Md5Url(url);
        GlobalHelper.logD("comment2 more2 fetchChildCommentData url: " + url);

        final Type type = new TypeToken<NetData<NetComment>>() {
        }.getType();

        Request<NetData<NetComment>> request = new VolleyGsonRequest<NetData<NetComment>>(url, type,
                new Response.Listener<NetData<NetComment>>() {
                    @Override
                    public void onResponse(NetData<NetComment> data) {
                        handleChildCommentListDataRequestSuccess(data, page);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (mOnChildCommentListDataRequestListener != null) {
                    mOnChildCommentListDataRequestListener.onRequestDataFailed(11, "volley error");
                }
            }
        });
        request(request);
    }

    /**
     * Loads the users who liked a post. page is kept for the handler, which treats an empty first
     * page differently from an empty later page.
     */
    public void requestLikeList(String id, final int page) {
        String url = NetworkAPI.getPaperLikeList(id, page);
        url = CommonTools.convertUrl2Md5Url(url);
        GlobalHelper.logD("request2 comment2 more2 requestLikeList url: " + url);

        final Type type = new TypeToken<NetData<List<User>>>() {
        }.getType();

        Request<NetData<List<User>>> request = new VolleyGsonRequest<NetData<List<User>>>(url, type,
                new Response.Listener<NetData<List<User>>>() {
                    @Override
                    public void onResponse(NetData<List<User>> data) {
                        handlePaperLikeListDataRequestSuccess(data, page);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (mOnPaperLikeCommentDataRequestListener != null) {
                    mOnPaperLikeCommentDataRequestListener.onRequestDataFailed(11, "volley error");
                }
            }
        });
        request(request);
    }

    /**
     * Posts a comment. The full URL is first built as if for a GET, then split into a parameter
     * map and a bare prefix, and the map is sent as the POST body.
     */
    public void requestDoComment(String postId, String uid, String content, String model,
                                 String pid, String underId) {
        String url = NetworkAPI.getDoCommentUrl(postId, uid, content, model, pid, underId);
        GlobalHelper.logD("comment2 fetchDataFromNetwork url: " + url + " underId: " + underId);

        // The map must be taken from the full URL before url is overwritten with its prefix on the
        // next line; in the other order the parameters would be lost.
        final HashMap<String, String> map = CommonTools.getMapFromUrlWithMd5(url);
        url = CommonTools.getPrefixUrl(url);
        GlobalHelper.logD("comment2 request2 loginByGet after url: " + url);
        CommonTools.showMapData(map, "comment2");

        final Type type = new TypeToken<NetData<CommentInfo>>() {
        }.getType();
        VolleyPostRequest<NetData<CommentInfo>> request = new VolleyPostRequest<NetData<CommentInfo>>(url, type,
                new Response.Listener<NetData<CommentInfo>>() {
                    @Override
                    public void onResponse(NetData<CommentInfo> jsonObject) {
                        handleDoCommentDataRequestSuccess(jsonObject);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (mOnDoCommentDataRequestListener != null) {
                    // Posting failures use code 10 for transport errors, unlike the list requests,
                    // which use 11.
                    mOnDoCommentDataRequestListener.onRequestDataFailed(10, "访问失败");
                }
            }
        }, map);
        request(request);
    }

    // 以卡片形式进入时发表评论
    public void requestWrCardDoComment(String postId, String uid, String content, String model,
                                       String pid, String underId,String cardId) {
        // Same flow as requestDoComment with cardId also passed to the URL builder; replies go
        // through the same handler and listener, so a caller cannot tell the two posting paths
        // apart by their callbacks.
        String url = NetworkAPI.getWrCardDoCommentUrl(postId, uid, content, model, pid, underId,cardId);

        final HashMap<String, String> map = CommonTools.getMapFromUrlWithMd5(url);
        url = CommonTools.getPrefixUrl(url);
        GlobalHelper.logD("comment2 request2 loginByGet after url: " + url);
        CommonTools.showMapData(map, "comment2");

        final Type type = new TypeToken<NetData<CommentInfo>>() {
        }.getType();
        VolleyPostRequest<NetData<CommentInfo>> request = new VolleyPostRequest<NetData<CommentInfo>>(url, type,
                new Response.Listener<NetData<CommentInfo>>() {
                    @Override
                    public void onResponse(NetData<CommentInfo> jsonObject) {
                        handleDoCommentDataRequestSuccess(jsonObject);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (mOnDoCommentDataRequestListener != null) {
                    mOnDoCommentDataRequestListener.onRequestDataFailed(10, "访问失败");
                }
            }
        }, map);
        request(request);
    }

    // 发表评论
    public void requestUupDoComment(String postId, String uid, String content) {
        // The simplest posting variant: only post id, user id and content go into the URL, which
        // is then split into signed map and prefix in the same order as above.
        String url = NetworkAPI.getUupDoCommentUrl(postId, uid, content);
        final HashMap<String, String> map = CommonTools.getMapFromUrlWithMd5(url);
        url = CommonTools.getPrefixUrl(url);

        final Type type = new TypeToken<NetData<CommentInfo>>() {
        }.getType();
        VolleyPostRequest<NetData<CommentInfo>> request = new VolleyPostRequest<NetData<CommentInfo>>(url, type,
                new Response.Listener<NetData<CommentInfo>>() {
                    @Override
                    public void onResponse(NetData<CommentInfo> jsonObject) {
                        handleDoCommentDataRequestSuccess(jsonObject);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (mOnDoCommentDataRequestListener != null) {
                    mOnDoCommentDataRequestListener.onRequestDataFailed(10, "访问失败");
                }
            }
        }, map);
        request(request);
    }

    /** Likes (isAdd) or unlikes the article, as HomeDataRequest does. */
    public void requestDianPaperZan(String postId, String uid, String model, boolean isAdd) {
        // A fresh HomeDataRequest is created for each call and none of this object's listeners are
        // passed to it, so the outcome of the like never reaches them.
        new HomeDataRequest().requestDianPaperZan(postId, uid, model, isAdd);
    }

    /** Likes a comment, or takes the like back, as HomeDataRequest does. */
    public void requestDianCommentZan(String postId, String uid, String commentId, String model) {
        // As with the post like, the work and any result handling stay inside the new
        // HomeDataRequest instance.
        new HomeDataRequest().requestDianCommentZan(postId, uid, commentId, model);
    }

    /**
     * A reply counts as good only when it is non-null, its status equals "ok" and its data is
     * non-null. The news list then has children attached to their parents by
     * AppUtils.addChildrenComment2Parent, which runs only when a listener is set, before the list
     * is handed on. On failure the code is the reply's own, or 10 if the reply is null.
     */
    private void handleUupCommentListDataRequestSuccess(NetData<UupNetComment> data, final String flag, final int page) {
        if (data != null && "ok".equals(data.getStatus()) && data.getDatas() != null) {
            final ArrayList<CommentInfo> newDataList = data.getDatas().getNews();

            if (mOnCommentListDataRequestListener != null) {
                AppUtils.addChildrenComment2Parent(newDataList);
                mOnCommentListDataRequestListener.onRequestNewDataSuccess(newDataList);
            }
        } else {
            GlobalHelper.logD("comment2 more2 json data error");
            if (mOnCommentListDataRequestListener != null) {
                mOnCommentListDataRequestListener.onRequestDataFailed(data != null ? data.getCode() : 10, AppUtils.getErrorMsg(data));
            }
        }
    }

    // 详情的评论列表
    private void handleUupDetailCommentListDataRequestSuccess(NetData<UupDetailComment> data, final int page) {
        // Same checks and failure codes as the plain handler; the detail payload's news list goes
        // to onRequestNewDataSuccess after children are attached.
        if (data != null && "ok".equals(data.getStatus()) && data.getDatas() != null) {
            final ArrayList<CommentInfo> newDataList = data.getDatas().getNews();

            if (mOnCommentListDataRequestListener != null) {
                AppUtils.addChildrenComment2Parent(newDataList);
                mOnCommentListDataRequestListener.onRequestNewDataSuccess(newDataList);
            }
        } else {
            GlobalHelper.logD("comment2 more2 json data error");
            if (mOnCommentListDataRequestListener != null) {
                mOnCommentListDataRequestListener.onRequestDataFailed(data != null ? data.getCode() : 10, AppUtils.getErrorMsg(data));
            }
        }
    }

    /**
     * Reads the disputes list instead of news, then follows the same attach-then-deliver path;
     * disputed comments are reported through onRequestNewDataSuccess as well.
     */
    private void handleUupCommentListDataRequestSuccess_dispute(NetData<UupNetComment_Disputes> data, final String flag, final int page) {
        if (data != null && "ok".equals(data.getStatus()) && data.getDatas() != null) {
            final ArrayList<CommentInfo> newDataList = data.getDatas().getDisputes();

            if (mOnCommentListDataRequestListener != null) {
                AppUtils.addChildrenComment2Parent(newDataList);
                mOnCommentListDataRequestListener.onRequestNewDataSuccess(newDataList);
            }
        } else {
            GlobalHelper.logD("comment2 more2 json data error");
            if (mOnCommentListDataRequestListener != null) {
                mOnCommentListDataRequestListener.onRequestDataFailed(data != null ? data.getCode() : 10, AppUtils.getErrorMsg(data));
            }
        }
    }

    /**
     * Reads the hots list and, like the dispute handler, reports it through
     * onRequestNewDataSuccess, not onRequestHotDataSuccess.
     */
    private void handleUupCommentListDataRequestSuccess_hot(NetData<UupNetComment_Hots> data, final String flag, final int page) {
        if (data != null && "ok".equals(data.getStatus()) && data.getDatas() != null) {
            final ArrayList<CommentInfo> newDataList = data.getDatas().getHots();

            if (mOnCommentListDataRequestListener != null) {
                AppUtils.addChildrenComment2Parent(newDataList);
                mOnCommentListDataRequestListener.onRequestNewDataSuccess(newDataList);
            }
        } else {
            GlobalHelper.logD("comment2 more2 json data error");
            if (mOnCommentListDataRequestListener != null) {
                mOnCommentListDataRequestListener.onRequestDataFailed(data != null ? data.getCode() : 10, AppUtils.getErrorMsg(data));
            }
        }
    }
    /**
     * Handles the main list reply for fetchCommentData. The order of callbacks is fixed: the "no
     * more hot" signal first, then the data, then the "no more new" signal. The count block from
     * getCount() is dereferenced without a check, so a reply whose status is "ok" but whose count
     * is missing throws here.
     */
    private void handleCommentListDataRequestSuccess(NetData<NetComment> data, final String flag, final int page) {
        boolean isHotEnd = false;
        boolean isNewEnd = false;
        if (data != null && "ok".equals(data.getStatus()) && data.getDatas() != null) {
             GlobalHelper.logD("comment2 more2 prase data ok");
            final ArrayList<CommentInfo> hotDataList = data.getDatas().getHots();
            final ArrayList<CommentInfo> newDataList = data.getDatas().getNews();
            final int hotCount = data.getDatas().getCount().getHots();
            final int newCount = data.getDatas().getCount().getNews();
            // A list is treated as finished when it is absent or holds fewer items than the count
            // the server gives. For example, a count of 10 with 4 hot items sets isHotEnd; exactly
            // 10 items leaves it false.
            if (hotDataList == null || hotDataList.size() < hotCount) {
                isHotEnd = true;
            }
            // The end signal for hot comments is sent only for the "hot" and "all" flags, so a
            // "new" request never reports an end to the hot list.
            if (isHotEnd && (TextUtils.equals(flag, "hot") || TextUtils.equals(flag, "all"))){
                if(mOnCommentListDataRequestListener != null){
                    mOnCommentListDataRequestListener.onHasNoHotData();
                }
            }
            if (mOnCommentListDataRequestListener != null) {
                // Children are attached to the new list whatever the flag, even when only the hot
                // list is delivered.
                AppUtils.addChildrenComment2Parent(newDataList);
                // Flags are matched exactly: "new" gets only the new list, "hot" only the hot
                // list, and every other value, not only "all", gets both, hot first.
                if (TextUtils.equals(flag, "new")) {
                    mOnCommentListDataRequestListener.onRequestNewDataSuccess(newDataList);
                } else if (TextUtils.equals(flag, "hot")) {
                    mOnCommentListDataRequestListener.onRequestHotDataSuccess(hotDataList);
                } else {
                    mOnCommentListDataRequestListener.onRequestHotDataSuccess(hotDataList);
                    mOnCommentListDataRequestListener.onRequestNewDataSuccess(newDataList);
                }
            }
            // The new-list end check runs after the data is delivered, so a listener sees the last
            // page before onHasNoNewData.
            if (newDataList == null || newDataList.size() < newCount) {
                isNewEnd = true;
            }
            // Only "new" and "all" send the end signal for new comments; a flag other than "new",
            // "hot" or "all" gets both lists but neither end signal.
            if (isNewEnd && (TextUtils.equals(flag, "new") || TextUtils.equals(flag, "all"))){
                if(mOnCommentListDataRequestListener != null){
                    mOnCommentListDataRequestListener.onHasNoNewData();
                }
            }
        } else {
             GlobalHelper.logD("comment2 more2 json data error");
            if (mOnCommentListDataRequestListener != null) {
                mOnCommentListDataRequestListener.onRequestDataFailed(data != null ? data.getCode() : 10, AppUtils.getErrorMsg(data));
            }
        }
    }

    /**
     * Checks run in this order: a non-null reply whose status is not "ok" fails with the reply's
     * code; a reply with a news list succeeds; anything else, including a null reply or an "ok"
     * reply without news, fails with code 10.
     */
    private void handleChildCommentListDataRequestSuccess(NetData<NetComment> data, final int page) {
        if (data != null && !"ok".equals(data.getStatus())) {
            GlobalHelper.logD("comment2 more2 json data error");

            if (mOnChildCommentListDataRequestListener != null) {
                mOnChildCommentListDataRequestListener.onRequestDataFailed(data.getCode(), AppUtils.getErrorMsg(data));
            }

        } else if (data != null && data.getDatas() != null && data.getDatas().getNews() != null) {
            GlobalHelper.logD("comment2 more2 prase data ok");
            final ArrayList<CommentInfo> dataList = data.getDatas().getNews();

            if (mOnChildCommentListDataRequestListener != null) {
                // An empty page is reported as onHasNoData rather than as an empty success, so the
                // listener never receives an empty list.
                if (dataList.isEmpty()) {
                    mOnChildCommentListDataRequestListener.onHasNoData();
                } else {
                    // Each child comment is tagged with the page it came from before delivery.
                    AppUtils.setChildCommentPage(dataList, page);
                    mOnChildCommentListDataRequestListener.onRequestDataSuccess(dataList);
                }
            }

        } else {
            if (mOnChildCommentListDataRequestListener != null) {
                mOnChildCommentListDataRequestListener.onRequestDataFailed(10, "访问失败");
            }
        }
    }

    /**
     * A non-ok reply fails with its own code and message, a null reply fails with 10, and anything
     * else counts as success. The success path hands on whatever getDatas returns, and that value
     * is not checked for null.
     */
    private void handleDoCommentDataRequestSuccess(NetData<CommentInfo> data) {
        if (data != null && !"ok".equals(data.getStatus())) {
            GlobalHelper.logD("request2 data error");
            final String msg = AppUtils.getErrorMsg(data);

            if (mOnDoCommentDataRequestListener != null) {
                mOnDoCommentDataRequestListener.onRequestDataFailed(data.getCode(), msg);
            }

        } else if (data == null) {
            if (mOnDoCommentDataRequestListener != null) {
                mOnDoCommentDataRequestListener.onRequestDataFailed(10, "访问失败");
            }
        } else {
            CommentInfo result = data.getDatas();
            if (mOnDoCommentDataRequestListener != null) {
                mOnDoCommentDataRequestListener.onRequestDataSuccess(result);
            }
        }
    }

    /**
     * Same order of checks as the child-comment handler, except that a missing user list falls
     * through to the code-10 failure.
     */
    private void handlePaperLikeListDataRequestSuccess(NetData<List<User>> data, final int page) {
        if (data != null && !"ok".equals(data.getStatus())) {
            GlobalHelper.logD("request2 data error");
            final String msg = AppUtils.getErrorMsg(data);

            if (mOnPaperLikeCommentDataRequestListener != null) {
                mOnPaperLikeCommentDataRequestListener.onRequestDataFailed(data.getCode(), msg);
            }

        } else if (data != null && data.getDatas() != null) {
            List<User> dataList = data.getDatas();

            if (mOnPaperLikeCommentDataRequestListener != null) {
                // An empty reply means different things by page: on page 1 it is delivered as an
                // empty success, while on page 2 or later it ends paging through onHasNoData.
                if (dataList.isEmpty()) {
                    if (page == 1) {
                        // The listener receives a new empty ArrayList here instead of the list
                        // taken from the reply.
                        dataList = new ArrayList<User>();
                        mOnPaperLikeCommentDataRequestListener.onRequestDataSuccess(dataList);
                    } else {
                        mOnPaperLikeCommentDataRequestListener.onHasNoData();
                    }
                } else {
                    mOnPaperLikeCommentDataRequestListener.onRequestDataSuccess(dataList);
                }
            }

        } else {
            if (mOnPaperLikeCommentDataRequestListener != null) {
                mOnPaperLikeCommentDataRequestListener.onRequestDataFailed(10, "访问失败");
            }
        }
    }

    /**
     * Callbacks for mOnCommentListDataRequestListener. For the "all" flag a single reply can call
     * onHasNoHotData, onRequestHotDataSuccess, onRequestNewDataSuccess and onHasNoNewData in that
     * order.
     */
    public interface OnCommentRequestListener {
        void onRequestHotDataSuccess(ArrayList<CommentInfo> commentLists);

        void onRequestNewDataSuccess(ArrayList<CommentInfo> commentLists);

        void onHasNoHotData();

        void onHasNoNewData();

        void onRequestDataFailed(int code, String msg);
    }

    /**
     * Shared by fetchCommentData, fetchUupCommentData and fetchUupDetailCommentData, so replies to
     * any of these arrive on the same listener and cannot be told apart by it.
     */
    public OnCommentRequestListener mOnCommentListDataRequestListener;

    /**
     * Receives replies to requestChildCommentData, including its transport errors with code 11.
     */
    public OnDataRequestListener<List<CommentInfo>> mOnChildCommentListDataRequestListener;

    /**
     * Shared by all three posting methods; transport errors and null replies arrive here with code
     * 10.
     */
    public OnDataRequestListener<CommentInfo> mOnDoCommentDataRequestListener;

    /**
     * Receives the like-list results of requestLikeList.
     */
    public OnDataRequestListener<List<User>> mOnPaperLikeCommentDataRequestListener;

    public void setOnDoCommentDataRequestListener(OnDataRequestListener<CommentInfo> onDoCommentDataRequestListener) {
        this.mOnDoCommentDataRequestListener = onDoCommentDataRequestListener;
    }

    public void setOnPaperLikeCommentDataRequestListener(
            OnDataRequestListener<List<User>> onPaperLikeCommentDataRequestListener) {
        this.mOnPaperLikeCommentDataRequestListener = onPaperLikeCommentDataRequestListener;
    }

    /**
     * Setting a new listener while a request is still running sends that request's result to the
     * new listener, because the handlers read the field only when the reply arrives.
     */
    public void setOnCommentListDataRequestListener(OnCommentRequestListener onCommentListDataRequest) {
        this.mOnCommentListDataRequestListener = onCommentListDataRequest;
    }

    public void setOnChildCommentListDataRequestListener(
            OnDataRequestListener<List<CommentInfo>> onChildCommentListDataRequest) {
        this.mOnChildCommentListDataRequestListener = onChildCommentListDataRequest;
    }
}
