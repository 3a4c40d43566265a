/*
 * Shows web content inside a WebView. Depending on what the presenter picks, that content is a URL
 * with extra headers, the page returned by a POST, a PDF opened through an embedded online viewer,
 * or raw HTML. The arguments Bundle built by newInstance is read twice: providePresenter turns it
 * into a WebViewModel, and onCreate takes the navigation and toolbar flags from it. onViewCreated
 * sets up either the activity's action bar or the layout's own toolbar, then configures the
 * WebView. After that the presenter calls the show methods, which set the title and start the
 * load. Back presses from the toolbar or the host go to the presenter.
 */
package ru.veldeno.ui.webview

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.Toolbar
import android.view.KeyEvent
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import java.io.Serializable
import ru.veldeno.presenter.webview.WebViewModel
import ru.veldeno.presenter.webview.WebViewPresenter
import ru.veldeno.presenter.webview.WebViewView
import ru.veldeno.ui.base.BaseFragment
import ru.talvinex.R
import ru.talvinex.di.DI
import ru.talvinex.ui.base.BaseActivity
import ru.talvinex.ui.common.utils.setVisible
import ru.talvinex.utils.AppUtil
import ru.talvinex.utils.MenuTintUtils

/**
 * Needed because javaScriptEnabled is switched on in onViewCreated.
 */
@SuppressLint("SetJavaScriptEnabled")
class WebViewFragment : BaseFragment(), WebViewView {

    @InjectPresenter
    lateinit var presenter: WebViewPresenter

    /**
     * When false, the WebViewClient consumes every link load and key event, so the page cannot
     * navigate away.
     */
    private var navigable = false
    /**
     * Chooses where the title and back control live: the layout's Toolbar when true, the
     * activity's action bar when false.
     */
    private var useToolbar = false

    override fun getLayoutId() = R.layout.layout_web_view

    @ProvidePresenter
    fun providePresenter(): WebViewPresenter {
        // The fragment must have arguments, as newInstance sets. A missing title or URL becomes an
        // empty string, while post and content stay null when absent.
        val title = arguments!!.getString(ARG_TITLE, "")
        val url = arguments!!.getString(ARG_URL, "")

        val post = arguments!!.getString(ARG_POST)
        val content = arguments!!.getString(ARG_CONTENT)

        val navigation = arguments!!.getBoolean(ARG_NAVIGATION)
        // A missing key, or a value that is not a Map, gives an empty map.
        val headers = arguments!!.getSerializable(ARG_HEADERS) as? Map<String, String> ?: emptyMap()

        val model = WebViewModel(title, url, post, content, navigation, headers)
        return WebViewPresenter(model, DI.componentProvider.appComponent.router)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read again here because providePresenter passes the flag only into the model; it
        // defaults to false.
        navigable = arguments!!.getBoolean(ARG_NAVIGATION, false)
        useToolbar = arguments!!.getBoolean(ARG_USE_TOOLBAR, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The cast requires the host to be a BaseActivity, and the Up arrow is enabled only on
        // non-tablets.
        if (!useToolbar) {
            // Show the Up button in the action bar.
            if (!isTablet()) (activity as BaseActivity).supportActionBar?.setDisplayHomeAsUpEnabled(true)
        } else {
            this.view!!.findViewById<View>(R.id.toolbarDivider).setVisible(true)
            val toolbar = this.view!!.findViewById<Toolbar>(R.id.toolbar)
            toolbar.setVisible(true)
            // The back icon is tinted with the primary text colour, and clicking it goes through
            // onBackPressed to the presenter.
            toolbar.navigationIcon = MenuTintUtils.tintDrawable(
                ContextCompat.getDrawable(activity!!, R.drawable.icon_back_light)!!,
                ContextCompat.getColor(activity!!, R.color.color_primaryText)
            )
            toolbar.setNavigationOnClickListener {
                onBackPressed()
            }
        }

        val webSettings = this.view!!.findViewById<WebView>(R.id.webView).settings

        webSettings.apply {
            useWideViewPort = true
            loadWithOverviewMode = true
            builtInZoomControls = true
            displayZoomControls = true
            javaScriptEnabled = true
            allowContentAccess = true
            allowFileAccess = true
            domStorageEnabled = true
            setSupportZoom(true)
            userAgentString = AppUtil.getUserAgent(context!!)
        }

        this.view!!.findViewById<WebView>(R.id.webView).webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                // The presenter gets first say on each non-empty URL, and returning true cancels
                // the load. Otherwise the result is !navigable. For example, with navigable false
                // and the presenter returning false, this returns true and the link is ignored.
                return if (!url.isNullOrEmpty() && presenter.onShouldOverrideUrl(url!!)) {
                    true
                } else !navigable
            }

            // When not navigable, every key event is swallowed before the WebView sees it.
            override fun shouldOverrideKeyEvent(view: WebView?, event: KeyEvent?): Boolean {
                return !navigable
            }
        }

