/*
 * Sends the article search request as a signed POST and the hot-search tag request as a Gson
 * request, both queued through BaseDataRequest's request(), and turns each parsed reply into a
 * single callback on the matching listener. Callers set a listener with a setter or the public
 * field before calling requestSearchData or requestHotSearchData; a listener left null means the
 * outcome is dropped. Both success handlers first treat a non-null reply whose status is not "ok"
 * as a server error. They then split the rest into success, no data, or a generic failure with
 * code 10.
 */
package com.ixnotix.weread.network;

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
import com.ixnotix.weread.interfac.search.OnSearchDataRequestListener;
import com.ixnotix.weread.model.AuthorName;
import com.ixnotix.weread.model.NetData;
import com.ixnotix.weread.model.NetDataList;
import com.ixnotix.weread.model.Paper;
import com.ixnotix.weread.model.SearchData;
import com.ixnotix.weread.model.Tag;
import com.ixnotix.weread.utils.AppUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import static com.ixnotix.weread.utils.HttpConstants.VALUE_RESPONSE_OK;

/**
 *
 *
 *	N:针对文章搜索，进行的http请求
 */

public class SearchDataRequest extends BaseDataRequest{

    //成员变量
    public OnSearchDataRequestListener<List<Paper>> mOnSearchDataRequestListener ;
    /**
     * Receives only the hot-search outcome; the search listener is never called for that request.
     */
    public OnDataRequestListener<List<Tag>> mOnHotSearchDataRequestListener ;

    public SearchDataRequest(){

    }

   /**
    * nonceStampArr must hold at least two entries, because indexes 0 and 1 go into the search URL
    * alongside the keywords and page number.
    */
   public void requestSearchData(String keywords,int pageNum,String[] nonceStampArr){
        //初始化
        String searchNewsUrl = NetworkAPI.getSearchUrl(keywords,pageNum,nonceStampArr[0],nonceStampArr[1]);
        // The parameter map is built from the full URL before that URL is replaced two lines
        // below, so this order must stay; the map is then passed to VolleyPostRequest together
        // with the shortened URL.
        HashMap<String,String> sortedMap= CommonTools.getMapFromUrlWithMd5(
                searchNewsUrl);
        searchNewsUrl = CommonTools.getPrefixUrl(searchNewsUrl);
        CommonTools.showMapData(sortedMap,"request2");
        GlobalHelper.logD("requestSearchData","request2 requestSearchData after url: " + searchNewsUrl);

        //发出请求
        Type type = new TypeToken<NetData<SearchData>>(){}.getType();
        VolleyPostRequest<NetData<SearchData>> volleyPostRequest = new VolleyPostRequest<NetData<SearchData>>(
                searchNewsUrl,type,
                new Response.Listener<NetData<SearchData>>(){
                    @Override
                    public void onResponse(NetData<SearchData> jsonObject) {
                        //请求成功，进行解析数据
                        handleSearchDataRequestSuccess(jsonObject);
                    }
                },
                new Response.ErrorListener(){
                    // Transport failures use the same code 10 and message as a reply with no
                    // usable paper list, so listeners see both cases the same way.
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        //请求失败
                        if(mOnSearchDataRequestListener != null)
                            mOnSearchDataRequestListener.onRequestDataFailed(10,"访问失败");
                    }
                } ,sortedMap
        );

