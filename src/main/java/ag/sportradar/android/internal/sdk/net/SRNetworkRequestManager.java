package ag.sportradar.android.internal.sdk.net;

import ag.sportradar.android.internal.sdk.common.Constants;
import ag.sportradar.android.sdk.interfaces.ISRConnectionStateListener;
import ag.sportradar.android.sdk.interfaces.ISRNetworkRequest;
import ag.sportradar.android.sdk.interfaces.ISRNetworkRequestManager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import java.util.Iterator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Runs requests directly when they can be served. Otherwise it holds up to 64 of them and replays
 * them once the network returns.
 */
public class SRNetworkRequestManager implements ISRNetworkRequestManager
{
	private boolean connectionAvailable = true;
	private static SRNetworkRequestManager instance;
	private final Context context;
	private final ISRConnectionStateListener connectionStateListener;

	/**
	 * Static, so shared by every instance created through start. A full queue is relieved only by
	 * dropping a cancelable request.
	 */
	private static final BlockingQueue<ISRNetworkRequest> sPoolWorkQueue =
			new LinkedBlockingQueue<ISRNetworkRequest>(64);

	private Handler handler;

	private SRNetworkRequestManager(Context context, ISRConnectionStateListener connectionStateListener)
	{
		this.context = context;
		this.connectionStateListener = connectionStateListener;
	}

	public static ISRNetworkRequestManager start(Context context, ISRConnectionStateListener connectionStateListener)
	{
		// Each call replaces the instance returned earlier. The shared queue is not reset.
		instance = new SRNetworkRequestManager(context, connectionStateListener);
		return instance;
	}

	@Override
	public void queueRequest(final ISRNetworkRequest request)
	{
		/*Execute directly only if the request can be served and both queues have room left*/
		if ((!hasNetworkConnection() && !request.livesInCache())
				|| sPoolWorkQueue.remainingCapacity() <= 0
				|| !executorHasRoom())
		{
			/*Pool task queue is full, try canceling "cancelable" requests if any*/
			if (sPoolWorkQueue.remainingCapacity() == 0)
			{
				Log.d(Constants.SRSDK_LOG, "Network connection unavailable and request queue full.");
				// Drops at most one request, the oldest cancelable one found, and fails it through
				// workFailed.
				boolean foundCanceled = false;
				/*Queue is full, try finding a match from a queue to cancel*/
				final Iterator<ISRNetworkRequest> it = sPoolWorkQueue.iterator();
				while (it.hasNext() && !foundCanceled)
				{
					ISRNetworkRequest queuedRequest = it.next();
					if (queuedRequest.cancelable())
					{
						foundCanceled = true;
						Log.d(Constants.SRSDK_LOG, "Canceling request to " + queuedRequest.getUrl());
						it.remove();
						queuedRequest.workFailed();
					}
				}
				/*If we made room in queue and pool task queue has space available, try adding new item to queue*/
				if (foundCanceled && sPoolWorkQueue.remainingCapacity() > 0
						&& executorHasRoom())
				{
					// The new request is only held in the queue here, not run.
					sPoolWorkQueue.offer(request);
				}
				else
				{
					Log.d(Constants.SRSDK_LOG, "Canceling input request!");
					// Reached when nothing was cancelable or the executor queue is still full.
					request.workFailed();
				}
			}
			else
			{
				if (connectionAvailable && !hasNetworkConnection())
				{
					// mark the connection as lost and notify the listener
					connectionAvailable = false;
					connectionStateListener.connectionStateChange(connectionAvailable);
				}

				// contains uses equals, which for SRJsonRequest means the same class and URL.
				if(sPoolWorkQueue.contains(request))
				{
					/*this is just to make sure we don't queue same item twice. Can happen when network connection dies and
					* we have same request queued several times and then network connection comes back again (see below).*/
					Log.d(Constants.SRSDK_LOG, "Network connection unavailable but this request already queued. Skipping request.");
				}
				else
				{
					sPoolWorkQueue.offer(request);
					Log.d(Constants.SRSDK_LOG, "Network connection unavailable, operation queued. Queue still has "
							          + sPoolWorkQueue.remainingCapacity() + " available requests.");

					// At most one poller exists. It is cleared after the queue drains, so the next
					// outage starts a new one.
					if (handler == null)
					{
						// Binds to the calling thread's Looper, so queueRequest must be called
						// from a thread that has one.
						handler = new Handler();
						Runnable r = new Runnable()
						{
							@Override
							public void run()
							{
								if (hasNetworkConnection())
								{
									Log.d(Constants.SRSDK_LOG, "Network connection available back again, executing " + sPoolWorkQueue.size() + " requests.");
									if (!connectionAvailable)
									{
										connectionAvailable = true;
										connectionStateListener.connectionStateChange(connectionAvailable);
									}
									try
									{
										while (!sPoolWorkQueue.isEmpty())
										{
											if(executorHasRoom())
											{
												ISRNetworkRequest request = sPoolWorkQueue.take();
												// doRequest is called directly, bypassing
												// queueRequest, so these requests are not checked
												// again.
												request.doRequest();
											}
											else
											{
												handler.postDelayed(this, 1000);
												return;
											}
										}
										handler = null;
									} catch (InterruptedException e)
									{
									}
								} else
								{
									// Polls once per second until a connection shows up.
									handler.postDelayed(this, 1000);
								}
							}
						};
						handler.post(r);
					}
				}
			}
		}
		else
		{
			request.doRequest();
		}
	}

	/**
	 * Since API 29 AsyncTask's pool hands tasks over through a SynchronousQueue, whose remaining
	 * capacity is always 0: there the pool has room while it has fewer threads at work than its
	 * maximum.
	 */
	private static boolean executorHasRoom()
	{
		final ThreadPoolExecutor executor = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		return executor.getQueue().remainingCapacity() > 0 || executor.getActiveCount() < executor.getMaximumPoolSize();
	}

	public boolean hasNetworkConnection()
	{
		final ConnectivityManager cm = (ConnectivityManager) context
				                                                     .getSystemService(Context.CONNECTIVITY_SERVICE);

		// Null when there is no default network. Needs the ACCESS_NETWORK_STATE permission.
		final NetworkInfo currentNetworkInfo = cm.getActiveNetworkInfo();
		return (currentNetworkInfo != null && currentNetworkInfo.isConnected());
	}
}
