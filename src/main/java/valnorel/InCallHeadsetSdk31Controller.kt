/*
 * Routes headset media-button presses during a call to a WiredHeadsetActions handler through a
 * MediaSession. onHeadsetAttached creates and activates the session with MediaButtonCallback, then
 * starts a zero-volume beep from the raw resources. From then on, the callback turns each key-down
 * of play/pause or headset hook into handleButtonClick. unregister deactivates and releases the
 * session. Both methods share the registered flag and the session under one lock, so repeated
 * attaches or repeated unregisters do nothing until the other call has run.
 */
package valnorel

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.session.MediaSession
import android.os.Build
import android.view.KeyEvent
import androidx.annotation.RequiresApi
import com.valnorel.android.incallui.WiredHeadsetReceiver
import com.valnorel.android.zoiperbeta.app.R
import java.io.IOException

class InCallHeadsetSdk31Controller(
    private val headsetActionHandler: WiredHeadsetActions,
    appContext: Context
) : BaseInCallHeadset(appContext) {

    private val TAG = "InCallHeadsetSDK31"
    private val mediaSessionCallback = MediaButtonCallback()
    private var wiredHeadsetComponent: ComponentName? = null
    private var mediaSession: MediaSession? = null
    private var registered = false
    private val lock = Any()

    /**
     * Filters media-button intents. It returns false when the intent is not ACTION_MEDIA_BUTTON or
     * carries no KeyEvent. It returns true for every other media-button intent, whether or not
     * that intent triggered an action.
     */
    inner class MediaButtonCallback : MediaSession.Callback() {
        override fun onMediaButtonEvent(mediaButtonIntent: Intent): Boolean {
            val isKeyEvent = mediaButtonIntent.action == Intent.ACTION_MEDIA_BUTTON
            if (LogFlags.isDebugLogging()) {
                Logger.log(TAG, "Callback onMediaButtonEvent")
            }
            if (isKeyEvent) {
                val keyEvent: KeyEvent? = mediaButtonIntent.getParcelableExtra(Intent.EXTRA_KEY_EVENT)
                if (keyEvent == null) {
                    if (LogFlags.isDebugLogging()) {
                        Logger.log(TAG, "Callback onMediaButtonEvent KeyEvent == null")
                    }
                    return false
                }

                val action = keyEvent.action
                val isActionDown = action == KeyEvent.ACTION_DOWN
                val keyCode = keyEvent.keyCode
                val isPlayPause = keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE ||
                        keyCode == KeyEvent.KEYCODE_HEADSETHOOK

                // Only the press half acts: a hook tap delivers ACTION_DOWN then ACTION_UP, so the
                // handler runs once and the UP event is just consumed.
                if (isActionDown && isPlayPause) {
                    headsetActionHandler.handleButtonClick()
                }
                return true
            }
            return false
        }
    }

    /**
     * Returns a prepared player for the raw beep, or null when setting the source or preparing
     * throws IOException. Once playback completes, the player rewinds and releases itself, so
     * callers need not keep a reference to it.
     */
    fun buildMediaPlayer(activity: Context): MediaPlayer? {
        val mediaPlayer = MediaPlayer().apply {
            setAudioStreamType(AudioManager.STREAM_MUSIC)

            setOnCompletionListener { MediaPlayer ->
                MediaPlayer.seekTo(0);
                MediaPlayer.release()
            }
        }

        val afd = activity.getResources().openRawResourceFd(R.raw.beep)
        try {
            mediaPlayer.setDataSource(afd.fileDescriptor, afd.startOffset, afd.length)
            afd.close()

            // The beep is played muted
            mediaPlayer.setVolume(0F, 0F)

            mediaPlayer.prepare()
        } catch (e: IOException) {
            Logger.log(TAG, e.message)
            return null
        }

        return mediaPlayer
    }

    @RequiresApi(Build.VERSION_CODES.S)
    override fun onHeadsetAttached() {
        synchronized(lock) {
            if (!registered) {
                context.let {
                    // The session lives only until unregister nulls it, so each attach after an
                    // unregister builds a fresh one.
                    if (mediaSession == null) {
                        mediaSession = MediaSession(it, TAG)
                    }

                    if (wiredHeadsetComponent == null) {
                        wiredHeadsetComponent = ComponentName(it, WiredHeadsetReceiver::class.java)
                    }

                    mediaSession?.setCallback(mediaSessionCallback)
                    mediaSession?.isActive = true

                    // A null player from a failed load simply skips the beep, and registration
                    // still goes ahead.
                    buildMediaPlayer(it)?.start()

                    registered = true

                    if (LogFlags.isDebugLogging()) {
                        Logger.log(TAG, "Register MediaSession callback")
                    }
                }
            }
        }
    }

    override fun unregister() {
        synchronized(lock) {
            if (registered) {
                // A released session cannot be reused, hence the null below, which makes the next
                // onHeadsetAttached create a new session.
                mediaSession?.isActive = false
                mediaSession?.release()
                mediaSession = null
                registered = false
                if (LogFlags.isDebugLogging()) {
                    Logger.log(TAG, "Unregister MediaSession callback")
                }
            }
        }
    }
}