        // Volley runs the request asynchronously, so this method returns before either listener
        // above is called.
        request(volleyPostRequest);
   }

    /**
     * The URL is rewritten by convertUrl2Md5Url and sent with no parameter map, unlike the search
     * request.
     */
    public void requestHotSearchData(){
        //初始化
        String hotSearchUrl = NetworkAPI.getHotSearchUrl();
        hotSearchUrl = CommonTools.convertUrl2Md5Url(hotSearchUrl);
        GlobalHelper.logD("request2 requestHotSearchData url: " + hotSearchUrl);

        //发出请求
        Type type = new TypeToken<NetDataList<Tag>>(){}.getType();
        VolleyGsonRequest<NetDataList<Tag>> volleyGsonRequest =
                new VolleyGsonRequest<NetDataList<Tag>>(hotSearchUrl, type, new Response.Listener<NetDataList<Tag>>(){
                    @Override
                    public void onResponse(NetDataList<Tag> data) {
                        //请求成功，进行解析数据
                        handleHotSearchDataRequestSuccess(data);
                    }
                }, new Response.ErrorListener(){
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        //请求失败
                        if(mOnHotSearchDataRequestListener != null)
                            mOnHotSearchDataRequestListener.onRequestDataFailed(10,
                                    "访问失败");
                    }
                })  ;

        request(volleyGsonRequest);
    }

   /**
    * Example: status "ok" with an empty paper list and one author still reports success and passes
    * the empty list; both lists empty gives onHasNoData; a null reply, null datas or null paper
    * list gives failure code 10.
    */
   private void handleSearchDataRequestSuccess(NetData<SearchData> data){
        List<Paper> dataList ;
        List<AuthorName> authorNames;
        // A null reply skips this branch, because the null check has to come before the status and
        // data.getCode() reads.
        if(data != null && !VALUE_RESPONSE_OK.equals(data.getStatus())){
            //error
            GlobalHelper.logD("request2 data error");
            String errorMsg = AppUtils.getErrorMsg(data);

            if(mOnSearchDataRequestListener != null)
                mOnSearchDataRequestListener.onRequestDataFailed(data.getCode(),errorMsg);
        }else{
            if(data != null && data.getDatas() != null && data.getDatas().getLists() != null) {
                //success
                dataList = data.getDatas().getLists();
                authorNames = data.getDatas().getAuthors();

                //data显示
                if (mOnSearchDataRequestListener != null) {
                    if ((dataList != null && !dataList.isEmpty()) || (authorNames != null && !authorNames.isEmpty()))
                        mOnSearchDataRequestListener.onRequestDataSuccess(dataList, authorNames);
                    else
                        mOnSearchDataRequestListener.onHasNoData();
                }
            }else{
                if (mOnSearchDataRequestListener != null) {
                    //failed
                    mOnSearchDataRequestListener.onRequestDataFailed(10, "访问失败");
                }
            }
        }
    }

    /**
     * Unlike the search handler, a null tag list in an "ok" reply counts as no data rather than
     * failure; only a null reply gives code 10.
     */
    private void handleHotSearchDataRequestSuccess(NetDataList<Tag> data){
        List<Tag> dataList ;
        if(data != null && !VALUE_RESPONSE_OK.equals(data.getStatus())){
            //error
            GlobalHelper.logD("request2 data error");
            String errorMsg = AppUtils.getErrorMsg(data);

            if(mOnHotSearchDataRequestListener != null)
                mOnHotSearchDataRequestListener.onRequestDataFailed(data.getCode(),errorMsg);
        }else{
            if(data == null){
                if (mOnHotSearchDataRequestListener != null) {
                    //failed
                    mOnHotSearchDataRequestListener.onRequestDataFailed(10, "访问失败");
                }
            }else{
                //success
                dataList = data.getDatas();

                //data显示
                if (mOnHotSearchDataRequestListener != null) {
                    if (dataList != null && !dataList.isEmpty())
                        mOnHotSearchDataRequestListener.onRequestDataSuccess(dataList);
                    else
                        mOnHotSearchDataRequestListener.onHasNoData();
                }
            }
        }
    }

    /**
     * Replaces any earlier listener; passing null makes later hot-search results go nowhere.
     */
    public void setOnHotSearchDataRequestListener(OnDataRequestListener<List<Tag>> listener){
        this.mOnHotSearchDataRequestListener = listener;
    }

    public void setOnSearchDataRequestListener(OnSearchDataRequestListener<List<Paper>> listener){
        this.mOnSearchDataRequestListener = listener;
    }
}
