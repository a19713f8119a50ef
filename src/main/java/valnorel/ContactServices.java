/*
 * Singleton bridge between the inherited call engine and the rest of the app. It sets the engine
 * up (audio, certificates, TLS, codecs, ports, sample rates) and receives the engine's callbacks.
 * Most call callbacks become lambdas queued on eventExecutor, where private broadcast methods turn
 * them into local broadcasts; most share the CALL_STATE_CHANGED action and are told apart by an
 * integer methodId extra. Per-call listeners, probe sessions and pending SIP message delivery
 * intents live in maps keyed by engine ids, each guarded by its own lock. Certificate errors pause
 * the active probe and open CertErrorActivity at most once per host, and a polling watcher thread
 * trims the debug log file.
 */
package valnorel;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.LongSparseArray;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valnorel.android.context.database.model.NetworkStatisticParcel;
import com.valnorel.android.context.database.model.RemoteNetworkStatisticsDataParcel;
import com.valnorel.android.context.database.model.TLSCertInfoModelParcel;
import com.valnorel.android.msg.transaction.SipMessage;
import com.valnorel.android.msg.transaction.SipMessageReceiver;
import com.valnorel.android.phone.PollEventsService;
import com.valnorel.android.phone.VoipWakeupTimer;
import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.ui.CertErrorActivity;
import com.valnorel.android.zoiperbeta.app.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;
import java.util.concurrent.Executor;

/**
 * Overrides the callback methods of AbstractAccountSession; callbacks with empty bodies drop their
 * events, and many others only log.
 */
public class ContactServices extends AbstractAccountSession {

  public static final String               CACHE_DIR                 = "cache";
  /**
   * Built eagerly when the class is first loaded, so ValnorelApp.getInstance() must already return
   * a usable instance then, since the constructor dereferences it and its system services at once.
   */
  private static final ContactServices INSTANCE = new ContactServices();
  private static final String              LOG_TAG                   = "VoipContext";
  private static final int                 ZERO_VALUE                = 0;
  private static final int                 UNSET_VALUE               = -1;
  private static final String              PLAIN_TEXT_MIME           = "text/plain";

  /**
   * Probes added by registerProbe, keyed by the id that x0 returns. Every access holds probeLock,
   * because engine callbacks on other threads look probes up by that id.
   */
  private final LongSparseArray<ProbeSipTransport> probeSessions = new LongSparseArray<ProbeSipTransport>();

  private final Object probeLock = new Object();

  private final Object             callLock      = new Object();

  /**
   * Maps a call id to the listener for its ringing, release, failure and cause callbacks. Every
   * read and write holds callLock.
   */
  private final LongSparseArray<CallEventListener> callListeners = new LongSparseArray<CallEventListener>();

  /**
   * Set by the first E3 call so that only one AudioTrackListener is created; nothing in this class
   * clears it again.
   */
  protected boolean                        externalAudioRequested = false;

  /**
   * Channel handed to AudioTrackListener on the first E3 call. A later setExternalAudioChannel
   * call does not reach a listener that was already created.
   */
  private int externalAudioChannel = 7;

  private final ValnorelDatabase sipEngine;
  private Context           context;
  /**
   * Certificate errors already reported, keyed by host. H8 returns early for a host found here, so
   * a host leads to at most one CertErrorActivity launch while its entry stays in the map.
   */
  private Map<String, ServerEndpoint>      certErrors             = new HashMap<String, ServerEndpoint>();
  /**
   * Latest header map per id from G4, created lazily; getUserHeaderFields returns null before the
   * first G4. B8 removes entries from this map and callHeaderFields by call id, but only while
   * H1() is true.
   */
  private Map<Long, Map<String, String[]>> userHeaderFields;
  private Map<Long, Map<String, String[]>> callHeaderFields;

  private ValnorelApp                app       = ValnorelApp.getInstance();

  /**
   * Delivery PendingIntents waiting for an engine result, keyed by the message id that i3 returns;
   * every access synchronizes on the map itself.
   */
  private Map<Long, PendingIntent>   pendingSendIntents = new HashMap<Long, PendingIntent>();

  private VoipWakeupTimer            wakeupTimer;
  private DebugLogWatcher            debugLogWatcher;
  /**
   * Field initializers run after super() and before the constructor body, so this starts its own
   * HandlerThread as soon as the singleton is built.
   */
  private CallbackExecutor           taskExecutor       = new CallbackExecutor();
  private WakeLockManager            powerLock;
  /**
   * Drained by the ActionQueueConsumer created in the constructor; post() is the only place in
   * this class that adds to it.
   */
  private final ActionQueue                   eventExecutor;

  /**
   * Values already returned by allocateRandomPort; nothing in this class removes entries, so a
   * value is handed out once.
   */
  private Set<Integer>               usedRandomPorts    = new HashSet<Integer>();

  private ContactServices() {
    super();
    // The shared account handler is cleared when the singleton is built, so no earlier entries
    // carry over into this instance.
    accounts = SingletonEventHandler.getInstance();
    accounts.clear();
    sipEngine = ValnorelDatabase.getInstance();
    context = ValnorelApp.getInstance().getApplicationContext();
    // "power" is the PowerManager service name; the WakeLockManager built on it is what
    // CallbackExecutor acquires and releases per task.
    powerLock = new WakeLockManager((PowerManager) context.getSystemService("power"));
    eventExecutor = new ActionQueue();
    // The consumer is built only for its effect on eventExecutor; no reference to it is kept.
    new ActionQueueConsumer(eventExecutor);
  }

  public static ContactServices getInstance() {
    return INSTANCE;
  }

  /**
   * Native output rate of the voice-call stream; getMinBufferSize uses it for both the record and
   * the play side.
   */
  public static int getSampleRate() {
      return android.media.AudioTrack.getNativeOutputSampleRate(android.media.AudioManager.STREAM_VOICE_CALL);
  }

