/*
 * Drives the app's request classes, plus one raw VolleyGsonRequest on the shared BaseDataRequest
 * queue, against a test backend and checks what reaches their listeners. Answers arrive
 * asynchronously, so anonymous listeners append them to local lists and waitFor polls those lists
 * until the expected count appears. The error-routing tests stop mServer before sending, so the
 * request fails at the network level. They then check that only the listener for that kind of
 * request hears of it. The empty-answer tests point NetworkAPI at a local HttpServer that replies
 * 200 with no body, and stop it in a finally block.
 */
package com.ixnotix.weread.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.engine.network.BaseDataRequest;
import com.engine.network.NetworkAPI;
import com.engine.network.VolleyGsonRequest;
import com.engine.note.bean.NoteStyleConfig;
import com.engine.tools.CommonTools;
import com.google.gson.reflect.TypeToken;
import com.ixnotix.weread.BackendTestCase;
import com.ixnotix.weread.interfac.OnDataRequestListener;
import com.ixnotix.weread.model.CommentInfo;
import com.ixnotix.weread.model.NetDataList;
import com.ixnotix.weread.model.Paper;
import com.ixnotix.weread.model.User;
import com.ixnotix.weread.utils.AppUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/** The signed requests of the network layer, sent as the request classes send them. */
public class NetworkRequestTest extends BackendTestCase {

    /** The home feed, page 1 then page 2 after the last id, as HomePageActivity pages it. */
    @Test
    public void feedSecondPageContinuesAfterLastId() throws Exception {
        // The listener methods below only record what arrives, so the test thread can count
        // answers with waitFor.
        HomeDataRequest request = new HomeDataRequest(RuntimeEnvironment.getApplication());
        final List<List<Paper>> pages = new ArrayList<List<Paper>>();
        request.setOnHomeDataRequestListener(new OnDataRequestListener<List<Paper>>() {
            @Override
            public void onRequestDataSuccess(List<Paper> data) {
                // The second request is sent only after the first answer is counted, so index 0 is
                // page 1 and index 1 is page 2.
                pages.add(data);
            }

            @Override
            public void onRequestDataFailed(int code, String msg) {
                throw new AssertionError(code + " " + msg);
            }

            @Override
            public void onHasNoData() {
                // An empty page still counts as an answer, so the waits advance and a later size
                // assertion fails instead of a timeout.
                pages.add(new ArrayList<Paper>());
            }
        });
        // Page 1 has no previous list, so the cursor is built from null.
        request.requestHomeData("0", 1, AppUtils.getLastDataIdAndTime(null, 1));
        assertTrue(waitFor(5000, () -> pages.size() == 1));
        List<Paper> first = pages.get(0);
        // Exactly 10 items is the full first page the backend data yields for category "0".
        assertEquals(10, first.size());

        // Page 2's cursor comes from the items of page 1, which is how the feed continues after
        // the last id.
        request.requestHomeData("0", 2, AppUtils.getLastDataIdAndTime(first, 2));
        assertTrue(waitFor(5000, () -> pages.size() == 2));
        List<Paper> second = pages.get(1);
        assertTrue(second.size() > 0);
        List<String> firstIds = new ArrayList<String>();
        for (Paper paper : first) {
            firstIds.add(paper.getId());
        }
        for (Paper paper : second) {
            // Any id shared by both pages means the cursor was ignored.
            assertTrue("page 2 repeats " + paper.getId(), !firstIds.contains(paper.getId()));
            assertNotNull(paper.getTitle());
        }
        // Newest first: page 2 starts no later than page 1 ended.
        String lastTime = first.get(first.size() - 1).getCreate_time();
        // compareTo is a string comparison, so this relies on create_time strings sorting in time
        // order.
        assertTrue(second.get(0).getCreate_time().compareTo(lastTime) <= 0);
    }

