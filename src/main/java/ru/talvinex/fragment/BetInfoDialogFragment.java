/*
 * Shows a dialog whose web view loads the URL given to newInstance. The progress view is hidden
 * once the page finishes loading.
 */
package ru.talvinex.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import ru.talvinex.R;

/**
 * Help page for a bet type, loaded from the payment API into a web view.
 */
public class BetInfoDialogFragment extends DialogFragment {

    private static final String ARG_URL = "arg_url";

    public static BetInfoDialogFragment newInstance(String url) {
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        BetInfoDialogFragment fragment = new BetInfoDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_bet_info, container, false);
        final View progress = view.findViewById(R.id.betInfoProgress);
        WebView webView = (WebView) view.findViewById(R.id.betInfoWebView);
        // Once a WebViewClient is set, links followed inside the page load in this same web view.
        // onPageFinished fires for those too, which only hides the progress view again.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView aView, String aUrl) {
                progress.setVisibility(View.GONE);
            }
        });
        // The URL is read from the arguments, so a recreated dialog loads the same page again.
        webView.loadUrl(getArguments().getString(ARG_URL));
        return view;
    }
}
