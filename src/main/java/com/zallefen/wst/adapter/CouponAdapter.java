/*
 * Renders coupons as list rows, each showing the coupon money, the full-money line, the validity
 * period, the usable-content text and a horizontal strip of related goods. setCoupons swaps in the
 * backing list and calls the base class's notifyDataChanged. onBindViewHolder then draws each row
 * from its CouponBean and picks the available or unavailable look from the coupon status. The
 * expanded state is kept on the bean itself, so the expand button and later rebinds agree. Taps on
 * the row, on a goods item or on the trailing "more" item go to the one OnCouponActionListener, if
 * set.
 */
package com.zallefen.wst.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallefen.wst.R;
import com.zallefen.wst.bean.CouponBean;
import com.zallefen.wst.bean.GoodsData;
import com.zallefen.wst.util.CollectionUtils;
import com.zallefen.wst.view.SRecyclerView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CouponAdapter extends HeaderFooterAdapter<CouponAdapter.CouponViewHolder> {

    /**
     * Holds the list passed to setCoupons as is, not a copy. It is never null, because null input
     * is swapped for an empty list, so getItemCount and get(position) need no null check.
     */
    private List<CouponBean> coupons = new ArrayList<>();
    private Context context;

    public CouponAdapter(Context context) {
        this.context = context;
    }

    public void setCoupons(List<CouponBean> coupons) {
        this.coupons = coupons != null ? coupons : new ArrayList<CouponBean>();
        notifyDataChanged();
    }

    @Override
    public int getItemCount() {
        return coupons.size();
    }

    @Override
    public CouponViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CouponViewHolder(LayoutInflater.from(context).inflate(R.layout.item_list_coupon, parent, false));
    }

    @Override
    public void onBindViewHolder(final CouponViewHolder holder, int position) {
        // A null entry returns before any view is touched.
        final CouponBean coupon = coupons.get(position);
        if(coupon == null) {
            return;
        }

        holder.name.setText(coupon.getCouponName());
        // DecimalFormat "0.##" drops trailing zeros and keeps at most two decimals: 20.0 prints
        // "20", 5.5 prints "5.5" and 3.456 prints "3.46".
        holder.money.setText(new DecimalFormat("0.##").format(coupon.getCouponMoney()));
        // The full string, the formatted amount and the yuan_usable string are joined with no
        // spaces, so 100.0 gives full + "100" + yuan_usable.
        holder.fullMoney.setText(context.getString(R.string.full) +
                new DecimalFormat("0.##").format(coupon.getFullMoney()) +
                context.getString(R.string.yuan_usable));
        holder.availableContent.setText(coupon.getAvaiableContent());
        // Only status 0 shows the expand button; every other status takes the else branch. Both
        // branches set visibility, max lines, color and background, because the holder is recycled
        // and would otherwise keep another coupon's look.
        if(coupon.getCouponStatus() == 0) {
            holder.expandButton.setVisibility(View.VISIBLE);
            holder.background.setImageResource(R.mipmap.icon_coupon_available);
            holder.availableContent.setTextColor(context.getResources().getColor(R.color.text_main_color));
            // Expansion is read from the bean, so a row that is scrolled away and rebound keeps
            // the state the toggle last set.
            if(coupon.isExpand()) {
                holder.availableContent.setMaxLines(Integer.MAX_VALUE);
                holder.expandButton.setImageResource(R.mipmap.icon_coupon_up);
                // Even when expanded, the goods strip stays hidden if the coupon has no available
                // goods.
                holder.expandLayout.setVisibility(CollectionUtils.isEmpty(coupon.getAvaiableGoods()) ? View.GONE : View.VISIBLE);
            }else {
                holder.availableContent.setMaxLines(1);
                holder.expandButton.setImageResource(R.mipmap.icon_coupon_down);
                holder.expandLayout.setVisibility(View.GONE);
            }
            holder.time.setText(coupon.getStartTime() + " " + context.getString(R.string.to) + " " + coupon.getEndTime());
        }else {
            // Unavailable coupons show the full content text at once, since they have no button to
            // expand it.
            holder.availableContent.setMaxLines(Integer.MAX_VALUE);
            holder.expandLayout.setVisibility(View.GONE);
            holder.expandButton.setVisibility(View.GONE);
            holder.availableContent.setTextColor(context.getResources().getColor(R.color.text_weaken_color));
            holder.background.setImageResource(R.mipmap.icon_coupon_unavailable);
            // Statuses 1 and 2 join the start and end times with two spaces and no "to" word. Any
            // other non-zero status uses the same "start to end" form as status 0.
            switch (coupon.getCouponStatus()) {
                case 1:
                    holder.time.setText(coupon.getStartTime() + "  " + coupon.getEndTime());
                    break;
                case 2:
                    holder.time.setText(coupon.getStartTime() + "  " + coupon.getEndTime());
                    break;
                default:
                    holder.time.setText(coupon.getStartTime() + " " + context.getString(R.string.to) + " " + coupon.getEndTime());
                    break;
            }
        }
        //显示关联商品
        List<GoodsData> avaiableGoods = coupon.getAvaiableGoods();
        // A new horizontal LinearLayoutManager is built and set on every bind, before any adapter
        // is attached.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        holder.goodsList.setLayoutManager(layoutManager);
        if(!CollectionUtils.isEmpty(avaiableGoods)) {
            // A haveMore of 1 appends a placeholder item marked by id and img both set to "more".
            // It is added to a copy, so the coupon's own list gets no placeholder at each bind.
            if(coupon.getHaveMore() == 1) {
                avaiableGoods = new ArrayList<>(avaiableGoods);
                GoodsData data = new GoodsData();
                data.setId("more");
                data.setImg("more");
                avaiableGoods.add(data);
            }
            // A fresh CouponGoodsAdapter is made on each bind. Its wrapped adapter is attached to
            // the strip first, and the goods list is passed in after that.
            CouponGoodsAdapter adapter = new CouponGoodsAdapter(context);
            holder.goodsList.setAdapter(adapter.getWrappedAdapter());
            adapter.setGoods(avaiableGoods);
            adapter.setOnGoodsClickListener(new CouponGoodsAdapter.OnGoodsClickListener() {
                @Override
                public void onGoodsClick(GoodsData goods) {
                    // The listener is read when the click happens, not when the row is bound, so
                    // one set after binding still gets the event. With none set, the click is
                    // dropped.
                    if(goods != null && listener != null) {
                        // An item counts as the placeholder only when its id and img are both
                        // "more". A goods item with just one of them equal to "more" still goes to
                        // onGoodsClick.
                        if("more".equals(goods.getId()) && "more".equals(goods.getImg())) {
                            listener.onMoreClick(coupon.getTemplateId());
                        }else {
                            listener.onGoodsClick(goods.getId());
                        }
                    }
                }
            });
        }

        // The toggle flips the flag on the bean and repeats the bind-time view logic in place, so
        // the current view and any later rebind show the same state.
        holder.expandButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(coupon.isExpand()) {
                    coupon.setExpand(false);
                    holder.availableContent.setMaxLines(1);
                    holder.expandButton.setImageResource(R.mipmap.icon_coupon_down);
                    holder.expandLayout.setVisibility(View.GONE);
                }else {
                    coupon.setExpand(true);
                    holder.availableContent.setMaxLines(Integer.MAX_VALUE);
                    holder.expandButton.setImageResource(R.mipmap.icon_coupon_up);
                    // Expanding a coupon with no goods changes only the text and the icon. The
                    // goods strip keeps the GONE state that the collapsed bind gave it.
                    if(!CollectionUtils.isEmpty(coupon.getAvaiableGoods())) {
                        holder.expandLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // A tap anywhere else on the row hands the whole CouponBean to onCouponClick.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null) {
                    listener.onCouponClick(coupon);
                }
            }
        });
    }

    /**
     * Views are looked up by id once per holder, so each bind only sets their content.
     */
    public class CouponViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView time;
        public TextView money;
        public TextView fullMoney;
        public TextView availableContent;
        public RelativeLayout expandLayout;
        public SRecyclerView goodsList;
        public ImageView expandButton;
        public ImageView background;
        public CouponViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tvName);
            time = (TextView) itemView.findViewById(R.id.tvTime);
            money = (TextView) itemView.findViewById(R.id.tvMoney);
            fullMoney = (TextView) itemView.findViewById(R.id.tvFullMoney);
            availableContent = (TextView) itemView.findViewById(R.id.tvAvailableContent);
            expandLayout = (RelativeLayout) itemView.findViewById(R.id.expandLayout);
            goodsList = (SRecyclerView) itemView.findViewById(R.id.recyclerView);
            expandButton = (ImageView) itemView.findViewById(R.id.ivBtnExpand);
            background = (ImageView) itemView.findViewById(R.id.ivBackGround);
        }
    }

    /**
     * One callback per row action: the "more" placeholder reports the coupon's templateId, a real
     * goods item reports its id, and the row itself reports its bean.
     */
    public interface OnCouponActionListener {
        void onMoreClick(String templateId);
        void onGoodsClick(String goodsId);
        void onCouponClick(CouponBean couponBean);
    }

    private OnCouponActionListener listener;

    public void setListener(OnCouponActionListener listener) {
        this.listener = listener;
    }
}
