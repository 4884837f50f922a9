/*
 * Mutable holder of SDK settings, filled through setters after the no-argument constructor. String
 * fields start empty, the switch-button and login-view flags start true, and the default login
 * type starts at 0. Setters use the snake_case field names, while most getters are camelCase.
 * default_login_type is the exception: both its getter and setter are snake_case.
 */
package com.synofen.overseasdk;

/**
 * SDK 配置类 包含以下参数：
 * game_id、sign_key、google_client_id、line_channel_id、is_show_login_view(已废弃)、
 * default_login_type、user_url、privacy_url、is_show_switch_button(是否显示切换账号按钮)。
 */
public class SynoFenSdkConfig {

    /**
     * Starts as an empty string rather than null, so getters return "" until a setter runs.
     */
    private String game_id = "";//game_id
    private String sign_key = "";//sign_key
    private String google_client_id = "";//google_client_id
    private String line_channel_id = "";//line_channel_id
    @Deprecated private boolean is_show_login_view = true; //是否显示登录页面(已废弃)
    /**
     * Starts at 0; the meaning of each value is defined by whatever reads it.
     */
    private int default_login_type = 0;//默认登陆方式
    private String user_url = ""; //用户协议
    private String privacy_url = ""; //隐私协议
    private boolean is_show_switch_button = true;//是否显示切换按钮

    /**
     * Has no required arguments; every value stays at its default until its setter is called.
     */
    public SynoFenSdkConfig() {
    }

    public String getGameId() {
        return game_id;
    }

    public String getSignKey() {
        return sign_key;
    }

    public String getUserUrl() {
        return user_url;
    }

    public String getPrivacyUrl() {
        return privacy_url;
    }

    public String getGoogleClientId() {
        return google_client_id;
    }

    public String getLineChannelId() {
        return line_channel_id;
    }

    /**
     * 是否显示登录页面(已废弃)
     * @return true/false
     */
    @Deprecated
    public boolean isShowLoginView() {
        // Still returns the stored flag, true unless set otherwise.
        return is_show_login_view;
    }

    /**
     * 是否显示账号切换按钮
     * @return true/false
     */
    public boolean isShowSwitchButton() {
        // Defaults to true when never set.
        return is_show_switch_button;
    }


    public void setGame_id(String game_id) {
        this.game_id = game_id;
    }

    public void setSign_key(String sign_key) {
        this.sign_key = sign_key;
    }

    public void setGoogle_client_id(String google_client_id) {
        this.google_client_id = google_client_id;
    }

    public void setLine_channel_id(String line_channel_id) {
        this.line_channel_id = line_channel_id;
    }

    /**
     * 是否显示登录页面(已废弃)
     * @param is_show_login_view true/false
     */
    @Deprecated
    public void setIs_show_login_view(boolean is_show_login_view) {
        this.is_show_login_view = is_show_login_view;
    }

    public void setUser_url(String user_url) {
        this.user_url = user_url;
    }

    public void setPrivacy_url(String privacy_url) {
        this.privacy_url = privacy_url;
    }

    public void setIs_show_switch_button(boolean is_show_switch_button) {
        this.is_show_switch_button = is_show_switch_button;
    }

    /**
     * Snake_case getter, unlike the other getters in this class.
     */
    public int getDefault_login_type() {
        return default_login_type;
    }

    public void setDefault_login_type(int default_login_type) {
        this.default_login_type = default_login_type;
    }
}