  /**
   * Asks both AudioRecord and AudioTrack for their minimum buffer for mono 16-bit PCM at the
   * voice-call rate and returns the larger, so one size suits both directions.
   */
  public static int getMinBufferSize() {
    int recordBufferSize = AudioRecord.getMinBufferSize(ContactServices.getSampleRate(),
        AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
    int playBufferSize = AudioTrack.getMinBufferSize(ContactServices.getSampleRate(),
        AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
    // Greater-or-equal picks the play size. Example: record 3840 and play 4096 gives 4096; record
    // 4096 and play 3840 gives 4096 from the record side; equal sizes return the play size.
    if (playBufferSize == recordBufferSize || playBufferSize > recordBufferSize)

      return playBufferSize;
    return recordBufferSize;
  }

  /**
   * Static accessor through which the inner CallbackExecutor reaches the wake-lock manager of the
   * outer instance.
   */
  public static WakeLockManager getPowerLock(ContactServices exec) {
    return exec.powerLock;
  }

  /**
   * Each call starts a fresh HandlerThread named VoipService.Executor; HandlerThread.getLooper
   * blocks until that thread has created its looper, so the caller gets a ready looper.
   */
  public static Looper getExecutorLooper() {
    return startLooperThread();
  }

  private static Looper startLooperThread() {
    HandlerThread handlerThread = new HandlerThread("VoipService.Executor");
    handlerThread.start();
    return handlerThread.getLooper();
  }

  /**
   * Queues the task on eventExecutor for the consumer instead of running it here; the call-event
   * callbacks use this for every CALL_* broadcast they trigger.
   */
  private void post(Runnable runnable) {
    eventExecutor.enqueue(runnable);
  }

  /**
   * Passes every certificate in the AndroidCAStore key store to l8 as PEM text and counts them. If
   * the count stays zero, because the store is empty or an exception came before the first
   * certificate, the bundled ca-certificates.crt asset goes to l8 instead. A failure after some
   * certificates were added leaves the count above zero, so no fallback follows.
   */
  private void addSystemCertificates() {
    if (LogFlags.isDebugLogging()) {
      Logger.log(LOG_TAG, "addCerts");
    }
    int nCerts = 0;
    KeyStore keyStore;
    try {
      keyStore = KeyStore.getInstance("AndroidCAStore");
      if (keyStore != null) {
        // A KeyStore must be loaded before its aliases can be listed; the system CA store takes no
        // stream or password.
        keyStore.load(null, null);
        Enumeration<String> aliases = keyStore.aliases();
        while (aliases.hasMoreElements()) {
          final String alias = aliases.nextElement();
          l8(CertificatePemEncoder.toPem((X509Certificate) keyStore.getCertificate(alias)));
          nCerts++;
        }
      }
    } catch (IOException e) {
      Logger.log(LOG_TAG, "addCertificates " + e.getMessage());
    } catch (KeyStoreException e) {
      Logger.log(LOG_TAG, "addCertificates " + e.getMessage());
    } catch (NoSuchAlgorithmException e) {
      Logger.log(LOG_TAG, "addCertificates " + e.getMessage());
    } catch (CertificateException e) {
      Logger.log(LOG_TAG, "addCertificates " + e.getMessage());
    } catch (RegistrationException e) {
      Logger.log(LOG_TAG, "WrapperException during addCertDirect");
    }
    if (LogFlags.isDebugLogging()) {
      Logger.log(LOG_TAG, String.format("added %d certificates", Integer.valueOf(nCerts)));
    }
    if (nCerts == 0) {
      try {
        l8(loadBundledCertificates());
      } catch (RegistrationException e) {
        Logger.log(LOG_TAG, "WrapperException2 during addCertDirect");
      }
    }
  }

  /**
   * LongSparseArray keeps its keys in ascending order, so the last value is the probe with the
   * highest id. Callers hold probeLock; with no probes registered the result is null.
   */
  private ProbeSipTransport getActiveProbe() {
    if (probeSessions.size() > 0) {
      return probeSessions.valueAt(probeSessions.size() - 1);
    }
    return null;
  }

  /**
   * Draws from PacketUtils.nextRandomValue until HashSet.add reports the value as new, so the
   * result differs from every value this instance handed out before.
   */
  private int allocateRandomPort() {
    Integer port = PacketUtils.nextRandomValue();
    if (usedRandomPorts == null) {
      usedRandomPorts = new HashSet<Integer>();
    }
    while (!usedRandomPorts.add(port)) {
      port = PacketUtils.nextRandomValue();
    }
    return port.intValue();
  }

  /**
   * Reads the whole ca-certificates.crt asset into one array sized by available(); on an
   * IOException the error is reported and null is returned.
   */
  private byte[] loadBundledCertificates() {
    byte[] certificate = null;
    try {
      AssetManager am = app.getAssets();
      InputStream is = am.open("ca-certificates.crt");
      final int size = is.available();
      certificate = new byte[size];
      is.read(certificate);
      is.close();
    } catch (IOException e) {
      PhoneUtils.handleException(LOG_TAG, e);
    }
    return certificate;
  }

  @SuppressLint("NewApi")
  private void loadStoredCertificates() {
    // Each stored record's getName() string, the same string H8 compares with incoming certificate
    // bytes, is encoded as UTF-8 and passed to m1. A failure on one record is reported and the
    // loop moves on to the next.
    List<CertRecord> certRecords = sipEngine.getCertificates();
    if (certRecords != null) {
      for (int i = 0; i < certRecords.size(); i++) {
        byte[] certificate = certRecords.get(i).getName().getBytes(Charset.forName("UTF-8"));
        try {
          m1(certificate);
        } catch (RegistrationException e) {
          PhoneUtils.handleException(LOG_TAG, e);
        }
      }
    }
  }

  // Wraps the last engine error for the given code; empty when it cannot be read.
  private ResultMessage buildCallError(int causeCode) {
    AbstractAccountSession.ErrorInfo errorInfo = null;
    try {
      errorInfo = getLastError(causeCode);
    } catch (RegistrationException e) {
    }
    ResultMessage result = new ResultMessage();
    // Without an ErrorInfo the ResultMessage keeps whatever message and error code its constructor
    // gives it.
    if (errorInfo != null) {
      result.setMessage(errorInfo.describe());
      result.setErrorCode(errorInfo.errorCode);
    }
    return result;
  }

  @Override
  public void _08(long callId, double latitude, double longitude) {
  }

  /**
   * Republishes a service state change as a local broadcast carrying the request id and the whole
   * state container; the log line only runs with debug logging on.
   */
  @Override
  public void _09(long requestId, BanafoServiceState stateContainer) {
    if (LogFlags.isDebugLogging()) {
      Logger.log(
          LOG_TAG,
          Logger.format(
              "onBanafoServiceState banafoServiceId=%d banafoServiceState=%s networkErrorCode=%d banafoServiceError=%s userCode=%s verificationUri=%s",
              new Object[] { Long.valueOf(requestId), stateContainer.getState().toString(),
                  Integer.valueOf(stateContainer.getNetworkErrorCode()),
                  stateContainer.getBanafoErrorCode(), stateContainer.getUserCode(),
                  stateContainer.getVerificationUri() }));
    }
    Intent intent = new Intent("action.banafo.BanafoReceiver.BanafoServiceStateChange");
    intent.putExtra("BANAFO_SERVICE_ID_EXTRA", requestId);
    intent.putExtra("BANAFO_STATE_EXTRA_SERVICE_CONTAINER", stateContainer);
    LocalBroadcastManager.getInstance(app).sendBroadcast(intent);
  }

  /**
   * Completed requests are only logged; nothing is broadcast for them.
   */
  @Override
  public void _10(long requestId, BanafoRequestContainer stateContainer) {
    if (LogFlags.isDebugLogging()) {
      Logger.log(
          LOG_TAG,
          Logger.format(
              "onBanafoServiceRequestCompleted banafoRequestId=%d stateContainer=%s ",
              new Object[] { Long.valueOf(requestId), stateContainer.toString() }));
    }
  }

  /**
   * Republishes an event as a local broadcast with the event type and its container as extras.
   */
  @Override
  public void _11(BanafoEventType requestType, BanafoEventContainer stateContainer) {
    if (LogFlags.isDebugLogging()) {
      Logger.log(
          LOG_TAG,
          Logger.format(
              "onBanafoEventState type=%s stateContainer=%s ",
              new Object[] { requestType.toString(), stateContainer.toString() }));
    }
    Intent intent = new Intent("action.banafo.BanafoReceiver.BanafoEventStateChange");
    intent.putExtra("BANAFO_EVENT_TYPE_EXTRA", requestType);
    intent.putExtra("BANAFO_STATE_EXTRA_EVENT_CONTAINER", stateContainer);
    LocalBroadcastManager.getInstance(app).sendBroadcast(intent);
  }

  /**
   * Sends the request id together with both the search criteria and the result, so a receiver can
   * tell which search the result answers.
   */
  @Override
  public void _12(long requestId, BanafoContactSearchCriteriaContainer searchCriteria,
      BanafoContactList stateContainer) {
    if (LogFlags.isDebugLogging()) {
      Logger.log(
          LOG_TAG,
          Logger.format(
              "onBanafoContactList searchCriteria=%s stateContainer=%s ",
              new Object[] { searchCriteria.toString(), stateContainer.toString() }));
    }
    Intent intent = new Intent("action.banafo.BanafoReceiver.BanafoContactSearchResult");
    intent.putExtra("BANAFO_EXTRA_CONTACT_SEARCH_REQUEST_ID", requestId);
    intent.putExtra("BANAFO_EXTRA_CONTACT_SEARCH_CRITERIA_CONTAINER", searchCriteria);
    intent.putExtra("BANAFO_EXTRA_CONTACT_SEARCH_RESULT_CONTAINER", stateContainer);
    LocalBroadcastManager.getInstance(app).sendBroadcast(intent);
  }

  /**
   * Provider lists are only logged, never broadcast.
   */
  @Override
  public void _13(long requestId, BanafoProvider[] providerList) {
    if (LogFlags.isDebugLogging()) {
      Logger.log(
          LOG_TAG,
          Logger.format("onBanafoProviderList providerList=%s ", new Object[] { providerList.toString() }));
    }
  }

  /**
   * Startup configuration of the engine. The order runs: g1 with the dump directory,
   * super.configure(), d1 with the AudioTrackListener sample rate and latency, certificates,
   * audio-processing switches, TLS, then the cache path and speaker gain.
   */
  @Override
  public void configure() throws RegistrationException, ProbeException {
    Logger.log(LOG_TAG, "initDefaultConfiguration");
    SharedPreferences settings = app.getPrefs();
    Context appContext = app.getApplicationContext();
    StoragePaths storagePaths = StoragePathsFactory.createStoragePaths();
    g1(storagePaths.getDumpDir());
    super.configure();
    d1(AudioTrackListener.getSampleRate(), AudioTrackListener.getLatencyValue());
    // System CA certificates are added first, then the ones the user stored in the database.
    addSystemCertificates();
    loadStoredCertificates();
    // The values for g6, g7 and g8 come from the echo cancellation, gain control and noise
    // suppression preferences, each falling back to its configuration default when the user never
    // set it.
    g6(settings.getBoolean(
        appContext.getText(R.string.pref_key_echo_cancellation).toString(),
        ConfigStore.getConfiguration().getBoolean(503)));

    g7(settings.getBoolean(
        appContext.getText(R.string.pref_key_automatic_gain_control).toString(),
        ConfigStore.getConfiguration().getBoolean(504)));

    g8(settings.getBoolean(
        appContext.getText(R.string.pref_key_noise_suppression).toString(),
        ConfigStore.getConfiguration().getBoolean(505)));

    // Uses the same configuration flag 1309 that B9 reads to choose where call error text comes
    // from.
    f7(ConfigStore.getConfiguration().getBoolean(1309));

    d8();

    // The protocol suite string must name a SecureProtocol constant, since initTls passes it to
    // valueOf; an unknown name throws IllegalArgumentException, which neither catch below handles.
    boolean useOnlyStrongCiphers = settings.getBoolean(
        appContext.getText(R.string.pref_key_security_use_only_strong_ciphers)
            .toString(),
        ConfigStore.getConfiguration().getBoolean(312));
    String secureSuite = settings.getString(appContext
        .getText(R.string.pref_key_security_protocol_suite).toString(), ConfigStore
        .getConfiguration().getString(313));
    Logger.log(
        LOG_TAG,
        "initDefaultConfiguration - sipInitTls \nuseOnlyStrongCiphers="
            + useOnlyStrongCiphers + "\n" + "secureSuite=" + secureSuite);
    // A failed initTls is retried once with the same arguments; if the retry also fails,
    // FailureNotifier is told and configure carries on without throwing.
    try {
      initTls(useOnlyStrongCiphers, secureSuite);
    } catch (RegistrationException e) {
      Logger.log(LOG_TAG, "initDefaultConfiguration - Reset the port because of failure to initialize");
      try {
        initTls(useOnlyStrongCiphers, secureSuite);
      } catch (RegistrationException er) {
        FailureNotifier.notifyFailure(ValnorelApp.getInstance(), "sipInitTls");
      }
    }
    // The cache path is built by plain concatenation: a base path of /files/ gives /files/cache,
    // so the base path supplies its own trailing separator.
    f9(storagePaths.getBasePath() + CACHE_DIR);
    int sGain = settings.getInt("speaker_g\u0430in", ConfigStore.getConfiguration().getInteger(507).intValue());

    // A stored value equal to the configured default calls g3(false) and skips t4; any other value
    // calls g3(true) then t4 with it. Example: default 0 and stored 3 gives g3(true), then t4(3).
    if (sGain == ConfigStore.getConfiguration().getInteger(507).intValue()) {
      g3(false);
    } else {
      g3(true);
      t4(sGain);
    }
    SettingsNavigator.onStartStub();
  }

  /**
   * Passes to a6 every database codec that is both isActive and enabled, in list order, then adds
   * CODEC_TEL_EVENT last. An enumName that is not a CodecType constant makes valueOf throw
   * IllegalArgumentException, ending the method before the remaining codecs and CODEC_TEL_EVENT
   * are added. An empty list adds only CODEC_TEL_EVENT.
   */
  @Override
  public void applyCodecs() throws RegistrationException {
    Logger.log(LOG_TAG, "initCodecs");

    List<AccountEntryBase> codecs = sipEngine.getAudioCodecList();

    int nCodecs = codecs.size();
    for (int i = 0; i < nCodecs; i++) {
      AccountEntryBase codec = codecs.get(i);
      if (codec.isActive && codec.enabled) {
        a6(CodecType.valueOf(codec.enumName));
      }
    }
    a6(CodecType.CODEC_TEL_EVENT);
  }

  /**
   * Returns the reliable-provisional preference, defaulting to configuration flag 2103; nothing
   * else is checked.
   */
  @Override
  public boolean isSecure() {
    SharedPreferences prefs = app.getPrefs();
    return prefs.getBoolean(app.getString(R.string.pref_key_enable_reliable_provisional), ConfigStore
        .getConfiguration().getBoolean(2103));
  }

  /**
   * Ringing reaches only a listener registered through addCallListener; events for other call ids
   * are dropped.
   */
  @Override
  public void B7(long callId, String info, int code, int extra) {
    CallEventListener listener = getCallListener(callId);
    if (listener != null) {
      listener.onCallRinging(callId);
    }
  }

  @Override
  public void B8(long callId) {
    // Header maps are pruned for this id only while H1() is true; the release then reaches the
    // listener, and the pending entry for the call is removed from VideoCodecUtils whether or not
    // a listener exists.
    if (H1()) {
      Map<Long, Map<String, String[]>> userFields = userHeaderFields;
      if (userFields != null) {
        userFields.remove(Long.valueOf(callId));
      }
      Map<Long, Map<String, String[]>> callFields = callHeaderFields;
      if (callFields != null) {
        callFields.remove(Long.valueOf(callId));
      }
    }
    CallEventListener listener = getCallListener(callId);
    if (listener != null) {
      listener.onCallReleased(callId);
    }
    VideoCodecUtils.removePending(String.valueOf(callId));
  }

  /**
   * With configuration flag 1309 on, the message, error code and status code all come from the
   * engine's last error; otherwise the message comes from sipEngine.getQ931Cause, releaseCause
   * itself is the error code, and only the status code comes from getLastError.
   */
  @Override
  public void B9(long callId, int code, int releaseCause) {
    try {
      boolean useEngineErrors = ConfigStore.getConfiguration().getBoolean(1309);
      ResultMessage result = new ResultMessage();
      if (useEngineErrors) {
        AbstractAccountSession.ErrorInfo errorInfo = getLastError(releaseCause);
        result.setMessage(errorInfo.describe());
        result.setErrorCode(errorInfo.errorCode);
        result.setStatusCode(errorInfo.detailCode);
      } else {
        result.setMessage(sipEngine.getQ931Cause(releaseCause));
        result.setErrorCode(releaseCause);
        result.setStatusCode(getLastError(releaseCause).detailCode);
      }
      CallEventListener listener = getCallListener(callId);
      if (listener != null) {
        listener.onCallFailed(callId, result);
      }
      VideoCodecUtils.removePending(String.valueOf(callId));
    } catch (RegistrationException e) {
      PhoneUtils.handleException(LOG_TAG, e);
    }
    SettingsNavigator.notifyCallFailed(context);
  }

  /**
   * The cause code goes straight to the registered listener; the code argument is not used.
   */
  @Override
  public void C0(long callId, int code, int cause) {
    CallEventListener listener = getCallListener(callId);
    if (listener != null) {
      listener.onCallCauseReceived(callId, cause);
    }
  }

  @Override
  public void C1(long userId, int hasMsg, int newMsg, int oldMsg, int newUrgentMsg,
      int oldUrgentMsg, String mailbox) {
    if (LogFlags.isDebugLogging()) {
      Logger.log(LOG_TAG, "onMessagesWaiting userId, userId = " + userId + ", hasMsg = " + hasMsg
          + ", newMsg = " + newMsg + ", oldMsg = " + oldMsg + ", newUrgentMsg = " + newUrgentMsg
          + ", oldUrgentMsg = " + oldUrgentMsg + ", mailbox = " + mailbox);
    }
    // FeatureFlags2.isPushEnabled reads ENABLE_MWI/PURCHASED_MWI (1729/2329); LockedPreferences uses it for the MWI preference.
    if (!FeatureFlags2.isPushEnabled()) {
      return;
    }
    // hasMsg becomes a boolean that is true for any positive count; the other counts and the
    // mailbox are passed through unchanged.
    Intent intent = new Intent("com.valnorel.android.accounts.mwi.RECEIVED_NEW_MESSAGE");
    intent.putExtra("USER_ID_EXTRA", userId);
    intent.putExtra("HAS_MSG_EXTRA", hasMsg > 0);
    intent.putExtra("NEW_MSG_EXTRA", newMsg);
    intent.putExtra("OLD_MSG_EXTRA", oldMsg);
    intent.putExtra("NEW_URG_MSG_EXTRA", newUrgentMsg);
    intent.putExtra("OLD_URG_MSG_EXTRA", oldUrgentMsg);
    intent.putExtra("MAILBOX_EXTRA", mailbox);
    LocalBroadcastManager.getInstance(app).sendBroadcast(intent);
  }

  /**
   * Configuration flag 2104; B8 uses it to decide whether header maps are cleaned up when a call
   * is released.
   */
  @Override
  public boolean H1() {
    return ConfigStore.getConfiguration().getBoolean(2104);
  }

  @Override
  public boolean K1() {
    return PollEventsService.isRunning();
  }

  /**
   * p8 and the log record a start and a finish around post(); the broadcast (methodId 6) runs
   * later on the queue, so the finish line does not mean it has been sent. A RegistrationException
   * from the first p8 skips the post altogether.
   */
  @Override
  public void C4(long requestId, CodecType audioCodec,
      CallDirection callDirection) {
    try {
      String message = "onCallAccepted callId=" + requestId + "\n"
          + "audioCodec=" + audioCodec + "\n" + "callDirection=" + callDirection;

      String logMsg = message + " start";
      p8(logMsg);
      Logger.log("VoipContext", logMsg);

      post(() -> broadcastCallAudioCodecStarted(requestId, audioCodec));

      logMsg = message + " finish";
      p8(logMsg);
      Logger.log("VoipContext", logMsg);
    } catch (RegistrationException e) {
      Log.e(LOG_TAG, "onCallAccepted - logging failed", e);
    }
  }

  /**
   * The call callbacks from here to D3 do no work beyond queuing one broadcast; each broadcast
   * carries its own methodId so receivers can tell the events apart. This one sends methodId 7
   * with the codec.
   */
  @Override
  public void C5(long requestId, CodecType audioCodec) {
    post(() -> broadcastCallAudioCodec(requestId, audioCodec));
  }

  /**
   * C6 is overloaded: this form with a codec queues methodId 24, the one-argument form below
   * queues methodId 3.
   */
  @Override
  public void C6(long requestId, CodecType audioCodec) {
    post(() -> broadcastCallAudioCodecChanged(requestId, audioCodec));
  }

  /**
   * Queues methodId 8, whose cause text and code are looked up from the engine's last error when
   * the broadcast runs, not now.
   */
  @Override
  public void C7(long requestId, int errorCode) {
    post(() -> broadcastCallCauseCode(requestId, errorCode));
  }

  /**
   * Queues methodId 4 for the call.
   */
  @Override
  public void C8(long requestId) {
    post(() -> broadcastCallIncoming(requestId));
  }

  /**
   * Queues methodId 5 for the call.
   */
  @Override
  public void C9(long requestId) {
    post(() -> broadcastCallAnswered(requestId));
  }

  @Override
  public void C6(long requestId) {
    post(() -> broadcastCallOutgoing(requestId));
  }

  /**
   * Queues methodId 9, which adds cause text, q931code and layerCode from getLastError.
   */
  @Override
  public void D0(long requestId, int statusCode) {
    post(() -> broadcastCallCause(requestId, statusCode));
  }

  /**
   * Only the transfer name and number reach the broadcast (methodId 13); info is dropped.
   */
  @Override
  public void D1(long requestId, String transferName, String transferNumber,
      String info) {
    post(() -> broadcastCallTransfer(requestId, transferName, transferNumber));
  }

  /**
   * Queues methodId 14 for the call.
   */
  @Override
  public void D2(long requestId) {
    post(() -> broadcastCallEstablished(requestId));
  }

  /**
   * Queues methodId 15; the int argument is passed to getLastError to fetch the cause text.
   */
  @Override
  public void D3(long requestId, int phone) {
    post(() -> broadcastCallCauseAlt(requestId, phone));
  }

  /**
   * Only logs; the received key is not used.
   */
  @Override
  public void D4(long requestId, DtmfKey dialogId) {
    Logger.log(LOG_TAG, "onCallRecvDTMF callId=" + requestId + "");
  }

  @Override
  public void D6(long requestId, CodecType audioCodec) {
    Logger.log(LOG_TAG, "audioCodec: " + audioCodec.toString());

  }

  /**
   * Logged in every case, but broadcast as methodId 26 only when call waiting is enabled; info is
   * dropped.
   */
  @Override
  public void D8(long requestId, String peer, String peerNumber,
      String info, String dnind) {
    Logger.log(LOG_TAG, "callId=" + requestId + "");
    if (!FeatureFlags2.isCallWaitingEnabled()) {
      return;
    }
    post(() -> broadcastCallPeerInfo(requestId, peer, peerNumber, dnind));
  }

  /**
   * D9, E0 and E1 only log; their arguments are not used.
   */
  @Override
  public void D9(long requestId, String url) {
    Logger.log(LOG_TAG, " - onCallRecvURL");
  }

  @Override
  public void E0(long callId, String text) {
    Logger.log(LOG_TAG, " - onCallRecvText");
  }

  @Override
  public void E1(long callId, String remoteIp, String displayName, String phone) {
    Logger.log(LOG_TAG, " - onCallRedirected");
  }

  /**
   * Only the two ids and the peer details go out (methodId 16, with oldCallId and newCallId
   * extras); the int and info are dropped.
   */
  @Override
  public void E2(int i, long oldCallId, long newCallId, String peer, String peerNumber,
      String info) {
    post(() -> {
      broadcastCallReplaced(oldCallId, newCallId, peer, peerNumber);
    });
  }

  /**
   * Only the first request creates an AudioTrackListener with the current externalAudioChannel;
   * later requests only log.
   */
  @Override
  public void E3() {
    Logger.log(LOG_TAG, " - onExternalAudioRequested");
    if (!externalAudioRequested) {
      externalAudioRequested = true;
      new AudioTrackListener(this, externalAudioChannel);
    }
  }

  @Override
  public void E4(short[] audioCodecs) {

  }

  /**
   * Queues methodId 25, whose broadcast puts the call id under the userId extra as a String.
   */
  @Override
  public void E6(long callId, String displayName, int i) {
    post(() -> {
      broadcastCallUserPeer(callId, displayName);
    });
  }

  @Override
  public void E8(long callId) {
  }

  /**
   * Ignores callId and uses the call that CallManager reports as current, asking its account's
   * DTMF handler for the next dispatch; with no current call nothing happens.
   */
  @Override
  public void E9(long callId) {
    Call2 call = CallManager.getInstance().getCurrentCall();
    if (call != null) {
      SipUserAccount account = call.getAccount();
      try {
        account.getDtmfHandler().dispatchNext();
      } catch (RegistrationException e) {
        Logger.log(LOG_TAG, "Failed to send DTMF e=" + e);
      }
    }
  }

  @Override
  public void F0(long callId, LibResult statusCode, int statusCodeResult) {
  }

  /**
   * Only the status, skin name and key reach the activator; then h6 runs, and a failure there is
   * only logged.
   */
  @Override
  public void F1(ActivationStatus activationStatus, String skinName,
      String activationKey, String activationRegistrationName, String activationFlags,
      String activationExpiry, String connectionGuardianAddress) {
    ActivationManager.getActivator().reportStatus(activationStatus, skinName,
        activationKey);
    try {
      h6();
    } catch (RegistrationException e) {
      Logger.log(LOG_TAG, e.getMessage());
    }
  }

  /**
   * Uses its own CALL_PEER_INFO_CHANGED action with no methodId; info is dropped.
   */
  @Override
  public void F2(long callId, String peer, String peerNumber, String info) {
    post(() -> broadcastPeerInfo(callId, peer, peerNumber));
  }

  /**
   * Forwards the contact state to onMessageReceived of the app state listener when one exists.
   */
  @Override
  public void F4(long userId, long contactId, ContactState contactState, String note) {
    if (LogFlags.isDebugLogging()) {
        Logger.log(LOG_TAG, " - onContactStatus");
    }
    SessionEventListener stateListener = app.getAppState();
    if (stateListener != null) {
      stateListener.onMessageReceived(userId, contactId, contactState, note);
    }
    if (LogFlags.isDebugLogging()) {
      Logger.log(LOG_TAG, "userId=" + userId
          + " contactId=" + contactId
          + " contactState=" + contactState
          + " note=" + note);
    }
  }

  /**
   * Forwards the rejection to the app state listener when one exists; without one only the logs
   * remain.
   */
  @Override
  public void F5(long userId, long contactId, RejectionType rejectionType, String reason) {
    if (LogFlags.isDebugLogging()) {
      Logger.log(LOG_TAG, " - onContactTerminated");
    }
    SessionEventListener stateListener = app.getAppState();
    if (stateListener != null) {
      stateListener.onContactTerminated(userId, contactId, rejectionType, reason);
    }
    if (LogFlags.isDebugLogging()) {
      Logger.log(LOG_TAG, "userId=" + userId
          + " contactId=" + contactId
          + " rejectionType=" + rejectionType
          + " reason=" + reason);
    }
  }

  /**
   * Forwards the retry to the app state listener when one exists.
   */
  @Override
  public void F6(long userId, long contactId) {
    if (LogFlags.isDebugLogging()) {
      Logger.log(LOG_TAG, " - onContactRetrying");
    }
    SessionEventListener stateListener = app.getAppState();
    if (stateListener != null) {
      stateListener.onContactRetrying(userId, contactId);
    }
    if (LogFlags.isDebugLogging()) {
      Logger.log(LOG_TAG, "userId=" + userId + " contactId=" + contactId);
    }
  }

  @Override
  public void F7(long userId, long contactId, String contactPhone, String contactName,
                                String type, int size, byte[] content) {
    Logger.log(LOG_TAG, " - onMessageReceived");
    if (LogFlags.isDebugLogging()) {
      Logger.log(LOG_TAG, "userId=" + userId + " contactId=" + contactId
          + " contactPhone=" + contactPhone + " contactName=" + contactName + " contentType="
          + type + " contentLength=" + size + " body=" + content);
    }
    // Dropped unless the location feature flag is on and the type equals "text/plain" exactly;
    // "TEXT/PLAIN" or "text/plain; charset=utf-8" is ignored.
    if (!FeatureFlags2.isLocationEnabled()) {
      return;
    }
    if (!type.equals(PLAIN_TEXT_MIME)) {
      return;
    }
    // An explicit app-wide broadcast to SipMessageReceiver, sent with app.sendBroadcast rather
    // than LocalBroadcastManager.
    Intent intent = new Intent("com.valnorel.android.msg.transaction.SIP_MESSAGE_RECEIVED", null, app,
        SipMessageReceiver.class);

      // The SipMessage fields take the callback arguments in order: userId as messageId, contactId
      // as timestamp, contactPhone as from, contactName as to, with the content bytes turned into
      // text.
      SipMessage msg = new SipMessage();
      msg.messageId = userId;
      msg.timestamp = contactId;
      msg.from = contactPhone;
      msg.to = contactName;
      msg.body = ByteArrays.toText(content);
      intent.putExtra("message", msg);
      app.sendBroadcast(intent);
  }

  /**
   * A sent message reports status 0 with no release cause, so no error text is added.
   */
  @Override
  public void F8(long userId, long contactId, long messageId, int contentLength, byte[] body) {
    if (LogFlags.isDebugLogging()) {
      Logger.log(LOG_TAG, " - onMessageSent " + contactId + " " + messageId);
    }
    updateMessageStatus(messageId, 0, 0);
  }

  /**
   * A failed message reports status 64, plus the engine's error text when releaseCause is
   * positive.
   */
  @Override
  public void F9(long userId, long contactId, long messageId, int contentLength, byte[] body,
      int releaseCause) {
    Logger.log(LOG_TAG, " - onMessageFailed");
    if (LogFlags.isDebugLogging()) {
      Logger.log(LOG_TAG, "userId=" + userId + " contactId=" + contactId + " messageId=" + messageId
          + " contentLength=" + contentLength + " body=" + body + " releaseCause=" + releaseCause);
    }
    updateMessageStatus(messageId, 64, releaseCause);
  }

  @Override
  public void G0(long callId, long callId1, String remoteDisplayName,
      String remoteMetaData, boolean success, String localIp, String localPort) {
  }

  /**
   * Queues methodId 19 on its own network-quality action.
   */
  @Override
  public void G1(long requestId, ChannelType callChannel, NetQuality networkQualityLevel) {
    post(() -> broadcastNetworkQuality(requestId, callChannel, networkQualityLevel));
  }

  /**
   * Queues the counters for a NetworkStatisticParcel; the argument order changes, with requestId
   * and the channel moved to the end.
   */
  @Override
  public void G2(long requestId, ChannelType callChannel,
          long bytesSent, long bytesReceived,
          long packetsSent, long packetsReceived,
          long packetsLost, long maxJitter,
          long jitterBufferSize, long roundTripTime,
          long packetsDuplicated, long packetsReordered,
          int remoteLossPermill, int remoteJitterMs) {
    post(() -> broadcastNetworkStatistics(bytesSent, bytesReceived,
            packetsSent, packetsReceived, packetsLost, maxJitter,
            jitterBufferSize, roundTripTime, packetsDuplicated, packetsReordered,
            remoteLossPermill, remoteJitterMs,
            requestId, callChannel));
  }

  /**
   * Only logs the call's headers; nothing is stored here.
   */
  @Override
  public void G3(long requestId, Map<String, String[]> headerFields) {
    Logger.log(LOG_TAG, " - onSipCallHeaderFields  callId:" + requestId);
    Logger.log(LOG_TAG, " - onSipCallHeaderFields  callId:" + requestId + " headerFields:"
        + headerFields.toString());
  }

  /**
   * Keeps the latest map per user id, replacing any earlier one; the outer map is created on first
   * use.
   */
  @Override
  public void G4(long userId, Map<String, String[]> headerFields) {
    Logger.log(LOG_TAG, " - onSipUserHeaderFields  userId:" + userId);
    Logger.log(LOG_TAG, " - onSipUserHeaderFields  userId:" + userId + " headerFields:"
        + headerFields.toString());
    if (userHeaderFields == null) {
      userHeaderFields = new HashMap<Long, Map<String, String[]>>();
    }
    userHeaderFields.put(userId, headerFields);
  }

  @Override
  public void H2(long sessionId, AccountBase mailbox) {
  }

  @Override
  public void H3(long callId) {
  }

  /**
   * Video events reach CallSetup only when video is allowed; ids are logged in hexadecimal when
   * tracing is on.
   */
  @Override
  public void H4(long requestId, long pVideoReceiveThread, int videoQuality) {
    if (LogFlags.isTracingLogging()) {
      Logger.log(LOG_TAG, "onVideoStarted: callId:" + String.format("%08x", requestId));
      Logger.log(LOG_TAG, "onVideoStarted: pThreadId:" + String.format("%08x", pVideoReceiveThread));
      Logger.log(LOG_TAG, "onVideoStarted: codec:" + videoQuality);
    }
    if (FeatureFlags2.isVideoAllowed()) {
      CallSetup.getInstance().onVideoStarted(requestId, pVideoReceiveThread, videoQuality);
    }
  }

  @Override
  public void H5(long requestId, long pVideoThread) {
    if (LogFlags.isTracingLogging()) {
      Logger.log(LOG_TAG, "onVideoStopped: callId:" + String.format("%08x", requestId));
      Logger.log(LOG_TAG, "onVideoStopped: pThreadId:" + String.format("%08x", pVideoThread));
    }
    if (FeatureFlags2.isVideoAllowed()) {
      CallSetup.getInstance().onVideoStopped(requestId, pVideoThread);
    }
  }

  @Override
  public void H6(long requestId, int w, int h, int fps, float br) {
    if (LogFlags.isTracingLogging()) {
      Logger.log(LOG_TAG, "onVideoFormatSelected: callId:" + requestId);
      Logger.log(LOG_TAG, "onVideoFormatSelected: dir:" + w);
      Logger.log(LOG_TAG, "onVideoFormatSelected: width:" + h);
      Logger.log(LOG_TAG, "onVideoFormatSelected: height:" + fps);
      Logger.log(LOG_TAG, "onVideoFormatSelected: fps:" + br);
    }
    if (FeatureFlags2.isVideoAllowed()) {
      CallSetup.getInstance().onVideoFormatSelected(requestId, w, h, fps, br);
    }
  }

  /**
   * Queues methodId 17 with the argument as the call id.
   */
  @Override
  public void H7(long subTimestamp) {
    post(() -> broadcastCallRetry(subTimestamp));
  }

  @Override
  public void H8(int errorMask, String certName, String issuerName, String subjectName,
      String expiry, String host, String serial, byte[] certData) {
    Logger.log(LOG_TAG, Logger.format("onSecureCertError errorMask=%d",
        new Object[] { Integer.valueOf(errorMask) }));
    // A zero mask carries no error bits, so nothing is reported.
    if (errorMask == 0) {
      return;
    }
    // Hosts matched by CertErrorDialogController get an exception added directly, with no dialog
    // and no probe pause.
    if (CertErrorDialogController.matchesVendorHost(host, certName)) {
      CertErrorDialogController.addCertException(this, host, sipEngine, certData);
      return;
    }
    // The active probe is paused before the duplicate checks, so a repeated error for a known host
    // still pauses it; resumeProbes resumes it.
    synchronized (probeLock) {
      ProbeSipTransport probe = getActiveProbe();
      if (probe != null) {
        probe.pause();
      }
    }
    List<CertRecord> certRecords = sipEngine.getCertificates();
    if (certErrors.containsKey(host)) {
      return;
    }
    // Certificate bytes that, read as UTF-8, equal a stored record's name count as already
    // accepted and are ignored.
    for (int i = 0; i < certRecords.size(); i++) {
      try {
        if (new String(certData, "UTF-8").equals(certRecords.get(i).getName())) {
          return;
        }
      } catch (UnsupportedEncodingException e) {
        PhoneUtils.handleException(LOG_TAG, e);
      }
    }
    // ServerEndpoint carries the error: port holds the mask, displayName the certificate name,
    // password the issuer, realm the subject, server the expiry, username the host, address the
    // serial and payload the raw data.
    ServerEndpoint endpoint = new ServerEndpoint();
    endpoint.setPort(errorMask);
    endpoint.setDisplayName(certName);
    endpoint.setPassword(issuerName);
    endpoint.setRealm(subjectName);
    endpoint.setServer(expiry);
    endpoint.setUsername(host);
    endpoint.setAddress(serial);
    endpoint.setPayload(certData);
    TLSCertInfoModelParcel parcel = new TLSCertInfoModelParcel(endpoint);
    // While a CertErrorActivity is already showing no second one starts, yet the host is still
    // recorded below, so its error is not shown later either.
    if (!CertErrorActivity.isShowing()) {
      Intent intent = new Intent(app, CertErrorActivity.class);
      intent.putExtra("info_parcel", parcel);
      intent.setFlags(268435456);
      try {
        app.startActivity(intent);
      } catch (Exception e) {
        Logger.log(LOG_TAG, "Unable to show registration error.");
      }
    }
    certErrors.put(host, endpoint);
  }

  /**
   * Frames reach CallSetup only when video is allowed; the three plane arrays and their line sizes
   * are passed on as received.
   */
  @Override
  public void H9(long requestId, long pImageThread, int width, int heigth, byte[] yPlane, byte[] uPlane, byte[] vPlane, int yLineSize,
                           int uLineSize, int vLineSize) {
    if (LogFlags.isTracingLogging()) {
      Logger.log(LOG_TAG, "onVideoFrameIYUVCbk: callId:" + requestId);
    }
    if (FeatureFlags2.isVideoAllowed()) {
      CallSetup.getInstance().onVideoFrame(requestId, pImageThread, width, heigth, yPlane, uPlane, vPlane, yLineSize, uLineSize, vLineSize);
    }
  }

  /**
   * Queues methodId 22 on the ZRTP failure action, with the channel fixed to audio.
   */
  @Override
  public void I0(long requestId, int statusCodeResult) {
    post(() -> broadcastZrtpFailure(requestId, statusCodeResult));
  }

  /**
   * Only the SAS and the three peer booleans go out (methodId 21); the display name and negotiated
   * algorithm types are dropped.
   */
  @Override
  public void I1(long requestId, String remoteDisplayName, boolean knownPeer,
      boolean cacheMismatch, boolean peerKnowsUs, ZrtpSasType sasType, String sas,
      ZrtpHashType hashType, ZrtpCipherType cipherType, ZrtpAuthType authType,
      ZrtpKeyType keyType) {
    post(() -> broadcastZrtpSuccess(requestId, sas, peerKnowsUs, knownPeer, cacheMismatch));
  }

  /**
   * Queues methodId 20 with the channel and its security level.
   */
  @Override
  public void I2(long requestId, ChannelType callChannel, SecurityLevel securityLevel) {
    post(() -> broadcastSecurityLevel(requestId, callChannel, securityLevel));
  }

  /**
   * Same failure action as I0 but methodId 23 and the channel the engine gave.
   */
  @Override
  public void I3(long requestId, ChannelType callChannel, int statusCodeResult) {
    post(() -> broadcastZrtpChannelFailure(requestId, callChannel, statusCodeResult));
  }

  /**
   * I4 to I8 forward to the SessionEventListener from app.getAppState() when one exists; without
   * one only the log line remains.
   */
  @Override
  public void I4(long requestId) {
    Logger.log(LOG_TAG, " - onPublicationSucceeded");
    SessionEventListener stateListener = app.getAppState();
    if (stateListener != null) {
      stateListener.onCallStarted(requestId);
    }
  }

  @Override
  public void I5(long requestId) {
    Logger.log(LOG_TAG, " - onPublicationRetrying");
    SessionEventListener stateListener = app.getAppState();
    if (stateListener != null) {
      stateListener.onCallAnswered(requestId);
    }
  }

  @Override
  public void I6(long requestId) {
    Logger.log(LOG_TAG, " - onPublicationFailed");
    SessionEventListener stateListener = app.getAppState();
    if (stateListener != null) {
      stateListener.onCallHeld(requestId);
    }
  }

  @Override
  public void I7(long requestId, long remoteAddress, String type, String status, String note) {
    Logger.log(LOG_TAG, " - onSubscriptionRequest");
    SessionEventListener stateListener = app.getAppState();
    if (stateListener != null) {
      stateListener.onContactUpdated(requestId, remoteAddress, type, status, note);
    }
  }

  @Override
  public void I8(long requestId, long remoteAddress, String authorizationInfo) {
    Logger.log(LOG_TAG, " - onSubscriptionTerminated");
    SessionEventListener stateListener = app.getAppState();
    if (stateListener != null) {
      stateListener.onContactRemoved(requestId, remoteAddress, authorizationInfo);
    }
  }

  @Override
  public void I9(long requestId, long remoteAddress) {
  }

  @Override
  public void J0(long callId, long noticeId, String text, int code) {
  }

  @Override
  public void J1(long callId, CallResultState state) {
  }

  @Override
  public void J2(long callId, long linkId, int state) {
  }

  @Override
  public void J3(LibResult result, int code, int code1, int code2) {
  }

  @Override
  public void J4(long callId) {
  }

  /**
   * J5 queues methodId 11 and J6 methodId 12; the LibResult argument is not forwarded.
   */
  @Override
  public void J5(long requestId, LibResult statusCodeResult) {
    post(() -> broadcastCallState(requestId));
  }

  @Override
  public void J6(long requestId, LibResult statusCodeResult) {
    post(() -> broadcastCallStatus(requestId));
  }

  @Override
  public void J7(long callId, LibResult statusCodeResult) {
  }

  /**
   * Queues the remote figures for a RemoteNetworkStatisticsDataParcel, with requestId moved to the
   * last argument.
   */
  @Override
  public void J8(long requestId, int remoteLossPermill, long remoteRoundTripTime, int remoteJitterMs,
                           int remoteJitterBufferSize) {
    post(() -> broadcastRemoteStatistics(remoteLossPermill, remoteRoundTripTime, remoteJitterMs,
            remoteJitterBufferSize, requestId));
  }

  @Override
  public void J9(long requestId, ContactState prevContactState, long contactId,
      String contactPhone, ContactState contactState, int siteId, String domain, String displayName) {
  }

  @Override
  public void K0(long requestId, int tone) {

  }

  @Override
  public void K3(long requestId) {

  }

  @Override
  public void K4(long requestId) {
  }

  @Override
  public void K5(long userId, long contactId, long sessionId, String from, String to, String localMessageId,
      FileDirection type, String content, long size, String subject, String method,
      String remoteIp, DialogType dialogType, byte[] sha3, int size2, long errorCode,
      long start) {
  }

  @Override
  public void K6(long userId, long contactId, long transferId, byte[] data, long size) {
  }

  @Override
  public void K7(long userId, long contactId, long transferId, byte[] data, long size) {
  }

  /**
   * Only whether CodecUtils judges the remote codec list to be a video call is broadcast, not the
   * list itself; videoQuality is dropped.
   */
  @Override
  public void K8(long requestId, int videoQuality, int[] encodedCodecs) {
    post(() -> broadcastRemoteCodecs(requestId, encodedCodecs));
  }

  @Override
  public void K9(long requestId, int code) {
  }

  @Override
  public void L0(long requestId) {
  }

  @Override
  public void L1(long requestId, long contactId, long transferId, String from, String to,
      String name, int code) {
  }

  @Override
  public void L2(long floorIndicatorInfo, long contributingSourceId, long ssrcId, int streamId, long timestamp,
                      long locationId) {

  }

  @Override
  public void L3(long requestId) {

  }

  @Override
  public void L4(long requestId, int muteStatus) {

  }

  @Override
  public void L5(long requestId, int level) {
  }

  @Override
  public void L6(long requestId, String audioCodecName) {

  }

  @Override
  public void L7(long requestId, long contactId, long dialogId, String from, String to, String name,
      String state, int code, String info, String extra) {
  }

  @Override
  public void L8(long requestId, long initialCallId, long replacesCallId,
                                   long remoteSessionId, String referTo,
                                   int errorCode, String referContactUri) {

  }

  @Override
  public void L9(long requestId, long replacesCallId, long replacedCallId,
                            long remoteIp, String localIp,
                            int localPort, String callId, int ttl) {

  }

  @Override
  public void M0(long requestId, long floorControl, long remoteParticipants, String remoteIp, String localIp,
                                String contactIp, boolean contactUri) {

  }

  @Override
  public void M1(long requestId) {
  }

  @Override
  public void M2(long callId) {
  }

  @Override
  public void M3(long callId, long informationResponseId, int operatorTransactionId1,
      String operatorTransactionId2) {
  }

  @Override
  public void M4(long callId, long informationResponseId, int operatorTransactionId1,
      int accessType) {
  }

  @Override
  public void M5(long callId, int errorCode, String callIdString, String secureCallId) {
  }

  /**
   * Dispatches to the probe registered under probeId while holding probeLock, so it cannot
   * interleave with registerProbe or removeProbe; unknown ids are ignored. The cause code becomes
   * a ResultMessage through buildCallError.
   */
  @Override
  public void M6(long probeId, ProbeType currentState, int causeCode) {
    if (LogFlags.isDebugLogging()) {
      Logger.log(LOG_TAG, Logger.format(
          "onProbeError probeId=%d currentState=%s causeCode=%d", new Object[] {
              probeId, currentState, causeCode }));
    }
    synchronized (probeLock) {
      ProbeSipTransport probe = probeSessions.get(probeId);
      if (probe != null) {
        probe.onProbeError(probeId, currentState, buildCallError(causeCode));
      }
    }
  }

  @Override
  public void M7(long pktCount, long ovTime1, long ovTime2, long totalPktCount, long totalOvTime1, long totalOvTime2) {
    if (LogFlags.isDebugLogging()) {
      Logger.log(LOG_TAG,
          "onAudioHighThreadStatistics, inputTotalCount - "
              + pktCount
              + ", inputOverrunCount25ms - "
              + ovTime1
              + ", inputOverrunCount50ms - "
              + ovTime2
              + ", outputTotalCount - "
              + totalPktCount
              + ","
              + " outputOverrunCount25ms - "
              + totalOvTime1
              + ", outputOverrunCount50ms - "
              + totalOvTime2);
    }
    // Counts are forwarded only when CallManager2 currently has a reporter.
    AudioStatsReporter audioStatReporter = CallManager2.getInstance().getAudioStatsReporter();
    if (audioStatReporter != null) {
      audioStatReporter.addCounts(pktCount, ovTime1, ovTime2, totalPktCount, totalOvTime1,
          totalOvTime2);
    }
  }

  /**
   * Same id lookup under probeLock as M6, passing the new state on.
   */
  @Override
  public void M8(long probeId, ProbeType newState) {
    if (LogFlags.isDebugLogging()) {
      Logger.log(LOG_TAG, Logger.format("onProbeState probeId=%d newState=%s",
          probeId, newState));
    }
    synchronized (probeLock) {
      ProbeSipTransport probe = probeSessions.get(probeId);
      if (probe != null) {
        probe.onProbeState(probeId, newState);
      }
    }
  }

  /**
   * Same id lookup under probeLock, passing the successful transport type on.
   */
  @Override
  public void M9(long probeId, TransportType transportType) {
    if (LogFlags.isDebugLogging()) {
      Logger.log(LOG_TAG, Logger.format(
          "onProbeSuccess probeId=%d transportType=%s", probeId, transportType));
    }
    synchronized (probeLock) {
      ProbeSipTransport probe = probeSessions.get(probeId);
      if (probe != null) {
        probe.onProbeSuccess(probeId, transportType);
      }
    }
  }

  /**
   * Same id lookup under probeLock; the cause code becomes a ResultMessage through buildCallError.
   */
  @Override
  public void N0(long probeId, int causeCode) {
    if (LogFlags.isDebugLogging()) {
      Logger.log(LOG_TAG, Logger.format(
          "onProbeFailed probeId=%d causeCode=%d", probeId, causeCode));
    }
    synchronized (probeLock) {
      ProbeSipTransport probe = probeSessions.get(probeId);
      if (probe != null) {
        probe.onProbeFailed(probeId, buildCallError(causeCode));
      }
    }
  }

  /**
   * Returns the SIP port setting through getPortSetting, with configuration keys 1107 and 1108 as
   * defaults.
   */
  @Override
  public int getStatus() {
    return getPortSetting(R.string.pref_key_random_port_sip, R.string.pref_key_sip_port,
        ConfigStore.getConfiguration().getBoolean(1107),
        ConfigStore.getConfiguration().getInteger(1108).intValue());
  }

  /**
   * Returns the IAX port setting through getPortSetting, with configuration keys 1109 and 1110 as
   * defaults.
   */
  @Override
  public int getCodec() {
    return getPortSetting(R.string.pref_key_random_port_iax, R.string.pref_key_iax_port,
        ConfigStore.getConfiguration().getBoolean(1109),
        ConfigStore.getConfiguration().getInteger(1110).intValue());
  }

  /**
   * Returns the RTP port setting through getPortSetting, with configuration keys 1111 and 1112 as
   * defaults.
   */
  @Override
  public int getPort() {
    return getPortSetting(R.string.pref_key_random_port_rtp, R.string.pref_key_rtp_port,
        ConfigStore.getConfiguration().getBoolean(1111),
        ConfigStore.getConfiguration().getInteger(1112).intValue());
  }

  /**
   * Returns the TLS port setting through getPortSetting, with configuration keys 1113 and 1114 as
   * defaults.
   */
  @Override
  public int getTransport() {

    return getPortSetting(R.string.pref_key_random_port_tls, R.string.pref_key_tls_port,
        ConfigStore.getConfiguration().getBoolean(1113),
        ConfigStore.getConfiguration().getInteger(1114).intValue());
  }

  @Override
  public String getUsername() {
    return ConfigStore.getConfiguration().getString(1405);
  }

  @Override
  public String getPassword() {
    return ConfigStore.getConfiguration().getString(1406);
  }

  /**
   * Returns the audio driver preference parsed as an integer, defaulting to 1; a stored string
   * that is not a number throws NumberFormatException.
   */
  @Override
  public int getRegistrationTtl() {
    return Integer.valueOf(app.getPrefs().getString(
        app.getText(R.string.pref_key_audio_driver).toString(), Integer.toString(1)))
        .intValue();
  }

  /**
   * Returns 4 when the resampler CPU-saving preference is on, otherwise 3.
   */
  @SuppressLint("NewApi")
  @Override
  public int getMaxRetries() {
    boolean isResamplerEnabled = app.getPrefs().getBoolean(
        app.getText(R.string.pref_key_resampler_reduce_cpu_usage).toString(), false);
    if (isResamplerEnabled) {
      return 4;
    }
    return 3;
  }

  /**
   * Chooses an audio sample rate: the AudioManager output sample rate property, or configuration
   * value 1401 when the property is missing, then two device-specific overrides, and last a
   * user-set rate that beats all of them. getSampleRate() is only logged.
   */
  @Override
  @SuppressLint("NewApi")
  public int getTimeout() {
    int nSampleRate;
    int nSampleRate1 = getSampleRate();
    String manufacturer = Build.MANUFACTURER.toLowerCase();
    String model = Build.MODEL.toLowerCase();
    if (LogFlags.isDebugLogging()) {
      Logger.log("VoipContext", "AudioTrack/AudioRecorder.getSampleRate: " + nSampleRate1);
    }
    String propertySampleRate = ((AudioManager) context
        .getSystemService(Context.AUDIO_SERVICE))
        .getProperty(android.media.AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE);
    if (propertySampleRate == null) {
      nSampleRate = ConfigStore.getConfiguration().getInteger(1401)
          .intValue();
    } else {
      nSampleRate = Integer.parseInt(propertySampleRate);
    }
    if (LogFlags.isDebugLogging()) {
      Logger.log("VoipContext",
          "AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE: " + nSampleRate);
    }
    // On this device model the property is replaced by configuration value 1401.
    if (manufacturer.equalsIgnoreCase("samsung") && model.equalsIgnoreCase("Galaxy Nexus")) {
      nSampleRate = ConfigStore.getConfiguration().getInteger(1401)
          .intValue();
    }
    // On this device model running Lollipop or later the rate is fixed at 16000.
    if (manufacturer.equalsIgnoreCase("LGE") && model.equalsIgnoreCase("Nexus 5")) {
      if (AndroidVersions.isAtLeastLollipop()) {
        nSampleRate = 16000;
      }
    }
    if (LogFlags.isDebugLogging()) {
      Logger.log("VoipContext", "getNativeSampleRate: return nSampleRate="
          + nSampleRate);
    }
    // The preference holds -1 when no rate was set; any other value, e.g. "48000", is returned as
    // 48000 whatever the device checks chose.
    int customSampleRate = Integer.valueOf(ValnorelApp.getInstance().getPrefs().getString(
        context.getString(R.string.pref_key_set_sampling_rate), String.valueOf(-1)));

    if (customSampleRate != -1) {
      return customSampleRate;
    } else {
      return nSampleRate;
    }
  }

  @Override
  public int O2() {
    return allocateRandomPort();
  }

  /**
   * Returns the output frames-per-buffer property; the minimum buffer size is computed only for
   * the log.
   */
  @Override
  @SuppressLint("NewApi")
  public int O3() {
    int minBufferSize = getMinBufferSize();
    if (LogFlags.isDebugLogging()) {
      Logger.log("VoipContext", "AudioTrack/AudioRecorder.getBufferSize: "
          + minBufferSize);
    }
    String propertyFramesPerBuffer = ((AudioManager) context
        .getSystemService(Context.AUDIO_SERVICE))
        .getProperty(android.media.AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER);
    int nFramesPerBuffer = Integer.parseInt(propertyFramesPerBuffer);
    if (LogFlags.isDebugLogging()) {
      Logger.log("VoipContext",
          "AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER: " + nFramesPerBuffer);
    }
    return nFramesPerBuffer;
  }

  /**
   * STUN settings come from configuration keys 229, 230, 231 and 240 in constructor order.
   */
  @Override
  public StunSession.Config O4() {
    return new StunSession.Config(ConfigStore.getConfiguration().getString(229), ConfigStore
        .getConfiguration().getInteger(230).intValue(), ConfigStore.getConfiguration()
        .getInteger(231).intValue(), ConfigStore.getConfiguration()
        .getBoolean(240));
  }

  /**
   * O5 and O6 only log device errors and state changes.
   */
  @Override
  public void O5(String deviceId, String deviceName,
      AudioDeviceState deviceState) {
    if (LogFlags.isDebugLogging()) {
      Logger.log(
          LOG_TAG,
          Logger.format(
              "onAudioDeviceError deviceId=%s deviceName=%s deviceState=%s",
              new Object[] { deviceId, deviceName, deviceState }));
    }
  }

  @Override
  public void O6(String deviceId, String deviceName,
      AudioDeviceState deviceState) {
    if (LogFlags.isDebugLogging()) {
      Logger.log(
          LOG_TAG,
          Logger.format(
              "onAudioDeviceStateChange deviceId=%s deviceName=%s deviceState=%s",
              new Object[] { deviceId, deviceName, deviceState }));
    }
  }

  /**
   * x1 runs only when the storage permission is granted; otherwise the call returns without
   * starting anything and without throwing.
   */
  public void startLogIfPermitted(String filePath, String oldLogFilePath, LogLevel subsystem, long limit) throws RegistrationException {
     if(PermissionGroups.getStorageHelper().hasPermissions(context)) {
       x1(filePath, oldLogFilePath, subsystem, limit);
     }
  }

  public void removeProbe(long probeId) {
    synchronized (probeLock) {
      probeSessions.remove(probeId);
    }
  }

  /**
   * super.v8 runs only when no account profile has this id; the listener is removed in both cases,
   * unless super.v8 throws, which skips the removal.
   */
  @Override
  public void v8(long callId) throws RegistrationException {
    if (accounts.findProfileById(callId) == null) {
      super.v8(callId);
    }
    synchronized (callLock) {
      callListeners.remove(callId);
    }
  }

  /**
   * Starts a new polling thread on the file, with a DebugLogTrimmer as observer; the watcher is
   * kept so stopLogWatcher can end it.
   */
  public void startLogWatcher(String filePath) {
    debugLogWatcher = new DebugLogWatcher(new File(filePath));
    DebugLogTrimmer trimmer = new DebugLogTrimmer(debugLogWatcher);
    debugLogWatcher.addObserver(trimmer);
    new Thread(debugLogWatcher).start();
  }

  public void setExternalAudioChannel(int channel) {
    this.externalAudioChannel = channel;
  }

  /**
   * Acts only while the debug flag is set: calls x2, shows a toast and clears the flag, so a
   * second call only logs. If x2 throws, the flag stays set.
   */
  public void stopResipLog() throws RegistrationException {

    boolean isDebugFlagSet = AppDebugSettings.isDebugFlagSet();
    if (!isDebugFlagSet) {
      Logger.log(LOG_TAG, "StopResipLog called while not Running!");
      return;
    }
    super.x2();
    Logger.log(LOG_TAG, "StopResipLog");
    ToastHelper.showToast(LOG_TAG + " - StopResipLog:", Toast.LENGTH_SHORT);
    AppDebugSettings.setDebugFlag(false);
  }

  @Override
  public String getUserAgent() {
    return UserAgentProvider.getUserAgent();
  }

  /**
   * Created on first use with taskExecutor, so timer tasks run on CallbackExecutor's thread under
   * its wake lock.
   */
  public VoipWakeupTimer getWakeupTimer() {
    if (wakeupTimer == null) {
      wakeupTimer = new VoipWakeupTimer(context, taskExecutor);
    }
    return wakeupTimer;
  }

  @Override
  public void applyPreferences() throws RegistrationException {
    // The library file log starts when configuration flag 1303 is on and the app's service-running
    // flag is off; setting that flag first keeps later calls from starting it again. Its limit
    // argument is 3145728.
    if (ConfigStore.getConfiguration().getBoolean(1303)
        && !app.isServiceRunning()) {
      app.setServiceRunning(true);
      LibraryFileLogger fileLogger = app.getFeatureModule();
      startLogIfPermitted(
          fileLogger.getLogFilePath(),
          fileLogger.getLogNameOldFilePath(),
          LogLevel.E_LOG_STACK,
          3145728L);
      y4(fileLogger.getLogName(), fileLogger.getLogNameOld());
    }

    // The debug log starts only when enabled, not already flagged as running, and external storage
    // exists; this method never sets the debug flag itself.
    if (AppDebugSettings.isDebugLogEnabled() && !AppDebugSettings.isDebugFlagSet()) {
      StoragePaths storagePaths = StoragePathsFactory.createStoragePaths();
      if (storagePaths.hasExternalStorage()) {
        DebugLogConfig debugLogConfig = new DebugLogConfig(storagePaths);
        startLogIfPermitted(
            debugLogConfig.getLogPath(),
            debugLogConfig.getOldLogPath(),
            debugLogConfig.getLogLevel(),
            debugLogConfig.getMaxLogSize());
      } else {
        Logger.log(LOG_TAG, "Skip starting log, storage unavailable.");
      }
    }
  }

  /**
   * Returns the field itself, so callers see and change the live map, and get null before the
   * first G4.
   */
  public Map<Long, Map<String, String[]>> getUserHeaderFields() {
    return userHeaderFields;
  }

  public Map<Long, Map<String, String[]>> getCallHeaderFields() {
    return callHeaderFields;
  }

  /**
   * The live map: removing a host here lets H8 report that host's certificate error again.
   */
  public Map<String, ServerEndpoint> getCertErrors() {
    return certErrors;
  }

  /**
   * Refuses while the debug flag is set. The flag is set to true whether or not a log actually
   * started, e.g. without external storage or permission.
   */
  public void startResipLog() throws RegistrationException {

    boolean isDebugFlagSet = AppDebugSettings.isDebugFlagSet();
    if (isDebugFlagSet) {
      Logger.log(LOG_TAG, "startResipLog called while Running!");
      return;
    }
    StoragePaths storagePaths = StoragePathsFactory.createStoragePaths();
    if (storagePaths.hasExternalStorage()) {
      DebugLogConfig debugLogConfig = new DebugLogConfig(storagePaths);
      startLogIfPermitted(
          debugLogConfig.getLogPath(),
          debugLogConfig.getOldLogPath(),
          debugLogConfig.getLogLevel(),
          debugLogConfig.getMaxLogSize());
    }
    Logger.log(LOG_TAG, "Start resip log");
    ToastHelper.showToast(LOG_TAG + " - Start resip log", Toast.LENGTH_SHORT);
    AppDebugSettings.setDebugFlag(true);
  }

  /**
   * Resumes the probe with the highest id, if any, under probeLock.
   */
  public void resumeProbes() {
    synchronized (probeLock) {
      ProbeSipTransport probe = getActiveProbe();
      if (probe != null) {
        probe.resume();
      }
    }
  }

  /**
   * Restarts the active probe and makes it unpausable under probeLock; if restart throws
   * ProbeException, setPausable is skipped and the error is dropped.
   */
  public void finishProbe() {
    ProbeSipTransport probe;
    synchronized (probeLock) {
      probe = getActiveProbe();
      if (probe != null) {
        try {
          probe.restart();
          probe.setPausable(false);
        } catch (ProbeSipTransport.ProbeException e) {
        }
      }
    }
  }

  /**
   * The watcher thread sees the cleared flag only after its current sleep of up to 180000 ms ends.
   */
  public void stopLogWatcher() {
    if (debugLogWatcher != null) {
      debugLogWatcher.stopRunning();
    }
  }

  /**
   * Most call broadcasts share this action and differ by methodId (11 here); receivers switch on
   * that number, so changing a value breaks them. The call id goes out as a String.
   */
  private void broadcastCallState(long requestId) {
    Intent intent = new Intent("com.valnorel.android.zoiperbeta.appCallbackIntentAction.CALL_STATE_CHANGED");
    intent.putExtra("methodId", 11);
    intent.putExtra("callId", String.valueOf(requestId));
    sendLocalBroadcast(intent);
  }

  /**
   * Its own action with methodId 19; the channel and quality level are sent as the enum values.
   */
  private void broadcastNetworkQuality(long requestId, ChannelType callChannel,
      NetQuality networkQualityLevel) {
    Intent intent = new Intent("com.valnorel.android.zoiperbeta.appCallbackIntentAction.CALL_NETWORK_QUALITY_LEVEL_CHANGED");
    intent.putExtra("methodId", 19);
    intent.putExtra("callId", String.valueOf(requestId));
    intent.putExtra("callChannel", callChannel);
    intent.putExtra("networkQualityLevel", networkQualityLevel);
    sendLocalBroadcast(intent);
  }

  /**
   * Copies the counters into a parcel: jitterBufferSize is stored through setJitter, and the
   * remote loss and jitter figures as the current input loss and jitter.
   */
  private void broadcastNetworkStatistics(long bytesSent, long bytesReceived, long packetsSent, long packetsReceived,
      long packetsLost, long maxJitter, long jitterBufferSize, long roundTripTime, long packetsDuplicated,
      long packetsReordered, int remoteLossPermill, int remoteJitterMs, long requestId, ChannelType callChannel) {
    NetworkStatisticParcel data = new NetworkStatisticParcel();
    data.setBytesSent(bytesSent);
    data.setBytesReceived(bytesReceived);
    data.setPacketsSent(packetsSent);
    data.setPacketsReceived(packetsReceived);
    data.setPacketsLost(packetsLost);
    data.setMaxJitter(maxJitter);
    data.setJitter(jitterBufferSize);
    data.setRoundTripTime(roundTripTime);
    data.setPacketsDuplicated(packetsDuplicated);
    data.setPacketsReordered(packetsReordered);
    data.setCurrentInputLossPermill(remoteLossPermill);
    data.setCurrentInputJitterMs(remoteJitterMs);

    Intent intent = new Intent("com.valnorel.android.zoiperbeta.appCallbackIntentAction.CALL_NETWORK_STATISTICS_CHANGED");
    intent.putExtra("methodId", 18);
    intent.putExtra("callId", String.valueOf(requestId));
    intent.putExtra("callChannel", callChannel);
    intent.putExtra("networkStatisticsData", data);
    sendLocalBroadcast(intent);
  }

  /**
   * Distinct action with no methodId, used by F2.
   */
  private void broadcastPeerInfo(long requestId, String peer, String peerNumber) {
    Intent intent = new Intent("com.valnorel.android.zoiperbeta.appCallbackIntentAction.CALL_PEER_INFO_CHANGED");
    intent.putExtra("callId", String.valueOf(requestId));
    intent.putExtra("peer", peer);
    intent.putExtra("peer_number", peerNumber);
    sendLocalBroadcast(intent);
  }

  /**
   * Sends only the boolean from CodecUtils.isVideoCall, not the codec list.
   */
  private void broadcastRemoteCodecs(long requestId, int[] encodedCodecs) {
    Intent intent = new Intent("com.valnorel.android.zoiperbeta.appCallbackIntentAction.CALL_REMOTE_CODEC_LIST");
    intent.putExtra("callId", String.valueOf(requestId));
    intent.putExtra("isVideoCall", CodecUtils.isVideoCall(encodedCodecs));
    sendLocalBroadcast(intent);
  }

  private void broadcastRemoteStatistics(int remoteLossPermill, long remoteRoundTripTime, int remoteJitterMs,
                                         int remoteJitterBufferSize, long requestId) {
    RemoteNetworkStatisticsDataParcel data = new RemoteNetworkStatisticsDataParcel();
    data.setRemoteLossPermill(remoteLossPermill);
    data.setRemoteRoundTripTime(remoteRoundTripTime);
    data.setRemoteJitterMs(remoteJitterMs);
    data.setRemoteJitterBufferSize(remoteJitterBufferSize);

    Intent intent = new Intent("com.valnorel.android.zoiperbeta.appCallbackIntentAction.CALL_NETWORK_REMOTE_STATISTICS_CHANGED");
    intent.putExtra("callId", String.valueOf(requestId));
    intent.putExtra("remoteNetworkStatisticsData", data);

    sendLocalBroadcast(intent);
  }

  private void broadcastSecurityLevel(long requestId, ChannelType callChannel, SecurityLevel securityLevel) {
    Intent intent = new Intent("com.valnorel.android.zoiperbeta.appCallbackIntentAction.CALL_SECURITY_LEVEL_CHANGED");
    intent.putExtra("methodId", 20);
    intent.putExtra("callId", String.valueOf(requestId));
    intent.putExtra("callChannel", callChannel);
    intent.putExtra("securityLevel", securityLevel);
    sendLocalBroadcast(intent);
  }

  private void broadcastCallStatus(long requestId) {
    Intent intent = new Intent("com.valnorel.android.zoiperbeta.appCallbackIntentAction.CALL_STATE_CHANGED");
    intent.putExtra("methodId", 12);
    intent.putExtra("callId", String.valueOf(requestId));
    sendLocalBroadcast(intent);
  }

  /**
   * The channel is fixed to audio and the cause goes out as the code's String, e.g. 5 becomes "5".
   */
  private void broadcastZrtpFailure(long requestId, int statusCodeResult) {
    Intent intent = new Intent("com.valnorel.android.zoiperbeta.appCallbackIntentAction.CALL_ZRTP_FAILED");
    intent.putExtra("methodId", 22);
    intent.putExtra("callId", String.valueOf(requestId));
    intent.putExtra("callChannel", ChannelType.E_CHANNEL_AUDIO);
    intent.putExtra("cause", String.valueOf(statusCodeResult));
    this.sendLocalBroadcast(intent);
  }

  /**
   * Same action as broadcastZrtpFailure, with methodId 23 and the caller's channel.
   */
  private void broadcastZrtpChannelFailure(long requestId, ChannelType callChannel, int statusCodeResult) {
    Intent intent = new Intent("com.valnorel.android.zoiperbeta.appCallbackIntentAction.CALL_ZRTP_FAILED");
    intent.putExtra("methodId", 23);
    intent.putExtra("callId", String.valueOf(requestId));
    intent.putExtra("callChannel", callChannel);
    intent.putExtra("cause", String.valueOf(statusCodeResult));
    this.sendLocalBroadcast(intent);
  }

  private void broadcastZrtpSuccess(long requestId, String sas, boolean peerKnowsUs,
      boolean knownPeer, boolean cacheMismatch) {
    Intent intent = new Intent("com.valnorel.android.zoiperbeta.appCallbackIntentAction.CALL_ZRTP_SUCCESS");
    intent.putExtra("methodId", 21);
    intent.putExtra("callId", String.valueOf(requestId));
    intent.putExtra("callChannel", ChannelType.E_CHANNEL_AUDIO);
    intent.putExtra("zrtpSas", sas);
    intent.putExtra("zrtpPeerKnowsUs", peerKnowsUs);
    intent.putExtra("zrtpKnownPeer", knownPeer);
    intent.putExtra("zrtpCacheMismatch", cacheMismatch);
    this.sendLocalBroadcast(intent);
  }

  private void broadcastCallRetry(long requestId) {
    Intent intent = new Intent("com.valnorel.android.zoiperbeta.appCallbackIntentAction.CALL_STATE_CHANGED");
    intent.putExtra("methodId", 17);
    intent.putExtra("callId", String.valueOf(requestId));
    sendLocalBroadcast(intent);
  }

  /**
   * Returns null for a call with no registered listener; callers skip notifying in that case.
   */
  private CallEventListener getCallListener(long requestId) {
    synchronized (callLock) {
      return callListeners.get(requestId);
    }
  }

  private void broadcastCallEstablished(long requestId) {
    Intent intent = new Intent("com.valnorel.android.zoiperbeta.appCallbackIntentAction.CALL_STATE_CHANGED");
    intent.putExtra("methodId", 14);
    intent.putExtra("callId", String.valueOf(requestId));
    sendLocalBroadcast(intent);
  }

  private void broadcastCallAnswered(long requestId) {
    Intent intent = new Intent("com.valnorel.android.zoiperbeta.appCallbackIntentAction.CALL_STATE_CHANGED");
    intent.putExtra("methodId", 5);
    intent.putExtra("callId", String.valueOf(requestId));
    sendLocalBroadcast(intent);
  }

  private void broadcastCallIncoming(long requestId) {
    Intent intent = new Intent("com.valnorel.android.zoiperbeta.appCallbackIntentAction.CALL_STATE_CHANGED");
    intent.putExtra("methodId", 4);
    intent.putExtra("callId", String.valueOf(requestId));
    sendLocalBroadcast(intent);
  }

  private void broadcastCallOutgoing(long requestId) {
    Intent intent = new Intent("com.valnorel.android.zoiperbeta.appCallbackIntentAction.CALL_STATE_CHANGED");
    intent.putExtra("methodId", 3);
    intent.putExtra("callId", String.valueOf(requestId));
    sendLocalBroadcast(intent);
  }

  /**
   * methodId 1, the only one besides 2 to carry userId as a long.
   */
  private void broadcastCallConnecting(long requestId, String remoteUri, long accountId) {
    Intent intent = new Intent("com.valnorel.android.zoiperbeta.appCallbackIntentAction.CALL_STATE_CHANGED");
    intent.putExtra("methodId", 1);
    intent.putExtra("callId", String.valueOf(requestId));
    intent.putExtra("peer", remoteUri);
    intent.putExtra("userId", accountId);
    sendLocalBroadcast(intent);
  }

  private void broadcastCallAudioCodec(long requestId, CodecType audioCodec) {
    Intent intent = new Intent("com.valnorel.android.zoiperbeta.appCallbackIntentAction.CALL_STATE_CHANGED");
    intent.putExtra("methodId", 7);
    intent.putExtra("callId", String.valueOf(requestId));
    intent.putExtra("audio_codec", audioCodec);
    sendLocalBroadcast(intent);
  }

  private void broadcastCallAudioCodecStarted(long requestId, CodecType audioCodec) {
    Intent intent = new Intent("com.valnorel.android.zoiperbeta.appCallbackIntentAction.CALL_STATE_CHANGED");
    intent.putExtra("methodId", 6);
    intent.putExtra("callId", String.valueOf(requestId));
    intent.putExtra("audio_codec", audioCodec);
    sendLocalBroadcast(intent);
  }

  /**
   * The cause text, errorType as q931code and detailCode as layerCode come from getLastError; if
   * it throws, the intent goes out with only methodId and callId.
   */
  private void broadcastCallCause(long requestId, int phone) {
    Intent intent = new Intent("com.valnorel.android.zoiperbeta.appCallbackIntentAction.CALL_STATE_CHANGED");
    intent.putExtra("methodId", 9);
    intent.putExtra("callId", String.valueOf(requestId));
    try {
      AbstractAccountSession.ErrorInfo errorInfo = getLastError(phone);
      intent.putExtra("cause", errorInfo.text);
      intent.putExtra("q931code", errorInfo.errorType);
      intent.putExtra("layerCode", errorInfo.detailCode);
    } catch (RegistrationException e) {
    }
    sendLocalBroadcast(intent);
  }

  /**
   * Like broadcastCallCause but with methodId 8 and no layerCode.
   */
  private void broadcastCallCauseCode(long requestId, int phone) {
    Intent intent = new Intent("com.valnorel.android.zoiperbeta.appCallbackIntentAction.CALL_STATE_CHANGED");
    intent.putExtra("methodId", 8);
    intent.putExtra("callId", String.valueOf(requestId));
    try {
      AbstractAccountSession.ErrorInfo errorInfo = getLastError(phone);
      intent.putExtra("cause", errorInfo.text);
      intent.putExtra("q931code", errorInfo.errorType);
    } catch (RegistrationException e) {
    }
    sendLocalBroadcast(intent);
  }

  /**
   * The arguments are reordered for the broadcast: call id, peer, then user id.
   */
  @Override
  public void C2(long userId, long callId, String peer) {
     post(()-> broadcastCallConnecting(callId, peer, userId));
  }

  @Override
  public void C3(long userId, long callId, String peer, String peerNumber, String info,
      String dnind, int flags) {
    post(() -> broadcastCallPeerNumber(callId, peer, userId, peerNumber, dnind));
  }

  /**
   * All call broadcasts pass through this call, so their receivers must be registered with
   * LocalBroadcastManager rather than the Context.
   */
  public void sendLocalBroadcast(Intent intent) {
    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
  }

  /**
   * methodId 10 with only the cause text; a failed lookup sends the intent without it.
   */
  private void broadcastCallCauseOnly(long requestId, int phone) {
    Intent intent = new Intent("com.valnorel.android.zoiperbeta.appCallbackIntentAction.CALL_STATE_CHANGED");
    intent.putExtra("methodId", 10);
    intent.putExtra("callId", String.valueOf(requestId));
    try {
      intent.putExtra("cause", getLastError(phone).text);
    } catch (RegistrationException e) {
    }
    sendLocalBroadcast(intent);
  }

  /**
   * methodId 15, otherwise the same as broadcastCallCauseOnly.
   */
  private void broadcastCallCauseAlt(long requestId, int phone) {
    Intent intent = new Intent("com.valnorel.android.zoiperbeta.appCallbackIntentAction.CALL_STATE_CHANGED");
    intent.putExtra("methodId", 15);
    intent.putExtra("callId", String.valueOf(requestId));
    try {
      intent.putExtra("cause", getLastError(phone).text);
    } catch (RegistrationException e) {
    }
    sendLocalBroadcast(intent);
  }

  /**
   * Queues methodId 10 with the code for the cause-text lookup.
   */
  @Override
  public void D5(long requestId, int callFailed) {
    post(() -> broadcastCallCauseOnly(requestId, callFailed));
  }

  /**
   * methodId 2, adding the peer number and the extra_dnind value to the connecting details.
   */
  private void broadcastCallPeerNumber(long requestId, String accountIdentifier, long accountId, String phone,
                                       String dnind) {
    Intent intent = new Intent("com.valnorel.android.zoiperbeta.appCallbackIntentAction.CALL_STATE_CHANGED");
    intent.putExtra("methodId", 2);
    intent.putExtra("callId", String.valueOf(requestId));
    intent.putExtra("peer", accountIdentifier);
    intent.putExtra("userId", accountId);
    intent.putExtra("peer_number", phone);
    intent.putExtra("extra_dnind", dnind);
    sendLocalBroadcast(intent);
  }

  /**
   * Uses oldCallId and newCallId extras instead of callId, so receivers of methodId 16 must read
   * those.
   */
  private void broadcastCallReplaced(long callId, long otherCallId, String displayName,
      String phone) {
    Intent intent = new Intent("com.valnorel.android.zoiperbeta.appCallbackIntentAction.CALL_STATE_CHANGED");
    intent.putExtra("methodId", 16);
    intent.putExtra("oldCallId", String.valueOf(callId));
    intent.putExtra("newCallId", String.valueOf(otherCallId));
    intent.putExtra("peer", displayName);
    intent.putExtra("peer_number", phone);
    sendLocalBroadcast(intent);
  }

  /**
   * x0 and the put both happen under probeLock, so a probe callback for the new id that arrives
   * meanwhile waits and then finds the probe. If x0 throws, nothing is stored.
   */
  public long registerProbe(ProbeSipTransport probe) throws RegistrationException {
    long probeId = 0;
    synchronized (probeLock) {
      probeId = super.x0(probe.getDomain(), probe.getProxy(), probe.getUsername(),
          probe.getAuthenticationUsername(), probe.getPassword());
      probeSessions.put(probeId, probe);
    }
    return probeId;
  }

  private void broadcastCallAudioCodecChanged(long requestId, CodecType audioCodec) {
    Intent intent = new Intent("com.valnorel.android.zoiperbeta.appCallbackIntentAction.CALL_STATE_CHANGED");
    intent.putExtra("methodId", 24);
    intent.putExtra("callId", String.valueOf(requestId));
    intent.putExtra("audio_codec", audioCodec);
    sendLocalBroadcast(intent);
  }

  /**
   * Puts the call id under the userId extra as a String, unlike methodIds 1 and 2, which put a
   * long there.
   */
  private void broadcastCallUserPeer(long existingCallId, String remoteUri) {
    Intent intent = new Intent("com.valnorel.android.zoiperbeta.appCallbackIntentAction.CALL_STATE_CHANGED");
    intent.putExtra("methodId", 25);
    intent.putExtra("userId", String.valueOf(existingCallId));
    intent.putExtra("peer", remoteUri);
    sendLocalBroadcast(intent);
  }

  /**
   * methodId 13 with the transfer name and number.
   */
  private void broadcastCallTransfer(long requestId, String transferName, String transferNumber) {
    Intent intent = new Intent("com.valnorel.android.zoiperbeta.appCallbackIntentAction.CALL_STATE_CHANGED");
    intent.putExtra("methodId", 13);
    intent.putExtra("callId", String.valueOf(requestId));
    intent.putExtra("transfer_name", transferName);
    intent.putExtra("transfer_number", transferNumber);
    sendLocalBroadcast(intent);
  }

  private void initTls(boolean useOnlyStrongCiphers, String secureSuite) throws RegistrationException {
    l9(useOnlyStrongCiphers, SecureProtocol.valueOf(secureSuite), null, null, null);
  }

  /**
   * methodId 26, the same peer extras as methodId 2 without a user id.
   */
  private void broadcastCallPeerInfo(long requestId, String peer, String peerNumber,
          String dnind) {
    Intent intent = new Intent("com.valnorel.android.zoiperbeta.appCallbackIntentAction.CALL_STATE_CHANGED");
    intent.putExtra("methodId", 26);
    intent.putExtra("callId", String.valueOf(requestId));
    intent.putExtra("peer", peer);
    intent.putExtra("peer_number", peerNumber);
    intent.putExtra("extra_dnind", dnind);
    sendLocalBroadcast(intent);
  }

  public void sendSipMessage(long accountId, String contactPhone, PendingIntent sentIntent, PendingIntent deliveryIntent) {
    if (LogFlags.isDebugLogging()) {
      Logger.log(LOG_TAG, "sendSipMessage " + accountId);
    }
    // Result code 1 tells sentIntent the send went through and 2 that it failed; only an engine
    // failure adds the error-code extra.
    Intent result = new Intent();
    int resultCode = 1;
    long messageId = -1;
    try {
      // The length argument is the UTF-8 byte count, not the char count: "é" gives 2. The delivery
      // intent is kept under the returned id until F8 or F9 reports on it.
      messageId = i3(accountId, contactPhone.getBytes("UTF-8").length, contactPhone);
      synchronized (pendingSendIntents) {
        pendingSendIntents.put(Long.valueOf(messageId), deliveryIntent);
      }
    } catch (RegistrationException e) {
      resultCode = 2;
      result.putExtra("SipMessageReceiverService.EXTRA_SIP_MESSAGE_ERROR_CODE", 1);
    } catch (UnsupportedEncodingException e) {
      resultCode = 2;
    }
    if (LogFlags.isDebugLogging()) {
      Logger.log(LOG_TAG, "sendSipMessage messageId " + messageId);
    }
    // sentIntent is sent in every case; after a failure messageId stays -1 and no delivery intent
    // was stored.
    try {
      sentIntent.send(app, resultCode, result);
    } catch (PendingIntent.CanceledException e) {
      PhoneUtils.handleException(LOG_TAG, e);
    }
  }

  /**
   * The listener is stored before b2 and under callLock; if b2 throws, the listener stays
   * registered until v8 removes it.
   */
  public void addCallListener(long callId, CallEventListener listener) throws RegistrationException {
    synchronized (callLock) {
      callListeners.put(callId, listener);
      b2(callId);
    }
  }

  /**
   * Builds a status intent with messageType (0 from F8, 64 from F9) and, for a positive
   * releaseCause, the engine's error text.
   */
  private void updateMessageStatus(long messageId, int messageType, int releaseCause) {
    synchronized (pendingSendIntents) {
      PendingIntent deliveryIntent = pendingSendIntents.get(Long.valueOf(messageId));
      Intent result = new Intent();
      result.putExtra("SipMessageStatusService.EXTRA_SIP_MESSAGE_STATUS", messageType);
      if (releaseCause > 0) {
        AbstractAccountSession.ErrorInfo error = null;
        try {
          error = getLastError(releaseCause);
          if (LogFlags.isDebugLogging()) {
            Logger.log(LOG_TAG, "message=" + error.describe() + "; errorCode="
                + error.errorCode);
          }
        } catch (RegistrationException e) {
          PhoneUtils.handleException(LOG_TAG, e);
        }
        if (error != null) {
          result.putExtra("SipMessageStatusService.EXTRA_SIP_MESSAGE_ERROR_MESSAGE", error.describe());
        }
      }
      // An unknown id sends nothing. A known one gets result code 0, and its entry is removed in
      // finally even when the send fails, so each delivery intent is used at most once.
      if (deliveryIntent != null) {
        try {
          deliveryIntent.send(app, 0, result);
        } catch (PendingIntent.CanceledException e) {
          PhoneUtils.handleException(LOG_TAG, e);
        } finally {
          pendingSendIntents.remove(Long.valueOf(messageId));
        }
      }
    }
  }

  /**
   * A true random-port preference returns 0; otherwise the stored string is parsed, e.g. "5070"
   * gives 5070, with regularDefault used when nothing is stored. Reads the default
   * SharedPreferences directly, and a non-numeric string throws NumberFormatException.
   */
  private int getPortSetting(int randomKey, int regularKey, boolean randomDefault, int regularDefault) {

    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(app);
    if (settings.getBoolean(context.getText(randomKey).toString(), randomDefault)) {
      return 0;
    }
    return Integer.valueOf(settings.getString(context.getText(regularKey).toString(),
        String.valueOf(regularDefault)));
  }

  /**
   * Executor running tasks on its own HandlerThread looper, holding the outer instance's wake lock
   * from queuing until each task finishes.
   */
  public class CallbackExecutor extends Handler implements Executor {
    public CallbackExecutor() {
      super(ContactServices.getExecutorLooper());
    }

    @Override
    public void execute(Runnable t) {
      // The lock is taken per runnable before the message is queued and released in runTask's
      // finally, so each acquire is paired with one release even when the task throws.
      ContactServices.getPowerLock(ContactServices.this).acquire(t);
      Message.obtain(this, 0, t).sendToTarget();
    }

    public final void runTask(Runnable t) {
      try {
        t.run();
      } catch (Throwable t2) {
        // Catching Throwable keeps a failing task from ending the looper thread and skipping the
        // release.
        Logger.log(LOG_TAG, "run task: " + t + " t=" + t2);
      } finally {
        ContactServices.getPowerLock(ContactServices.this).release(t);
      }
    }

    @Override
    public void handleMessage(Message message) {
      if (message.obj instanceof Runnable) {
        runTask((Runnable) message.obj);
      } else {
        // Only runnables are queued by execute, so this branch sees messages sent to the handler
        // some other way; they are logged and not run.
        Logger.log(LOG_TAG, "can't handle msg: " + message);
      }
    }
  }

  /**
   * Callbacks for one registered call, invoked directly from B7, B8, B9 and C0 on whatever thread
   * calls them, not through eventExecutor.
   */
  public interface CallEventListener {
    void onCallReleased(long requestId);
    void onCallRinging(long requestId);
    void onCallFailed(long requestId, ResultMessage errorStatusCode);
    void onCallCauseReceived(long requestId, int phone);
  }

  /**
   * Polls the file length every 180000 ms (3 minutes) and notifies observers whenever it differs
   * from the last length seen, whether it grew or shrank; lastLength starts at the length when the
   * watcher was built.
   */
  public class DebugLogWatcher extends Observable implements Runnable {
    public boolean isRunning = false;
    public File file;
    public long lastLength;

    public DebugLogWatcher(File file) {
      this.file = file;
      this.lastLength = file.length();
    }

    public File getFile() {
      return file;
    }

    @Override
    public void run() {
      isRunning = true;
      while (isRunning) {
        try {
          long currentLength = file.length();
          if (currentLength != lastLength) {
            lastLength = currentLength;
            // Observable sends nothing unless setChanged is called first.
            setChanged();
            notifyObservers();
          }
          // An interrupt only cuts the sleep short; the loop keeps going until stopRunning clears
          // isRunning.
          Thread.sleep(180000L);
        } catch (InterruptedException e1) {
        }
      }
    }

    public void stopRunning() {
      this.isRunning = false;
    }
  }

  public class DebugLogTrimmer implements Observer {
    public DebugLogWatcher watcher;

    public DebugLogTrimmer(DebugLogWatcher watcher) {
      this.watcher = watcher;
    }

    @Override
    public void update(Observable obj, Object arg) {
      // Ignores notifications from any other Observable. OutOfMemoryError is caught because
      // trimLogFile loads the whole file into memory.
      if (this.watcher == obj) {
        Logger.log(LOG_TAG, "Debug log file length changed to : " + this.watcher.getFile().length());
        try {
          trimLogFile();
        } catch (OutOfMemoryError e) {
          Logger.log(LOG_TAG, "No enought memory to correct the length");
        }

      }
    }

    // Keeps only the last maxLength bytes of the log file.
    public final void trimLogFile() {
      final int maxLength = ConfigStore.getConfiguration().getInteger(1308).intValue();
      final long fileLength = this.watcher.getFile().length();
      // Files shorter than the limit are left alone; a file exactly at the limit is rewritten with
      // the same content.
      if (fileLength < (long) maxLength) {
        return;
      }
      RandomAccessFile raf = null;
      try {
        // Mode "rwd" writes content changes straight through to the storage device.
        raf = new RandomAccessFile(this.watcher.getFile(), "rwd");
        long prevFileLen = raf.length();
        // The whole file is read into one array, then truncated; setLength(0) also moves the file
        // pointer back to 0, so the write starts at the beginning. Example: 5000 bytes with a
        // limit of 4000 writes bytes 1000 to 4999 as the new file.
        byte[] data = new byte[(int) prevFileLen];
        raf.readFully(data);
        raf.setLength(0);
        raf.write(data, (int) (prevFileLen - maxLength), (int) maxLength);
        Logger
            .log(LOG_TAG, "Debug log file was corrected with new file length to the limit");
      } catch (FileNotFoundException e) {
        Logger.log(LOG_TAG,
            "Debug log file cannot be found for random access read.");
      } catch (IOException e) {
        Logger.log(LOG_TAG, "Debug log file cannot be used for random access.");
      } finally {
        // The file is closed on every path; a failed close is only logged.
        if (raf != null) {
          try {
            raf.close();
          } catch (IOException e) {
            Logger.log(LOG_TAG, "Debug log file cannot be closed. e=" + e);
          }
        }
      }
    }
  }

}
