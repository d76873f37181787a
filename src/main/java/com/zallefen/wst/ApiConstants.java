/*
 * Gathers fixed names of three kinds. The service names are string constant expressions, so each
 * alias equals its root value and is inlined into callers when compiled. Similar names can still
 * point at different services, as MESSAGE_SERVICE and MESSAGE_MODULE show. The web page fields
 * call ApiClient.url, so they are not constants and are computed once, when this class is first
 * initialized. The permission fields are arrays, and several aliases refer to one shared array
 * object.
 */
package com.zallefen.wst;

import android.Manifest;

import com.zallefen.wst.http.ApiClient;

/**
 * Names the code reads: the server's services (plain names, see ApiClient for the wire form;
 * where the code names one service several ways, the names share one value), the web pages
 * under the API host, and the permission sets asked for before a job.
 */
public class ApiConstants {
    /**
     * Ten names hold "UserService", among them THIRD_LOGIN_SERVICE, GROUP_API and INVITE_URL, so a
     * request built with any of them reaches the same service.
     */
    public static final String USER_SERVICE = "UserService";
    public static final String USER_API = USER_SERVICE;
    public static final String USER_URL = USER_SERVICE;
    public static final String USER_MODULE = USER_SERVICE;
    public static final String USER_API_URL = USER_SERVICE;
    public static final String USER_SERVICE_URL = USER_SERVICE;
    public static final String THIRD_LOGIN_SERVICE = USER_SERVICE;
    /**
     * MESSAGE_SERVICE is "UserService", while MESSAGE_MODULE further down is "NoticeService"; the
     * two are not interchangeable.
     */
    public static final String MESSAGE_SERVICE = USER_SERVICE;
    /**
     * GROUP_API is "UserService", whereas GROUP_URL below is "ActiveService".
     */
    public static final String GROUP_API = USER_SERVICE;
    public static final String INVITE_URL = USER_SERVICE;

    /**
     * Seven names hold "OrderService", the address and refund ones included; orderService differs
     * from ORDER_SERVICE only in case and has the same value.
     */
    public static final String ORDER_SERVICE = "OrderService";
    public static final String ORDER_API = ORDER_SERVICE;
    public static final String ORDER_MODULE = ORDER_SERVICE;
    public static final String ORDER_URL = ORDER_SERVICE;
    public static final String orderService = ORDER_SERVICE;
    public static final String ORDER_ADDRESS_MODULE = ORDER_SERVICE;
    public static final String REFUND_API = ORDER_SERVICE;

    /**
     * Both payment channels' names hold one value, "PayService", so the Alipay and WX constants
     * cannot be told apart by value.
     */
    public static final String ALIPAY_API = "PayService";
    public static final String ALI_PAY_URL = ALIPAY_API;
    public static final String WX_API = ALIPAY_API;
    public static final String WX_PAY_URL = ALIPAY_API;

    public static final String CART_SERVICE = "CartService";
    public static final String cartService = CART_SERVICE;

    /**
     * Eight names hold "GoodsService", among them the goods type, subscribe and want-more names.
     */
    public static final String GOODS_SERVICE = "GoodsService";
    public static final String GOODS_URL = GOODS_SERVICE;
    public static final String goodsService = GOODS_SERVICE;
    public static final String goodsApiUrl = GOODS_SERVICE;
    public static final String GOODS_TYPE_SERVICE = GOODS_SERVICE;
    public static final String SUBSCRIBE_URL = GOODS_SERVICE;
    public static final String SUBSCRIBE_SERVICE = GOODS_SERVICE;
    public static final String WANT_MORE_API = GOODS_SERVICE;

    /**
     * FOOTPRINT_SERVICE has no alias; the two collection names below share "CollectionService".
     */
    public static final String FOOTPRINT_SERVICE = "FootprintService";
    public static final String COLLECTION_SERVICE = "CollectionService";
    public static final String COLLECTION_URL = COLLECTION_SERVICE;

    public static final String SEARCH_SERVICE = "SearchService";
    public static final String SEARCH_URL = SEARCH_SERVICE;

    public static final String COMMENT_SERVICE = "CommentService";
    public static final String COMMENT_URL = COMMENT_SERVICE;
    public static final String commentApiUrl = COMMENT_SERVICE;

    /**
     * The community and posts names share "CommunityService"; the follow and fans names form a
     * separate service, "FollowService".
     */
    public static final String COMMUNITY_URL = "CommunityService";
    public static final String COMMUNITY_API = COMMUNITY_URL;
    public static final String POSTS_SERVICE = COMMUNITY_URL;
    public static final String FOLLOW_URL = "FollowService";
    public static final String FANS_SERVICE = FOLLOW_URL;

    /**
     * The active, group and vote names share "ActiveService".
     */
    public static final String ACTIVE_SERVICE = "ActiveService";
    public static final String ACTIVE_API = ACTIVE_SERVICE;
    public static final String GROUP_URL = ACTIVE_SERVICE;
    public static final String VOTE_API = ACTIVE_SERVICE;

    public static final String DECORATION_GOODS = "DecorationService";
    public static final String SON_DECORATION = DECORATION_GOODS;
    public static final String TAG_DECORATION = DECORATION_GOODS;

