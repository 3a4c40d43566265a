package ag.sportradar.android.internal.sdk.cache;

import ag.sportradar.android.internal.sdk.common.Constants;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

/**
 * A class responsible for caching files on the device.
 * Dependent on context for finding it's match in Application space.
 */
public final class SRStorageCache {

    /**
     * Used only to resolve the application cache directory.
     */
    private final Context context;

    private SRStorageCache(Context context) {
        this.context = context;
    }

    /**
     * Get a file from cache.
     *
     * @param filename the filename
     * @param maxTTL the max TTL
     * @return The file if present and valid
     */
    public File getFile(final String filename, final long maxTTL) {
        // get file
        File retFile = new File(this.context.getCacheDir(), filename);
        boolean expired = false;
        // check expiration
        if (retFile.exists()) {
            // For example, maxTTL 60000 and a file modified 90000 ms ago makes it expired, so it
            // is deleted.
            expired = new Date().getTime() - retFile.lastModified() > maxTTL;
            if (expired) {
                // delete expired file
                retFile.delete();
            }
        }

        // ignore expired file
        if (expired || !retFile.exists()) {
            // Missing and expired files both return null, even if the delete failed.
            retFile = null;
        }

        return retFile;
    }

    /**
     * Store data from stream into a file.
     *
     * @param filename
     *            the filename
     * @param is
     *            the input stream
     * @return A boolean if success
     */
    public boolean storeToFile(final String filename, final InputStream is) {
        // An existing file of the same name is overwritten. The input stream is always closed. A
        // failed close turns a successful write into false.
        boolean result;
        try {
            // create new file
            File retFile = new File(this.context.getCacheDir(), filename);
            try {
                OutputStream os = new FileOutputStream(retFile);
                try {
                    // Copies in 1024-byte chunks until read returns -1.
                    byte data[] = new byte[1024];
                    int count;
                    while ((count = is.read(data)) != -1) {
                        os.write(data, 0, count);
                    }
                    os.flush();
                    result = true;
                } finally {
                    os.close();
                }
            } catch (Exception ex) {
                Log.w(Constants.SRSDK_LOG, "Error storing file to cache.");
                retFile.delete();
                result = false;
            }
        } finally {
            try {
                is.close();
            } catch (IOException ex) {
                Log.w(Constants.SRSDK_LOG, "Error storing file to cache.");
                result = false;
            }
        }

        return result;
    }

    // instance management

    private static SRStorageCache instance;

    /**
     * Initializes the SRStorageCache instance.
     *
     * @param context The context.
     */
    public static void init(Context context) {
        // Each call replaces the current instance.
        instance = new SRStorageCache(context);
    }

    /**
     * Gets the instance.
     *
     * @return The instance.
     */
    public static SRStorageCache getInstance() {
        // check for initialization
        if (instance == null) {
            // init must run before the first getInstance call.
            throw new IllegalStateException("Storage cache was not initialized.");
        }

        return instance;
    }
}
