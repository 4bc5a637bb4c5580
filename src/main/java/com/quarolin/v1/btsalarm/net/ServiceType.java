/*
 * Collects the endpoint URLs the app calls, each built from one of two base domains plus a fixed
 * path, with a name or type string beside each endpoint.
 */
package com.quarolin.v1.btsalarm.net;

public class ServiceType {
    // Both domains can be set by a system property (runs and tests point them at a server on this machine).
    private static final String HTTP_YOUTUBE_V3_DOMAIN = System.getProperty("btsalarm.youtube.domain", "https://www.googleapis.com/youtube/v3");
    public static final String HTTP_YOUTUBE_V3_PLAYLIST_ITEMS_NAME = "playListItems";
    /**
     * These URLs are computed when the class is initialized, so changing the system property
     * afterwards does not change them.
     */
    public static final String HTTP_YOUTUBE_V3_PLAYLIST_ITEMS = HTTP_YOUTUBE_V3_DOMAIN + "/playlistItems";

    private static final String HTTP_RECOMMAND_APP_DOMAIN = System.getProperty("btsalarm.server.domain", "http://alarm-server.example:8080");
    public static final String HTTP_RECOMMAND_APP_NAME = "recommandApp";
    /**
     * All recommendation-app and goods URLs share the second domain, which defaults to plain http
     * on port 8080.
     */
    public static final String HTTP_RECOMMAND_APP_URL = HTTP_RECOMMAND_APP_DOMAIN + "/bts_banner/click";

    public static final String HTTP_GOODS_LIST_TYPE = "goods_list";
    public static final String HTTP_GOODS_LIST_URL = HTTP_RECOMMAND_APP_DOMAIN + "/bts_goods/list";

    public static final String HTTP_GOODS_VIEW_TYPE = "goods_view";
    public static final String HTTP_GOODS_VIEW_URL = HTTP_RECOMMAND_APP_DOMAIN + "/bts_goods/view";

    public static final String HTTP_GOODS_LIKE_TYPE = "goods_like";
    public static final String HTTP_GOODS_LIKE_URL = HTTP_RECOMMAND_APP_DOMAIN + "/bts_goods/like";

    public static final String HTTP_GOODS_UNLIKE_TYPE = "goods_unlike";
    public static final String HTTP_GOODS_UNLIKE_URL = HTTP_RECOMMAND_APP_DOMAIN + "/bts_goods/unlike";


}
