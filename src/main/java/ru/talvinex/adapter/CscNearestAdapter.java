package ru.talvinex.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import ru.talvinex.LSAppHelper;
import ru.talvinex.R;
import ru.talvinex.api.model.client.csc.CscItem;
import ru.talvinex.utils.Pair;

/**
 * The shops ordered by their distance from the user, nearest first, each row with the distance in
 * km. The adapter sorts its own copy, so the shared list keeps its order for the in-city tab.
 * notifyDataSetChanged measures and sorts again against the latest known location.
 */
public class CscNearestAdapter extends ArrayAdapter<CscItem> {

	private static final Comparator<CscItem> DISTANCE_COMPARATOR = new Comparator<CscItem>() {
		@Override
		public int compare(CscItem lhs, CscItem rhs) {
			return Float.compare(lhs.getDistance(), rhs.getDistance());
		}
	};

	private final LayoutInflater mInflater;

	private Pair<Double, Double> mLocation;

	public CscNearestAdapter(final Activity activity, final List<CscItem> objects, final Pair<Double, Double> location) {
		super(activity, R.layout.item_csc_item, new ArrayList<>(objects));
		mInflater = LayoutInflater.from(activity);
		mLocation = location;
		sortByDistance();
	}

	@Override
	public void notifyDataSetChanged() {
		final Pair<Double, Double> location = LSAppHelper.getLocation();
		if (location != null) {
			mLocation = location;
		}
		sortByDistance();
		super.notifyDataSetChanged();
	}

	private void sortByDistance() {
		for (int i = 0; i < getCount(); i++) {
			getItem(i).setDistance(mLocation);
		}
		// sort would call notifyDataSetChanged again, so it is turned off for the sort.
		setNotifyOnChange(false);
		sort(DISTANCE_COMPARATOR);
		setNotifyOnChange(true);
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
			itemViewHolder = (ItemViewHolder) convertView.getTag();
		}

		final CscItem cscItem = getItem(position);

		if (cscItem != null) {
			itemViewHolder.cscItemNameView.setText(cscItem.getName());
			// The distance is kept in metres.
			itemViewHolder.cscItemAddressView.setText(getContext().getString(R.string.csc_nearest_distance,
					cscItem.getStreet(), cscItem.getDistance() / 1000f));
		}

		return convertView;
	}

	private static class ItemViewHolder {
		TextView cscItemNameView;

		TextView cscItemAddressView;
	}
}
