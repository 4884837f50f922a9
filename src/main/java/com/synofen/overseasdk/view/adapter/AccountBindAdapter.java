/*
 * Binds BindModel rows to a recycled item layout for a BaseAdapter list. getView inflates the
 * layout only when no view is offered for reuse, and caches its four child views in a ViewHolder
 * kept as the view's tag. It then fills those views from the model at that position. All resource
 * ids are looked up by name through ResUtils. The list is held by reference, so changes the owner
 * makes to it show on the next getView.
 */
package com.synofen.overseasdk.view.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.synofen.overseasdk.common.ResUtils;
import com.synofen.overseasdk.common.SynoFenConstants;
import com.synofen.overseasdk.common.ToastUtil;
import com.synofen.overseasdk.model.BindModel;

import java.util.ArrayList;

/**
 * Rows of the bind list: icon, name, the bound nickname and the bind state. A tap reports the row
 * position to OnViewClickListener; the fragment ignores rows that are already bound.
 */
public class AccountBindAdapter extends BaseAdapter {

    private Activity mActivity;
    private ArrayList<BindModel> mDataList;
    /**
     * Optional. When no listener is set, an accepted tap still resets the throttle time and is
     * then dropped.
     */
    private OnViewClickListener listener;
    /**
     * All rows share this throttle, as in MoreLoginTypeAdapter: taps less than 1000 ms apart show
     * a toast and are not reported.
     */
    private long LAST_CLICK_TIME = 0L;

    public AccountBindAdapter(Activity activity, ArrayList<BindModel> dataList) {
        this.mActivity = activity;
        this.mDataList = dataList;
    }

    public void setListener(OnViewClickListener listener) {
        this.listener = listener;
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
        // The row position doubles as the id, so ids shift when rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is nothing to recycle. Otherwise the holder made here is
        // read back from the tag, which avoids four findViewById calls on every bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(ResUtils.getLayoutId(mActivity, "layout_play_best_account_bind_item"), parent, false);
            holder = new ViewHolder();
            holder.icon = convertView.findViewById(ResUtils.getId(mActivity, "play_best_account_bind_item_icon"));
            holder.name = convertView.findViewById(ResUtils.getId(mActivity, "play_best_account_bind_item_name"));
            holder.nickName = convertView.findViewById(ResUtils.getId(mActivity, "play_best_account_bind_item_nickname"));
            holder.state = convertView.findViewById(ResUtils.getId(mActivity, "play_best_account_bind_item_state"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        BindModel model = mDataList.get(position);
        // getImageResouce gives a drawable name, which is resolved to an id by name before the
        // drawable is loaded.
        holder.icon.setImageDrawable(mActivity.getDrawable(ResUtils.getDrawableId(mActivity, model.getImageResouce())));
        holder.name.setText(model.getBindThirdName());
        // Both branches set the nickname's visibility and the state text, because a recycled view
        // may still show the other state from its previous row.
        if (model.isBindState()) {
            holder.nickName.setVisibility(View.VISIBLE);
            holder.nickName.setText(model.getBindNickName());
            holder.state.setText(ResUtils.getString(mActivity, "play_best_bind_state_bound"));
        } else {
            holder.nickName.setVisibility(View.GONE);
            holder.state.setText(ResUtils.getString(mActivity, "play_best_bind_state_unbound"));
        }

        // A new listener is set on each bind so it captures this row's position; keeping the old
        // one would report the row the view showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example with an interval of 1000 ms: a tap at 10 500 after one at 10 000 gives
                // 500 < 1000, so it only shows the toast. LAST_CLICK_TIME stays at 10 000, so a
                // tap at 11 000 passes.
                if (System.currentTimeMillis() - LAST_CLICK_TIME < SynoFenConstants.BUTTON_CLICK_INTERVAL_TIME) {
                    ToastUtil.show(mActivity, ResUtils.getString(mActivity, "play_best_click_more_times"));
                    return;
                }
                // Only accepted taps reset the clock. Rejected ones leave it alone, so steady
                // tapping is not locked out for good.
                LAST_CLICK_TIME = System.currentTimeMillis();
                if (listener != null) listener.onClick(position);
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        ImageView icon;
        TextView name;
        TextView nickName;
        TextView state;
    }

    public interface OnViewClickListener {
        void onClick(int position);
    }
}