    /** A URL whose parameters changed after signing is refused with the server's code and message. */
    @Test
    public void wrongSignatureRefusedWithCodeAndMsg() throws Exception {
        // The URL is signed first and only then altered, so its signature no longer matches its
        // parameters.
        String signed = CommonTools.convertUrl2Md5Url(NetworkAPI.getArticleListUrl("0", 1, "0", "0"));
        String tampered = signed.replace("page=1", "page=2");
        // Guards that "page=1" was found; otherwise a correctly signed URL would be sent and the
        // test would prove nothing.
        assertTrue(!tampered.equals(signed));
        final List<NetDataList<Paper>> answers = new ArrayList<NetDataList<Paper>>();
        // Sent straight on the shared queue rather than through a request class, so the raw
        // NetDataList answer, status and code included, is visible.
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
                        // A refused signature must arrive as a parsed answer through onResponse;
                        // reaching the error listener fails the test.
                        throw new AssertionError(error);
                    }
                }));
        assertTrue(waitFor(5000, () -> answers.size() == 1));
        NetDataList<Paper> answer = answers.get(0);
        assertTrue(!"ok".equals(answer.getStatus()));
        // The message carries the code so a failure shows which code came back.
        assertTrue("code " + answer.getCode(), answer.getCode() > 3000);
        // AppUtils.getErrorMsg must turn the answer into the server's message text.
        assertEquals("签名错误", AppUtils.getErrorMsg(answer));
    }

    /** A listener that records the failure codes it is told and fails the test on anything else. */
    static <T> OnDataRequestListener<T> failures(final List<Integer> codes) {
        // Generic in T so one helper serves the like-list, child-comment, location, home-feed and
        // page-config listeners.
        return new OnDataRequestListener<T>() {
            @Override
            public void onRequestDataSuccess(T data) {
                throw new AssertionError("success " + data);
            }

            @Override
            public void onRequestDataFailed(int code, String msg) {
                // Only the code is kept; the message is ignored.
                codes.add(code);
            }

            @Override
            public void onHasNoData() {
                throw new AssertionError("no data");
            }
        };
    }

    /** A comment-list listener that records the failure codes it is told. */
    static CommentDataRequest.OnCommentRequestListener commentFailures(final List<Integer> codes) {
        // The success and no-data callbacks are left empty, so this helper can only show whether a
        // failure reached the comment-list listener.
        return new CommentDataRequest.OnCommentRequestListener() {
            @Override
            public void onRequestHotDataSuccess(ArrayList<CommentInfo> commentLists) {
            }

            @Override
            public void onRequestNewDataSuccess(ArrayList<CommentInfo> commentLists) {
            }

            @Override
            public void onHasNoHotData() {
            }

            @Override
            public void onHasNoNewData() {
            }

            @Override
            public void onRequestDataFailed(int code, String msg) {
                codes.add(code);
            }
        };
    }

    /** Points the app at a server that answers every call with 200 and an empty body. */
    static HttpServer emptyAnswers() throws Exception {
        // Port 0 lets the system pick a free port, read back below through getAddress().getPort().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // A length of -1 tells HttpServer to send no response body, giving a 200 answer with
            // nothing to parse.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        // Every URL NetworkAPI builds after this goes to the local server.
        NetworkAPI.setBaseUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/");
        return server;
    }

    /** A like-list request that cannot reach the server tells the like-list listener, not the comment list. */
    @Test
    public void likeListNetworkErrorReachesLikeListener() throws Exception {
        CommentDataRequest request = new CommentDataRequest();
        List<Integer> likes = new ArrayList<Integer>();
        List<Integer> comments = new ArrayList<Integer>();
        // Both listeners are set, so a failure routed to the wrong one would show up in comments.
        request.setOnPaperLikeCommentDataRequestListener(NetworkRequestTest.<List<User>>failures(likes));
        request.setOnCommentListDataRequestListener(commentFailures(comments));
        // With the backend stopped, the request fails with a network error instead of receiving an
        // answer.
        mServer.stop();
        request.requestLikeList("1", 1);
        assertTrue(waitFor(5000, () -> likes.size() == 1));
        // Checked only after the like-list failure has arrived, so a wrongly routed report would
        // already be recorded.
        assertTrue(comments.isEmpty());
    }

    /** A child-comment request that cannot reach the server tells the child-comment listener, not the comment list. */
    @Test
    public void childCommentNetworkErrorReachesChildListener() throws Exception {
        CommentDataRequest request = new CommentDataRequest();
        List<Integer> children = new ArrayList<Integer>();
        List<Integer> comments = new ArrayList<Integer>();
        request.setOnChildCommentListDataRequestListener(NetworkRequestTest.<List<CommentInfo>>failures(children));
        request.setOnCommentListDataRequestListener(commentFailures(comments));
        mServer.stop();
        // The last two arguments of requestChildCommentData are not explained by the code shown;
        // they are "0" and "1" here.
        request.requestChildCommentData("1", 1, "0", "1");
        assertTrue(waitFor(5000, () -> children.size() == 1));
        assertTrue(comments.isEmpty());
    }

    /** A location report that cannot reach the server tells the location listener, not the home feed. */
    @Test
    public void locationNetworkErrorReachesLocationListener() throws Exception {
        HomeDataRequest request = new HomeDataRequest(RuntimeEnvironment.getApplication());
        List<Integer> location = new ArrayList<Integer>();
        List<Integer> home = new ArrayList<Integer>();
        // Object is used because the test looks only at the failure code, not at the data type.
        request.setOnSendLocationMsg2ServerListener(NetworkRequestTest.<Object>failures(location));
        request.setOnHomeDataRequestListener(NetworkRequestTest.<List<Paper>>failures(home));
        mServer.stop();
        request.sendLocationMsg2ServerRequest("116.4", "39.9", "北京", "东城区");
        assertTrue(waitFor(5000, () -> location.size() == 1));
        assertTrue(home.isEmpty());
    }

    /** An article request that cannot reach the server, with no content listener set, finishes quietly. */
    @Test
    public void articleNetworkErrorWithoutListenerDoesNotCrash() throws Exception {
        final List<Request<?>> finished = new ArrayList<Request<?>>();
        // The queue calls this listener once a request is done, after success or error, which is
        // the only sign of completion when no content listener is set.
        RequestQueue.RequestFinishedListener<Object> done = r -> finished.add(r);
        BaseDataRequest.getRequestQueue().addRequestFinishedListener(done);
        try {
            mServer.stop();
            new NewsArticleRequest().requestNewsDataById("1");
            assertTrue(waitFor(5000, () -> finished.size() == 1));
        } finally {
            // The listener is removed in finally so later requests on the shared queue are not
            // counted, even if the wait fails.
            BaseDataRequest.getRequestQueue().removeRequestFinishedListener(done);
        }
    }

    /** A page-config request that cannot reach the server tells the config listener. */
    @Test
    public void pageConfigNetworkErrorReachesConfigListener() throws Exception {
        NewsArticleRequest request = new NewsArticleRequest();
        List<Integer> codes = new ArrayList<Integer>();
        request.setOnNewsPageConfigRequestListener(NetworkRequestTest.<NoteStyleConfig>failures(codes));
        mServer.stop();
        request.requestNewsPageConfig();
        assertTrue(waitFor(5000, () -> codes.size() == 1));
    }

    /** An empty answer to the comment list is reported as failure code 10. */
    @Test
    public void emptyCommentListAnswerReportsFailure() throws Exception {
        // The server is started before the request is built, so the request's URL already uses the
        // local port.
        HttpServer server = emptyAnswers();
        try {
            CommentDataRequest request = new CommentDataRequest();
            List<Integer> codes = new ArrayList<Integer>();
            request.setOnCommentListDataRequestListener(commentFailures(codes));
            request.fetchCommentData("1", "all", 1, "0");
            assertTrue(waitFor(5000, () -> codes.size() == 1));
            // 10 is the failure code the request reports when the comment-list answer is empty.
            assertEquals(10, (int) codes.get(0));
        } finally {
            server.stop(0);
        }
    }

    /** Empty answers to the plain, disputed, hot and detail discussion lists are reported as failures. */
    @Test
    public void emptyDiscussionListAnswersReportFailure() throws Exception {
        HttpServer server = emptyAnswers();
        try {
            CommentDataRequest request = new CommentDataRequest();
            List<Integer> codes = new ArrayList<Integer>();
            request.setOnCommentListDataRequestListener(commentFailures(codes));
            // All four requests share one listener, so four recorded codes mean each of them
            // failed.
            request.fetchUupCommentData("27", "new", 1);
            request.fetchUupCommentData("27", "dispute", 1);
            request.fetchUupCommentData("27", "hot", 1);
            request.fetchUupDetailCommentData("27", "1", 1);
            assertTrue(waitFor(5000, () -> codes.size() == 4));
        } finally {
            server.stop(0);
        }
    }
}
