/*
 * Shows the list of VIP rights; each entry is drawn as an image block, a selectable gift card, a
 * coupon or an empty default row, depending on its type. setRightsList is the data entry point:
 * besides storing the list, it collects the gift entries in order, numbers them and preselects the
 * first. getSelectedGift returns that first gift until the user taps another. getItemViewType maps
 * each entry to a ViewType ordinal, onCreateViewHolder turns that into a holder, and
 * onBindViewHolder fills the holder according to its class.
 */
package com.zallefen.wst.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallefen.wst.R;
import com.zallefen.wst.bean.ImageData;
import com.zallefen.wst.bean.VIPCouponData;
import com.zallefen.wst.bean.VipGiftData;
import com.zallefen.wst.bean.VipRightsDetailData;
import com.zallefen.wst.util.CollectionUtils;
import com.zallefen.wst.util.ImageUtils;
import com.zallefen.wst.util.NumberFormatUtil;
import com.zallefen.wst.view.CornerLabelView;
import com.zallefen.wst.view.PriceTextView;
import com.zallefen.wst.view.SubjectView;

import java.util.ArrayList;
import java.util.List;

public class VipRightsAdapter extends HeaderFooterAdapter {
    private Context context;
    private List<VipRightsDetailData> rightsList = new ArrayList<>();
    /**
     * Holds only the gifts, in the same order as in the rights list; it is used for gift numbering
     * and for choosing the background.
     */
    private List<VipGiftData> giftList = new ArrayList<>();
    /**
     * Compared by reference in binding and click handling, so it must be the same object as the
     * one in the data list, which setRightsList ensures.
     */
    private VipGiftData selectedGift;
    /**
     * The default -1 shows the number label just as 0 does; only 1 hides it.
     */
    private int giftIndexMode = -1;     // 0-显示；1-隐藏

    public VipRightsAdapter(Context context){
        this.context = context;
    }

    public void setGiftIndexMode(int giftIndexMode){
        this.giftIndexMode = giftIndexMode;
    }

    /**
     * Null until setRightsList finds a gift; after that, it is the first gift or the last one
     * tapped.
     */
    public VipGiftData getSelectedGift(){
        return selectedGift;
    }

