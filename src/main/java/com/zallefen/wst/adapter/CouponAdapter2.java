/*
 * Shows a list of coupons in a RecyclerView, one row for each CouponBean passed to setCoupons.
 * onCreateViewHolder inflates the coupon row, and CouponViewHolder looks up its six views.
 * onBindViewHolder fills in the amount, name and validity period, then picks colours, backgrounds
 * and the action label from the coupon's get status, receive status and show-goods flag. A tap on
 * the action label goes to the listener set with setOnCouponClickListener, together with the
 * status read at bind time.
 */
package com.zallefen.wst.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallefen.wst.R;
import com.zallefen.wst.bean.CouponBean;
import com.zallefen.wst.callback.NoDoubleClickListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CouponAdapter2 extends HeaderFooterAdapter {

    private Context context;
    private OnCouponClickListener listener;
    /**
     * Starts empty and setCoupons swaps null for a new list, so getItemCount can always read its
     * size.
     */
    private List<CouponBean> coupons = new ArrayList<>();


    public CouponAdapter2(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return coupons.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns a CouponViewHolder.
        CouponViewHolder couponViewHolder = (CouponViewHolder) holder;
        final CouponBean coupon = coupons.get(position);
        // A null entry returns early, so the recycled row keeps whatever it showed before.
        if (coupon == null) {
            return;
        }
        // The pattern drops trailing zeros and keeps at most two decimals, so 10.0 shows as 10,
        // 9.5 as 9.5 and 3.456 as 3.46.
        DecimalFormat format = new DecimalFormat("0.##");

        couponViewHolder.moneyText.setText(format.format(coupon.getCouponMoney()));
        couponViewHolder.nameText.setText(coupon.getCouponName());
        String startTime = coupon.getStartTime();
        String endTime = coupon.getEndTime();
        String time = startTime + " " + context.getString(R.string.to) + " " + endTime;
        couponViewHolder.timeText.setText(time);

        /*优惠券的领取状态:0未领取1已领取*/
        final int status = coupon.getGetStatus();

        // Every branch sets the name colour and both side backgrounds, because rows are recycled
        // and would otherwise keep another coupon's look.
        if (status == 0) {

            int receiveStatus = coupon.getReceiveStatus();

            // For an unclaimed coupon, receiveStatus 0 gives the muted look with no action label,
            // and any other value shows the themed get label.
            if (receiveStatus == 0) {
                couponViewHolder.nameText.setTextColor(context.getResources().getColor(R.color.text_weaken_color));
                couponViewHolder.actionText.setVisibility(View.GONE);
                couponViewHolder.leftLayout.setBackgroundResource(R.mipmap.icon_goods_coupon_left_nor);
                couponViewHolder.rightLayout.setBackgroundResource(R.mipmap.icon_goods_coupon_right_nor);
            } else {
                couponViewHolder.nameText.setTextColor(context.getResources().getColor(R.color.text_main_color));
                couponViewHolder.actionText.setVisibility(View.VISIBLE);
                couponViewHolder.actionText.setText(context.getString(R.string.get));
                couponViewHolder.actionText.setTextColor(context.getResources().getColor(R.color.white));
                couponViewHolder.actionText.setBackgroundResource(R.drawable.round_theme_theme_bg);
                couponViewHolder.leftLayout.setBackgroundResource(R.mipmap.icon_goods_coupon_left);
                couponViewHolder.rightLayout.setBackgroundResource(R.mipmap.icon_goods_coupon_right_unreceive);
            }
        } else {
            couponViewHolder.nameText.setTextColor(context.getResources().getColor(R.color.text_main_color));
            couponViewHolder.leftLayout.setBackgroundResource(R.mipmap.icon_goods_coupon_left);
            couponViewHolder.rightLayout.setBackgroundResource(R.mipmap.icon_goods_coupon_right_received);

            // For a claimed coupon the label appears only when this flag is non-zero, and then it
            // shows the usable-goods text instead of the get text.
            int isShow = coupon.getShowAvaiableGoods();

            if (isShow == 0) {
                couponViewHolder.actionText.setVisibility(View.GONE);
            } else {
                couponViewHolder.actionText.setText(context.getString(R.string.usable_goods));
                couponViewHolder.actionText.setTextColor(context.getResources().getColor(R.color.theme_main_color));
                couponViewHolder.actionText.setBackgroundResource(R.drawable.round_theme_theme3_goods_coupon_bg);
                couponViewHolder.actionText.setVisibility(View.VISIBLE);
            }
        }

        // The listener is attached in every case, even when the label is hidden; the status lets
        // the receiver tell a get tap from a usable-goods tap.
        couponViewHolder.actionText.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (CouponAdapter2.this.listener != null) {
                    CouponAdapter2.this.listener.onCouponGet(coupon, status);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CouponViewHolder(LayoutInflater.from(context).inflate(R.layout.item_goods_coupon, parent, false));
    }

    public void setCoupons(List<CouponBean> coupons) {
        // The passed list is stored as is, not copied, so later changes to it show up after the
        // next refresh.
        this.coupons = coupons == null ? new ArrayList<CouponBean>() : coupons;
        notifyDataChanged();
    }

    class CouponViewHolder extends RecyclerView.ViewHolder {

        public TextView moneyText;
        public LinearLayout leftLayout;
        public LinearLayout rightLayout;
        public TextView nameText;
        public TextView timeText;
        public TextView actionText;

        public CouponViewHolder(View itemView) {
            super(itemView);
            moneyText = (TextView) itemView.findViewById(R.id.tvMoney);
            leftLayout = (LinearLayout) itemView.findViewById(R.id.layoutLeft);
            rightLayout = (LinearLayout) itemView.findViewById(R.id.layoutRight);
            nameText = (TextView) itemView.findViewById(R.id.tvName);
            timeText = (TextView) itemView.findViewById(R.id.tvTime);
            actionText = (TextView) itemView.findViewById(R.id.tvBtnGet);
        }
    }

    public void setOnCouponClickListener(OnCouponClickListener listener) {
        this.listener = listener;
    }

    public interface OnCouponClickListener {

        /**
         * status is the coupon's get status at the time the row was bound: 0 means unclaimed and 1
         * means claimed.
         */
        void onCouponGet(CouponBean bean, int status);
    }
}
