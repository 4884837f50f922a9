/*
 * Moves a login saved by the older SDK into the current one. The singleton's constructor reads
 * seven values from the old store once, on the first getInstance call. checkOldPbUserInfo then
 * starts server requests in an order set by the saved login type, sending the second one 500 ms
 * after the first. Each successful request passes the response to SdkManager.saveUserMsg2Local,
 * turns on auto login and blanks the old-store keys it has used up; failures only log. Later
 * writes to the old store do not change the values read at construction.
 */
package com.synofen.overseasdk.common;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.synofen.overseasdk.listener.PackNetCallBack;
import com.synofen.overseasdk.manager.SdkManager;
import com.synofen.overseasdk.net.HttpHelper;

import java.util.HashMap;
import java.util.Map;

public class SynoFenOldUserTools {

    /**
     * Each field is read once, with "" as the default. Only old_email and old_email_pwd are ever
     * reassigned, when the token success path empties them.
     */
    private String old_play_best_first_guest;
    private String old_token;
    private String old_user_id;
    private String old_account;
    private String old_login_type;
    private String old_email;
    private String old_email_pwd;

    /**
     * SdkManager must already hold the activity at the first getInstance call, because every value
     * here is read through it.
     */
    private SynoFenOldUserTools() {
        old_play_best_first_guest = SpUtils.getOldSynoFenSDKSpString(SdkManager.getInstance().getActivity(), SynoFenConstants.LOCAL_FIRST_LOGIN_GUEST_ACCOUNT, "");
        old_token = SpUtils.getOldSynoFenSDKSpString(SdkManager.getInstance().getActivity(), SynoFenConstants.TOKEN, "");
        old_user_id = SpUtils.getOldSynoFenSDKSpString(SdkManager.getInstance().getActivity(), SynoFenConstants.CURRENT_USER_ID, "");
        old_account = SpUtils.getOldSynoFenSDKSpString(SdkManager.getInstance().getActivity(), SynoFenConstants.SAVE_ACCOUNT, "");
        old_login_type = SpUtils.getOldSynoFenSDKSpString(SdkManager.getInstance().getActivity(), SynoFenConstants.CURRENT_LOGIN_TYPE, "");
        old_email = SpUtils.getOldSynoFenSDKSpString(SdkManager.getInstance().getActivity(), SynoFenConstants.SAVE_EMAIL, "");
        old_email_pwd = SpUtils.getOldSynoFenSDKSpString(SdkManager.getInstance().getActivity(), SynoFenConstants.CURRENT_USER_PASSWORD, "");
    }

    public static SynoFenOldUserTools getInstance() {
        return SynoFenOldUserTools.SynoFenOldUserHolder.INSTANCE;
    }

    /**
     * The JVM initializes the holder class only on first access, so the constructor runs once,
     * lazily, and class initialization keeps two threads from building two instances.
     */
    private static class SynoFenOldUserHolder {
        private static final SynoFenOldUserTools INSTANCE = new SynoFenOldUserTools();
    }

    @Override
    public String toString() {
        // token and password are masked so they never reach the log
        return "{" +
                "old_play_best_first_guest='" + old_play_best_first_guest + '\'' +
                ", old_token='" + (TextUtils.isEmpty(old_token) ? "" : "****") + '\'' +
                ", old_user_id='" + old_user_id + '\'' +
                ", old_account='" + old_account + '\'' +
                ", old_login_type='" + old_login_type + '\'' +
                ", old_email='" + old_email + '\'' +
                ", old_email_pwd='" + (TextUtils.isEmpty(old_email_pwd) ? "" : "****") + '\'' +
                '}';
    }

