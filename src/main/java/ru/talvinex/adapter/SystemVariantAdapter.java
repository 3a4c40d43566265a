/*
 * Shows system variants, each a map of strings read under outcomeIndex, topLabelText and
 * bottomLabelText, and highlights the one whose outcomeIndex matches the stored selection. A click
 * stores the tapped row's outcomeIndex and redraws the list. When a handler was supplied, it also
 * posts a message carrying that index as an int.
 */
package ru.talvinex.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import ru.talvinex.R;
import ru.talvinex.fragment.SystemFragment;

public final class SystemVariantAdapter extends ArrayAdapter<Map<String, String>> {

    private final int mDefColorTop;
    private final int mDefColor;
    private final int mSelectedColor;
    /**
     * Empty at start, so no row is activated until one is tapped; compared as a string against
     * outcomeIndex.
     */
    private String mSelectedItem = "";
    private final Handler mHandler;
    public SystemVariantAdapter(Context aCtx, List<Map<String, String>> aItems, Handler aHandler) {
        super(aCtx, R.layout.item_system_variant, aItems);
        mHandler = aHandler;
        mDefColorTop = aCtx.getResources().getColor(android.R.color.black);
        mDefColor = aCtx.getResources().getColor(R.color.basket_system_color);
        mSelectedColor = aCtx.getResources().getColor(android.R.color.black);
    }

    @Override
    public View getView(int aPos, View aConvertView, final ViewGroup aRoot) {
        View view = aConvertView;
        if (null == aConvertView) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            view = inflater.inflate(R.layout.item_system_variant, aRoot, false);
        }
        Map<String, String> item = getItem(aPos);
        if (null != view && null != item) {
            // Activation and text colors are set on every bind because recycled rows keep them
            // from the item they showed before.
            boolean activated = mSelectedItem.equals(item.get("outcomeIndex"));
            view.setActivated(activated);
            // The click handler reads the index back from this tag, so it follows the item
            // currently bound to a recycled view.
            view.setTag(item.get("outcomeIndex"));
            TextView v = (TextView) view.findViewById(R.id.variantTopTitleView);
            v.setText(item.get("topLabelText"));
            v.setTextColor(activated ? mSelectedColor : mDefColorTop);

            // Only the color of the middle title changes here; its text is not set in this
            // adapter.
            v = (TextView) view.findViewById(R.id.variantMiddleTitleView);
            v.setTextColor(activated ? mSelectedColor : mDefColor);

            v = (TextView) view.findViewById(R.id.variantBottomTitleView);
            v.setText(item.get("bottomLabelText"));
            v.setTextColor(activated ? mSelectedColor : mDefColor);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View aView) {
                    mSelectedItem = (String) aView.getTag();
                    SystemVariantAdapter.this.notifyDataSetChanged();
                    if (null != mHandler) {
                        Bundle bundle = new Bundle();
                        // Integer.valueOf throws NumberFormatException unless outcomeIndex holds a
                        // decimal integer; "2" gives 2.
                        bundle.putInt(SystemFragment.ARG_INDEX, Integer.valueOf(mSelectedItem));
                        Message msg = new Message();
                        // The receiving handler must check what == MSG_VARIANT_SELECTED and read
                        // the int stored under ARG_INDEX.
                        msg.what = SystemFragment.MSG_VARIANT_SELECTED;
                        msg.setData(bundle);
                        mHandler.sendMessage(msg);
                    }
                }
            });
        }
        return view;
    }
}
