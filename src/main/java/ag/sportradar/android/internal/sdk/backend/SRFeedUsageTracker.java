/*
 * Collects usage events in an in-memory queue and sends them to the backend in batches about once
 * a minute. trackUsage only enqueues items. A repeating Handler task drains the whole queue, posts
 * the batch as a JSON array through the SDK network request manager, and on failure puts the items
 * back so a later tick retries them. The single instance is created lazily by getInstance, and the
 * timer starts in its constructor, so nothing is sent before the first getInstance call.
 */
package ag.sportradar.android.internal.sdk.backend;

import ag.sportradar.android.internal.sdk.SRInternalConfig;
import ag.sportradar.android.internal.sdk.common.Constants;
import ag.sportradar.android.internal.sdk.net.RestJsonWorker;
import ag.sportradar.android.sdk.SRSDK;
import ag.sportradar.android.sdk.interfaces.ISROperationCallback;
import ag.sportradar.android.sdk.models.SRException;

import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An Internal SDK class responsible for usage tracking in feeds.
 */
@SuppressWarnings("WeakerAccess")
public class SRFeedUsageTracker {

    /**
     * Delay between submissions in milliseconds: 60 * 1000 = 60000, one minute.
     */
    private static final int UPDATE_TIMER_INTERVAL = 60 * 1000;

    private Handler updateHandler;
    /**
     * Concurrent queue, because trackUsage can run on any thread while the timer task drains it.
     */
    private Queue<UsageItem> usageQueue;

    private static SRFeedUsageTracker instance;

    /**
     * new Handler() binds to the constructing thread's Looper, so the first getInstance call must
     * come from a thread that has one, and the timer runs on that thread.
     */
    private SRFeedUsageTracker() {
        this.usageQueue = new ConcurrentLinkedQueue<>();

        // setup handling methods
        this.updateHandler = new Handler();

        Runnable updateRunnable = new Runnable() {
            @Override
            public void run() {
                // log submission
                Log.d(Constants.SRSDK_LOG, "Submitting usage log to backend...");

                // submit usage information to backend
                final List<UsageItem> items = new ArrayList<>();
                // Polls until empty, so items offered during the loop join this batch, and each
                // polled item goes into only one batch.
                UsageItem item = usageQueue.poll();
                while(item != null) {
                    items.add(item);
                    item = usageQueue.poll();
                }

                // check if we have something to send
                if (!items.isEmpty()) {
                    // Nothing is sent on an empty tick; the timer is rescheduled either way.
                    submitUsage(items, new ISROperationCallback() {
                        @Override
                        public void operationFinished(boolean success, SRException exception) {
                            // add items back to queue
                            if (!success) {
                                // A failed batch rejoins the queue behind newer items and is
                                // resent on a later tick.
                                usageQueue.addAll(items);
                            }
                            // log result
                            Log.d(Constants.SRSDK_LOG, "Usage submision to backend success: " + success);
                        }
                    });
                }
                // enqueue new update
                updateHandler.postDelayed(this, UPDATE_TIMER_INTERVAL);
            }
        };
        // start timer
        this.updateHandler.postDelayed(updateRunnable, UPDATE_TIMER_INTERVAL);
    }

    public static SRFeedUsageTracker getInstance() {
        if (instance == null) {
            instance = new SRFeedUsageTracker();
        }
        return instance;
    }

    /**
     * The date is stored on the item but is not part of the submitted JSON.
     */
    public void trackUsage(String mainView, String subView, int id) {
        // enqueue usage
        this.usageQueue.offer(new UsageItem(mainView, subView, id, new Date()));
    }

    private void submitUsage(final List<UsageItem> usageItems, final ISROperationCallback callback) {
        // get url
        String targetUrl = String.format("%s/usage", SRInternalConfig.BACKEND_URL);
        // build http request
        SRBackendNetworkRequest<Object, Void, Boolean> request = new SRBackendNetworkRequest<Object, Void, Boolean>(targetUrl) {
            // Reads the app key and access token from the backend manager when the request runs,
            // not when items were tracked.
            @Override
            protected Boolean doInBackground(Object... params) {
                // do request
                Boolean success = null;
                try {
                    // get backend manager
                    SRBackendManager backendManager = (SRBackendManager) SRSDK.getInstance().getBackendManager();
                    // prepare headers
                    Map<String, String> headers = new HashMap<>();
                    headers.put("X-Api-Key", backendManager.config.getAppKey());
                    headers.put("Authorization", backendManager.accessToken);
                    // prepare POST body
                    JSONArray arrayJson = new JSONArray();
                    for (UsageItem item : usageItems) {
                        JSONObject bodyJson = new JSONObject();
                        bodyJson.put("display", item.mainView);
                        bodyJson.put("subDisplay", item.subView);
                        // The key is the mainView value itself. Example: ("match", "stats", 42)
                        // becomes {"display":"match","subDisplay":"stats","match":42}.
                        bodyJson.put(item.mainView, item.id);
                        // add to array
                        arrayJson.put(bodyJson);
                    }
                    // perform post
                    RestJsonWorker.Response<JSONArray> response = RestJsonWorker.post(getUrl(), headers, arrayJson, JSONArray.class);
                    // evaluate if success
                    success = response.getResponseCode() == 200;
                } catch (Exception ex) {
                    Log.e(Constants.SRSDK_LOG, "Error while tracking usage.");
                }

                // Null when any step threw, false for a non-200 response; onPostExecute treats
                // both as failure.
                return success;
            }

            @Override
            protected void onPostExecute(Boolean success) {
                // a failed request yields no result
                boolean succeeded = success != null && success;
                SRException exception = null;
                // evaluate exceptions
                if (!succeeded) {
                    // A thrown error and a non-200 response report the same exception, so the
                    // callback cannot tell them apart.
                    exception = SRException.INVALID_RESPONSE;
                }
                // return processed data
                callback.operationFinished(succeeded, exception);
            }
        };
        // queue request
        SRSDK.getInstance().getNetworkRequestManager().queueRequest(request);
    }

    // inner class
    private static class UsageItem {

        /**
         * Fields are final, so a re-queued item is resent unchanged.
         */
        private final String mainView;
        private final String subView;
        private final int id;
        private final Date date;

        private UsageItem(String mainView, String subView, int id, Date date) {
            this.mainView = mainView;
            this.subView = subView;
            this.id = id;
            this.date = date;
        }
    }
}