        this.view!!.findViewById<WebView>(R.id.webView).webChromeClient = object : WebChromeClient() {}
    }

    override fun showUrl(title: String, url: String, headers: Map<String, String>) {
        showTitle(title)
        view!!.findViewById<WebView>(R.id.webView).loadUrl(url, headers)
    }

    override fun showPostUrl(title: String, url: String, postData: ByteArray) {
        showTitle(title)
        // postUrl sends postData as the request body and displays the response.
        view!!.findViewById<WebView>(R.id.webView).postUrl(url, postData)
    }

    override fun showPdf(title: String, urlPdf: String) {
        showTitle(title)
        // Uri.encode keeps the PDF URL's own ? and & inside the viewer's url parameter.
        view!!.findViewById<WebView>(R.id.webView).loadUrl("https://drive.google.com/viewerng/viewer?embedded=true&url=${Uri.encode(urlPdf)}")
    }

    override fun showData(title: String, data: String) {
        showTitle(title)
        // The content is passed as-is with a null base URL, and the charset is given as UTF-8.
        view!!.findViewById<WebView>(R.id.webView).loadDataWithBaseURL(null, data, "text/html", "UTF-8", null)
    }

    /**
     * Targets the same title holder that onViewCreated made visible.
     */
    private fun showTitle(title: String) {
        if (!useToolbar) {
            (activity as BaseActivity).supportActionBar?.title = title
        } else {
            view!!.findViewById<Toolbar>(R.id.toolbar).title = title
        }
    }

    override fun onBackPressed() {
        presenter.onBackPressed()
    }

    companion object {

        /**
         * These keys define the arguments contract. ARG_CONTENT is set only by callers that build
         * the Bundle themselves for newInstance(Bundle).
         */
        internal val ARG_TITLE = "ls_web_view_title"
        internal val ARG_URL = "ls_web_view_url"
        internal val ARG_CONTENT = "ls_web_view_content"
        internal val ARG_NAVIGATION = "ls_web_navigation_enabled"
        internal val ARG_POST = "ls_web_post"
        internal val ARG_HEADERS = "ls_headers"
        internal val ARG_USE_TOOLBAR = "ls_use_toolbar"

        /**
         * Uses the Bundle as given, so the caller must use the ARG_ keys above.
         */
        @JvmStatic fun newInstance(args: Bundle): WebViewFragment {
            val fragment = WebViewFragment()
            fragment.arguments = args
            return fragment
        }

        @JvmStatic @SuppressLint("NewApi")
        fun newInstance(
            url: String,
            postData: String? = null,
            title: String? = null,
            navigable: Boolean = false,
            headers: Map<String, String>? = null,
            useToolbar: Boolean = false
        ): WebViewFragment {
            val fragment = WebViewFragment()
            val args = Bundle()

            // Null title, postData and headers are left out, so the defaults in providePresenter
            // apply to them.
            title?.let {
                args.putString(ARG_TITLE, title)
            }

            postData?.let {
                args.putString(ARG_POST, postData)
            }

            headers?.let {
                // The map must really be Serializable, such as a HashMap; otherwise this cast
                // throws.
                args.putSerializable(ARG_HEADERS, it as Serializable)
            }

            args.putBoolean(ARG_NAVIGATION, navigable)
            args.putString(ARG_URL, url)
            args.putBoolean(ARG_USE_TOOLBAR, useToolbar)

            fragment.arguments = args
            return fragment
        }
    }
}
