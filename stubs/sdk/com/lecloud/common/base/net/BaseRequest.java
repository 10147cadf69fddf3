// 替身（stand-in）：代替乐视云 SDK 的网络请求描述，由 Builder 链式构建，交给 VolleyExecutor 执行。
package com.lecloud.common.base.net;

import com.android.volley.RetryPolicy;

public class BaseRequest {

    int method;
    BaseParser<?> parser;
    int connectTimeout;
    int readTimeout;
    BaseCallback callback;
    String url;
    RetryPolicy retryPolicy;

    private BaseRequest() {
    }

    public static class Builder {

        private final BaseRequest request = new BaseRequest();

        /** 0 为 GET，1 为 POST（同 Volley） */
        public Builder setMethod(int method) {
            request.method = method;
            return this;
        }

        public Builder setDataParser(BaseParser<?> parser) {
            request.parser = parser;
            return this;
        }

        public Builder setConnectTimeout(int ms) {
            request.connectTimeout = ms;
            return this;
        }

        public Builder setReadTimeout(int ms) {
            request.readTimeout = ms;
            return this;
        }

        public Builder setCallback(BaseCallback callback) {
            request.callback = callback;
            return this;
        }

        public Builder setUrl(String url) {
            request.url = url;
            return this;
        }

        public Builder setRetryPolicy(RetryPolicy policy) {
            request.retryPolicy = policy;
            return this;
        }

        public BaseRequest build() {
            return request;
        }
    }
}
