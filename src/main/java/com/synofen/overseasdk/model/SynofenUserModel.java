/*
 * Mutable user record whose snake_case accessors follow the JSON keys, so it can be serialised to
 * text for local storage and parsed back. Two nested types carry structured parts:
 * CurrentThirdUser, kept as JSON text in current_third_user, and DelUserRecord for an account
 * pending deletion. BindEmailWithPwdPresenter shows the usual update pattern: take the current
 * user, change a field, and save the whole object as JSON.
 */
package com.synofen.overseasdk.model;

/**
 * A user as the server's login answers give it, and as saved locally (history, local guest).
 */
public class SynofenUserModel {

    private String user_id;
    /**
     * Set to the bound account after a password bind, as BindEmailWithPwdPresenter does before
     * saving.
     */
    private String account;
    /**
     * The session token from the login answer; null until set.
     */
    private String token;
    /**
     * "ap", "email", "fc", "gp", "pgs", "ln", "tw", "yk" or "code"; never null by default, since
     * callers switch on it.
     */
    private String login_type = "";
    /**
     * JSON text of a CurrentThirdUser.
     */
    private String current_third_user;
    /**
     * False until set.
     */
    private boolean resetPwd;
    /**
     * Set when the account is pending deletion (user_id is then empty).
     */
    private DelUserRecord del_user_record;
    /**
     * The third party's email and name that a bind merges into the saved user.
     */
    private String email;
    private String name;

    public SynofenUserModel() {
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getLogin_type() {
        return login_type;
    }

    /**
     * Keep it non-null: passing null replaces the "" default, and a switch on a null String throws
     * NullPointerException.
     */
    public void setLogin_type(String login_type) {
        this.login_type = login_type;
    }

    public String getCurrent_third_user() {
        return current_third_user;
    }

    /**
     * Stores the text as given; it is not checked to be valid JSON here.
     */
    public void setCurrent_third_user(String current_third_user) {
        this.current_third_user = current_third_user;
    }

    public boolean isResetPwd() {
        return resetPwd;
    }

    public void setResetPwd(boolean resetPwd) {
        this.resetPwd = resetPwd;
    }

    public DelUserRecord getDel_user_record() {
        return del_user_record;
    }

    public void setDel_user_record(DelUserRecord del_user_record) {
        this.del_user_record = del_user_record;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The third-party account the user last signed in with.
     */
    public static class CurrentThirdUser {
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * The pending deletion of an account, shown by DeleteAccountTipsDialog; del_token cancels it.
     */
    public static class DelUserRecord {
        /**
         * Kept as a plain int; its values are not defined in this type.
         */
        private int status;
        private String display_name;
        private String timeStr;
        private String reason;
        private String del_token;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getDisplay_name() {
            return display_name;
        }

        public void setDisplay_name(String display_name) {
            this.display_name = display_name;
        }

        public String getTimeStr() {
            return timeStr;
        }

        public void setTimeStr(String timeStr) {
            this.timeStr = timeStr;
        }

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        public String getDel_token() {
            return del_token;
        }

        public void setDel_token(String del_token) {
            this.del_token = del_token;
        }
    }
}
