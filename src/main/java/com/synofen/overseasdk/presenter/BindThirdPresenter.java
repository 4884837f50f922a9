/*
 * Builds the account-binding screen for the logged-in user. getBindListInfo takes login types from
 * the cached login config and drops the lead-code and guest types. refreshData then turns each
 * known type into an unbound row in mBindList. getUserDetail fetches the user's detail, and
 * anlayData marks rows bound from its "accesses" array before handing the list to the view. An
 * empty type list or a failed request shows an error toast and leaves through backPress.
 */
package com.synofen.overseasdk.presenter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.fenletix.core.util.fastjson.JSON;
import com.synofen.overseasdk.common.Logger;
import com.synofen.overseasdk.common.ResUtils;
import com.synofen.overseasdk.common.ToastUtil;
import com.synofen.overseasdk.common.Utils;
import com.synofen.overseasdk.listener.BindThirdView;
import com.synofen.overseasdk.listener.PackNetCallBack;
import com.synofen.overseasdk.manager.SdkManager;
import com.synofen.overseasdk.model.BindDetailModel;
import com.synofen.overseasdk.model.BindModel;
import com.synofen.overseasdk.model.SynofenUserModel;
import com.synofen.overseasdk.net.HttpHelper;
import com.synofen.overseasdk.third.facebook.FBComponent;
import com.synofen.overseasdk.third.google.GoogleComponent;
import com.synofen.overseasdk.third.line.LineComponent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BindThirdPresenter extends BasePresenter<BindThirdView> {

    /**
     * Public, and replaced on each getBindListInfo call; it holds one row per known type, in
     * config order.
     */
    public ArrayList<BindModel> mBindList = new ArrayList<>();

    public BindThirdPresenter(BindThirdView view) {
        super(view);
    }

    @Override
    public void init(Activity activity) {
        super.init(activity);
    }

    public void getBindListInfo() {
        // Does nothing, not even start loading, when no user is logged in.
        if (!SdkManager.getInstance().isLogin()) {
            return;
        }
        mView.startLoading();
        mBindList = new ArrayList<>();
        List<String> list
            = SdkManager.getInstance().getLoginCachesModel().getList();
        Logger.showLogD("bind getLoginCachesModel" + list);
        if (null != list) {
            // remove(Object) drops only the first "code" and the first "yk", acting on the list
            // object the cache returned. For example, ["yk","gp"] leaves ["gp"], while
            // ["code","yk"] leaves an empty list and the screen closes.
            if (list.size() > 0) {
                list.remove("code");
                list.remove("yk");
            }
        }
        // A missing or empty config shows the bind-list error and backs out without any request.
        if (list == null || list.isEmpty()) {
            Logger.showLogD("bind config is empty");
            ToastUtil.show(mActivity, ResUtils.getString(mActivity, "play_best_get_bind_list_error"));
            mView.backPress();
        } else {
            refreshData(list);
        }
    }

    private void refreshData(List<String> list) {
        // Types without a branch are skipped, and duplicate types give duplicate rows. Every row
        // starts unbound, with its image given as a resource name. Setting the image after add
        // still reaches the row, because the list holds that same object.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).equals("gp")) {
                BindModel bindModel = new BindModel();
                bindModel.setBindType("gp");
                bindModel.setBindState(false);
                bindModel.setBindThirdName("Google");
                bindModel.setImageResouce("play_best_bind_google");
                mBindList.add(bindModel);
            } else if (list.get(i).equals("fc")) {
                BindModel bindModel = new BindModel();
                bindModel.setBindType("fc");
                bindModel.setBindState(false);
                bindModel.setBindThirdName("Facebook");
                mBindList.add(bindModel);
                bindModel.setImageResouce("play_best_login_facebook");
            } else if (list.get(i).equals("tw")) {
                BindModel bindModel = new BindModel();
                bindModel.setBindType("tw");
                bindModel.setBindState(false);
                bindModel.setBindThirdName("Twitter");
                mBindList.add(bindModel);
                bindModel.setImageResouce("play_best_login_twitter");
            } else if (list.get(i).equals("ln")) {
                BindModel bindModel = new BindModel();
                bindModel.setBindType("ln");
                bindModel.setBindState(false);
                bindModel.setBindThirdName("Line");
                mBindList.add(bindModel);
                bindModel.setImageResouce("play_best_login_line");
            } else if (list.get(i).equals("ap")) {
                BindModel bindModel = new BindModel();
                bindModel.setBindType("ap");
                bindModel.setBindState(false);
                bindModel.setBindThirdName(ResUtils.getString(mActivity, "play_best_account"));
                mBindList.add(bindModel);
                bindModel.setImageResouce("play_best_login_mailbox");
            } else if (list.get(i).equals("pgs")) {
                BindModel bindModel = new BindModel();
                bindModel.setBindType("pgs");
                bindModel.setBindState(false);
                bindModel.setBindThirdName("Google Play");
                mBindList.add(bindModel);
                bindModel.setImageResouce("play_best_login_pgs");
            }
        }
        // The detail request starts only after all rows exist, since anlayData matches accesses
        // against them.
        getUserDetail();
    }

    private void getUserDetail() {
        SynofenUserModel userModel = SdkManager.getInstance().getCurrentUser();
        Map<String, Object> params = new HashMap<>();
        // Only user_id is sent; unlike autoLogin, no token argument is passed.
        params.put("user_id", userModel.getUser_id());
        String url = SdkManager.getInstance().getUrl("/sdk/v3/user/detail");
        HttpHelper.getInstance().post(url, params, new PackNetCallBack() {
            @Override
            public void success(String data) {
                anlayData(data);
            }

            @Override
            public void failed(int code, String error) {
                mView.endLoading();
                ToastUtil.show(mActivity, ResUtils.getString(mActivity, "play_best_get_bind_list_error"));
                mView.backPress();
            }
        });
    }

    /**
     * Expects a JSON object with an "accesses" array, and matches each entry's login_type against
     * every row's bind type. The nickname is the name, else the masked email, else "-". For
     * example, {login_type:"fc", name:"", email set} marks the Facebook row bound with the masked
     * email.
     */
    private void anlayData(String data) {
        List<BindDetailModel> list = JSON.parseArray(String.valueOf(JSON.parseObject(data).getJSONArray("accesses")),
            BindDetailModel.class);
        for (int i = 0; i < list.size(); i++) {
            BindDetailModel bindDetailModel = list.get(i);
            for (int j = 0; j < mBindList.size(); j++) {
                BindModel bindModel = mBindList.get(j);
                if (bindModel.getBindType().equals(bindDetailModel.getLogin_type())) {
                    bindModel.setBindState(true);
                    if (!TextUtils.isEmpty(bindDetailModel.getName())) {
                        bindModel.setBindNickName(bindDetailModel.getName());
                    } else if (!TextUtils.isEmpty(bindDetailModel.getEmail())) {
                        bindModel.setBindNickName(Utils.hideEmailInfo(bindDetailModel.getEmail()));
                    } else {
                        bindModel.setBindNickName("-");
                    }
                }
                // Stores the same object back at j, so the list content does not change.
                mBindList.set(j, bindModel);
            }
        }
        // The view receives the list only after every access has been applied.
        mView.endLoading();
        mView.thirdBindInfo(mBindList);
        mView.showView();
    }

    /**
     * Forwards every result to the Google, Facebook and Line components; Play Games is not among
     * them.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        GoogleComponent.getInstance().onActivityResult(requestCode, resultCode, data);
        FBComponent.getInstance().onActivityResult(requestCode, resultCode, data);
        LineComponent.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
