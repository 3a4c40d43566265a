package ag.sportradar.android.internal.sdk.net;

import ag.sportradar.android.sdk.interfaces.ISRDataUsageTracker;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Counts the bytes the SDK transfers, per ident (a feed or backend path). Thread-safe: workers
 * report from their own threads while the app reads the totals.
 */
public final class SRDataUsageTracker implements ISRDataUsageTracker {

    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    private static SRDataUsageTracker instance;

    private final Map<String, Long> bytesTransferred = new HashMap<>();

    private SRDataUsageTracker() {
    }

    public static synchronized SRDataUsageTracker getInstance() {
        if (instance == null) {
            instance = new SRDataUsageTracker();
        }
        return instance;
    }

    /**
     * Adds bytes to the count of ident.
     */
    public synchronized void trackDataUsage(String ident, long bytes) {
        Long current = bytesTransferred.get(ident);
        bytesTransferred.put(ident, (current != null ? current : 0L) + bytes);
    }

    @Override
    public synchronized void reset() {
        bytesTransferred.clear();
    }

    /** A copy, so later tracking does not change it */
    @Override
    public synchronized Map<String, Long> getBytesTransferred() {
        return new HashMap<>(bytesTransferred);
    }

    @Override
    public synchronized Long getTotalBytesTransferred() {
        long total = 0;
        for (Long bytes : bytesTransferred.values()) {
            total += bytes;
        }
        return total;
    }

    @Override
    public synchronized Map<String, String> getHumanReadableBytesTransferred() {
        Map<String, String> result = new HashMap<>();
        for (Map.Entry<String, Long> entry : bytesTransferred.entrySet()) {
            result.put(entry.getKey(), humanReadable(entry.getValue()));
        }
        return result;
    }

    @Override
    public String getHumanReadableTotalBytesTransferred() {
        return humanReadable(getTotalBytesTransferred());
    }

    /**
     * 1024-based units with one decimal above bytes: 512 gives "512 B", 1536 gives "1.5 KB".
     */
    private static String humanReadable(long bytes) {
        if (bytes < 1024) {
            return bytes + " " + UNITS[0];
        }
        double value = bytes;
        int unit = 0;
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", value, UNITS[unit]);
    }
}
