/*
 * Schedules an automatic answer for one call on the handler's looper. With autoAnswer set, the
 * task is posted at once; otherwise the ringer starts and the task runs after delay seconds. The
 * task answers only if no primary call exists and the call is still in state 10 or 3. When it
 * answers, it plays a short tone and submits an AnswerAudioCommand.
 */
package valnorel;

import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

public class AutoAnswerController {

	public CallManager callManager = CallManager.getInstance();

	public Call2 call;
	public SynchronousCommandExecutor eventQueue = new SynchronousCommandExecutor();
	
	public int delay;
    public boolean autoAnswer;
	
	public AutoAnswerController(Call2 call, int delay, boolean autoAnswer) {
		this.call = call;
		this.delay = delay;
		this.autoAnswer = autoAnswer;
	}
	
	public Handler handler = new Handler();
	
	public class AutoAnswerTask implements Runnable {
		
		@Override
		public void run() {
			if (call == null) {
				return;
			}
			int currentState = call.getState();
			if (!hasActiveCall() && (currentState == 10 || currentState == 3)) {
				playAnswerTone();
				if (LogFlags.isDebugLogging()) {
	                Logger.log("AutoAnswerCall", "AnswerCall - AnswerAudio");
	            }
				eventQueue.submit(new AnswerAudioCommand(call));				
			}

		}

	}
	
	public void startAutoAnswer() {
		if (autoAnswer) {
			handler.post(new AutoAnswerTask());
		} else {
			// The delay is checked only on the ringing path; a negative delay throws before the
			// ringer starts.
			if (delay < 0) {
	            throw new IllegalArgumentException("The auto answer delay is negative value");
	        }
	        call.getMediaController().startRinger();
	        handler.postDelayed(new AutoAnswerTask(), TimeUnit.SECONDS.toMillis(delay));
		}
	}

	public final boolean hasActiveCall() {
		return callManager.getPrimaryCall() != null;
	}
	
	public final void playAnswerTone() {

		ToneGenerator tg = new ToneGenerator(AudioManager.STREAM_VOICE_CALL, 100);
		tg.startTone(93, 300);

		// Releases the tone generator on the main looper once the 300 ms tone has ended.
		new Handler(Looper.getMainLooper()).postDelayed(() ->
				tg.release(), 300);

	}
}
