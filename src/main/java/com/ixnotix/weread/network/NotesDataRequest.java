/*
 * Sends the user's note operations to the server and reports each result to its own listener:
 * saving a note for a post, reading the notes of one post, deleting one or more notes, and paging
 * through all users' notes with their articles. Reads go out as GET with a typed Gson target; save
 * and delete go out as POST through VolleyPostRequest with a form map. Every request uses a 5000
 * ms initial timeout with Volley's default retries. Each response passes through a private handler
 * that splits three ways: a non-"ok" status fails with the server code, a non-null datas succeeds
 * with the whole envelope, and anything else is no data. The four listener fields are independent
 * slots, each read at callback time.
 */
package com.ixnotix.weread.network;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.engine.network.BaseDataRequest;
import com.engine.network.NetworkAPI;
import com.engine.network.VolleyGsonRequest;
import com.engine.network.VolleyPostRequest;
import com.engine.note.bean.NotesNetData;
import com.engine.note.bean.PagerNotes;
import com.engine.note.bean.PersonAllNotes;
import com.engine.tools.CommonTools;
import com.google.gson.reflect.TypeToken;
import com.ixnotix.weread.global.GlobalHelper;
import com.ixnotix.weread.interfac.OnDataRequestListener;
import com.ixnotix.weread.utils.AppUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 向服务器请求用户的笔记数据，包括删除、查看、保存、编辑笔记返回NotesNetData类型
 */
public class NotesDataRequest extends BaseDataRequest {
    /**
     * Typed with the raw NotesNetData, matching the raw TypeToken used by the delete request.
     */
    public OnDataRequestListener<NotesNetData> mOnDelNotesDataListener;
    public OnDataRequestListener<NotesNetData<PagerNotes>> mOnSaveNotesDataListener;
    /**
     * Receives the notes of a single post from requestGetNotesData; mOnGetAllNotesDataListener
     * below receives the paged all-users list instead.
     */
    public OnDataRequestListener<NotesNetData<ArrayList<PagerNotes>>> mOnGetNotesDataListener;
    public OnDataRequestListener<NotesNetData<ArrayList<PersonAllNotes>>> mOnGetAllNotesDataListener;

