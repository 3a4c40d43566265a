/*
 * Lists the cities of all given countries, and each city row opens that city's details. A country
 * name row precedes each group when more than one country is given, and countries whose city list
 * is null or empty add no rows. getItemId classifies each row as country or city, and getView
 * picks the layout from that id.
 */
package ru.talvinex.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ru.talvinex.LSApplication;
import ru.talvinex.R;
import ru.talvinex.api.model.client.csc.CscCity;
import ru.talvinex.api.model.client.csc.CscCountry;
import ru.talvinex.fragment.CSCTabsFragment;
import ru.talvinex.tablet.dialog.TabletCscTabDialogFragment;

public class CscAllAdapter extends BaseAdapter {

	private final Activity mActivity;

	private final List<Object> mItems = new ArrayList<>();

	public CscAllAdapter(final Activity activity, final List<CscCountry> countries) {
		mActivity = activity;
		for (final CscCountry country : countries) {
			// countries.size() counts every country, including those without cities, so a single
			// non-empty country still gets a header when the others are empty.
			if (country.getCities() != null && !country.getCities().isEmpty()) {
				if (countries.size() > 1) {
					mItems.add(country);
				}
				for (final CscCity city : country.getCities()) {
					mItems.add(city);
				}
			}
		}
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(final int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(final int position) {
		// 0 marks a country row and 1 a city row; getView uses these ids as layout types.
		final Object object = mItems.get(position);
		return object instanceof CscCountry ? 0 : 1;
	}

	@Override
	public int getItemViewType(final int position) {
		final Object object = mItems.get(position);
		// Country and city rows return -1, AdapterView.ITEM_VIEW_TYPE_IGNORE, which keeps the list
		// from recycling these views.
		return object instanceof CscCountry || object instanceof CscCity ? -1 : super.getItemViewType(position);
	}

	@Override
	public View getView(final int position, View convertView, @NonNull final ViewGroup parent) {
		final long itemId = getItemId(position);
		// Ids are only 0 or 1, so this branch runs on every call and each row gets a freshly
		// inflated layout.
		if (convertView == null || itemId != 2) {
			final LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (itemId == 0) {
				convertView = inflater.inflate(R.layout.item_csc_country, parent, false);
			} else if (itemId == 1) {
				convertView = inflater.inflate(R.layout.item_csc_city, parent, false);

				final CityViewHolder cityViewHolder = new CityViewHolder();
				cityViewHolder.cscCityNameView = (TextView) convertView.findViewById(R.id.cscCityNameView);
				// The holder is stored as the tag so the binding below can reach the city views.
				cityViewHolder.cscCountryShadowView = convertView.findViewById(R.id.cscCountryShadowView);
				convertView.setTag(cityViewHolder);
			}
		}

		final Object item = mItems.get(position);
		// The country layout's root view is used directly as a TextView.
		if (item instanceof CscCountry) {
			((TextView) convertView).setText(((CscCountry) item).getName());
		} else if (item instanceof CscCity) {
			final CityViewHolder cityViewHolder = (CityViewHolder) convertView.getTag();
			cityViewHolder.cscCityNameView.setText(((CscCity) item).getName());
			// The shadow shows only on the first city directly after a country header.
			cityViewHolder.cscCountryShadowView.setVisibility(position > 0 && (mItems.get(position - 1) instanceof CscCountry)
					? View.VISIBLE : View.GONE);

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(@NonNull final View view) {
					final FragmentManager fragmentManager =
							((AppCompatActivity) mActivity).getSupportFragmentManager();
					// Phones push CSCTabsFragment for the city into mainContainer on the back
					// stack; tablets show the same city in a dialog instead.
					if (!LSApplication.getInstance().isTablet()) {
						fragmentManager.beginTransaction()
								.replace(R.id.mainContainer, CSCTabsFragment.newInstance(((CscCity) item).getId()))
								.addToBackStack(null)
								.commitAllowingStateLoss();
					} else {
						TabletCscTabDialogFragment.showInstance(fragmentManager, ((CscCity) item).getId());
					}
				}
			});
		}

		return convertView;
	}

	/**
	 * Caches the city row's name and shadow views.
	 */
	private static class CityViewHolder {
		TextView cscCityNameView;
		View cscCountryShadowView;
	}
}
