/*
 * Plays local DTMF tones and sends DTMF commands for the call manager's preferred call. attach
 * registers for call setting changes, picks the current call and creates the tone generator.
 * detach unregisters and releases the generator, and onStateChange keeps currentCall in step with
 * the manager. startDtmf starts a tone and submits SendDtmfCommand, and stopDtmf stops it and
 * submits CallStopMediaCommand.
 */
package valnorel;

import android.media.ToneGenerator;
import android.telephony.PhoneNumberUtils;

import java.util.HashMap;

public class DialpadPresenter extends Presenter<DialpadPresenter.DialpadView>
      implements CallManager2.CallSettingsListener {
   /**
    * Maps each keypad character to the tone code given to ToneGenerator.startTone, for example '#'
    * to 11. Lowercase letters have no entry.
    */
   public static final HashMap<Character, Integer> dtmfToneCodes = new HashMap<Character, Integer>();
   public final Object lock = new Object();

   public final CommandExecutor commandExecutor = new CommandPoster();
   public ToneGenerator toneGenerator;
   public Call2 currentCall;

   static {
      dtmfToneCodes.put('1', 1);
      dtmfToneCodes.put('2', 2);
      dtmfToneCodes.put('3', 3);
      dtmfToneCodes.put('4', 4);
      dtmfToneCodes.put('5', 5);
      dtmfToneCodes.put('6', 6);
      dtmfToneCodes.put('7', 7);
      dtmfToneCodes.put('8', 8);
      dtmfToneCodes.put('9', 9);
      dtmfToneCodes.put('0', 0);
      dtmfToneCodes.put('#', 11);
      dtmfToneCodes.put('*', 10);
      dtmfToneCodes.put('A', 12);
      dtmfToneCodes.put('B', 13);
      dtmfToneCodes.put('C', 14);
      dtmfToneCodes.put('D', 15);
   }

   public final void startDtmf(final char digit) {

      if (currentCall != null && currentCall.getAccount() != null) {
         AccountRecord accountInfo =
               AccountInfoManager.getInstance().getAccount(currentCall.getAccount().getAccountId());
         // DTMF is skipped entirely when the account disables it or the character is not one of
         // 0-9, *, # or A-D.
         if (!accountInfo.isDtmfDisabled() && isDtmfCharacter(digit) && currentCall != null) {
            // The lock guards the tone generator, which attach and detach create and release.
            synchronized (this.lock) {
               // The generator is null before attach, after detach, or when creating it failed;
               // the command is then still submitted, just without a local tone.
               if (this.toneGenerator != null) {
                  Integer toneCode = dtmfToneCodes.get(digit);
                  if (toneCode != null) {
                     this.toneGenerator.startTone(toneCode);
                  }
               }
            }

            this.commandExecutor.submit(new SendDtmfCommand(currentCall, digit));
         }
      }
   }

   public final boolean isDtmfCharacter(char digit) {
      return PhoneNumberUtils.is12Key(digit) ||
             digit == 'A' || digit == 'B' || digit == 'C' || digit == 'D';
   }

   public void stopDtmf() {
      if (currentCall != null && currentCall.getAccount() != null) {
         AccountRecord accountInfo =
               AccountInfoManager.getInstance().getAccount(currentCall.getAccount().getAccountId());
         // Stopping checks only the account setting, not which key was pressed.
         if (!accountInfo.isDtmfDisabled()) {
            synchronized (this.lock) {
               if (this.toneGenerator != null) {
                  this.toneGenerator.stopTone();
               }
            }

            this.commandExecutor.submit(new CallStopMediaCommand(currentCall));
         }
      }
   }

   @Override
   public void attach(DialpadView dialpad) {
      super.attach(dialpad);
      CallManager2 callManager = CallManager2.getInstance();
      callManager.addListener(this);
      currentCall = CallManager.getInstance().getPreferredCall();
      synchronized (this.lock) {
         if (this.toneGenerator == null) {
            // A failing constructor is logged and leaves the generator null, so the dialpad still
            // sends DTMF commands without tones.
            try {
               this.toneGenerator = new ToneGenerator(8, 80);
            } catch (RuntimeException e) {
               Logger.log("DialpadPresenter", e.getMessage());
            }
         }

      }
   }

   @Override
   public void detach(DialpadView dialpad) {
      super.detach(dialpad);
      CallManager2.getInstance().removeListener(this);
      synchronized (this.lock) {
         if (this.toneGenerator != null) {
            this.toneGenerator.release();
            this.toneGenerator = null;
         }

      }
   }

   @Override
   public void onStateChange(int event, int callId, CallManager callManager) {
      // Refreshed on every state event so that DTMF goes to whichever call the manager currently
      // prefers.
      this.currentCall = callManager.getPreferredCall();
   }

   public interface DialpadView extends BaseView {}
}
