/*
 * Single process-wide SDK entry point. start builds the instance, which launches the network
 * request manager and then the backend manager. The backend's validation callback sets up
 * configuration, caches, the data manager and, when a betting key is set, the betting manager.
 * Manager references are static, while connection listeners belong to the instance and receive
 * every connection change the network manager reports. Without a connection, the start is marked
 * queued, and later start calls report a network error instead of building a new instance.
 */
package ag.sportradar.android.sdk;

import ag.sportradar.android.internal.sdk.backend.SRBackendManager;
import ag.sportradar.android.internal.sdk.backend.SRBettingManager;
import ag.sportradar.android.internal.sdk.backend.SRExtConfiguration;
import ag.sportradar.android.internal.sdk.cache.SRCacheManager;
import ag.sportradar.android.internal.sdk.cache.SRStorageCache;
import ag.sportradar.android.internal.sdk.common.Constants;
import ag.sportradar.android.internal.sdk.common.SRConfigManager;
import ag.sportradar.android.internal.sdk.net.SRDataUsageTracker;
import ag.sportradar.android.internal.sdk.net.SRNetworkRequestManager;
import ag.sportradar.android.sdk.backend.ISRBackendCallback;
import ag.sportradar.android.sdk.interfaces.ISRBackendManager;
import ag.sportradar.android.sdk.interfaces.ISRBettingManager;
import ag.sportradar.android.sdk.interfaces.ISRConnectionStateListener;
import ag.sportradar.android.sdk.interfaces.ISRDataManager;
import ag.sportradar.android.sdk.interfaces.ISRDataUsageTracker;
import ag.sportradar.android.sdk.interfaces.ISRNetworkRequestManager;
import ag.sportradar.android.sdk.interfaces.ISRSDKCallback;
import ag.sportradar.android.sdk.models.SRException;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public final class SRSDK {
    /**
     * Reference to initialized SRSDK
     */
    private static volatile SRSDK mSdk;

    /**
     * Flag for global check whetever SRSDK is started or not
     */
    private static volatile boolean mStarted = false;

    /**
     * Flag for global check whetever SRSDK has been validated
     */
    private static boolean mValidated = true;

    /**
     * Set when the constructor finds no connection. While it is set, start reports NETWORK_ERROR
     * and returns this instance instead of replacing it.
     */
    private volatile boolean startQueued;

    /**
     * Reference to data manager
     */
    private static ISRDataManager mDataManager;

    /**
     * Reference to backend manager
     */
    private static ISRBackendManager mBackendManager;

    private static ISRBettingManager mBettingManager;

    /**
     * Reference to network request manager
     */
    private static ISRNetworkRequestManager mNetworkRequestManager;

    private static ISRDataUsageTracker mDataUsageTracker;

    /**
     * Belongs to the instance, unlike the static manager references.
     */
    private List<ISRConnectionStateListener> connectionStateListeners = new ArrayList<>();

    /**
     * Constructor
     *
     * @param context SRSDK Application context
     * @param config SRSDK configuration
     * @param callback Callback instance for SRSDK initialization status
     */
    protected SRSDK(Context context, final SRExtConfiguration config, final ISRSDKCallback callback) {
        startQueued = false;
        if(config == null || config.getAppKey() == null) {
            callback.initializationFinished(false, SRException.SRSDK_CONFIGURATION_MISSING);
        }

        Log.i(Constants.SRSDK_LOG, "Starting network request manager");
        mNetworkRequestManager = SRNetworkRequestManager.start(context, new ISRConnectionStateListener() {
            @Override
            public void connectionStateChange(boolean connected) {
                // Fans every connection change out to the listeners registered through
                // addConnectionStateListener.
                if(connectionStateListeners != null) {
                    for(ISRConnectionStateListener listener : connectionStateListeners) {
                        listener.connectionStateChange(connected);
                    }
                }
            }
        });
        Log.i(Constants.SRSDK_LOG, "Network request manager worker started");

        mDataUsageTracker = SRDataUsageTracker.getInstance();

        // Everything that needs a validated backend is set up inside this callback.
        mBackendManager = SRBackendManager.init(config, context, mNetworkRequestManager, new ISRBackendCallback() {
            @Override
            public void initialized(boolean validated, SRException error) {
                mValidated = validated;

                if(validated) {
                    // mStarted is set before the configuration, caches and managers below are
                    // ready.
                    mStarted = true;
                    SRConfigManager.setup(config);
                    Log.i(Constants.SRSDK_LOG, "Configuration loaded");

                    Log.i(Constants.SRSDK_LOG, "Setup cache");
                    SRCacheManager.setup();
                    SRStorageCache.init(context);
                    Log.i(Constants.SRSDK_LOG, "Cache started");

                    Log.i(Constants.SRSDK_LOG, "Setup data manager");
                    // Assigning mDataManager is what makes isInitialized return true.
                    mDataManager = SRDataManager.start(mNetworkRequestManager);
                    Log.i(Constants.SRSDK_LOG, "Data manager started");

                    if(config.getBettingApiKey() != null) {
                        Log.i(Constants.SRSDK_LOG, "Betting settings detected. Starting betting manager.");

                        // With a betting key, the caller's callback also receives the betting
                        // manager's result, in addition to the call after this block.
                        mBettingManager = SRBettingManager.init(config, new ISRBackendCallback() {
                            @Override
                            public void initialized(boolean validated, SRException error) {
                                callback.initializationFinished(validated, error);
                                Log.i(Constants.SRSDK_LOG, "Betting manager started");
                            }
                        });
                    }

                    Log.i(Constants.SRSDK_LOG, "SRSDK started");
                }

                // Runs for both outcomes. When validated is false, mStarted and the managers are
                // left as they were.
                callback.initializationFinished(validated, error);
            }
        });

        //Without a connection the start is marked as queued and reported as a network error.
        if(!((SRNetworkRequestManager)mNetworkRequestManager).hasNetworkConnection()) {
            startQueued = true;
            callback.initializationFinished(false, SRException.NETWORK_ERROR);
        }
    }

    /**
     * Thread-safe SRSDK instance access.
     * Starts first SRSDK and returns it.
     * Every later call will return Initialized SRSDK, provided there wasn't exception
     */
    public static SRSDK start(Context context, SRConfiguration config, ISRSDKCallback callback) {
        if(mStarted) {
            Log.w(Constants.SRSDK_LOG, "SRSDK was already started");
        }

        // Double-checked locking: the volatile mSdk and startQueued are read again inside the
        // lock, so two threads cannot both build an instance.
        boolean queued = mSdk != null && mSdk.startQueued;
        // A new instance replaces an old one only when the old one neither started nor is queued,
        // for example after failed validation. A started SDK is returned as it is, with only the
        // warning above and no callback.
        if(mSdk == null || (!mStarted && !queued)) {
            synchronized (SRSDK.class) {
                queued = mSdk != null && mSdk.startQueued;
                if(mSdk == null || (!mStarted && !queued)) {
                    mSdk = new SRSDK(context, new SRExtConfiguration(config), callback);
                }
            }
        } else if(queued){
            // For example, a first start while offline sets startQueued and reports NETWORK_ERROR.
            // Each later start call reports NETWORK_ERROR again and returns that same instance.
            callback.initializationFinished(false, SRException.NETWORK_ERROR);
        }

        return mSdk;
    }

    /**
     * Try to stop SRSDK gracefully
     */
    public static void stop() {
        Log.i(Constants.SRSDK_LOG, "SRSDK stop called");
        if(!mStarted) {
            Log.i(Constants.SRSDK_LOG, "SRSDK is not running, ignoring stop request");
        } else {
            Log.i(Constants.SRSDK_LOG, "SRSD - stopping managers");

            ((SRDataManager)mDataManager).stop();

            Log.i(Constants.SRSDK_LOG, "SRSDK - managers stopped");
            mStarted = false;

            Log.i(Constants.SRSDK_LOG, "SRSDK stopped");
        }
    }

    /**
     * Access SRSDK
     * If initialized - returns SRSDK instance
     * If not - returns null object
     */
    public static SRSDK getInstance() {
        return mSdk;
    }

    /**
     * Access to data manager
     *
     * @return Initialized SRDataManager
     */
    public ISRDataManager getDataManager() {
        return mDataManager;
    }

    /**
     * Access to backend manager
     *
     * @return Initialized SRBackendManager
     */
    public ISRBackendManager getBackendManager() {
        return mBackendManager;
    }

    /**
     * @return Initialized SRBettingManager
     */
    public ISRBettingManager getBettingManager() {
        return mBettingManager;
    }

    /**
     * Access to network request manager
     *
     * @return Initialized SRNetworkRequestManager
     */
    public ISRNetworkRequestManager getNetworkRequestManager() {
        return mNetworkRequestManager;
    }

    public ISRDataUsageTracker getDataUsageTracker() {
        return mDataUsageTracker;
    }

    public void addConnectionStateListener(ISRConnectionStateListener listener) {
        connectionStateListeners.add(listener);
    }

    public void removeConnectionStateListener(ISRConnectionStateListener listener) {
        // Removes every registration of the listener, since add accepts duplicates.
        connectionStateListeners.removeAll(Collections.singleton(listener));
    }

    /**
     * Returns current synchronized time
     * @return Date object containing correct date/time
     */
    public Date getAccurateTime() {
        boolean timeSynced = SRConfigManager.getInstance() != null && SRConfigManager.getInstance().getServerTime() != null;
        // The server value is in seconds, so 5 becomes 5000 ms. Without a synced server time, the
        // device clock is used.
        return timeSynced ? new Date(SRConfigManager.getInstance().getServerTime().server * 1000L) : new Date();
    }

    /**
     * Global SRSDK validation check method
     */
    public static final boolean isValidated() {
        return mValidated;
    }

    /**
     * Initialized status check
     */
    public static boolean isInitialized() {
        // Depends only on mDataManager, which is assigned after successful validation or set by
        // the data manager itself.
        return mDataManager != null;
    }
}