    /**
     * 保存用户笔记
     *
     * @param mNote_id 表明此条笔记对应的ID
     */
    public void requestSaveNotesData(int mStart, int mLength, String mPostId, String mNote, String mContent, String mNote_id) {
        // The save URL is converted before use, and the converted URL is also what the sign field
        // is computed from at the end of the map, so both uses change together if this step
        // changes.
        String url = NetworkAPI.getSaveNoteUrl(mPostId);
        url = CommonTools.convertUrl2Md5Url(url);
        GlobalHelper.logD("requestSaveNotesData url: " + url);
        HashMap<String, String> map = new HashMap<>();
        // Form body for the POST. Every field is sent as a string, so the ints become decimal
        // text: for example, mStart 12 and mLength 30 become "12" and "30".
        map.put("uid", AppUtils.getUid());
        map.put("start", mStart + "");
        map.put("length", mLength + "");
        map.put("post_id", mPostId);
        map.put("note", mNote);
        map.put("content", mContent);
        map.put("note_id", mNote_id);
        map.put("device_id", NetworkAPI.DEVICE_ID);
        map.put("version", NetworkAPI.VERSION);
        // The signature is computed only from the md5 map of the converted URL; none of the body
        // fields above are passed into it.
        map.put("sign", CommonTools.getSignature(CommonTools.getMd5Map(url)));
        Type type = new TypeToken<NotesNetData<PagerNotes>>() {
        }.getType();
        VolleyPostRequest<NotesNetData<PagerNotes>> request = new VolleyPostRequest<>(url, type,
                new Response.Listener<NotesNetData<PagerNotes>>() {
                    @Override
                    public void onResponse(NotesNetData<PagerNotes> response) {
                        // The handler runs before the debug log, so the listener is notified
                        // first; convertBeanToJson is used only for the log line.
                        handleSaveNotesDataRequestSuccess(response);
                        GlobalHelper.logD("requestmsg" + AppUtils.convertBeanToJson(response));
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure on save reaches the listener as onHasNoData rather than
                // onRequestDataFailed, so callers see it the same way as an "ok" reply with no
                // datas.
                mOnSaveNotesDataListener.onHasNoData();
            }
        }, map);
        request.setRetryPolicy(new DefaultRetryPolicy(
                5000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        request(request);
    }

    private void handleSaveNotesDataRequestSuccess(NotesNetData<PagerNotes> response) {
        // A status other than "ok" fails with response.getCode() and AppUtils.getErrorMsg. An
        // envelope with datas succeeds with the whole envelope. A null response or null datas
        // gives onHasNoData.
        if (response != null && !"ok".equals(response.getStatus())) {
            GlobalHelper.logD("request2 data error");
            String mErrorMsg = AppUtils.getErrorMsg(response);
            if (mOnSaveNotesDataListener != null) {
                mOnSaveNotesDataListener.onRequestDataFailed(response.getCode(), mErrorMsg);
            }
        } else {
            if (response != null && response.getDatas() != null) {
                if (mOnSaveNotesDataListener != null) {
                    mOnSaveNotesDataListener.onRequestDataSuccess(response);
                }
            } else {
                if (mOnSaveNotesDataListener != null) {
                    mOnSaveNotesDataListener.onHasNoData();
                }
            }
        }
    }

    public void setOnSaveNotesDataRequestListener(OnDataRequestListener<NotesNetData<PagerNotes>> listener) {
        this.mOnSaveNotesDataListener = listener;
    }

    // Get Notes

    /**
     * 获取该页面的用户笔记数据
     */
    public void requestGetNotesData(String mPostId) {
        // GET for the notes attached to one post. The result keeps the NotesNetData envelope, so
        // callers get status and code alongside the list.
        String url = NetworkAPI.getPersonalNotesUrl(mPostId);
        url = CommonTools.convertUrl2Md5Url(url);
        GlobalHelper.logD("requestSaveNotesData url: " + url);
        Type type = new TypeToken<NotesNetData<ArrayList<PagerNotes>>>() {
        }.getType();
        Request<NotesNetData<ArrayList<PagerNotes>>> request = new VolleyGsonRequest<>(url, type, new Response.Listener<NotesNetData<ArrayList<PagerNotes>>>() {
            @Override
            public void onResponse(NotesNetData<ArrayList<PagerNotes>> response) {
                handleGetNotesDataRequestSuccess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                GlobalHelper.logD("request2 home2 requestHomeData onErrorResponse msg:" + error.toString());
                if (mOnGetNotesDataListener != null) {
                    // Network errors, including timeouts once the retries run out, fail with code
                    // 10 and a fixed message.
                    mOnGetNotesDataListener.onRequestDataFailed(10, "访问失败");
                }
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(
                5000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        request(request);
    }

    private void handleGetNotesDataRequestSuccess(NotesNetData<ArrayList<PagerNotes>> response) {
        if (response != null && !"ok".equals(response.getStatus())) {
            GlobalHelper.logD("request2 data error");
            String mErrorMsg = AppUtils.getErrorMsg(response);
            if (mOnGetNotesDataListener != null) {
                mOnGetNotesDataListener.onRequestDataFailed(response.getCode(), mErrorMsg);
            }
        } else {
            // An empty list still counts as success here; only a null datas becomes onHasNoData.
            if (response != null && response.getDatas() != null) {
                if (mOnGetNotesDataListener != null) {
                    mOnGetNotesDataListener.onRequestDataSuccess(response);
                }
            } else {
                if (mOnGetNotesDataListener != null) {
                    mOnGetNotesDataListener.onHasNoData();
                }
            }
        }
    }

    public void setOnGetNotesDataRequestListener(OnDataRequestListener<NotesNetData<ArrayList<PagerNotes>>> listener) {
        this.mOnGetNotesDataListener = listener;
    }

    /**
     * 根据Note_id来删除某一条笔记
     */
    public void requestDelNotesData(String mSelectNote, String mPostId) {
        // Wraps the single id in a one-element list, so both overloads share the same URL building
        // and POST.
        List<String> list = new ArrayList<>();
        list.add(mSelectNote);
        requestDelNotesData(list, mPostId);
    }

    /**
     * 根据Note_id来删除多条笔记，在list中存放所要删除的note_id。
     */
    public void requestDelNotesData(List<String> mSelectNote, String mPostId) {
        // The id list goes into the URL through List.toString, so ids "12" and "15" appear as
        // "[12, 15]", and an empty list gives "[]".
        String url = NetworkAPI.getDelNotesUrl(mSelectNote.toString(), mPostId);
        GlobalHelper.logD("requestSaveNotesData url: " + url);
        GlobalHelper.logD("DelNoteList: " + mSelectNote.toString());
        // The map has to be taken from the full URL before getPrefixUrl replaces url, because
        // after that line the full URL is gone. The POST then sends this map as its body to the
        // shortened address.
        HashMap<String, String> map = CommonTools.getMapFromUrlWithMd5(url);
        url = CommonTools.getPrefixUrl(url);
        CommonTools.showMapData(map, "delNotesData");
        Type type = new TypeToken<NotesNetData>() {
        }.getType();
        VolleyPostRequest<NotesNetData> request = new VolleyPostRequest<>(url, type, new Response.Listener<NotesNetData>() {
            @Override
            public void onResponse(NotesNetData response) {
                handleDeletNotesDataRequestSuccess(response);
                GlobalHelper.logD("requestmsg" + AppUtils.convertBeanToJson(response));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // As with save, a network failure on delete reaches the listener as onHasNoData,
                // not as a failure.
                mOnDelNotesDataListener.onHasNoData();
            }
        }, map);
        request.setRetryPolicy(new DefaultRetryPolicy(
                5000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        request(request);
    }

    private void handleDeletNotesDataRequestSuccess(NotesNetData response) {
        if (response != null && !"ok".equals(response.getStatus())) {
            GlobalHelper.logD("request2 data error");
            String mErrorMsg = AppUtils.getErrorMsg(response);
            if (mOnDelNotesDataListener != null) {
                mOnDelNotesDataListener.onRequestDataFailed(response.getCode(), mErrorMsg);
            }
        } else {
            // Success needs a non-null datas even for delete, so an "ok" reply with no datas is
            // reported as no data.
            if (response != null && response.getDatas() != null) {
                if (mOnDelNotesDataListener != null) {
                    mOnDelNotesDataListener.onRequestDataSuccess(response);
                }
            } else {
                if (mOnDelNotesDataListener != null) {
                    mOnDelNotesDataListener.onHasNoData();
                }
            }
        }
    }

    public void setOnDelNotesDataRequestListener(OnDataRequestListener<NotesNetData> listener) {
        this.mOnDelNotesDataListener = listener;
    }

    /**
     * 按页获取数据库中所有用户保存的笔记及对应的newsarticle
     */
    public void requestAllNotesData(int mCurrentPersonPager) {
        // mCurrentPersonPager is passed straight to the URL builder; this method applies no bounds
        // check of its own to the page number.
        String url = NetworkAPI.getAllUserNotesUrl(mCurrentPersonPager);
        url = CommonTools.convertUrl2Md5Url(url);
        GlobalHelper.logD("requestSaveNotesData url: " + url);
        Type type = new TypeToken<NotesNetData<ArrayList<PersonAllNotes>>>() {
        }.getType();
        Request<NotesNetData<ArrayList<PersonAllNotes>>> request =
                new VolleyGsonRequest<>(url, type, new Response.Listener<NotesNetData<ArrayList<PersonAllNotes>>>() {
                    @Override
                    public void onResponse(NotesNetData<ArrayList<PersonAllNotes>> response) {
                        handleAllNotesDataRequestSuccess(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        GlobalHelper.logD("request2 home2 requestHomeData onErrorResponse msg:" + error.toString());
                        if (mOnGetAllNotesDataListener != null) {
                            mOnGetAllNotesDataListener.onRequestDataFailed(10, "访问失败");
                        }
                    }
                });
        request.setRetryPolicy(new DefaultRetryPolicy(
                5000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        request(request);

    }

    /**
     * Paged results follow the same split. A page whose datas is an empty list is still delivered
     * as success, not as no data.
     */
    private void handleAllNotesDataRequestSuccess(NotesNetData<ArrayList<PersonAllNotes>> response) {
        if (response != null && !"ok".equals(response.getStatus())) {
            GlobalHelper.logD("request2 data error");
            String mErrorMsg = AppUtils.getErrorMsg(response);
            if (mOnGetAllNotesDataListener != null) {
                mOnGetAllNotesDataListener.onRequestDataFailed(response.getCode(), mErrorMsg);
            }
        } else {
            if (response != null && response.getDatas() != null) {
                if (mOnGetAllNotesDataListener != null) {
                    mOnGetAllNotesDataListener.onRequestDataSuccess(response);
                }
            } else {
                if (mOnGetAllNotesDataListener != null) {
                    mOnGetAllNotesDataListener.onHasNoData();
                }
            }
        }
    }


    /**
     * Replaces any earlier listener; a response still in flight is delivered to the listener that
     * is set when it arrives.
     */
    public void setOnGetAllNotesDataRequestListener(OnDataRequestListener<NotesNetData<ArrayList<PersonAllNotes>>> listener) {
        this.mOnGetAllNotesDataListener = listener;
    }

}
