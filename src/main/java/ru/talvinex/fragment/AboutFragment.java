/*
 * Fills the about screen's version line and support contacts when the view is inflated. Once the
 * view exists, it turns on the activity's up arrow and title.
 */
package ru.talvinex.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ru.talvinex.R;
import ru.talvinex.controller.configaration.GlobalConfiguration;
import ru.talvinex.di.DI;
import ru.talvinex.utils.AppUtil;

/**
 * About screen from the line menu: the app and device version and the support contacts.
 */
public class AboutFragment extends Fragment {

    public static AboutFragment newInstance() {
        return new AboutFragment();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about, container, false);
        // The support email and phone come from the app-wide GlobalConfiguration reached through
        // the DI component provider. version_title takes three arguments in this order: app
        // version, Android release, device name.
        GlobalConfiguration configuration = DI.getComponentProvider().getAppComponent().getConfiguration();
        ((TextView) view.findViewById(R.id.aboutVersionView)).setText(getString(R.string.version_title,
                AppUtil.getAppVersion(getActivity()), Build.VERSION.RELEASE, AppUtil.getDeviceName()));
        ((TextView) view.findViewById(R.id.aboutEmailView)).setText(configuration.getSupportEmail());
        ((TextView) view.findViewById(R.id.aboutPhoneView)).setText(configuration.getSupportPhone());
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast assumes the host is an AppCompatActivity; a host of another type throws
        // ClassCastException. getSupportActionBar returns null when the activity has no action
        // bar, hence the check.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(R.string.title_about);
        }
    }
}
