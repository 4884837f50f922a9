/*
 * Shows a list of saved login accounts, one row per SynofenUserModel, with a login-type icon, a
 * masked account label and a delete icon. getView reuses rows through ViewHolder and fills them
 * through setAccount, which picks both the icon and the label from the model's login type. A
 * delete tap first passes a debounce that every row shares, then reports the row position to the
 * HistoryItemDeleteListener. That listener must be set before the first delete tap. The adapter
 * only displays mDataList and never removes items itself.
 */
package com.synofen.overseasdk.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenletix.core.util.fastjson.JSON;
import com.synofen.overseasdk.common.ResUtils;
import com.synofen.overseasdk.common.SynoFenConstants;
import com.synofen.overseasdk.common.ToastUtil;
import com.synofen.overseasdk.common.Utils;
import com.synofen.overseasdk.manager.SdkManager;
import com.synofen.overseasdk.model.SynofenUserModel;

import java.util.List;

public class HistoryListAdapter extends BaseAdapter {

    private List<SynofenUserModel> mDataList;
    private Context mContext;
    private HistoryItemDeleteListener mItemDeleteListener;
    /**
     * Time of the last accepted delete tap, in milliseconds. There is one value for the whole
     * adapter, so a tap on any row blocks taps on every other row for the interval.
     */
    private long LAST_CLICK_TIME = 0L;

    public HistoryListAdapter(Context mContext, List<SynofenUserModel> mDataList) {
        this.mContext = mContext;
        this.mDataList = mDataList;
    }

    public void setDataList(List<SynofenUserModel> mDataList){
        // Only the reference is swapped, so the caller must call notifyDataSetChanged for the list
        // to redraw. The list must not be null, since getCount reads its size.
        this.mDataList = mDataList;
    }

    public void setItemDeleteListener(HistoryItemDeleteListener mItemDeleteListener) {
        this.mItemDeleteListener = mItemDeleteListener;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when an earlier row is deleted.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(ResUtils.getLayoutId(mContext, "layout_play_best_spinner_item"), parent, false);
            holder = new ViewHolder();
            holder.leftImage = convertView.findViewById(ResUtils.getId(mContext, "login_history_spinner_item_icon"));
            holder.contentText = convertView.findViewById(ResUtils.getId(mContext, "synofen_history_spinner_item_text"));
            holder.rightImage = convertView.findViewById(ResUtils.getId(mContext, "login_history_spinner_item_delete_icon"));
            holder.mParent = convertView.findViewById(ResUtils.getId(mContext, "synofen_history_spinner_item_parent"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The tag is rewritten on every bind because a reused row may have shown another position,
        // and the click handler reads the position back from the view.
        holder.rightImage.setTag(position);
        holder.rightImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Debounce example: with an interval of 1000 ms, taps at 0 ms and 600 ms give one
                // delete and one toast. A tap at 1100 ms is accepted again, because a rejected tap
                // does not move LAST_CLICK_TIME.
                if (System.currentTimeMillis() - LAST_CLICK_TIME < SynoFenConstants.BUTTON_CLICK_INTERVAL_TIME) {
                    ToastUtil.show(SdkManager.getInstance().getActivity(), ResUtils.getString(SdkManager.getInstance().getActivity(), "play_best_click_more_times"));
                    return;
                }
                LAST_CLICK_TIME = System.currentTimeMillis();
                int posi = (int) v.getTag();
                mItemDeleteListener.deletePosition(posi);
            }
        });
        SynofenUserModel mUserModel = mDataList.get(position);
        setAccount(mUserModel, holder.leftImage, holder.contentText);

        return convertView;
    }

    public interface HistoryItemDeleteListener{
        void deletePosition(int position);
    }


    private static class ViewHolder {
        ImageView leftImage;
        TextView contentText;
        ImageView rightImage;
        RelativeLayout mParent;
    }

    /**
     * 设置登录账号
     *
     * @param model     应绑定数据模型
     * @param iconView  应绑定图标
     * @param contentView 应绑定内容
     */
    private void setAccount(SynofenUserModel model, ImageView iconView, TextView contentView) {
        String account;
        String icon;
        String loginType = model.getLogin_type();
        String jsonString = model.getCurrent_third_user();

        // First choice for the label is the name parsed from current_third_user, with the masked
        // user id as fallback; the switch below may replace either.
        SynofenUserModel.CurrentThirdUser mCurrentThirdUser = JSON.parseObject(jsonString,
                SynofenUserModel.CurrentThirdUser.class);
        if (mCurrentThirdUser != null) {
            account = mCurrentThirdUser.getName();
        } else {
            account = "";
        }
        if (TextUtils.isEmpty(account)) {
            account = Utils.hideUserID(model.getUser_id());
        }
        // loginType must be non-null, since a switch on a null String throws NullPointerException.
        // "email" and "code" always show the masked user id, "ap" shows the raw account, "yk"
        // shows the guest string, and every other type keeps the label from above. Types not
        // listed get the guest icon. Example: "gp" with an empty parsed name shows the
        // play_best_login_google icon and the masked user id.
        switch (loginType) {
            case "email":
                icon = "play_best_login_mailbox";
                account = Utils.hideUserID(model.getUser_id());
                break;
            case "ap":
                icon = "play_best_login_mailbox";
                account = model.getAccount();
                break;
            case "gp":
                icon = "play_best_login_google";
                break;
            case "fc":
                icon = "play_best_login_facebook";
                break;
            case "ln":
                icon = "play_best_login_line";
                break;
            case "tw":
                icon = "play_best_login_twitter";
                break;
            case "pgs":
                icon = "play_best_login_pgs";
                break;
            case "code":
                account = Utils.hideUserID(model.getUser_id());
                icon = "synofen_logintype_follow_code";
                break;
            case "yk":
                icon = "play_best_login_guest";
                account = ResUtils.getString(mContext, "play_best_guest");
                break;
            default:
                icon = "play_best_login_guest";
                break;
        }
        iconView.setImageDrawable(mContext.getDrawable(ResUtils.getDrawableId(mContext, icon)));
        // Every label, whichever branch set it, goes through hideEmailInfo before it is shown.
        contentView.setText(Utils.hideEmailInfo(account));
    }
}
