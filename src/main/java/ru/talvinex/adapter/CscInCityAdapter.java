/*
 * Binds each CscItem's name and street into a row, keeping a view holder in the row's tag so
 * recycled rows skip the view lookups.
 */
package ru.talvinex.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import ru.talvinex.R;
import ru.talvinex.api.model.client.csc.CscItem;

public class CscInCityAdapter extends ArrayAdapter<CscItem> {

	private final LayoutInflater mInflater;

	/**
	 * textViewResourceId goes only to ArrayAdapter; getView always inflates item_csc_item.
	 */
	public CscInCityAdapter(final Activity activity, final int textViewResourceId, final List<CscItem> objects) {
		super(activity, textViewResourceId, objects);
		mInflater = LayoutInflater.from(activity);
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ItemViewHolder itemViewHolder;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_csc_item, parent, false);

			itemViewHolder = new ItemViewHolder();
			itemViewHolder.cscItemNameView = (TextView) convertView.findViewById(R.id.cscItemNameView);
			itemViewHolder.cscItemAddressView = (TextView) convertView.findViewById(R.id.cscItemAddressView);
			convertView.setTag(itemViewHolder);
		} else {
			// A recycled row already carries the holder set when it was first inflated.
			itemViewHolder = (ItemViewHolder) convertView.getTag();
		}

		final CscItem cscItem = getItem(position);

		if (cscItem != null) {
			itemViewHolder.cscItemNameView.setText(cscItem.getName());
			itemViewHolder.cscItemAddressView.setText(cscItem.getStreet());
		}

		return convertView;
	}

	/**
	 * Caches the name and address views of one row.
	 */
	private static class ItemViewHolder {
		TextView cscItemNameView;

		TextView cscItemAddressView;
	}
}
