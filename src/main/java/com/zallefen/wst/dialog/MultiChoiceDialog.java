/*
 * Wraps an AlertDialog that lists plain text items, optionally under a custom title view, and
 * reports the tapped position to a DialogInterface.OnClickListener. The constructor builds and
 * configures the dialog at once, so the only later step is show(). ChoiceAdapter renders each item
 * with the alert_list_item layout and hides the divider under the last one.
 */
package com.zallefen.wst.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zallefen.wst.R;

public class MultiChoiceDialog {

    private AlertDialog alertDialog;

    /**
     * Defaults to a cancelable dialog.
     */
    public MultiChoiceDialog(Context context, String title, CharSequence[] items, DialogInterface.OnClickListener listener) {
        this(context, title, items, listener, true);
    }

    public MultiChoiceDialog(Context context, String title, CharSequence[] items, DialogInterface.OnClickListener listener, boolean cancelable) {
        if (context == null) {
            throw new NullPointerException("context can not be null");
        }

        AlertDialog.Builder builder;
        // An empty or null title skips the custom title view entirely, so no blank header row is
        // added.
        if (!TextUtils.isEmpty(title)) {
            View v = LayoutInflater.from(context).inflate(R.layout.multi_title_layout, null, false);
            TextView tvTitle = (TextView) v.findViewById(R.id.tvTitle);
            tvTitle.setText(title);

            builder = new AlertDialog.Builder(context, R.style.MultiChoiceDialog)
                    .setAdapter(new ChoiceAdapter(context, items), listener).setCancelable(cancelable)
                    .setCustomTitle(v);
        } else {
            builder = new AlertDialog.Builder(context, R.style.MultiChoiceDialog)
                    .setAdapter(new ChoiceAdapter(context, items), listener).setCancelable(cancelable);
        }

        alertDialog = builder.create();
        // Touches outside the list close the dialog.
        alertDialog.setCanceledOnTouchOutside(true);
        // Removes the list view's default padding.
        alertDialog.getListView().setPadding(0, 0, 0, 0);
    }

    public void show() {
        alertDialog.show();
    }

    public class ChoiceAdapter extends BaseAdapter {

        private Context context;
        private CharSequence[] items;

        public ChoiceAdapter(Context context, CharSequence[] items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            // A null items array gives an empty list instead of an error; getItem and getView
            // index the array directly and rely on this count.
            return items == null ? 0 : items.length;
        }

        @Override
        public Object getItem(int position) {
            return items[position];
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CharSequence item = items[position];
            View v;
            ViewHolder holder = null;
            // Inflates a row and caches a holder only for a fresh row; a recycled convertView
            // reuses the holder stored in its tag.
            if (convertView == null) {
                v = LayoutInflater.from(context).inflate(R.layout.alert_list_item, null, false);
                holder = new ViewHolder();
                holder.titleView = (TextView) v.findViewById(R.id.tvTitle);
                holder.lineView = v.findViewById(R.id.line);

                v.setTag(holder);
            } else {
                v = convertView;
                holder = (ViewHolder) v.getTag();
            }

            holder.titleView.setText(item);
            // the last item has no divider line
            if (position == items.length - 1) {
                holder.lineView.setVisibility(View.INVISIBLE);
            } else {
                // Recycled rows must have visibility set back, or a row reused from the last
                // position would keep its hidden divider.
                holder.lineView.setVisibility(View.VISIBLE);
            }

            return v;
        }

        public class ViewHolder {
            public TextView titleView;
            public View lineView;
        }
    }
}
