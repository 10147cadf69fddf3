// 替身（stand-in）：代替 braroto 播放 SDK 的直播鉴权应答解析器：Gson 把正文解析为 StreamInfoArray。
package com.braroto.sdk.play.parser;

import com.braroto.sdk.play.entity.StreamInfoArray;
import com.google.gson.Gson;
import com.lecloud.common.base.net.BaseParser;
import com.lecloud.common.base.net.json.ResultJson;

public class LiveAuthParser extends BaseParser<StreamInfoArray> {

    @Override
    public ResultJson<StreamInfoArray> parse(String body) throws Exception {
        return new ResultJson<StreamInfoArray>(new Gson().fromJson(body, StreamInfoArray.class));
    }
}
