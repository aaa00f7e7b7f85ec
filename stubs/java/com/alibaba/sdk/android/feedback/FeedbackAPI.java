// Stand-in for the Alibaba feedback SDK (outside code): a form whose message is posted to the app's own backend.
package com.alibaba.sdk.android.feedback;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.engine.network.BaseDataRequest;
import com.engine.network.NetworkAPI;
import com.engine.network.VolleyPostRequest;
import com.engine.tools.CommonTools;
import com.google.gson.reflect.TypeToken;
import com.ixnotix.weread.model.NetData;

public class FeedbackAPI {

    private static Context sAppContext;

    public static void init(Context context) {
        sAppContext = context.getApplicationContext();
    }

    /** Shows the form: the message (required) and a contact (optional). */
    public static void openFeedbackActivity(Context context) {
        final EditText contentEt = new EditText(context);
        contentEt.setHint("请输入您的意见");
        contentEt.setMinLines(3);
        final EditText contactEt = new EditText(context);
        contactEt.setHint("联系方式(选填)");
        LinearLayout form = new LinearLayout(context);
        form.setOrientation(LinearLayout.VERTICAL);
        form.addView(contentEt);
        form.addView(contactEt);

        // Unlike the library, which starts its own feedback activity, this stub only shows a
        // dialog over the caller's screen.
        new AlertDialog.Builder(context)
                .setTitle("意见反馈")
                .setView(form)
                .setNegativeButton("取消", null)
                .setPositiveButton("发送", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String content = contentEt.getText().toString().trim();
                        if (TextUtils.isEmpty(content)) {
                            toast("反馈内容不能为空");
                        } else {
                            send(content, contactEt.getText().toString().trim());
                        }
                    }
                })
                .show();
    }

    private static void send(String content, String contact) {
        String url = NetworkAPI.getFeedbackUrl(content, contact);
        VolleyPostRequest<NetData> request = new VolleyPostRequest<NetData>(
                CommonTools.getPrefixUrl(url), new TypeToken<NetData>() {
                }.getType(),
                new Response.Listener<NetData>() {
                    @Override
                    public void onResponse(NetData response) {
                        if (response != null && "ok".equals(response.getStatus())) {
                            toast("感谢您的反馈");
                        } else {
                            toast(response == null || TextUtils.isEmpty(response.getMsg())
                                    ? "反馈发送失败" : response.getMsg());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        toast("反馈发送失败");
                    }
                }, CommonTools.getMapFromUrlWithMd5(url));
        BaseDataRequest.getRequestQueue().add(request);
    }

    private static void toast(String text) {
        if (sAppContext != null) {
            Toast.makeText(sAppContext, text, Toast.LENGTH_SHORT).show();
        }
    }
}
