/*
 * Plays the incoming-call alert through either a system Ringtone or a looping MediaPlayer, with an
 * optional repeating vibration running alongside. ring and stopRinging choose between the two by
 * the same test. Each path starts a LooperThread whose Handler receives play (1) and stop (3)
 * messages, so playback runs off the caller's thread. Vibration runs on a separate VibratorThread
 * that keeps going while the volatile vibrating flag is true. performStopRinging posts the stop,
 * then clears the thread, handler, ringtone and timing fields so the next ring rebuilds them; lock
 * guards the ringtone and timing state shared with the handler thread.
 */
package valnorel;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.os.VibrationAttributes;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;

import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.zoiperbeta.app.R;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class Ringer {
   public Context context;
   public Vibrator vibrator;
   public Ringtone ringtone;
   public LooperThread ringerThread;
   public Handler handler;
   public Uri ringtoneUri;
   /**
    * Fixed once in the constructor; vibrator is fetched only when this is true, so a
    * VibratorThread is started only when vibrator is non-null.
    */
   public final boolean canVibrate;
   public final boolean preferMediaPlayer;
   public VibratorThread vibratorThread;
   /**
    * Volatile so the vibrator thread's loop sees the false written by performStopRinging from
    * another thread.
    */
   public volatile boolean vibrating;
   /**
    * Snapshot taken in the constructor; a later volume change does not update it.
    */
   public boolean silent;
   public final Object lock;
   /**
    * -1 means no ring cycle has started; set on the first ring and reset to -1 by
    * performStopRinging.
    */
   public long firstRingTime;
   /**
    * -1 until the ringtone first plays; RingtoneHandler sets it once, and ringWithRingtone uses it
    * with firstRingTime to derive the repeat delay.
    */
   public long nextRingTime;
   public MediaPlayer mediaPlayer;

    public Ringer(final Context context) {
        this.silent = false;
        this.lock = new Object();
        this.firstRingTime = -1L;
        this.nextRingTime = -1L;
        this.context = context;
        // The assignment inside the condition both stores canVibrate and gates fetching the
        // vibrator service.
        if (this.canVibrate = this.shouldVibrate()) {
            this.vibrator = (Vibrator)this.context.getSystemService("vibrator");
        }
        final AudioManager audioManager = (AudioManager)context.getSystemService("audio");
        if (audioManager != null) {
            this.silent = (audioManager.getStreamVolume(2) == 0);
        }
        this.preferMediaPlayer = DeviceInfo2.hasArcFeature(context);
    }
    
    public static void log(final String s) {
        Log.i("Ringer", s);
    }
    
    public void ring() {
        // The Ringtone path is used only with a non-empty URI and when the media player is not
        // preferred; otherwise the bundled looping tone plays.
        if (this.hasRingtoneUri() && !this.preferMediaPlayer) {
            this.ringWithRingtone();
        }
        else {
            this.ringMediaPlayer();
        }
    }
    
    public void stopRinging() {
        // Same test as ring, so the stop reaches the path that was started; both branches end in
        // performStopRinging, the Ringtone one under lock.
        if (this.hasRingtoneUri() && !this.preferMediaPlayer) {
            this.stopRingtone();
        }
        else {
            this.stopMediaPlayerRing();
        }
    }
    
    public final boolean hasRingtoneUri() {
        // A URI whose string form is empty counts as absent.
        return this.ringtoneUri != null && !this.ringtoneUri.toString().isEmpty();
    }
    
    public final void ringMediaPlayer() {
        // Vibration starts before the do-not-disturb and silent checks, so a muted ring can still
        // vibrate; the null check keeps repeated calls from starting a second thread.
        if (this.canVibrate && this.vibratorThread == null) {
            this.vibrating = true;
            (this.vibratorThread = new VibratorThread()).start();
        }
        if (ActivityUtils.isDoNotDisturbEnabled()) {
            return;
        }
        if (this.silent) {
            return;
        }
        // The player loops by itself, so a single play message is enough for the whole ring.
        this.startMediaPlayerThread();
        // message 1: play ring once
        this.handler.sendEmptyMessage(1);
    }
    
    public final void stopMediaPlayerRing() {
        if (LogFlags.isDebugLogging()) {
            Logger.log("Ringer", "stopMediaPlayerRing - start");
        }
        this.performStopRinging();
    }
    
    public final void ringWithRingtone() {
        // Locked because RingtoneHandler calls this method again from its own thread after each
        // play, and it touches the timing fields and handler shared with stopRingtone.
        synchronized (this.lock) {
            if (this.canVibrate && this.vibratorThread == null) {
                this.vibrating = true;
                (this.vibratorThread = new VibratorThread()).start();
            }
            if (ActivityUtils.isDoNotDisturbEnabled()) {
                return;
            }
            if (this.silent) {
                return;
            }
            this.startRingtoneThread();
            // First call: records the start time and plays at once. Later calls from the handler,
            // once nextRingTime is set, queue the next play after nextRingTime - firstRingTime;
            // for example, a start at 10000 ms and a first play at 10040 ms give a 40 ms delay.
            if (this.firstRingTime < 0L) {
                if (LogFlags.isTracingLogging()) {
                    Logger.log("Ringer", "ring - first ring");
                }
                this.firstRingTime = SystemClock.elapsedRealtime();
                this.handler.sendEmptyMessage(1);
            }
            else if (this.nextRingTime > 0L) {
                if (LogFlags.isTracingLogging()) {
                    Logger.log("Ringer", "ring - next ring");
                }
                this.handler.sendEmptyMessageDelayed(1, this.nextRingTime - this.firstRingTime);
            }
            else {
                if (LogFlags.isTracingLogging()) {
                    Logger.log("Ringer", "ring - reset");
                }
                // Reached when a cycle started but nextRingTime is still unset; only the start
                // time is refreshed and no play message is sent.
                this.firstRingTime = SystemClock.elapsedRealtime();
            }
        }
    }
    
    public final void stopRingtone() {
        synchronized (this.lock) {
            if (LogFlags.isDebugLogging()) {
                Logger.log("Ringer", "stopRing - start");
            }
            this.performStopRinging();
        }
    }
    
    public final void performStopRinging() {
        if (LogFlags.isDebugLogging()) {
            Logger.log("Ringer", "performStopRinging - handler.sendMessage STOP_RING");
        }
        if (this.handler != null) {
            // Dropping queued play messages first means nothing replays after the stop; the
            // handlers also check hasMessages(3) before playing.
            this.handler.removeCallbacksAndMessages(null);
            // message 3: stop ring
            final Message obtainMessage = this.handler.obtainMessage(3);
            // The ringtone travels in the message because the field is cleared below before the
            // handler thread runs the stop.
            obtainMessage.obj = this.ringtone;
            if (LogFlags.isDebugLogging()) {
                Logger.log("Ringer", "performStopRinging - handler.sendMessage STOP_RING");
            }
            if (LogFlags.isDebugLogging()) {
                this.handler.getLooper().dump(Ringer::log, "RingHandler");
            }
            this.handler.sendMessage(obtainMessage);
            if (LogFlags.isDebugLogging()) {
                Logger.log("Ringer", "performStopRinging - message STOP_RING sent");
            }
            // Clearing these lets the next ring create a fresh thread and handler; the old looper
            // quits itself when it handles the stop message.
            this.ringerThread = null;
            this.handler = null;
            this.ringtone = null;
            this.firstRingTime = -1L;
            this.nextRingTime = -1L;
        }
        if (this.vibratorThread != null) {
            // The vibrator loop exits after its current sleep; the cancel below ends the vibration
            // already in progress.
            this.vibrating = false;
            this.vibratorThread = null;
        }
        if (this.vibrator != null) {
            this.vibrator.cancel();
        }
    }
    
    public final MediaPlayer prepareMediaPlayer() {
        // Created lazily and reused across messages until a stop releases it and clears the field.
        if (this.mediaPlayer == null) {
            this.mediaPlayer = new MediaPlayer();
            try {
                try (final AssetFileDescriptor openRawResourceFd = this.context.getResources().openRawResourceFd(R.raw.dial_tone_short)) {
                    this.mediaPlayer.setAudioStreamType(5);
                    this.mediaPlayer.setDataSource(openRawResourceFd.getFileDescriptor(), openRawResourceFd.getStartOffset(), openRawResourceFd.getLength());
                    // Looping means one start keeps the tone playing until it is stopped.
                    this.mediaPlayer.setLooping(true);
                    this.mediaPlayer.prepare();
                }
            }
            catch (IOException ex) {
                Logger.log("Ringer", "IOException while preparing player " + ex.getMessage());
                // Returning null makes the handler skip both start and stop.
                this.mediaPlayer = null;
            }
        }
        return this.mediaPlayer;
    }
    
    public final void startMediaPlayerThread() {
        // LooperThread's constructor blocks until its looper exists, so getLooper is non-null
        // here; an existing thread is reused.
        if (this.ringerThread == null) {
            this.ringerThread = new LooperThread("MediaPlayer.RingerThread");
            this.handler = new MediaPlayerHandler(this.ringerThread.getLooper(), this);
        }
    }
    
    public final void startRingtoneThread() {
        // Same reuse rule as the media-player thread; both paths share ringerThread and handler.
        if (this.ringerThread == null) {
            this.ringerThread = new LooperThread("Ringer.RingerThread");
            this.handler = new RingtoneHandler(this.ringerThread.getLooper(), this);
        }
    }
    
    public void setRingtoneUri(final Uri ringtoneUri) {
        // A null argument is ignored, keeping any previously set URI.
        if (ringtoneUri != null) {
            this.ringtoneUri = ringtoneUri;
        }
    }
    
    public final boolean shouldVibrate() {
        final AudioManager audioManager = (AudioManager)this.context.getSystemService("audio");
        final boolean doNotDisturbEnabled = ActivityUtils.isDoNotDisturbEnabled();
        boolean b = false;
        // Do-not-disturb or ringer mode 0 disables vibration; otherwise the user preference
        // decides, defaulting to configuration entry 506.
        if (!doNotDisturbEnabled && audioManager.getRingerMode() != 0) {
            final Context instance = ValnorelApp.getInstance();
            b = PreferenceManager.getDefaultSharedPreferences(instance).getBoolean(instance.getString(R.string.pref_key_call_vibration), ConfigStore.getConfiguration().getBoolean(506));
        }
        return b;
    }
    
    public static class MediaPlayerHandler extends Handler
    {
        public final WeakReference<Ringer> ringerRef;
        
        public MediaPlayerHandler(final Looper looper, final Ringer ringer) {
            super(looper);
            // Weakly held so queued messages do not keep the Ringer alive; once it is collected,
            // messages are dropped.
            this.ringerRef = new WeakReference<Ringer>(ringer);
        }
        
        @Override
        public void handleMessage(final Message message) {
            final Ringer ringer = this.ringerRef.get();
            if (ringer == null) {
                if (LogFlags.isDebugLogging()) {
                    Logger.log("Ringer", "MediaPlayerHandler handleMessage - ringer null");
                }
                return;
            }
            // Prepared for every message, including the stop.
            final MediaPlayer player = ringer.prepareMediaPlayer();
            final int what = message.what;
            if (what != 1) {
                if (what == 3) {
                    if (LogFlags.isDebugLogging()) {
                        Logger.log("Ringer", "MediaPlayerHandler handleMessage - STOP_RING");
                    }
                    // The player is released and the field cleared only when it is playing, so the
                    // next prepare builds a new one.
                    if (player != null && player.isPlaying()) {
                        try {
                            player.stop();
                        }
                        catch (IllegalStateException ex) {
                            Logger.log("Ringer", "IllegalStateException instancePlayer.stop() " + ex);
                        }
                        player.release();
                        ringer.mediaPlayer = null;
                    }
                    // Quitting ends Looper.loop, letting the LooperThread finish.
                    this.getLooper().quit();
                }
            }
            else {
                if (LogFlags.isDebugLogging()) {
                    Logger.log("Ringer", "MediaPlayerHandler handleMessage - PLAY_RING_ONCE");
                }
                // Skips starting when a stop is already queued behind this message.
                if (player != null && !player.isPlaying() && !this.hasMessages(3)) {
                    try {
                        player.start();
                    }
                    catch (IllegalStateException ex2) {
                        Logger.log("Ringer", "IllegalStateException instancePlayer.start() " + ex2);
                    }
                }
            }
        }
    }
    
    public static class RingtoneHandler extends Handler
    {
        public final WeakReference<Ringer> ringerRef;
        
        public RingtoneHandler(final Looper looper, final Ringer ringer) {
            super(looper);
            this.ringerRef = new WeakReference<Ringer>(ringer);
        }
        
        @Override
        public void handleMessage(final Message message) {
            final Ringer ringer = this.ringerRef.get();
            if (ringer == null) {
                if (LogFlags.isDebugLogging()) {
                    Logger.log("Ringer", "InternalHandler handleMessage - ringer null");
                }
                return;
            }
            final int what = message.what;
            if (what != 1) {
                if (what == 3) {
                    if (LogFlags.isDebugLogging()) {
                        Logger.log("Ringer", "InternalHandler handleMessage - STOP_RING");
                    }
                    // Read from the message because performStopRinging has already cleared
                    // ringer.ringtone.
                    final Ringtone ringtone = (Ringtone)message.obj;
                    if (ringtone != null) {
                        ringtone.stop();
                    }
                    this.getLooper().quit();
                }
            }
            else {
                if (LogFlags.isDebugLogging()) {
                    Logger.log("Ringer", "InternalHandler handleMessage - PLAY_RING_ONCE");
                }
                // getRingtone runs outside the lock; the result is stored only if no stop is
                // queued, so a stop that already cleared the field is not undone.
                if (ringer.ringtone == null && !this.hasMessages(3)) {
                    final Ringtone ringtone2 = RingtoneManager.getRingtone(ringer.context, ringer.ringtoneUri);
                    synchronized (ringer.lock) {
                        if (!this.hasMessages(3)) {
                            ringer.ringtone = ringtone2;
                        }
                    }
                }
                final Ringtone ringtone3 = ringer.ringtone;
                if (ringtone3 != null && !this.hasMessages(3)) {
                    if (!ringtone3.isPlaying()) {
                        ringtone3.play();
                        synchronized (ringer.lock) {
                            // Only the first play records nextRingTime; later plays keep it.
                            if (ringer.nextRingTime < 0L) {
                                ringer.nextRingTime = SystemClock.elapsedRealtime();
                            }
                        }
                    }
                    // schedule the next ring unless a stop is pending
                    synchronized (ringer.lock) {
                        // Re-entering ringWithRingtone schedules the next play; skipped when a
                        // stop is pending, which ends the cycle.
                        if (!this.hasMessages(3)) {
                            ringer.ringWithRingtone();
                        }
                    }
                }
            }
        }
    }
    
    public class VibratorThread extends Thread
    {
        public final int vibrateMs;
        public final int repeatMs;
        
        public VibratorThread() {
            super("Ringer.VibratorThread");
            this.vibrateMs = 1000;
            this.repeatMs = 1000;
        }
        
        @Override
        public void run() {
            // API 33 and above pass a VibrationEffect with VibrationAttributes; older releases use
            // the plain duration call.
            if (Build.VERSION.SDK_INT >= 33) {
                final VibrationEffect oneShot = VibrationEffect.createOneShot(1000L, -1);
                final VibrationAttributes forUsage = VibrationAttributes.createForUsage(17);
                while (Ringer.this.vibrating) {
                    Ringer.this.vibrator.vibrate(oneShot, forUsage);
                    // Sleeps 2000 ms, the 1000 ms vibration plus a 1000 ms gap, giving one second
                    // on and one off; a stop is noticed within that sleep.
                    SystemClock.sleep(this.repeatMs + this.vibrateMs);
                }
            }
            else {
                while (Ringer.this.vibrating) {
                    Ringer.this.vibrator.vibrate((long)this.vibrateMs);
                    SystemClock.sleep(this.repeatMs + this.vibrateMs);
                }
            }
        }
    }
    
    public class LooperThread implements Runnable
    {
        public final Object lock;
        public Looper looper;
        
        public LooperThread(final String s) {
            this.lock = new Object();
            // The new thread publishes its looper in run; the wait below holds the constructor
            // until then.
            new Thread(null, this, s).start();
            // block until the new thread has prepared its looper
            synchronized (this.lock) {
                while (this.looper == null) {
                    try {
                        // Interrupts are swallowed and the wait retried, so the constructor
                        // returns only with a looper set.
                        this.lock.wait();
                    }
                    catch (InterruptedException ex) {}
                }
            }
        }
        
        public Looper getLooper() {
            return this.looper;
        }
        
        @Override
        public void run() {
            synchronized (this.lock) {
                // Prepared and published under the lock so the waiting constructor sees the looper
                // after notifyAll.
                Looper.prepare();
                this.looper = Looper.myLooper();
                this.lock.notifyAll();
            }
            // Blocks processing messages until a handler quits this looper.
            Looper.loop();
        }
    }
}
