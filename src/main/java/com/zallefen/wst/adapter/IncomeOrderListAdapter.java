/*
 * Shows an income order list in a RecyclerView, built from one flat list that mixes OrderTopData,
 * OrderBottomData and goods objects. getItemViewType picks a row kind from each object's class,
 * and onCreateViewHolder inflates the matching layout for that kind. onBindViewHolder casts the
 * object to match its holder, fills the views and wires a click that reports an id to the single
 * OrderClickListener. The items list and the listener are the shared state. setListener may be
 * called before or after binding, because each click reads the field only when it happens.
 */
package com.zallefen.wst.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zallefen.wst.R;
import com.zallefen.wst.bean.OrderBottomData;
import com.zallefen.wst.bean.OrderGoodsBean;
import com.zallefen.wst.bean.OrderTopData;
import com.zallefen.wst.util.ImageLoader;
import com.zallefen.wst.view.PriceTextView;
import com.zallefen.wst.view.RoundBackgroundSpan;

import java.util.ArrayList;
import java.util.List;

public class IncomeOrderListAdapter extends HeaderFooterAdapter<RecyclerView.ViewHolder>
{

    private Context context;

    /**
     * Starts as an empty list, so getItemCount and addItems work before setItems is ever called.
     * It holds OrderTopData and OrderBottomData rows, and every other entry is bound as an
     * OrderGoodsBean.
     */
    private List<Object> items = new ArrayList<>();

    private OrderClickListener listener;

    public IncomeOrderListAdapter(Context context)
    {
        this.context = context;
    }

    /**
     * Keeps the caller's list by reference rather than copying it, so later addItems calls append
     * into that same list object. Null is swapped for an empty list so getItemCount never meets a
     * null.
     */
    public void setItems(List<Object> items)
    {
        if (items == null)
        {
            items = new ArrayList<>();
        }
        this.items = items;
        notifyDataChanged();
    }