    public static final String COUPON_API = "CouponService";
    public static final String COUPON_URL = COUPON_API;
    public static final String SEND_COUPON = COUPON_API;

    public static final String ADDRESS_SERVICE = "AddressService";
    public static final String ADDRESS_LIST_SERVICE = ADDRESS_SERVICE;

    /**
     * API_SUBWEB holds "StoreService" like STORE_URL; it is a service name, not a page path.
     */
    public static final String STORE_SERVICE = "StoreService";
    public static final String STORE_URL = STORE_SERVICE;
    public static final String API_SUBWEB = STORE_SERVICE;

    public static final String RESERVATION_SERVICE = "ReservationService";
    public static final String BESPEAK_SERVICE = RESERVATION_SERVICE;

    public static final String IM_SERVICE = "ImService";
    public static final String BLACK_LIST_URL = IM_SERVICE;

    public static final String NOTICE_SERVICE = "NoticeService";
    public static final String MESSAGE_MODULE = NOTICE_SERVICE;

    /**
     * INIT_URL and SUGGESTION_SERVICE both resolve to "AppService".
     */
    public static final String APP_SERVICE = "AppService";
    public static final String INIT_URL = APP_SERVICE;
    public static final String SUGGESTION_SERVICE = APP_SERVICE;

    /**
     * The account, wallet and withdrawal names share "AccountService".
     */
    public static final String ACCOUNT_SERVICE = "AccountService";
    public static final String accountApi = ACCOUNT_SERVICE;
    public static final String walletApi = ACCOUNT_SERVICE;
    public static final String WITHDRAWAL_MODULE = ACCOUNT_SERVICE;

    /**
     * SERVICE_URL and API_URL, despite their general names, hold only "IncomeService", the same
     * value as PROFIT_URL.
     */
    public static final String SERVICE_URL = "IncomeService";
    public static final String API_URL = SERVICE_URL;
    public static final String PROFIT_URL = SERVICE_URL;

    /**
     * From here to LOGISTICS_SERVICE each service has a single name; the VIP and special names
     * share "VipService", and the share and share-draw names share "ShareService".
     */
    public static final String RED_PACKET_SERVICE = "RedPacketService";
    public static final String INTEGRAL_URL = "IntegralService";
    public static final String EARN_BALANCE_URL = "EarnBalanceService";
    public static final String IDENTIFICATION_SERVICE = "IdentificationService";
    public static final String FACE_PAY_SERVICE = "FacePayService";
    public static final String LOGISTICS_SERVICE = "LogisticsService";
    public static final String VIP_URL = "VipService";
    public static final String SPECIAL_URL = VIP_URL;
    public static final String SHARE_SERVICE = "ShareService";
    public static final String SHARE_DRAW_API = SHARE_SERVICE;

    // Web pages, under the API host (fixed for the life of the process: ServerActivity restarts it).
    public static final String agreementUrl = ApiClient.url("h5/agreement.html");
    /**
     * The first read of a page field or a permission array initializes the class, which runs
     * ApiClient.url for all thirteen pages. A read of a service name does not, since those values
     * are inlined.
     */
    public static final String introUrl = ApiClient.url("h5/introduction.html");
    public static final String ruleUrl = ApiClient.url("h5/balance_rule.html");
    public static final String readyMoneyUrl = ApiClient.url("h5/ready_money.html");
    public static final String goodsDetailWebUrl = ApiClient.url("h5/goods_detail.html");
    public static final String detailUrl = ApiClient.url("h5/goods_content.html");
    public static final String VOTE_RULE_URL = ApiClient.url("h5/vote_rule.html");
    public static final String SIGN_IN_URL = ApiClient.url("h5/sign_in.html");
    public static final String EXAMPLE_URL = ApiClient.url("h5/identification_example.html");
    public static final String INTEGRAL_INTRO_URL = ApiClient.url("h5/integral_intro.html");
    public static final String INTEGRAL_DETAIL_URL = ApiClient.url("h5/integral.html");
    public static final String INVITE_FRIEND_URL = ApiClient.url("h5/invite_friend.html");
    public static final String HELP_CENTER_URL = ApiClient.url("h5/help_center.html");

    public static final String EMPTY_NOTE_ACTION = "发布笔记";

    /**
     * CAMERA_PERMISSIONS and PERMISSION_CAMERA refer to this same array object, not to copies.
     */
    public static final String[] SCAN_PERMISSIONS = {Manifest.permission.CAMERA};
    public static final String[] CAMERA_PERMISSIONS = SCAN_PERMISSIONS;
    public static final String[] PERMISSION_CAMERA = SCAN_PERMISSIONS;
    public static final String[] ALBUM_PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Camera plus both storage permissions, covering both ALBUM_PERMISSIONS and SCAN_PERMISSIONS;
     * PUBLISH_PERMISSIONS is this same array object.
     */
    public static final String[] PHOTO_PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final String[] PUBLISH_PERMISSIONS = PHOTO_PERMISSIONS;
    public static final String[] REQUIRED_PERMISSIONS = {Manifest.permission.READ_PHONE_STATE};
}
