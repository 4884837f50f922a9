/*
 * Shared constants for the SDK: result codes returned to callers, login and payment type tags,
 * SharedPreferences keys, relative server paths and locale codes. Each operation's result codes
 * use their own block of thousands, with success at the base of the block and failure or cancel
 * just above it. The 9000 block also holds the network results and the per-provider error codes
 * from 9201 up. Several groups of string tags reuse the same short values, so a tag only has
 * meaning within its own group.
 */
package com.synofen.overseasdk.common;

public class SynoFenConstants {

    public static final String SDK_VERSION = "2.18.0";

    /**
     * DEFAULT_SUCCESS (0) and DEFAULT_FAILED (-10) are the generic outcomes and fall outside every
     * thousand block used by the operation codes below.
     */
    public static final int DEFAULT_SUCCESS = 0;

    /**
     * 1000 milliseconds, or one second, stored as a long like millisecond clock readings.
     */
    public static final long BUTTON_CLICK_INTERVAL_TIME = 1000;//ms

    /**
     * Built from the version, so it reads "synofen_sdk_2.18.0" and changes with every release.
     */
    public static final String LOG_TA = "synofen_sdk_" + SDK_VERSION;

    public static final String SYNOFEN_SDK = "SYNOFEN-SDK";

    public static final int DEFAULT_FAILED = -10;

    //init success err code
    public static final int INIT_SUCCESS = 8000;
    /**
     * The blocks follow one pattern: login uses 1000 for success, 1001 for failure and 1002 for
     * cancel, and pay runs from 2000 to 2004, with the query results at 2003 and 2004.
     */
    public static final int INIT_FAILED = 8001;

    //okhttp result
    public static final int OKHTTP_NET_SUCCESS = 9000;
    /**
     * Network outcomes share the 9000 block with the provider error codes further down (9201 and
     * up), so a code of 9000 or more does not by itself tell a transport failure from a provider
     * one.
     */
    public static final int OKHTTP_NET_FAILED = 9001;
    public static final int OKHTTP_NET_TIME_OUT = 9002;

    //login result
    public static final int LOGIN_SUCCESS = 1000;
    public static final int LOGIN_FAILED = 1001;
    public static final int LOGIN_CANCEL = 1002;

    //reported action
    public static final int ACTION_REPORT = 1100;

    //bind info
    public static final int GET_BIND_INFO_SUCCESS = 3004;
    /**
     * Bind-info results continue the bind block after UNBIND_FAILED 3003, so the 3000 block mixes
     * bind, unbind and bind-info outcomes and must be compared by exact value.
     */
    public static final int GET_BIND_INFO_FAILED  = 3005;

    //sdk third login flag
    public static final String THIRDLOGIN_FB = "fc";
    public static final String THIRDLOGIN_GP = "gp";
    public static final String THIRDLOGIN_PGS = "pgs";
    public static final String THIRDLOGIN_TW = "tw";
    public static final String THIRDLOGIN_LN = "ln";
    /**
     * SynoFenOldUserTools compares the saved login type from the old store against THIRDLOGIN_YK
     * to decide whether password login or guest upgrade runs first during migration.
     */
    public static final String THIRDLOGIN_YK = "yk";
    public static final String THIRDLOGIN_ACCOUNT = "ap";
    public static final String THIRDLOGIN_CODE = "code";
    public static final String THIRDLOGIN_EMAIL = "email";

    //password login from different fragment
    public static final String PASSWORD_LOGIN_FROM_ACCOUNT_FRAGMENT = "1";
    /**
     * These values, "1" to "6", overlap with the CLICK_FROM_* and PAY_ANALYTICS_* strings, so a
     * tag can only be read together with the group that produced it.
     */
    public static final String PASSWORD_LOGIN_FROM_EMAIL_WITH_CODE_FRAGMENT = "2";
    public static final String PASSWORD_LOGIN_FROM_REGISTER_FRAGMENT = "3";
    public static final String PASSWORD_LOGIN_FROM_BIND_FRAGMENT = "4";
    public static final String PASSWORD_LOGIN_FROM_CODE_FRAGMENT = "5";
    public static final String PASSWORD_LOGIN_FROM_HISTORY_FRAGMENT = "6";
    //REGISTER EMAIL clickfrom
    public static final String CLICK_FROM_REGISTER_FRAGMENT = "1";
    public static final String CLICK_FROM_CONFIRM_AGREEMENT_DIALOG = "2";

    //pay result
    public static final int PAY_SUCCESS = 2000;
    public static final int PAY_FAILED = 2001;
    public static final int PAY_CANCEL = 2002;
    public static final int QUERY_SUCCESS = 2003;
    public static final int QUERY_FAILED = 2004;
    /**
     * PAY_REJECT is 400, outside the 2000 pay block, so a check for codes from 2000 to 2999 does
     * not catch it.
     */
    public static final int PAY_REJECT = 400;
    //pay analytics
    public static final int PAY_ANALYTICS = 2100;
    /**
     * Pay types are strings, two numeric and one a word, so they are compared with equals and
     * cannot all be parsed as numbers.
     */
    public static final String PAY_TYPE_GOOGLE = "60004";
    public static final String PAY_TYPE_ONESTORE = "60005";
    public static final String PAY_TYPE_WEBVIEW = "webview";
    public static final String PAY_ANALYTICS_SUCCESS = "1";
    public static final String PAY_ANALYTICS_FAILED = "0";

