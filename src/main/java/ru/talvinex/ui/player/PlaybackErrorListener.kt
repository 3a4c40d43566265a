/*
 * Reports every playback error as handled, so MediaPlayer skips its completion callback.
 */
package ru.talvinex.ui.player

import android.media.MediaPlayer

internal object PlaybackErrorListener : MediaPlayer.OnErrorListener {
    override fun onError(mp: MediaPlayer, what: Int, extra: Int) = true
}
