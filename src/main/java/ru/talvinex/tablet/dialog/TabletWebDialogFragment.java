/*
 * Shows a tablet dialog that renders a page in a WebViewFragment, using the title both in the
 * dialog header and in the embedded fragment. Two showInstance overloads store the title, the URL
 * and, optionally, a request body and a header map in the arguments. onViewCreated reads them back
 * and places the web fragment in the content container.
 */
package ru.talvinex.tablet.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.View;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import ru.veldeno.ui.webview.WebViewFragment;
import ru.talvinex.R;

public class TabletWebDialogFragment extends TabletBaseDialogFragment {
    private static final String PARAM_TITLE = "param_title";
    private static final String PARAM_URL = "param_url";
    private static final String PARAM_DATA = "param_data";
    private static final String PARAM_HEADERS = "param_headers";

    public static final String TAG = TabletWebDialogFragment.class.getSimpleName();

    public static void showInstance(FragmentManager aFragmentManager, String aTitle, String aUrl) {
        TabletWebDialogFragment fragment = new TabletWebDialogFragment();

        Bundle args = new Bundle();
        args.putString(PARAM_TITLE, aTitle);
        args.putString(PARAM_URL, aUrl);
        fragment.setArguments(args);

        fragment.show(aFragmentManager, TAG);
    }

    public static void showInstance(@NonNull FragmentManager aFragmentManager,
                                    @NonNull String aTitle,
                                    @NonNull String aUrl,
                                    @NonNull String postData,
                                    @Nullable Map<String, String> headers) {
        TabletWebDialogFragment fragment = new TabletWebDialogFragment();

        Bundle args = new Bundle();
        args.putString(PARAM_TITLE, aTitle);
        args.putString(PARAM_URL, aUrl);
        args.putString(PARAM_DATA, postData);
        // The Map is stored as Serializable, so the caller's map must implement it or this cast
        // throws ClassCastException. onViewCreated later casts it to HashMap, so a HashMap or null
        // is what both sides accept.
        args.putSerializable(PARAM_HEADERS, (Serializable) headers);
        fragment.setArguments(args);

        fragment.show(aFragmentManager, TAG);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mShowBack = true;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle args = getArguments();
        String title = args.getString(PARAM_TITLE);
        // A missing URL becomes an empty string. A missing body becomes null, which is what the
        // first overload always leaves.
        String url = args.getString(PARAM_URL, "");
        String data = args.getString(PARAM_DATA, null);
        HashMap<String, String> headers = null;
        // The first overload never stores headers, so they stay null. The second always stores the
        // key, and a null map there also yields null.
        if (args.containsKey(PARAM_HEADERS)) {
            headers = (HashMap<String, String>) args.getSerializable(PARAM_HEADERS);
        }

        mTitleView.setText(title);
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.dialog_content, WebViewFragment.newInstance(url, data, title, true, headers, false))
                .commitAllowingStateLoss();
    }
}