    //exit result
    public static final int EXIT_SUCCESS = 5000;
    public static final int EXIT_CANCEL = 5001;

    //logout result
    public static final int LOGOUT_SUCCESS = 6000;
    public static final int LOGOUT_FAILED = 6001;
    public static final int LOGOUT_CANCEL = 6002;


    //switch account
    public static final int SWITCH_SUCCESS = 7000;
    public static final int SWITCH_FAILED = 7001;
    public static final int SWITCH_CANCEL = 7002;

    //bind account
    public static final int BIND_SUCCESS = 3000;
    public static final int BIND_FAILED = 3001;
    public static final int BIND_CANCEL = 3002;
    public static final int UNBIND_FAILED = 3003;

    //GENCODE
    public static final int GEN_CODE_FAILED = 4001;
    public static final int GEN_CODE_SUCCESS = 4000;

    //third type switch
    public static final long PLAY_BEST_THIRD_TYPE_SWITCH_OPEN = 0;
    public static final long PLAY_BEST_THIRD_TYPE_SWITCH_CLOSE = 1;

    // Third Login Type
    public static final String LOGIN_TYPE_MAIN = "main";
    public static final String LOGIN_TYPE_MORE = "more";

    //email code type
    public static final int EMAIL_CODE_TYPE_DEFAULT = 1;

    /**
     * These strings are SharedPreferences keys. SynoFenOldUserTools also reads TOKEN,
     * CURRENT_USER_ID, SAVE_ACCOUNT, SAVE_EMAIL, CURRENT_USER_PASSWORD and CURRENT_LOGIN_TYPE from
     * the old SDK store. Renaming one loses the data already saved under it.
     */
    public final static String SYNOFEN_CONFIG = "synofen_config";
    public final static String CURRENT_USER_ID = "current_user_id";
    public final static String SAVE_ACCOUNT = "saved_account";
    public final static String SAVE_EMAIL = "saved_email";
    public final static String CURRENT_USER_PASSWORD = "current_user_password";
    public final static String CURRENT_LOGIN_TYPE = "current_login_type";
    public final static String TOKEN = "token";
    public final static String SYNOFEN_IS_AUTO_LOGIN = "is_auto_login";
    //for login history
    public final static String SYNOFEN_LOGIN_HISTORY_SP_KEY = "synofen_login_history";
    //account error code
    public static final int ACCOUNT_NOT_EXISTS = 1013;
    /**
     * These account errors share the 1000 block with the login results, just after LOGIN_CANCEL
     * 1002.
     */
    public static final int TOKEN_INVALID = 1014;

    /**
     * Provider error codes from here on are static but not final, so unlike the constants above
     * they are not compile-time constants and cannot be used as switch case labels; Facebook takes
     * 9201 to 9205.
     */
    public static int ERROR_CODE_FACEBOOK_AUTH_CANCEL = 9201;
    public static int ERROR_CODE_FACEBOOK_AUTH_FAILED = 9202;
    public static int ERROR_CODE_FACEBOOK_SHARE_CANCEL = 9203;
    public static int ERROR_CODE_FACEBOOK_SHARE_FAILED = 9204;
    public static int ERROR_CODE_FACEBOOK_SHARE_FAILED_INSTALLED = 9205;

    public static int ERROR_CODE_GOOGLE_AUTH_SERVICE_UPDATE = 9301;
    public static int ERROR_CODE_GOOGLE_AUTH_SERIVCE_UNVALIBALE = 9302;
    public static int ERROR_CODE_GOOGLE_AUTH_RESIGNIN = 9303;
    public static int ERROR_CODE_GOOGLE_AUTH_ACCOUNT_UNVALIBALE = 9304;
    public static int ERROR_CODE_GOOGLE_AUTH_RESOLUTION_REQUIRED = 9305;
    public static int ERROR_CODE_GOOGLE_AUTH_NETWORK_ERROR = 9306;
    public static int ERROR_CODE_GOOGLE_AUTH_INTERNAL_ERROR = 9307;
    public static int ERROR_CODE_GOOGLE_AUTH_DEVELOPER_ERROR = 9308;
    public static int ERROR_CODE_GOOGLE_AUTH_ERROR = 9309;
    public static int ERROR_CODE_GOOGLE_AUTH_INTERRUPTED = 9310;
    public static int ERROR_CODE_GOOGLE_AUTH_TIMEOUT = 9311;
    public static int ERROR_CODE_GOOGLE_AUTH_CACEL = 9312;
    public static int ERROR_CODE_GOOGLE_AUTH_API_NOT_CONNECTED = 9313;
    public static int ERROR_CODE_GOOGLE_AUTH_DEAD_CLIENT = 9314;

