package com.evsavo.view;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

/**
 * Records the microphone into an AAC file, for at most maxMillis. The listener is called on the main
 * thread: at the start, with the loudness every WAVE_INTERVAL, and once when the recording ends.
 */
public class AudioRecorder implements MediaRecorder.OnInfoListener, Runnable {

	private static final long WAVE_INTERVAL = 100;

	private File recordFile;
	private MediaRecorder recorder;
	private AudioRecorderListener listener;
	private Handler handler = new Handler(Looper.getMainLooper());
	private long startTime;
	private long stopTime;

	public AudioRecorder(File recordFile, int maxMillis) throws Exception {
		this.recordFile = recordFile;
		recorder = new MediaRecorder();
		try {
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			recorder.setOutputFile(recordFile.getAbsolutePath());
			recorder.setMaxDuration(maxMillis);
			recorder.setOnInfoListener(this);
			recorder.prepare();
		} catch (Exception e) {
			recorder.release();
			recorder = null;
			throw e;
		}
	}

	public void setListener(AudioRecorderListener listener) {
		this.listener = listener;
	}

	public void start() {
		recorder.start();
		startTime = System.currentTimeMillis();
		listener.onRecordStart(this);
		handler.postDelayed(this, WAVE_INTERVAL);
	}

	/**
	 * Ends the recording; a second call does nothing.
	 */
	public void stop() {
		if (recorder != null) {
			handler.removeCallbacks(this);
			stopTime = System.currentTimeMillis();
			try {
				recorder.stop();
			} catch (RuntimeException e) {
				// a recording stopped at once holds no audio; its length tells the caller
			}
			recorder.release();
			recorder = null;
			listener.onRecordFinish(this);
		}
	}

	/**
	 * Length of the finished recording in seconds.
	 */
	public float getTimeLength() {
		return (stopTime - startTime) / 1000f;
	}

	public File getRecordFile() {
		return recordFile;
	}

	@Override
	public void onInfo(MediaRecorder mr, int what, int extra) {
		if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					stop();
				}
			});
		}
	}

	/**
	 * Reports the loudness since the last report, 0 to 15.
	 */
	@Override
	public void run() {
		listener.onRecordWave(recorder.getMaxAmplitude() / 2048);
		handler.postDelayed(this, WAVE_INTERVAL);
	}

	public interface AudioRecorderListener {
		void onRecordStart(AudioRecorder recorder);

		void onRecordFinish(AudioRecorder recorder);

		void onRecordWave(int wave);
	}
}
