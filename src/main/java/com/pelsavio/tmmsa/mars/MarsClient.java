package com.pelsavio.tmmsa.mars;

import d.ad;
import d.j;
import d.x;

import f.a.f_2;
import f.a.u;
import f.b_2;
import f.m;

import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The static fields initialise in declaration order: feedApi needs retrofit, and retrofit needs
 * httpClient, so reordering them would hand a null along.
 */
public class MarsClient {

    public interface FeedApi {
        @f_2(a = "/feed")
        b_2<ad> fetchFeed(@u Map<String, String> params);
    }

    static x httpClient = new x.a_2()
            .a(true)
            .a(30L, TimeUnit.SECONDS)
            .c(30L, TimeUnit.SECONDS)
            .a(new j(4, 10L, TimeUnit.SECONDS))
            .a();

    static m retrofit = new m.a_2()
            .a("https://feed-service.example/")
            .a(httpClient)
            .a();

    static FeedApi feedApi = retrofit.a(FeedApi.class);
}
