// Stand-in for the dpanda helper library (com.devpocket.dpanda, not served by any registry here):
// Volley's ImageLoader.
package com.devpocket.dpanda.net;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;

public class DPImageLoader extends ImageLoader {
    public DPImageLoader(RequestQueue queue, ImageCache imageCache) {
        super(queue, imageCache);
    }
}
