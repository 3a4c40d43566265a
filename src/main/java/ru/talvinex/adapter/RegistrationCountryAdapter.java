/*
 * Lists countries as rows with a flag, a name and a radio button, and keeps at most one country
 * selected, identified by its two-letter code in mSelectedItem. getView binds each row through a
 * cached view holder and checks the radio button whose code matches the selection. The button and
 * the whole row share the same click rule. A click on an unselected country stores its code,
 * redraws the list so the old check clears, and reports the row position to the listener given to
 * setOnClickListener.
 */
package ru.talvinex.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.List;

import ru.talvinex.R;
import ru.talvinex.api.model.client.info.InfoCountry;
import ru.talvinex.helper.LSCountryCodesHelper;

public final class RegistrationCountryAdapter extends ArrayAdapter<InfoCountry> {

    /**
     * Receives selection changes; the dialog argument is always null and the second argument is
     * the adapter position of the chosen row.
     */
    private DialogInterface.OnClickListener mListener;
    /**
     * Two-letter code of the selected country, seeded from the constructor; every row bind
     * compares against it.
     */
    private String mSelectedItem;

    public RegistrationCountryAdapter(final Context aContext, final List<InfoCountry> aObjects, String aItem) {
        super(aContext, R.layout.item_reg_country, aObjects);
        mSelectedItem = aItem;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        PlaceHolder holder;

        // Rows are recycled, so a recycled view must carry the holder stored in its tag here,
        // which saves repeated findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_reg_country, parent, false);

            holder = new PlaceHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.itemImage);
            holder.textView = (TextView) convertView.findViewById(R.id.itemTitle);
            holder.choiceButton = (RadioButton) convertView.findViewById(R.id.itemBtn);
            convertView.setTag(holder);
        } else {
            holder = (PlaceHolder) convertView.getTag();
        }

        final InfoCountry infoCountry = getItem(position);

        if (null != infoCountry && null != holder) {
            holder.textView.setText(infoCountry.getName());
            holder.imageView.setImageResource(LSCountryCodesHelper.getCountryFlagResource(infoCountry.getAlpha2Name()));

            // Set on every bind because a recycled row may still be checked from the country it
            // showed before.
            holder.choiceButton.setChecked(infoCountry.getAlpha2Name().equals(mSelectedItem));
            holder.choiceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking the country that is already selected does nothing; with no
                    // selection yet, any click selects. notifyDataSetChanged rebinds the visible
                    // rows so only the new code's button stays checked.
                    if (TextUtils.isEmpty(mSelectedItem) || !infoCountry.getAlpha2Name().equals(mSelectedItem)) {
                        mSelectedItem = infoCountry.getAlpha2Name();
                        notifyDataSetChanged();
                        if (null != mListener) {
                            mListener.onClick(null, position);
                        }
                    }
                }
            });

            // Same selection rule as the radio button, so tapping anywhere on the row selects.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(mSelectedItem) || !infoCountry.getAlpha2Name().equals(mSelectedItem)) {
                        mSelectedItem = infoCountry.getAlpha2Name();
                        notifyDataSetChanged();
                        if (null != mListener) {
                            mListener.onClick(null, position);
                        }
                    }
                }
            });
        }
        return convertView;
    }

    public void setOnClickListener(final DialogInterface.OnClickListener aListener) {
        mListener = aListener;
    }

    private int fetchAccentColor(Context ctx) {
        TypedValue typedValue = new TypedValue();
        TypedArray a = null;
        int color = 0;
        try {
            a = ctx.obtainStyledAttributes(typedValue.data, new int[]{R.attr.colorAccent});
            color = a.getColor(0, 0);
        } catch (Resources.NotFoundException e) {
            return color;
        } finally {
            if (null != a) {
                a.recycle();
            }
        }
        return color;
    }

    /**
     * Child views of one row, kept in the row's tag so a recycled row needs no lookups.
     */
    private static class PlaceHolder {
        ImageView imageView;
        TextView textView;
        RadioButton choiceButton;
    }
}
