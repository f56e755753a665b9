/*
 * Adds every configured header to each outgoing request, then passes the rebuilt request on down
 * the OkHttp chain.
 */
package com.talsara.common.util.api;

import java.io.IOException;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 请求拦截器
 */
public class AuthenticationRequestInterceptor implements Interceptor {

    // 添加到每个请求的请求头
    private Map<String, String> headerMap;

    public AuthenticationRequestInterceptor(Map<String, String> headerMap) {
        this.headerMap = headerMap;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder requestBuilder = request.newBuilder();
        // addHeader appends rather than replaces, so a header already on the request ends up with
        // a second value.
        headerMap.forEach(requestBuilder::addHeader);
        request = requestBuilder.build();
        return chain.proceed(request);
    }
}
