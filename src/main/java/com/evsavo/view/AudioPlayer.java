package com.evsavo.view;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.File;
import java.io.IOException;

/**
 * Plays one audio file at a time; starting a file stops the one playing.
 */
public class AudioPlayer implements MediaPlayer.OnCompletionListener {

	private Context context;
	private MediaPlayer player;
	private AudioPlayerListener listener;

	public AudioPlayer(Context context) {
		this.context = context;
	}

	public void setListener(AudioPlayerListener listener) {
		this.listener = listener;
	}

	/**
	 * Plays file on the voice call stream (the earpiece) when earpiece is true, else on the music
	 * stream (the loudspeaker). The listener is called on the calling thread's looper when the file
	 * has played to its end.
	 */
	public void playFile(File file, boolean earpiece) throws IOException {
		stop();
		player = new MediaPlayer();
		player.setAudioStreamType(earpiece ? AudioManager.STREAM_VOICE_CALL : AudioManager.STREAM_MUSIC);
		player.setOnCompletionListener(this);
		player.setDataSource(context, Uri.fromFile(file));
		player.prepare();
		player.start();
	}

	public void stop() {
		if (player != null) {
			player.release();
			player = null;
		}
	}

	public boolean isPlaying() {
		return player != null && player.isPlaying();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		stop();
		listener.onCompletion(this);
	}

	public interface AudioPlayerListener {
		void onCompletion(AudioPlayer player);
	}
}
