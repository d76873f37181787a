/*
 * Draws CustomTipMessage items in the RongIM chat list as a centred tip line without a portrait,
 * with newView creating a holder that bindView reads back from the view tag.
 */
package com.zallefen.wst.rong;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallefen.wst.R;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

/**
 * The annotation binds this provider to CustomTipMessage and sets its layout flags.
 */
@ProviderTag(messageContent = CustomTipMessage.class, showPortrait = false, centerInHorizontal = true)
public class CustomTipMessageProvider extends IContainerItemProvider.MessageProvider<CustomTipMessage> {
    class TipViewHolder {

        private TextView tipView;
    }

    @Override
    public View newView(Context context, ViewGroup group) {

        // Inflated with a null parent, so no container supplies layout params for the root.
        View view = LayoutInflater.from(context).inflate(R.layout.item_rc_tip, null);

        TipViewHolder holder = new TipViewHolder();
        holder.tipView = (TextView) view.findViewById(R.id.tvTip);
        // bindView casts this tag back, so every view it receives must come from newView.
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View view, int position, CustomTipMessage content, UIMessage message) {
        TipViewHolder holder = (TipViewHolder) view.getTag();
        // A null content leaves whatever text the reused view already held.
        if (content != null) {
            holder.tipView.setText(content.getTip());
        }

    }

    @Override
    public Spannable getContentSummary(CustomTipMessage data) {
        // The conversation list summary is always the fixed word for a tip, whatever the tip says.
        return new SpannableString("提示");
    }

    @Override
    public void onItemClick(View view, int position, CustomTipMessage content, UIMessage message) {

    }
}
