/*
 * Builds a list of point-earning tasks, one row per IntegrationHelpData, each with an icon, a
 * title, a content line with its point figures highlighted in the theme colour, and an action
 * button. onBindViewHolder matches the item's type string against the Type constant names to
 * choose the icon, text resources and button label. It uses getIs_success() to choose between the
 * points on offer and the points already earned. A button tap passes the whole item to the
 * HelpItemClickListener set through setOnHelpItemClickListener, and the adapter itself takes no
 * further action.
 */
package com.zallefen.wst.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallefen.wst.R;
import com.zallefen.wst.bean.IntegrationHelpData;

import java.util.ArrayList;
import java.util.List;

public class IntegrationHelpAdapter extends HeaderFooterAdapter
{

    private Context context;

    /**
     * Always non-null: it starts empty, and setItems replaces null with an empty list.
     */
    private List<IntegrationHelpData> items = new ArrayList<>();

    public IntegrationHelpAdapter(Context context)
    {
        this.context = context;
    }

    /**
     * Stores the caller's list by reference, so the caller and the adapter share the same list
     * object.
     */
    public void setItems(List<IntegrationHelpData> items)
    {
        if (items == null)
        {
            items = new ArrayList<>();
        }
        this.items = items;
        notifyDataChanged();
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        if (holder instanceof HelpViewHolder)
        {
            final HelpViewHolder vh = (HelpViewHolder) holder;
            // Position indexes items directly. The item is final so the click handler built below
            // can capture it.
            final IntegrationHelpData item = items.get(position);
            SpannableStringBuilder sbr = null;
            // A null entry skips all binding, so the recycled row keeps its old texts and its old
            // click handler.
            if (item != null)
            {
                // Every type except public_account gets the selector background and the colour
                // state list, whose look follows the selected flag set in the branches below.
                // Resetting them on each bind undoes the plain background and white text that a
                // recycled public_account row would otherwise carry over.
                if (!Type.public_account.name().equals(item.getType()))
                {
                    vh.button.setBackgroundResource(R.drawable.selector_theme_main_white);
                    vh.button.setTextColor(context.getResources().getColorStateList(R.drawable.select_color_white_theme_main));
                }
                // Type strings are matched by exact, case-sensitive comparison with the constant
                // names, tried in this fixed order, and the first match wins.
                if (Type.day_signed.name().equals(item.getType()))
                {
                    vh.icon.setImageResource(R.mipmap.icon_day_signed);
                    vh.title.setText(context.getString(R.string.day_signed));
                    sbr = new SpannableStringBuilder();
                    // Each branch follows one pattern. When getIs_success() is 0 it shows
                    // getPoints() and leaves the button unselected; otherwise it shows
                    // getSuccess_points() and selects the button. start is recorded before the
                    // number is appended, so the span covers exactly its digits: a 4-character
                    // prefix and 20 points give start 4 and a span over indices 4 to 6.
                    if (item.getIs_success() == 0)
                    {
                        sbr.append(context.getString(R.string.sign_get));
                        int start = sbr.length();
                        sbr.append(String.valueOf(item.getPoints()));
                        sbr.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.theme_main_color)), start, sbr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        sbr.append(context.getString(R.string.integration_award));
                        // For this type the button label changes with status, unlike
                        // forwarding_donuts, auth_post, comments_donuts and collection_goods,
                        // which set one label after the status check.
                        vh.button.setText(context.getString(R.string.go_to_sign));
                        vh.button.setSelected(false);
                    }
                    else
                    {
                        // In the done state the same award suffix follows the earned figure, and
                        // setSelected(true) lets the selector background and text colour show the
                        // finished look.
                        sbr.append(context.getString(R.string.success_get));
                        int start = sbr.length();
                        sbr.append(String.valueOf(item.getSuccess_points()));
                        sbr.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.theme_main_color)), start, sbr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        sbr.append(context.getString(R.string.integration_award));
                        vh.button.setText(context.getString(R.string.have_sign));
                        vh.button.setSelected(true);
                    }
                    vh.content.setText(sbr);
                }
                else if (Type.share_every.name().equals(item.getType()))
                {
                    vh.icon.setImageResource(R.mipmap.icon_share_every);
                    vh.title.setText(context.getString(R.string.share_every));
                    sbr = new SpannableStringBuilder();
                    if (item.getIs_success() == 0)
                    {
                        sbr.append(context.getString(R.string.share_get));
                        int start = sbr.length();
                        sbr.append(String.valueOf(item.getPoints()));
                        sbr.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.theme_main_color)), start, sbr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        sbr.append(context.getString(R.string.integration_award));
                        vh.button.setText(context.getString(R.string.go_to_share));
                        vh.button.setSelected(false);
                    }
                    else
                    {
                        sbr.append(context.getString(R.string.success_get));
                        int start = sbr.length();
                        sbr.append(String.valueOf(item.getSuccess_points()));
                        sbr.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.theme_main_color)), start, sbr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        sbr.append(context.getString(R.string.integration_award));
                        vh.button.setText(context.getString(R.string.have_share));
                        vh.button.setSelected(true);
                    }
                    vh.content.setText(sbr);
                }
                else if (Type.forwarding_donuts.name().equals(item.getType()))
                {
                    vh.icon.setImageResource(R.mipmap.icon_forward_donuts);
                    vh.title.setText(context.getString(R.string.forwarding_donuts));
                    sbr = new SpannableStringBuilder();
                    if (item.getIs_success() == 0)
                    {
                        sbr.append(context.getString(R.string.first_share_to_friends));
                        int start = sbr.length();
                        // This type highlights two numbers, getTwo_points() first and then
                        // getPoints(). start is reset before the second append, so each span
                        // covers only its own digits rather than the text between them.
                        sbr.append(String.valueOf(item.getTwo_points()));
                        sbr.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.theme_main_color)), start, sbr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        sbr.append(context.getString(R.string.friends_get));
                        start = sbr.length();
                        sbr.append(String.valueOf(item.getPoints()));
                        sbr.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.theme_main_color)), start, sbr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        sbr.append(context.getString(R.string.integral_only));
                        vh.button.setSelected(false);
                    }
                    else
                    {
                        // The done state highlights a single figure, getSuccess_points(), and ends
                        // with integral_only instead of integration_award.
                        sbr.append(context.getString(R.string.share_to_friends_get));
                        int start = sbr.length();
                        sbr.append(String.valueOf(item.getSuccess_points()));
                        sbr.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.theme_main_color)), start, sbr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        sbr.append(context.getString(R.string.integral_only));
                        vh.button.setSelected(true);
                    }
                    // Set after the status check, so the label is the same whether or not the task
                    // is done; only the selected state differs.
                    vh.button.setText(context.getString(R.string.go_to_share_post));
                    vh.content.setText(sbr);
                }
                else if (Type.auth_post.name().equals(item.getType()))
                {
                    vh.icon.setImageResource(R.mipmap.icon_auth_posts);
                    vh.title.setText(context.getString(R.string.auth_post));
                    sbr = new SpannableStringBuilder();
                    if (item.getIs_success() == 0)
                    {
                        sbr.append(context.getString(R.string.first_send_posts));
                        int start = sbr.length();
                        sbr.append(String.valueOf(item.getPoints()));
                        sbr.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.theme_main_color)), start, sbr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        sbr.append(context.getString(R.string.integration_award));
                        vh.button.setSelected(false);
                    }
                    else
                    {
                        sbr.append(context.getString(R.string.success_get));
                        int start = sbr.length();
                        sbr.append(String.valueOf(item.getSuccess_points()));
                        sbr.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.theme_main_color)), start, sbr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        sbr.append(context.getString(R.string.integration_award));
                        vh.button.setSelected(true);
                    }
                    // One label for both states, as with forwarding_donuts; the selected flag
                    // alone marks completion.
                    vh.button.setText(context.getString(R.string.go_to_send));
                    vh.content.setText(sbr);
                }
                else if (Type.comments_donuts.name().equals(item.getType()))
                {
                    vh.icon.setImageResource(R.mipmap.icon_comments_donuts);
                    vh.title.setText(context.getString(R.string.comments_donuts));
                    sbr = new SpannableStringBuilder();
                    if (item.getIs_success() == 0)
                    {
                        sbr.append(context.getString(R.string.first_comment_posts));
                        int start = sbr.length();
                        sbr.append(String.valueOf(item.getPoints()));
                        sbr.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.theme_main_color)), start, sbr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        sbr.append(context.getString(R.string.integration_award));
                        vh.button.setSelected(false);
                    }
                    else
                    {
                        sbr.append(context.getString(R.string.success_get));
                        int start = sbr.length();
                        sbr.append(String.valueOf(item.getSuccess_points()));
                        sbr.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.theme_main_color)), start, sbr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        sbr.append(context.getString(R.string.integration_award));
                        vh.button.setSelected(true);
                    }
                    vh.button.setText(context.getString(R.string.go_to_comment));
                    vh.content.setText(sbr);
                }
                else if (Type.collection_goods.name().equals(item.getType()))
                {
                    vh.icon.setImageResource(R.mipmap.icon_collection_goods);
                    vh.title.setText(context.getString(R.string.collection_goods));
                    sbr = new SpannableStringBuilder();
                    // Same shape as auth_post and comments_donuts: both statuses end with
                    // integration_award, and the label is set after the check.
                    if (item.getIs_success() == 0)
                    {
                        sbr.append(context.getString(R.string.first_collect_goods));
                        int start = sbr.length();
                        sbr.append(String.valueOf(item.getPoints()));
                        sbr.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.theme_main_color)), start, sbr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        sbr.append(context.getString(R.string.integration_award));
                        vh.button.setSelected(false);
                    }
                    else
                    {
                        sbr.append(context.getString(R.string.success_get));
                        int start = sbr.length();
                        sbr.append(String.valueOf(item.getSuccess_points()));
                        sbr.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.theme_main_color)), start, sbr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        sbr.append(context.getString(R.string.integration_award));
                        vh.button.setSelected(true);
                    }
                    vh.button.setText(context.getString(R.string.go_to_collect));
                    vh.content.setText(sbr);
                }
                else if (Type.day_shopping.name().equals(item.getType()))
                {
                    // The type name and the resource names differ here: day_shopping uses the
                    // by_order icon and title resources.
                    vh.icon.setImageResource(R.mipmap.icon_by_order);
                    vh.title.setText(context.getString(R.string.by_order));
                    sbr = new SpannableStringBuilder();
                    if (item.getIs_success() == 0)
                    {
                        sbr.append(context.getString(R.string.first_buy_get));
                        int start = sbr.length();
                        sbr.append(String.valueOf(item.getPoints()));
                        sbr.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.theme_main_color)), start, sbr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        sbr.append(context.getString(R.string.integration_award));
                        vh.button.setText(context.getString(R.string.go_to_buy));
                        vh.button.setSelected(false);
                    }
                    else
                    {
                        sbr.append(context.getString(R.string.success_get));
                        int start = sbr.length();
                        sbr.append(String.valueOf(item.getSuccess_points()));
                        sbr.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.theme_main_color)), start, sbr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        sbr.append(context.getString(R.string.integration_award));
                        vh.button.setText(context.getString(R.string.have_buy));
                        vh.button.setSelected(true);
                    }
                    vh.content.setText(sbr);
                }
                else if (Type.invite_user.name().equals(item.getType()))
                {
                    vh.icon.setImageResource(R.mipmap.icon_invite_user);
                    vh.title.setText(context.getString(R.string.invite_user));
                    sbr = new SpannableStringBuilder();
                    if (item.getIs_success() == 0)
                    {
                        sbr.append(context.getString(R.string.invite_success_get));
                        int start = sbr.length();
                        sbr.append(String.valueOf(item.getPoints()));
                        sbr.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.theme_main_color)), start, sbr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        sbr.append(context.getString(R.string.integration_award));
                        vh.button.setText(context.getString(R.string.go_to_invite));
                        vh.button.setSelected(false);
                    }
                    else
                    {
                        // The done state appends an unhighlighted count from getSuccess_number()
                        // between the have_invite and invite_number texts, then highlights only
                        // getSuccess_points(). For example, 3 invites and 30 points give
                        // have_invite, "3", invite_number and a highlighted "30", followed by the
                        // award suffix.
                        sbr.append(context.getString(R.string.have_invite));
                        sbr.append(String.valueOf(item.getSuccess_number()));
                        sbr.append(context.getString(R.string.invite_number));
                        int start = sbr.length();
                        sbr.append(String.valueOf(item.getSuccess_points()));
                        sbr.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.theme_main_color)), start, sbr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        sbr.append(context.getString(R.string.integration_award));
                        vh.button.setText(context.getString(R.string.continue_invite));
                        vh.button.setSelected(true);
                    }
                    vh.content.setText(sbr);
                }
                else if (Type.public_account.name().equals(item.getType()))
                {
                    vh.icon.setImageResource(R.mipmap.icon_public_account);
                    vh.title.setText(context.getString(R.string.public_account));
                    // A plain white colour is set instead of the state list, and this branch never
                    // calls setSelected. Its look comes from the background swapped by status just
                    // below.
                    vh.button.setTextColor(context.getResources().getColor(R.color.white));
                    sbr = new SpannableStringBuilder();
                    // Status 0 shows go_to_forward on the theme background; any other value shows
                    // have_forward on the weaker background, and that row's button also loses its
                    // click handler below.
                    if (item.getIs_success() == 0)
                    {
                        sbr.append(context.getString(R.string.forward_get));
                        int start = sbr.length();
                        sbr.append(String.valueOf(item.getPoints()));
                        sbr.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.theme_main_color)), start, sbr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        sbr.append(context.getString(R.string.integration_award));
                        vh.button.setText(context.getString(R.string.go_to_forward));
                        vh.button.setBackground(context.getResources().getDrawable(R.drawable.round_theme_theme_bg));
                    }
                    else
                    {
                        sbr.append(context.getString(R.string.success_get));
                        int start = sbr.length();
                        sbr.append(String.valueOf(item.getSuccess_points()));
                        sbr.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.theme_main_color)), start, sbr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        sbr.append(context.getString(R.string.integration_award));
                        vh.button.setText(context.getString(R.string.have_forward));
                        vh.button.setBackground(context.getResources().getDrawable(R.drawable.round_weaken_weaken_bg));
                    }
                    vh.content.setText(sbr);
                }
                // Only a public_account row with a nonzero getIs_success() loses its button click.
                // Setting null explicitly matters because a recycled holder would otherwise keep
                // the handler from its earlier item. Every other case gets a handler for this
                // item, including a type string that matches no branch, which also leaves the
                // icon, title and content as the recycled row last showed them.
                if (Type.public_account.name().equals(item.getType()) && item.getIs_success() != 0)
                {
                    vh.button.setOnClickListener(null);
                }
                else
                {
                    // The handler captures this row's final item and reads listener only when
                    // tapped, so it reports the data as bound and also honours a listener set
                    // after binding.
                    vh.button.setOnClickListener(new View.OnClickListener()
                    {

                        @Override
                        public void onClick(View v)
                        {
                            if (listener != null)
                            {
                                listener.onHelpItemClick(item);
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // viewType is ignored, so every row uses the same layout, inflated with the adapter's
        // stored context rather than the parent's.
        return new HelpViewHolder(LayoutInflater.from(context).inflate(R.layout.item_integration_help, parent, false));
    }

    /**
     * Holds the four row views, found once per inflated layout.
     */
    class HelpViewHolder extends RecyclerView.ViewHolder
    {
        private ImageView icon;
        private TextView title;
        private TextView content;
        private TextView button;

        public HelpViewHolder(View itemView)
        {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.ivIcon);
            title = (TextView) itemView.findViewById(R.id.tvTitle);
            content = (TextView) itemView.findViewById(R.id.tvContent);
            button = (TextView) itemView.findViewById(R.id.tvBtn);
        }
    }

    public interface HelpItemClickListener
    {
        /**
         * Receives the complete bound item, so the handler can branch on its type and status
         * itself.
         */
        void onHelpItemClick(IntegrationHelpData data);
    }

    /**
     * Stays null until setOnHelpItemClickListener is called, and clicks are ignored while it is null.
     */
    private HelpItemClickListener listener;

    /**
     * Replaces any earlier listener; rows that are already bound use the new one on their next
     * tap, because their handlers read the field at click time.
     */
    public void setOnHelpItemClickListener(HelpItemClickListener listener)
    {
        this.listener = listener;
    }

    /**
     * Each constant's name() is compared with getType(), so it must equal the type strings in the
     * data exactly, case included. Renaming a constant stops its rows from matching any branch.
     */
    public enum Type
    {
        day_signed, share_every, forwarding_donuts, auth_post, comments_donuts,
        collection_goods, day_shopping, invite_user, public_account;
    }
}
