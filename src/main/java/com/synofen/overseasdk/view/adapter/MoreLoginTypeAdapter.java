/*
 * Shows one icon per login-type string in thirdLoginTypes, in list order, and reports the tapped
 * position to an OnItemClickListener. onBindViewHolder sets the icon through
 * showLoginViewWithLoginType and adjusts the spacer views by position. It also installs a click
 * handler, and all items share one debounce timestamp. The listener is optional: with none set,
 * taps are debounced and then dropped.
 */
package com.synofen.overseasdk.view.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.synofen.overseasdk.common.ResUtils;
import com.synofen.overseasdk.common.SynoFenConstants;
import com.synofen.overseasdk.common.ToastUtil;
import com.synofen.overseasdk.manager.SdkManager;

import java.util.List;

public class MoreLoginTypeAdapter extends RecyclerView.Adapter<MoreLoginTypeAdapter.ViewHolder> {

    private Context mContext;
    private List<String> thirdLoginTypes;
    private boolean isShowName;
    /**
     * Time of the last accepted tap in milliseconds, shared by all items.
     */
    private long LAST_CLICK_TIME = 0L;

    public MoreLoginTypeAdapter(Context mContext, boolean isShowName, List<String> thirdLoginTypes) {
        this.isShowName = isShowName;
        this.mContext = mContext;
        this.thirdLoginTypes = thirdLoginTypes;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;
        view = LayoutInflater.from(mContext).inflate(ResUtils.getLayoutId(mContext, "layout_play_best_login_others_type_item"), parent,false);

        return new ViewHolder(view, mContext);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.imageView.setBackground(showLoginViewWithLoginType(thirdLoginTypes.get(position)));
        // The first item hides its left spacer, the last hides its right one, and the rest show
        // both. With three types, position 0 keeps only its right spacer, 1 keeps both and 2 keeps
        // only its left. A single item matches the first branch, so it keeps its right spacer.
        if (position == 0){
            holder.leftSpaceView.setVisibility(View.GONE);
            holder.rightSpaceView.setVisibility(View.VISIBLE);
        } else if (position == thirdLoginTypes.size() - 1){
            holder.leftSpaceView.setVisibility(View.VISIBLE);
            holder.rightSpaceView.setVisibility(View.GONE);
        } else {
            holder.leftSpaceView.setVisibility(View.VISIBLE);
            holder.rightSpaceView.setVisibility(View.VISIBLE);
        }
        // The tag carries the position given at bind time, and the click handler reads it back
        // from the view.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (System.currentTimeMillis() - LAST_CLICK_TIME < SynoFenConstants.BUTTON_CLICK_INTERVAL_TIME) {
                    ToastUtil.show(SdkManager.getInstance().getActivity(), ResUtils.getString(SdkManager.getInstance().getActivity(), "play_best_click_more_times"));
                    return;
                }
                // The timestamp moves before the listener check, so a tap with no listener still
                // starts a new interval.
                LAST_CLICK_TIME = System.currentTimeMillis();
                if(listener != null) listener.onClick((int) v.getTag());
            }
        });

    }

    private Drawable showLoginViewWithLoginType(String type) {
        // Starts from the guest drawable, so any type not matched below gets the guest icon; the
        // "yk" case loads the same one. type must be non-null, since a switch on a null String
        // throws NullPointerException.
        Drawable drawable = mContext.getDrawable(ResUtils.getDrawableId(mContext, "play_best_login_guest"));
        switch (type) {
            case "gp":
                drawable = mContext.getDrawable(ResUtils.getDrawableId(mContext, "play_best_login_google"));
                break;
            case "yk":
                drawable = mContext.getDrawable(ResUtils.getDrawableId(mContext, "play_best_login_guest"));
                break;
            case "fc":
                drawable = mContext.getDrawable(ResUtils.getDrawableId(mContext, "play_best_login_facebook"));
                break;
            case "tw":
                drawable = mContext.getDrawable(ResUtils.getDrawableId(mContext, "play_best_login_twitter"));
                break;
            case "pgs":
                drawable = mContext.getDrawable(ResUtils.getDrawableId(mContext, "play_best_login_pgs"));
                break;
            case "ln":
                drawable = mContext.getDrawable(ResUtils.getDrawableId(mContext, "play_best_login_line"));
                break;
            case "ap":
                drawable = mContext.getDrawable(ResUtils.getDrawableId(mContext, "play_best_login_mailbox"));
                break;
            case "more":
                drawable = mContext.getDrawable(ResUtils.getDrawableId(mContext, "play_best_login_more"));
                break;
            case "code":
                drawable = mContext.getDrawable(ResUtils.getDrawableId(mContext, "synofen_logintype_follow_code"));
                break;
        }
        return drawable;
    }

    @Override
    public int getItemCount() {
        return thirdLoginTypes.size();
    }

    /**
     * Each holder looks up its views once, by resource names resolved at run time through
     * ResUtils.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;
        public TextView textView;
        public View leftSpaceView;
        public View rightSpaceView;

        public ViewHolder(View v, Context mContext) {
            super(v);
            imageView = v.findViewById(ResUtils.getId(mContext, "play_best_login_others_type_item"));
            textView = v.findViewById(ResUtils.getId(mContext, "play_best_type_name_text"));
            leftSpaceView = v.findViewById(ResUtils.getId(mContext, "play_best_left_space_view"));
            rightSpaceView = v.findViewById(ResUtils.getId(mContext, "play_best_right_space_view"));
        }

    }

    OnItemClickListener listener;
    public interface OnItemClickListener {
        void onClick(int position);
    }
    /**
     * The listener can be set or replaced at any time, since each tap reads the field when it
     * happens.
     */
    public void setListener(OnItemClickListener listener){
        this.listener = listener;
    }
}