    /**
     * Appends onto whatever list is current, which after setItems is the caller's own list; a null
     * argument adds nothing.
     */
    public void addItems(List<Object> items)
    {
        if (items == null)
        {
            items = new ArrayList<>();
        }
        this.items.addAll(items);
        notifyDataChanged();
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    /**
     * Any object that is neither OrderTopData nor OrderBottomData, null included, becomes MIDDLE,
     * and onBindViewHolder then casts it to OrderGoodsBean.
     */
    @Override
    public int getItemViewType(int position)
    {
        Object data = items.get(position);
        if (data instanceof OrderTopData)
        {
            return ItemType.TOP.ordinal();
        }
        else if (data instanceof OrderBottomData)
        {
            return ItemType.BOTTOM.ordinal();
        }
        return ItemType.MIDDLE.ordinal();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        final Object obj = items.get(position);
        // The holder's class, chosen by onCreateViewHolder from the view type, decides how obj is
        // cast. The casts below hold only while getItemViewType and onCreateViewHolder agree on
        // the type-to-layout mapping.
        if (holder instanceof TopViewHolder)
        {
            final TopViewHolder vh = ((TopViewHolder) holder);
            final OrderTopData data = (OrderTopData) obj;
            if (data == null)
            {
                return;
            }
            ImageLoader.getInstance(context).displayImage(vh.head, data.getImg());
            vh.name.setText(data.getName());
            vh.mobile.setText(data.getTel());
            vh.income.setPrice(data.getIncome());

            // Top and bottom rows report data.getId(), while goods rows report getOrder_id(). The
            // listener field is read at tap time, so with no listener set the tap is ignored.
            vh.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (listener != null)
                    {
                        listener.onOrderClick(data.getId());
                    }
                }
            });
        }
        else if (holder instanceof BottomViewHolder)
        {
            final BottomViewHolder vh = ((BottomViewHolder) holder);
            final OrderBottomData data = (OrderBottomData) obj;
            vh.time.setText(data.getMsgTime());
            vh.statusMsg.setText(data.getStatusMsg());
            vh.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (listener != null)
                    {
                        listener.onOrderClick(data.getId());
                    }
                }
            });
        }
        else if (holder instanceof GoodsViewHolder)
        {
            final GoodsViewHolder vh = ((GoodsViewHolder) holder);
            final OrderGoodsBean data = (OrderGoodsBean) obj;

            ImageLoader.getInstance(context).displayImage(vh.image, data.getGoods_img(), R.mipmap.default_pic, R.mipmap.default_pic);
            // When the goods name is empty, this row's name text is cleared.
            if (!TextUtils.isEmpty(data.getName()))
            {
                // Example: name "Tea" with warehouse "WH1" becomes "WH1Tea", with the rounded span
                // over indices 0 to 3, so only the warehouse tag gets the background. The tag is
                // added only when the name itself is non-empty.
                SpannableStringBuilder spannable = new SpannableStringBuilder(data.getName());
                String warehouseName = data.getWarehouseName();
                if (!TextUtils.isEmpty(warehouseName))
                {
                    spannable.insert(0, warehouseName);
                    RoundBackgroundSpan span = new RoundBackgroundSpan(context);
                    span.setBackgroundResource(R.drawable.round_theme_theme3_bg);
                    spannable.setSpan(span, 0, warehouseName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                vh.name.setText(spannable);
            }
            else
            {
                vh.name.setText("");
            }
            vh.price.setPrice(data.getShopprice());
            // The label is the localized count prefix followed directly by the number, so a goods
            // number of 3 shows as that prefix plus "3" with no separator.
            vh.count.setText(context.getString(R.string.count) + data.getGoods_number());
            // Visibility is set in both branches because holders are recycled; without VISIBLE
            // here, a spec hidden for one goods row would stay hidden when the holder is reused
            // for another.
            if (!TextUtils.isEmpty(data.getSpec()))
            {
                vh.spec.setText(data.getSpec());
                vh.spec.setVisibility(View.VISIBLE);
            }
            else
            {
                vh.spec.setVisibility(View.GONE);
            }
            vh.goodsModel.setText(data.getGoodsModel());

            vh.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (listener != null)
                    {
                        listener.onOrderClick(data.getOrder_id());
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // View type ints are ItemType ordinals (TOP 0, BOTTOM 1, MIDDLE 2); anything that is not
        // TOP or BOTTOM falls through to the middle goods layout.
        if (viewType == ItemType.TOP.ordinal())
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_income_order_top, parent, false);
            return new TopViewHolder(view);
        }
        else if (viewType == ItemType.BOTTOM.ordinal())
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_income_order_bottom, parent, false);
            return new BottomViewHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_income_order_middle, parent, false);
        return new GoodsViewHolder(view);
    }

    public void setListener(OrderClickListener listener)
    {
        this.listener = listener;
    }

    /**
     * Receives the id string that onBindViewHolder picked for the tapped row's kind.
     */
    public interface OrderClickListener
    {
        void onOrderClick(String id);
    }

    /**
     * Looks up the header row's views once per inflated layout, so each later bind only sets
     * values.
     */
    class TopViewHolder extends RecyclerView.ViewHolder
    {

        private SimpleDraweeView head;
        public TextView name;
        public TextView mobile;
        public PriceTextView income;

        public TopViewHolder(View itemView)
        {
            super(itemView);
            head = (SimpleDraweeView) itemView.findViewById(R.id.ivHead);
            name = (TextView) itemView.findViewById(R.id.tvName);
            mobile = (TextView) itemView.findViewById(R.id.tvMobile);
            income = (PriceTextView) itemView.findViewById(R.id.tvIncome);
        }
    }

    class GoodsViewHolder extends RecyclerView.ViewHolder
    {

        public SimpleDraweeView image;

        public TextView name;

        public PriceTextView price;

        public TextView count;

        public TextView goodsModel;
        
        public TextView spec;

        public GoodsViewHolder(View itemView)
        {
            super(itemView);

            image = (SimpleDraweeView) itemView.findViewById(R.id.ivPic);
            name = (TextView) itemView.findViewById(R.id.tvName);
            price = (PriceTextView) itemView.findViewById(R.id.tvPrice);
            count = (TextView) itemView.findViewById(R.id.tvCount);
            goodsModel = (TextView) itemView.findViewById(R.id.tvGoodsModel);
            spec = (TextView) itemView.findViewById(R.id.tvSpec);
        }
    }

    class BottomViewHolder extends RecyclerView.ViewHolder
    {
        public TextView time;
        public TextView statusMsg;

        public BottomViewHolder(View itemView)
        {
            super(itemView);
            time = (TextView) itemView.findViewById(R.id.tvTime);
            statusMsg = (TextView) itemView.findViewById(R.id.tvStatusMsg);
        }
    }

    /**
     * Used only through ordinal() as the view type int, on both the producing and the consuming
     * side. Reordering the constants changes the ints but keeps both sides consistent.
     */
    public enum ItemType
    {
        TOP, BOTTOM, MIDDLE
    }
}
