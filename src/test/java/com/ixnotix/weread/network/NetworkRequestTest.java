package com.ixnotix.weread.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.engine.network.BaseDataRequest;
import com.engine.network.NetworkAPI;
import com.engine.network.VolleyGsonRequest;
import com.engine.tools.CommonTools;
import com.google.gson.reflect.TypeToken;
import com.ixnotix.weread.BackendTestCase;
import com.ixnotix.weread.interfac.OnDataRequestListener;
import com.ixnotix.weread.model.NetDataList;
import com.ixnotix.weread.model.Paper;
import com.ixnotix.weread.utils.AppUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The signed requests of the network layer, sent as the request classes send them. */
public class NetworkRequestTest extends BackendTestCase {

    /** The home feed, page 1 then page 2 after the last id, as HomePageActivity pages it. */
    @Test
    public void feedSecondPageContinuesAfterLastId() throws Exception {
        HomeDataRequest request = new HomeDataRequest(RuntimeEnvironment.getApplication());
        final List<List<Paper>> pages = new ArrayList<List<Paper>>();
        request.setOnHomeDataRequestListener(new OnDataRequestListener<List<Paper>>() {
            @Override
            public void onRequestDataSuccess(List<Paper> data) {
                pages.add(data);
            }

            @Override
            public void onRequestDataFailed(int code, String msg) {
                throw new AssertionError(code + " " + msg);
            }

            @Override
            public void onHasNoData() {
                pages.add(new ArrayList<Paper>());
            }
        });
        request.requestHomeData("0", 1, AppUtils.getLastDataIdAndTime(null, 1));
        assertTrue(waitFor(5000, () -> pages.size() == 1));
        List<Paper> first = pages.get(0);
        assertEquals(10, first.size());

        request.requestHomeData("0", 2, AppUtils.getLastDataIdAndTime(first, 2));
        assertTrue(waitFor(5000, () -> pages.size() == 2));
        List<Paper> second = pages.get(1);
        assertTrue(second.size() > 0);
        List<String> firstIds = new ArrayList<String>();
        for (Paper p : first) {
            firstIds.add(p.getId());
        }
        for (Paper p : second) {
            assertTrue("page 2 repeats " + p.getId(), !firstIds.contains(p.getId()));
            assertNotNull(p.getTitle());
        }
        // Newest first: page 2 starts no later than page 1 ended.
        String lastTime = first.get(first.size() - 1).getCreate_time();
        assertTrue(second.get(0).getCreate_time().compareTo(lastTime) <= 0);
    }

    /** A URL whose parameters changed after signing is refused with the server's code and message. */
    @Test
    public void wrongSignatureRefusedWithCodeAndMsg() throws Exception {
        String signed = CommonTools.convertUrl2Md5Url(NetworkAPI.getArticleListUrl("0", 1, "0", "0"));
        String tampered = signed.replace("page=1", "page=2");
        assertTrue(!tampered.equals(signed));
        final List<NetDataList<Paper>> answers = new ArrayList<NetDataList<Paper>>();
        BaseDataRequest.getRequestQueue().add(new VolleyGsonRequest<NetDataList<Paper>>(tampered,
                new TypeToken<NetDataList<Paper>>() { }.getType(),
                new Response.Listener<NetDataList<Paper>>() {
                    @Override
                    public void onResponse(NetDataList<Paper> response) {
                        answers.add(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        throw new AssertionError(error);
                    }
                }));
        assertTrue(waitFor(5000, () -> answers.size() == 1));
        NetDataList<Paper> answer = answers.get(0);
        assertTrue(!"ok".equals(answer.getStatus()));
        assertTrue("code " + answer.getCode(), answer.getCode() > 3000);
        assertEquals("签名错误", AppUtils.getErrorMsg(answer));
    }
}
