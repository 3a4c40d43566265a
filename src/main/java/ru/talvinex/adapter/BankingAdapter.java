/*
 * Lists payment methods. Null entries in the list act as section headers, and non-null BankingInfo
 * entries are selectable rows. getItemViewType maps null to 0 and non-null to 1, and getView
 * inflates the matching layout but binds data only into rows. setSelectedInfo moves the check mark
 * by asking the list to redraw.
 */
package ru.talvinex.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import ru.talvinex.R;
import ru.talvinex.api.model.client.banking.BankingInfo;

public final class BankingAdapter extends BaseAdapter {
    /**
     * The caller's list is kept as given; changes made to it appear after notifyDataSetChanged.
     */
    private final List<BankingInfo> mItems;
    private final Context mCtx;
    /**
     * Compared by reference with each item in getView, so the check mark appears only for the same
     * instance held in the list.
     */
    private BankingInfo mSelectedInfo;

    public BankingAdapter(Context context, List<BankingInfo> objects, BankingInfo selected) {
        mCtx = context;
        mItems = objects;
        mSelectedInfo = selected;
    }

    public void setSelectedInfo(BankingInfo aInfo) {
        mSelectedInfo = aInfo;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int i) {
        if (i < mItems.size())
            return mItems.get(i);
        return null;
    }

    @Override
    public long getItemId(int i) {
        // Every item reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (position < mItems.size())
            return mItems.get(position) != null ? 1 : 0;
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int itemType = getItemViewType(position);
        // Stays null for header rows, so the binding block below skips them.
        PlaceHolder holder = null;
        if (itemType == 0) {
            if (convertView == null)
                convertView = LayoutInflater.from(mCtx).inflate(R.layout.item_banking_header, parent, false);
        } else {
            if (convertView == null) {
                convertView = LayoutInflater.from(mCtx).inflate(R.layout.item_banking, parent, false);

                holder = new PlaceHolder(convertView);
                convertView.setTag(holder);
            } else
                holder = (PlaceHolder) convertView.getTag();
        }
        BankingInfo item = (BankingInfo) getItem(position);
        if (item != null && holder != null) {
            convertView.setBackgroundColor(Color.WHITE);

            holder.imageBanking.setVisibility(View.VISIBLE);
            holder.imageBanking.setBackgroundResource(item.getImageResource());

            holder.textBanking.setVisibility(View.VISIBLE);
            // Example: name "Card" with amount "500" shows "Card 500 " followed by the ruble
            // string. A null or empty amount shows the name alone.
            if (!TextUtils.isEmpty(item.getAmount()))
                holder.textBanking.setText(item.getLocalizedName() + " " + item.getAmount() + " " + mCtx.getString(R.string.ruble));
            else
                holder.textBanking.setText(item.getLocalizedName());

            holder.imageChecker.setVisibility(mSelectedInfo == item ? View.VISIBLE : View.INVISIBLE);
        }
        return convertView;
    }

    private static class PlaceHolder {
        private final ImageView imageBanking;
        private final TextView textBanking;
        private final ImageView imageChecker;

        public PlaceHolder(View aRootView) {
            // These id lookups use the R class of ru.talvinex.rucom, while the layouts come from
            // ru.talvinex.R.
            imageBanking = (ImageView) aRootView.findViewById(ru.talvinex.rucom.R.id.itemBankingImage);
            textBanking = (TextView) aRootView.findViewById(ru.talvinex.rucom.R.id.itemBankingTitle);
            imageChecker = (ImageView) aRootView.findViewById(ru.talvinex.rucom.R.id.itemBankingBtn);
        }
    }
}
