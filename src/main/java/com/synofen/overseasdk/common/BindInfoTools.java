/*
 * Fetches the current user's detail from the server and turns its list of access entries into
 * on/off flags for six login types. The login_type of each entry in "accesses" is collected and
 * serialized to one JSON array string. Each type's short code is then searched for anywhere in
 * that string. The result is a JSON object of "1"/"0" values sent through SdkManager.onResult with
 * GET_BIND_INFO_SUCCESS. A network failure sends GET_BIND_INFO_FAILED with the server message
 * instead.
 */
package com.synofen.overseasdk.common;

import com.fenletix.core.util.fastjson.JSON;
import com.fenletix.core.util.fastjson.JSONObject;
import com.synofen.overseasdk.listener.PackNetCallBack;
import com.synofen.overseasdk.manager.SdkManager;
import com.synofen.overseasdk.model.BindDetailModel;
import com.synofen.overseasdk.model.SynofenUserModel;
import com.synofen.overseasdk.net.HttpHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * function：验证用户绑定信息
 */
public class BindInfoTools {

    public static BindInfoTools getInstance() {
        return BindInfoToolsHolder.INSTANCE;
    }

    private static class BindInfoToolsHolder {
        private static final BindInfoTools INSTANCE = new BindInfoTools();
    }

    /**
     * These are the output keys; the patterns below give the code searched for under each key.
     */
    private static final String GOOGLE = "google";      //google登录
    private static final String TWITTER = "twitter";    //twitter登录
    private static final String FACEBOOK = "facebook";  //facebook登录
    private static final String LINE = "line";          //line登录
    private static final String EMAIL = "accountPassword";  //账号登录（账号登录为账号密码登录）
    private static final String GOOGLE_PLAY = "googlepc";      //google play 游戏登录

    /**
     * The leading and trailing .* make matches() act as a substring search over the whole
     * serialized list, quotes and commas included. For example, ["gp","fc"] yields google "1",
     * facebook "1" and the other four "0".
     */
    private static final String GOOGLE_PATTERN = ".*gp.*";
    private static final String TWITTER_PATTERN = ".*tw.*";
    private static final String FACEBOOK_PATTERN = ".*fc.*";
    private static final String LINE_PATTERN = ".*ln.*";
    private static final String EMAIL_PATTERN = ".*ap.*";
    private static final String GOOGLE_PLAY_PATTERN = ".*pgs.*";

    /**
     * A HashMap, so the key order in the returned JSON follows hash order, not declaration order.
     * It is refilled with the same six keys on every call, so put replaces entries and the map
     * never grows.
     */
    private final Map<String, Pattern> patternMap = new HashMap<>();

    public void checkUserDetail() {
        SynofenUserModel userModel = SdkManager.getInstance().getCurrentUser();

        Map<String, Object> params = new HashMap<>();
        params.put("user_id", userModel.getUser_id());

        String url = SdkManager.getInstance().getUrl("/sdk/v3/user/detail");

        // Posted without a token, unlike the payment calls.
        HttpHelper.getInstance().post(url, params, new PackNetCallBack() {
            @Override
            public void success(String response) {
                anlayData(response);
            }

            @Override
            public void failed(int code, String msg) {
                SdkManager.getInstance().onResult(SynoFenConstants.GET_BIND_INFO_FAILED, msg);
            }
        });

    }

    private void anlayData(String response) {
        JSONObject jsonObject = JSON.parseObject(response);
        // Reads "accesses" as a JSON array of BindDetailModel; only login_type is used afterwards.
        List<BindDetailModel> objectList = JSON.parseArray(String.valueOf(jsonObject.getJSONArray("accesses")), BindDetailModel.class);

        List<String> stringList = new ArrayList<>();
        // Types are kept in server order; duplicates are kept but cannot change a yes/no substring
        // result.
        for (int i = 0; i < objectList.size(); i++) {
            stringList.add(objectList.get(i).getLogin_type());
        }

        // Serialized to text so that each pattern scans a single string, for example ["gp","ap"].
        String result = checkAccountTypes(JSON.toJSONString(stringList));
        SdkManager.getInstance().onResult(SynoFenConstants.GET_BIND_INFO_SUCCESS, result);
    }

    private String checkAccountTypes(String boundTypes) {
        patternMap.put(GOOGLE, Pattern.compile(GOOGLE_PATTERN));
        patternMap.put(FACEBOOK, Pattern.compile(FACEBOOK_PATTERN));
        patternMap.put(TWITTER, Pattern.compile(TWITTER_PATTERN));
        patternMap.put(LINE, Pattern.compile(LINE_PATTERN));
        patternMap.put(EMAIL, Pattern.compile(EMAIL_PATTERN));
        patternMap.put(GOOGLE_PLAY, Pattern.compile(GOOGLE_PLAY_PATTERN));

        JSONObject jsonObject = new JSONObject();

        // 每种登录方式是否出现在已绑定列表中："1" 已绑定，"0" 未绑定
        for (Map.Entry<String, Pattern> entry : patternMap.entrySet()) {
            String loginType = entry.getKey();
            Pattern pattern = entry.getValue();
            // True when the code occurs anywhere in the text; with an empty list "[]", every type
            // comes out "0".
            boolean isBound = pattern.matcher(boundTypes).matches();
            jsonObject.put(loginType, isBound ? "1" : "0");
        }
        return jsonObject.toJSONString();
    }
}
