/*
 * Plays the system default ringtone and a supervisory ringtone tone on the voice-call stream. The
 * Ringtone and the ToneGenerator are created on first start and cleared on stop, so each start
 * after a stop builds a new one. Each start and stop pair locks the same instance.
 */
package com.dalvinix.mojo.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.media.ToneGenerator;
import android.provider.Settings;

public final class Ringer {
	private ToneGenerator toneGenerator;
	private Context context;
	protected Ringtone ringtone;

	/**
	 * With a null context the field stays null, and playRingtone then does nothing.
	 */
	public Ringer(Context context) {
		super();
		if (context != null)
			this.context = context;
	}

	public final void playRingtone() {
		if (ringtone == null && context != null) {
			try {
				// If the lookup throws, the stack trace is printed and nothing plays; the next
				// call tries again.
				ringtone = RingtoneManager.getRingtone(context, Settings.System.DEFAULT_RINGTONE_URI);
			} catch (Exception ex) {
				ex.printStackTrace();
				return;
			}
		}
		if (ringtone != null) {
			synchronized(ringtone) {
				ringtone.play();
			}
		}
	}

	public final void stopRingtone() {
		if (ringtone != null) {
			synchronized(ringtone) {
				ringtone.stop();
				ringtone = null;
			}
		}
	}

	public final void startTone() {
		if (toneGenerator == null) {
			try {
				// Volume 50 on ToneGenerator's 0 to 100 scale. If construction throws, the field
				// stays null and this call plays nothing.
				toneGenerator = new ToneGenerator(AudioManager.STREAM_VOICE_CALL, 50);
			} catch (RuntimeException ex) {
				toneGenerator = null;
			}
		}
		if (toneGenerator != null) {
			synchronized(toneGenerator) {
				toneGenerator.startTone(ToneGenerator.TONE_SUP_RINGTONE);
			}
		}
	}

	public final void stopTone() {
		if (toneGenerator != null) {
			synchronized(toneGenerator) {
				toneGenerator.stopTone();
				// Released and cleared, so the next startTone builds a new generator.
				toneGenerator.release();
				toneGenerator = null;
			}
		}
	}
}