    @Override
    public int getItemCount() {
        return rightsList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Types 2, 8 and 9 map to IMAGE, GIFT and COUPON, whose ordinals are 0, 1 and 2. Null
        // entries and any other type use the superclass's view type.
        VipRightsDetailData rightsData = rightsList.get(position);
        if(rightsData != null){
            if(rightsData.getType() == 2){
                return ViewType.IMAGE.ordinal();
            }else if(rightsData.getType() == 8){
                return ViewType.GIFT.ordinal();
            }else if(rightsData.getType() == 9){
                return ViewType.COUPON.ordinal();
            }
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final VipRightsDetailData rightsData = rightsList.get(position);
        if(rightsData == null){
            return;
        }
        if(holder instanceof SubjectViewHolder){
            List<ImageData> image = rightsData.getImg();
            if(image == null){
                image = new ArrayList<>();
            }
            SubjectViewHolder subjectHolder = (SubjectViewHolder) holder;
            // Old child views are cleared first, so a recycled holder never shows another entry's
            // images, even when this entry has none.
            subjectHolder.subjectView.removeAllViews();
            if(CollectionUtils.isEmpty(image)) {
                return;
            }
            subjectHolder.subjectView.setData(image);
        }else if(holder instanceof GiftViewHolder){
            GiftViewHolder giftHolder = (GiftViewHolder) holder;
            final VipGiftData gift = rightsData.getGift();
            if(gift != null){
                giftHolder.titleView.setText(gift.getTitle());
                if(TextUtils.isEmpty(gift.getContent())){
                    giftHolder.contentView.setVisibility(View.GONE);
                }else {
                    giftHolder.contentView.setVisibility(View.VISIBLE);
                    giftHolder.contentView.setText(Html.fromHtml(gift.getContent()));
                }
                if(TextUtils.isEmpty(gift.getPrice())){
                    giftHolder.priceLayout.setVisibility(View.GONE);
                }else {
                    giftHolder.priceLayout.setVisibility(View.VISIBLE);
                    // The price is shown with the value string as its prefix.
                    giftHolder.priceView.setTextWithPrefix(context.getString(R.string.value), gift.getPrice());
                }
                // Depends on the priceLayout visibility set just above, so the tip shows only when
                // there is both an address and a price.
                if(!TextUtils.isEmpty(gift.getAddress()) && giftHolder.priceLayout.getVisibility() == View.VISIBLE){
                    giftHolder.tipView.setVisibility(View.VISIBLE);
                }else {
                    giftHolder.tipView.setVisibility(View.GONE);
                }
                if(TextUtils.isEmpty(gift.getAddress())){
                    giftHolder.dividerView.setVisibility(View.GONE);
                    giftHolder.addressView.setVisibility(View.GONE);
                }else {
                    giftHolder.dividerView.setVisibility(View.VISIBLE);
                    giftHolder.addressView.setVisibility(View.VISIBLE);
                    giftHolder.addressView.setText(gift.getAddress());
                }
                if(!CollectionUtils.isEmpty(giftList)){
                    // The gift's position among gifts only, not among all rights. For entries of
                    // types 2, 8, 9, 8, the second gift has index 1 and is labelled number 2.
                    int index = giftList.indexOf(gift);
                    // Only the first gift, and only when it has content and no address, gets the
                    // red packet background rounded by ImageUtils. Every other gift gets the plain
                    // gift image.
                    if(index == 0 && TextUtils.isEmpty(gift.getAddress()) && !TextUtils.isEmpty(gift.getContent())){
                        // 首个无地址且有内容的礼物使用红包背景
                        Bitmap image = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_red_packet);
                        giftHolder.backgroundImage.setImageBitmap(ImageUtils.roundBitmap(image, 18, 8));
                    }else {
                        giftHolder.backgroundImage.setImageResource(R.mipmap.icon_gift);
                    }
                    // The label is the gift string followed by index + 1, formatted by
                    // NumberFormatUtil.
                    giftHolder.numberLabel.setText(context.getString(R.string.gift) + NumberFormatUtil.formatNumber(index + 1));
                    //隐藏礼物序号
                    if(giftIndexMode == 1){
                        // INVISIBLE keeps the label's space, so hiding the numbers does not shift
                        // the card layout.
                        giftHolder.numberLabel.setVisibility(View.INVISIBLE);
                    }else {
                        giftHolder.numberLabel.setVisibility(View.VISIBLE);
                    }
                }
                // The selected card gets 4 px of right and bottom padding and dark text colours.
                // Unselected cards reset the padding to zero and use light colours. Both branches
                // set every view, so nothing carries over from recycling.
                if(gift == selectedGift){
                    giftHolder.itemView.setSelected(true);
                    giftHolder.itemView.setPadding(0, 0, 4, 4);
                    giftHolder.titleView.setTextColor(context.getResources().getColor(R.color.text_main_color));
                    giftHolder.priceView.setTextColor(context.getResources().getColor(R.color.text_main_color));
                    giftHolder.tipView.setTextColor(context.getResources().getColor(R.color.tip_vip));
                    giftHolder.addressView.setTextColor(context.getResources().getColor(R.color.text_secondary_color));
                }else {
                    giftHolder.itemView.setSelected(false);
                    giftHolder.itemView.setPadding(0, 0, 0, 0);
                    giftHolder.titleView.setTextColor(context.getResources().getColor(R.color.white));
                    giftHolder.priceView.setTextColor(context.getResources().getColor(R.color.super_bg));
                    giftHolder.tipView.setTextColor(context.getResources().getColor(R.color.white_70));
                    giftHolder.addressView.setTextColor(context.getResources().getColor(R.color.white_70));
                }
                giftHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Selecting a new gift refreshes the whole list, so the previously
                        // selected card redraws as unselected. Tapping the selected gift does
                        // nothing, so once a gift is selected one stays selected.
                        if(gift != selectedGift){
                            selectedGift = gift;
                            notifyDataChanged();
                        }
                    }
                });
            }
        }else if(holder instanceof CouponViewHolder) {
            CouponViewHolder couponHolder = (CouponViewHolder) holder;
            VIPCouponData coupon = rightsData.getCoupon();
            if(coupon == null){
                return;
            }
            couponHolder.nameView.setText(coupon.getCouponName());
            couponHolder.moneyView.setText(coupon.getCouponMoney());
            couponHolder.countView.setText(coupon.getCount());
            // The threshold text is the full string, then the amount, then the yuan usable string.
            // An empty amount clears the text, so a recycled holder drops the previous coupon's
            // line.
            if(!TextUtils.isEmpty(coupon.getFullMoney())){
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(context.getResources().getString(R.string.full));
                stringBuilder.append(coupon.getFullMoney());
                stringBuilder.append(context.getResources().getString(R.string.yuan_usable));
                couponHolder.fullMoneyView.setText(stringBuilder);
            }else {
                couponHolder.fullMoneyView.setText("");
            }
            // Validity follows the same pattern: the period string followed by the time, or empty
            // text.
            if(!TextUtils.isEmpty(coupon.getTime())){
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(context.getResources().getString(R.string.period_of_validity));
                stringBuilder.append(coupon.getTime());
                couponHolder.timeView.setText(stringBuilder);
            }else {
                couponHolder.timeView.setText("");
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any viewType that matches none of these ordinals, including values from the superclass,
        // inflates the empty default row.
        if(viewType == ViewType.IMAGE.ordinal()){
            View view = LayoutInflater.from(context).inflate(R.layout.item_subject_view, parent, false);
            return new SubjectViewHolder(view);
        }else if(viewType == ViewType.GIFT.ordinal()){
            View view = LayoutInflater.from(context).inflate(R.layout.item_vip_gift, parent, false);
            return new GiftViewHolder(view);
        }else if(viewType == ViewType.COUPON.ordinal()) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_vip_coupon, parent, false);
            return new CouponViewHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_subject_def, parent, false);
        return new DefaultViewHolder(view);
    }

    public void setRightsList(List<VipRightsDetailData> list){
        if (list == null) {
            list = new ArrayList<>();
        }
        // The old gifts and selection are dropped before the scan, so each list starts fresh; if
        // the list has no gifts, selectedGift stays null.
        giftList.clear();
        selectedGift = null;
        if(!CollectionUtils.isEmpty(list)){
            VipRightsDetailData rightsData;
            for(int i = 0; i < list.size(); i ++){
                rightsData = list.get(i);
                if(rightsData != null && rightsData.getType() == 8){
                    VipGiftData gift = rightsData.getGift();
                    if(gift != null){
                        // The first gift found becomes the default selection; for entries of types
                        // 2, 8, 9, 8, that is the gift of the second entry.
                        if(CollectionUtils.isEmpty(giftList)){
                            selectedGift = gift;
                        }
                        giftList.add(gift);
                        // Stores the gift's position within giftList on the gift itself. indexOf
                        // finds it by equality, so gifts that are equal would all get the index of
                        // the first match.
                        gift.setIndex(giftList.indexOf(gift));
                    }
                }
            }
        }
        rightsList = list;
        notifyDataChanged();
    }

    public class SubjectViewHolder extends RecyclerView.ViewHolder{
        public SubjectView subjectView;

        public SubjectViewHolder(View itemView) {
            super(itemView);
            subjectView = (SubjectView) itemView.findViewById(R.id.subjectView);
        }
    }

    public class DefaultViewHolder extends RecyclerView.ViewHolder{
        public DefaultViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class GiftViewHolder extends RecyclerView.ViewHolder{
        public ImageView backgroundImage;
        public TextView titleView;
        public TextView contentView;
        public View priceLayout;
        public PriceTextView priceView;
        public TextView tipView;
        public View dividerView;
        public TextView addressView;
        public CornerLabelView numberLabel;

        public GiftViewHolder(View itemView){
            super(itemView);
            backgroundImage = (ImageView) itemView.findViewById(R.id.ivBg);
            titleView = (TextView) itemView.findViewById(R.id.tvTitle);
            contentView = (TextView) itemView.findViewById(R.id.tvContent);
            priceLayout = itemView.findViewById(R.id.layoutPrice);
            priceView = (PriceTextView) itemView.findViewById(R.id.tvPrice);
            tipView = (TextView) itemView.findViewById(R.id.tvTip);
            dividerView = itemView.findViewById(R.id.divider);
            addressView = (TextView) itemView.findViewById(R.id.tvAddress);
            numberLabel = (CornerLabelView) itemView.findViewById(R.id.tvNumber);
        }
    }

    public class CouponViewHolder extends RecyclerView.ViewHolder{
        public TextView nameView;
        public TextView moneyView;
        public TextView fullMoneyView;
        public TextView timeView;
        public TextView countView;

        public CouponViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tvName);
            moneyView = (TextView) itemView.findViewById(R.id.tvMoney);
            fullMoneyView = (TextView) itemView.findViewById(R.id.tvFullMoney);
            timeView = (TextView) itemView.findViewById(R.id.tvTime);
            countView = (TextView) itemView.findViewById(R.id.tvCount);
        }
    }

    /**
     * The ordinals serve as view type values, so getItemViewType and onCreateViewHolder both
     * depend on this order.
     */
    private enum ViewType {
        IMAGE, GIFT, COUPON
    }
}
