/*
 * Turns a node-list response into a URL for the CDEHelper's observers: the first node's location
 * goes to each observer's getUrlSuceeful. The observer list is read from the helper once, in the
 * constructor. A null response, a null list object, an empty node list and a failed request all
 * call getUrlFailed on each observer. The server's current time is stored on the helper whenever
 * the list object is present.
 */
package com.braroto.sdk.play.node;

import android.content.Context;

import com.android.levolley.ac;
import com.lecloud.common.base.net.BaseCallback;
import com.lecloud.common.base.net.json.ResultJson;
import com.lecloud.common.base.util.LeLog;
import com.lecloud.common.base.util.LogUtils;
import com.lecloud.common.base.util.Logger;
import com.lecloud.common.cde.CDEHelper;
import com.braroto.sdk.play.entity.Node;
import com.braroto.sdk.play.entity.NodeInfoList;

import java.util.List;

public class NodeCallback implements BaseCallback {

    private List<CDEHelper.CallBack> observers;
    private CDEHelper helper;
    private Context context;

    @Override
    public void onSuccess(Object response) {
        handleNodeResponse((ResultJson<NodeInfoList>) response);
    }
    public NodeCallback(Context context, CDEHelper helper) {
        this.helper = helper;
        // Captures the helper's observer list at construction, and all later notifications go
        // through this reference.
        observers = this.helper.getObserver();
        this.context = context;
    }

    public void handleNodeResponse(ResultJson<NodeInfoList> response) {

        if (response == null) {
            LeLog.e(LeLog.LeLogMode.KLogConsoleFile,
                "NodeCallBack", "CDE：请求成功，但是没有拿到response中的数据");
            notifyFailed(-1);
        } else {
            NodeInfoList mNodeInfoList
                = response.getData();
            logMessage("nodeList:" + mNodeInfoList);
            Logger.e("", "NodeInfoList:" + mNodeInfoList);
            if (null == mNodeInfoList) {

                LeLog.e(LeLog.LeLogMode.KLogConsoleFile,
                    "NodeCallBack", "CDE：请求成功，但是CDE返回的有效数据为空");
                notifyFailed(-1);

            } else {
                final List<Node> mNodeList = mNodeInfoList.getNodelist();
                // Stored before the node list is checked, so an empty or missing list still
                // updates the helper's current time.
                helper.setCurtime(mNodeInfoList.getCurtime());
                if (null == mNodeList || mNodeList.size() < 1) {
                    LeLog.e(LeLog.LeLogMode.KLogConsoleFile,
                        "NodeCallBack", "CDE：请求成功，但是CDE返回的地址为空:code=" +
                            mNodeInfoList.getErcode() + ",msg=" +
                            mNodeInfoList.getErrinfo());
                    notifyFailed(-1);
                } else {
                    // Only the first node is used, and the other nodes are ignored.
                    final String url = mNodeList.get(0).getLocation();
                    logMessage("url:" + url);
                    if ((observers != null) && (observers.size() > 0)) {
                        for (CDEHelper.CallBack callback : observers) {
                            callback.getUrlSuceeful(url);
                        }
                    }
                }
            }
        }
    }


    @Override
    public void onFail(ac errorResponse) {

        LeLog
            .e(LeLog.LeLogMode.KLogConsoleFile,
                "NodeCallBack", "CDE：请求失败");
        notifyFailed(-1);
    }

    /**
     * Each observer gets getUrlFailed with 542; a null or empty observer list means nothing
     * happens.
     */
    private void notifyFailed(int errorCode) {
        if ((observers != null) && (observers.size() > 0)) {
            for (CDEHelper.CallBack callback : observers) {
                callback.getUrlFailed(542);
            }
        }
    }

    /**
     * Writes the message to the LogUtils build log using the stored context.
     */
    private void logMessage(String message) {
        LogUtils.buildLog(message,context);
    }
}
