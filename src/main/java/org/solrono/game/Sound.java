/*
 * Wraps an AudioClip loaded from a URL. The static playSounds and loopSounds flags suppress later
 * play and loop calls for every instance. stop calls the clip only after this object has started
 * it.
 */
package org.solrono.game;

import java.applet.Applet;
import java.applet.AudioClip;
import java.net.URL;

import org.solrono.doc.ErrorDialog;

public class Sound
{
	protected AudioClip data;
	protected boolean isPlaying = false;
	protected boolean isLooping = false;

	public static boolean playSounds = true;
	public static boolean loopSounds = true;

	public Sound(URL sndURL) {
		data = getAudioClip(sndURL);
	}

	public void play() {
		if (data != null && playSounds) {
			data.play();
			isPlaying = true;
		}
	}

	public void loop() {
		if (data != null && loopSounds) {
			data.loop();
			isLooping = true;
		}
	}

	public void stop() {
		if (data != null && (isPlaying || isLooping)) {
			data.stop();
			isPlaying = isLooping = false;
		}
	}

	/**
	 * On a NullPointerException an error dialog is shown and null is returned, so play, loop and
	 * stop then do nothing.
	 */
	public AudioClip getAudioClip(URL loc) {
		try {
			return Applet.newAudioClip(loc);
		} catch (NullPointerException e) {
			ErrorDialog.showError("Could not find the audio file: "+(loc != null ? loc.getFile() : "null"));
			return null;
		}
	}
}
