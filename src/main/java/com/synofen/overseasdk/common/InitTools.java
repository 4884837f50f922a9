/*
 * Fetches the platform configuration at startup and reports init success to the host at most once.
 * init can start a UI-thread timer of initTime seconds, then posts channel and app ids to the
 * config endpoint. Whichever of the timer or a successful response comes first calls initCallBack,
 * and isInitCallBack turns the later call into a no-op. The parsed config is stored in SdkManager
 * as the login caches model, which getClientIPInfo also marks with a country flag. initPayConfig
 * only requests and logs pay server data.
 */
package com.synofen.overseasdk.common;

import android.os.CountDownTimer;

import com.fenletix.core.util.env.location.LocationModel;
import com.fenletix.core.util.env.location.LocationUtils;
import com.fenletix.core.util.env.utils.callback.LocationCallback;
import com.fenletix.core.util.fastjson.JSON;
import com.fenletix.core.util.pack.PackUtils;
import com.synofen.overseasdk.listener.PackNetCallBack;
import com.synofen.overseasdk.manager.SdkManager;
import com.synofen.overseasdk.model.SynoFenSDKConfigModel;
import com.synofen.overseasdk.net.HttpHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 初始化配置工具类
 */
public class InitTools {

    private CountDownTimer initCountDownTimer;
    /**
     * Set on the first report and never reset, so INIT_SUCCESS is sent at most once for this
     * singleton.
     */
    private boolean isInitCallBack = false;

    private InitTools() {

    }

    private static class InitToolsHolder {
        private static final InitTools INSTANCE = new InitTools();
    }

    public static InitTools getInstance() {
        return InitToolsHolder.INSTANCE;
    }

    /**
     * 请求平台配置信息
     *
     * @param initTime 初始化超时时间
     */
    public void init(final int initTime) {
        Logger.showLogD("initTime: " + initTime);
        // Example: initTime 3 gives a 3000 ms timer; if the config arrives at 1 s the report goes
        // out then and the timer's finish is ignored. With initTime 0 or less there is no timer
        // and success does not report, so nothing in this method calls initCallBack.
        if (initTime > 0) {
            SdkManager.getInstance().getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    initCountDownTimer = new CountDownTimer(1000L * initTime, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                        }

                        @Override
                        public void onFinish() {
                            Logger.showLogD("initCountDownTimer onFinish");
                            initCallBack();
                        }
                    };
                    initCountDownTimer.start();
                }
            });
        }

        Map<String, Object> map = new HashMap<>();
        map.put("channel_id", PackUtils.getInstance().getChannelId());
        map.put("app_id", PackUtils.getInstance().getCommonAppId());
        HttpHelper.getInstance().post(SdkManager.getInstance().getUrl("/sdk/v3/access/conf"), map, new PackNetCallBack() {
            @Override
            public void success(String data) {
                refreshInitConfig(data);

                ActionReportTools.getInstance().action("base",
                        "event_init_pbsdk_configure_get", "0", JSON.parseObject(data));

                if (initTime > 0) {
                    initCallBack();
                }
            }

            @Override
            public void failed(int code, String message) {
                // A config failure does not cancel the timer, so with initTime above 0 success is
                // still reported when it runs out, and the previously stored config stays in
                // place.
                ActionReportTools.getInstance().action("base",
                        "event_init_pbsdk_configure_get", "1", "code: " + code + ", message: " + message);
                Logger.showLogD("play best sdk init, request config , failed: " + message);
            }
        });
    }

    /**
     * 刷新配置信息
     */
    private void refreshInitConfig(String data) {
        // 获取信息后，需要将配置信息进行缓存
        SynoFenSDKConfigModel configModel = JSON.parseObject(data, SynoFenSDKConfigModel.class);
        // A null parse result leaves the previously stored model untouched.
        if (configModel != null) {
            SdkManager.getInstance().setLoginCachesModel(configModel);
        }
    }

    /**
     * 回调初始化结果到主程序
     */
    private void initCallBack() {
        if (isInitCallBack) {
            return;
        }

        isInitCallBack = true;
        SdkManager.getInstance().onResult(SynoFenConstants.INIT_SUCCESS, "SynoFen SDK init success");
        ActionReportTools.getInstance().action("base",
                "event_init_pbsdk", "0", "PBSDK初始化结果");
    }

    /**
     * init pay server config
     */
    public void initPayConfig() {
        HashMap<String, Object> map = new HashMap<>();

        String initPayServerPath = SdkManager.getInstance().getUrl("/payment/v2/pb/getPayServer");
        HttpHelper.getInstance().post(initPayServerPath, map, new PackNetCallBack() {
            @Override
            public void success(String data) {
                Logger.showLogD("init pay ：" + data);
            }

            @Override
            public void failed(int code, String message) {
                Logger.showLogD("init pay failed," + message);
            }
        });
    }

    /**
     * Get client IP address information
     */
    public void getClientIPInfo() {
        // The IP lookup runs on a one-thread pool; shutdown after submit lets that task finish and
        // then stops the thread.
        ExecutorService singleExecutor = Executors.newFixedThreadPool(1);
        singleExecutor.submit(new Runnable() {
            @Override
            public void run() {
                LocationUtils.getInstance().getClientIPInfo(new LocationCallback() {
                    @Override
                    public void onSuccess(String data) {
                        Logger.showLogD("client ip info ：" + data);
                        LocationModel model = JSON.parseObject(data, LocationModel.class);
                        // The kr flag is true only for a non-null result whose country_code equals
                        // "kr" ignoring case; a null model, any other code or a failed lookup all
                        // set it false.
                        if (model != null && "kr".equalsIgnoreCase(model.getCountry_code())) {
                            Logger.showLogD("current country is kr");
                            SdkManager.getInstance().getLoginCachesModel().setKr(true);
                        } else {
                            Logger.showLogD("current country is not kr");
                            SdkManager.getInstance().getLoginCachesModel().setKr(false);
                        }
                    }

                    @Override
                    public void onFailed(String data) {
                        SdkManager.getInstance().getLoginCachesModel().setKr(false);
                    }
                });
            }
        });
        singleExecutor.shutdown();
    }
}