    public void checkOldPbUserInfo() {
        Logger.showLogD("OldUserInfo: " + this.toString());
        // The second call is posted to the main looper 500 ms later without waiting for the first
        // response, so both requests can be in flight at once. If the saved type is "yk", password
        // login runs now and guest upgrade after 500 ms, with no token upgrade. Any other type
        // runs guest upgrade now and token upgrade after 500 ms.
        if (old_login_type.equals(SynoFenConstants.THIRDLOGIN_YK)) {
            refreshOldPbAccountWithPwd();
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshOldPbGuest();
                }
            }, 500);

        } else {
            refreshOldPbGuest();
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshOldPbAccountWithToken();
                }
            }, 500);
        }
        // The stored login type is blanked at once, before either request answers. The delayed
        // token upgrade still sends the in-memory old_login_type, so it is unaffected.
        SpUtils.setOldSynoFenSDKSpString(SdkManager.getInstance().getActivity(), SynoFenConstants.CURRENT_LOGIN_TYPE, "");
    }

    /**
     * Upgrades the first guest account on its own; if the request fails, nothing in the old store
     * changes.
     */
    public void refreshOldPbGuest() {
        Logger.showLogD("refreshOldPbGuest start");
        if (TextUtils.isEmpty(old_play_best_first_guest)) {
            Logger.showLogD("refreshOldPbAccountWithPwd, old_play_best_first_guest is empty");
            return;
        }
        Map<String, Object> postMap = new HashMap<>();
        postMap.put("account", old_play_best_first_guest);
        HttpHelper.getInstance().post(SdkManager.getInstance().getUrl("/sdk/v3/old_token/upgrade"), postMap, new PackNetCallBack() {
            @Override
            public void success(final String data) {
                SdkManager.getInstance().saveUserMsg2Local(data);
                SdkManager.getInstance().setAutoLogin(true);
                // If the guest is also the saved token account, the token keys for that same
                // account are blanked in the old store as well.
                if (old_play_best_first_guest.equals(old_account)) {
                    clearAccountWithTokenSP();
                }
                SpUtils.setOldSynoFenSDKSpString(SdkManager.getInstance().getActivity(), SynoFenConstants.LOCAL_FIRST_LOGIN_GUEST_ACCOUNT, "");
                SpUtils.setSpString(SdkManager.getInstance().getActivity(), SynoFenConstants.LOCAL_GUEST, data);
            }

            @Override
            public void failed(int statusCode, final String data) {
                Logger.showLogD("refreshOldPbGuest failed," + data);
            }

        });
    }

    /**
     * Runs only when the account, user id and token are all non-empty; the login type may be empty
     * and is sent as it is.
     */
    public void refreshOldPbAccountWithToken() {
        Logger.showLogD("refreshOldPbAccountWithToken start");
        if (TextUtils.isEmpty(old_account) || TextUtils.isEmpty(old_user_id) || TextUtils.isEmpty(old_token)) {
            Logger.showLogD("refreshOldPbAccountWithPwd, old_account or old_user_id or old_token is empty");
            return;
        }
        Map<String, Object> postMap = new HashMap<>();
        postMap.put("account", old_account);
        postMap.put("user_id", old_user_id);
        postMap.put("old_token", old_token);
        postMap.put("login_type", old_login_type);
        HttpHelper.getInstance().post(SdkManager.getInstance().getUrl("/sdk/v3/old_token/upgrade"), postMap, new PackNetCallBack() {
            @Override
            public void success(final String data) {
                SdkManager.getInstance().saveUserMsg2Local(data);
                SdkManager.getInstance().setAutoLogin(true);
                // If the saved email is the same account, its password keys are cleared and the
                // in-memory email and password are emptied, so the chained
                // refreshOldPbAccountWithPwd stops at its empty check. If the email names a
                // different account, that call logs it in with the stored password.
                if (!TextUtils.isEmpty(old_email) && old_account.equals(old_email)) {
                    clearAccountWithPwdSP();
                    old_email = "";
                    old_email_pwd = "";
                }
                clearAccountWithTokenSP();
                refreshOldPbAccountWithPwd();
            }

            @Override
            public void failed(int statusCode, final String data) {
                Logger.showLogD("refreshOldPbUserWithToken failed," + data);

            }

        });
    }

    /**
     * Called directly in the yk branch and after a successful token upgrade. It sends the email as
     * acc and the stored password passed through EncryptUtils.encrypt.
     */
    private void refreshOldPbAccountWithPwd() {
        Logger.showLogD("refreshOldPbAccountWithPwd start");
        if (TextUtils.isEmpty(old_email) || TextUtils.isEmpty(old_email_pwd)) {
            Logger.showLogD("refreshOldPbAccountWithPwd, old_email or old_pwd is empty");
            return;
        }
        Map<String, Object> postMap = new HashMap<>();
        postMap.put("acc", old_email);
        postMap.put("pwd", EncryptUtils.encrypt(old_email_pwd));
        HttpHelper.getInstance().post(SdkManager.getInstance().getUrl("/sdk/v3/acc_pass/login"), postMap, new PackNetCallBack() {
            @Override
            public void success(final String data) {
                SdkManager.getInstance().saveUserMsg2Local(data);
                SdkManager.getInstance().setAutoLogin(true);
                // On success the password keys are always cleared, and the token keys are cleared
                // too when the email is also the saved token account.
                if (old_email.equals(old_account)) {
                    clearAccountWithTokenSP();
                }
                clearAccountWithPwdSP();
            }

            @Override
            public void failed(int statusCode, final String data) {
                Logger.showLogD("refreshOldPbUserWithPwd failed," + data);

            }

        });
    }


    /**
     * Both clear helpers write "" to old-store keys only; the in-memory fields keep their values.
     */
    private void clearAccountWithTokenSP() {

        SpUtils.setOldSynoFenSDKSpString(SdkManager.getInstance().getActivity(), SynoFenConstants.TOKEN, "");
        SpUtils.setOldSynoFenSDKSpString(SdkManager.getInstance().getActivity(), SynoFenConstants.CURRENT_USER_ID, "");
        SpUtils.setOldSynoFenSDKSpString(SdkManager.getInstance().getActivity(), SynoFenConstants.SAVE_ACCOUNT, "");
    }

    private void clearAccountWithPwdSP() {
        SpUtils.setOldSynoFenSDKSpString(SdkManager.getInstance().getActivity(), SynoFenConstants.SAVE_EMAIL, "");
        SpUtils.setOldSynoFenSDKSpString(SdkManager.getInstance().getActivity(), SynoFenConstants.CURRENT_USER_PASSWORD, "");
    }
}