    public static int ERROR_CODE_LINE_INTERNAL_ERROR = 9501;
    public static int ERROR_CODE_LINE_AUTHENTICATION_AGENT_ERROR = 9502;
    public static int ERROR_CODE_LINE_SERVER_ERROR = 9503;
    public static int ERROR_CODE_LINE_NETWORK_ERROR = 9504;
    public static int ERROR_CODE_LINE_CANCEL = 9505;

    /**
     * Twitter takes 9601 to 9603, and the Google pay code on the next line uses 9604 from the same
     * range, so a 96xx value alone does not name the provider.
     */
    public static int ERROR_CODE_TWITTER_AUTH_FAILED = 9601;
    public static int ERROR_CODE_TWITTER_SHARE_CANCEL = 9602;
    public static int ERROR_CODE_TWITTER_SHARE_FAILED = 9603;
    public static int ERROR_CODE_GOOGLE_PAY_FEATURE_NOT_SUPPORTED = 9604;

    // GooglePayFailed
    public static int ERROR_CODE_GOOGLE_PAY_BILLING_UNAVAILABLE = 9401;
    public static int ERROR_CODE_GOOGLE_PAY_DEVELOPER_ERROR = 9402;
    public static int ERROR_CODE_GOOGLE_PAY_ERROR = 9403;
    public static int ERROR_CODE_GOOGLE_PAY_ITEM_ALREADY_OWNED = 9405;
    public static int ERROR_CODE_GOOGLE_PAY_ITEM_NOT_OWNED = 9406;
    public static int ERROR_CODE_GOOGLE_PAY_ITEM_UNAVAILABLE = 9407;
    public static int ERROR_CODE_GOOGLE_PAY_SERVICE_DISCONNECTED = 9408;
    public static int ERROR_CODE_GOOGLE_PAY_SERVICE_TIMEOUT = 9409;
    public static int ERROR_CODE_GOOGLE_PAY_SERVICE_UNAVAILABLE = 9410;
    public static int ERROR_CODE_GOOGLE_PAY_USER_CANCELED = 9411;

    // onestore pay failed
    public static int ERROR_CODE_ONE_STORE_PAY_BILLING_UNAVAILABLE = 9801;
    /**
     * Each One store code except FEATURE_NOT_SUPPORTED equals the Google pay code of the same name
     * plus 400, for example ITEM_ALREADY_OWNED is 9405 and 9805; FEATURE_NOT_SUPPORTED is 9804
     * here against 9604 for Google pay.
     */
    public static int ERROR_CODE_ONE_STORE_PAY_DEVELOPER_ERROR = 9802;
    public static int ERROR_CODE_ONE_STORE_PAY_ERROR = 9803;
    public static int ERROR_CODE_ONE_STORE_PAY_FEATURE_NOT_SUPPORTED = 9804;
    public static int ERROR_CODE_ONE_STORE_PAY_ITEM_ALREADY_OWNED = 9805;
    public static int ERROR_CODE_ONE_STORE_PAY_ITEM_NOT_OWNED = 9806;
    public static int ERROR_CODE_ONE_STORE_PAY_ITEM_UNAVAILABLE = 9807;
    public static int ERROR_CODE_ONE_STORE_PAY_SERVICE_DISCONNECTED = 9808;
    public static int ERROR_CODE_ONE_STORE_PAY_SERVICE_TIMEOUT = 9809;
    public static int ERROR_CODE_ONE_STORE_PAY_SERVICE_UNAVAILABLE = 9810;
    public static int ERROR_CODE_ONE_STORE_PAY_USER_CANCELED = 9811;

    /**
     * These are relative paths with a leading slash, the same form as the paths
     * SynoFenOldUserTools passes to SdkManager.getUrl.
     */
    public static final String DELETE_ACCOUNT_PATH = "/deregister";
    public static final String FORGOT_PASSWORD_PATH = "/account/resetpassword";
    public static final String ACCOUNT_UPGRADE_PATH = "/inner/account_update";
    public static final String ACCOUNT_CENTER_PATH = "/inner/account";

    /**
     * 老SDK数据
     */
    public static final String OLD_SYNOFEN_SDK_SP_NAME = "airisdk_shared";
    /**
     * SynoFenOldUserTools reads this key from the old SDK store as the guest account to upgrade,
     * and blanks it there once the upgrade succeeds.
     */
    public static final String LOCAL_FIRST_LOGIN_GUEST_ACCOUNT = "local_first_login_guest_account";
    /**
     * Key in the current store, not the old one, under which SynoFenOldUserTools saves the raw
     * response of a successful guest upgrade.
     */
    public static final String LOCAL_GUEST = "local_guest";

    /**
     * Korea has two different codes: "kr" for the country and "ko" for the language, both lower
     * case.
     */
    public static final String COUNTRY_CODE_KR = "kr";
    public static final String COUNTRY_KR_LANGUAGE = "ko";
}
