package me.welrotor.movie.view.chat;

import android.media.MediaRecorder;

import com.evsavo.util.FileUtil;

import java.io.File;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

/** The parts of a device the chat screens use that Robolectric leaves out or answers otherwise. */
public final class DeviceShadows {
	private DeviceShadows() {
	}

	/** The microphone: a started recording writes a few bytes of sound to its output file. */
	@Implements(MediaRecorder.class)
	public static class Microphone extends ShadowMediaRecorder {
		@Implementation
		@Override
		protected void start() {
			super.start();
			FileUtil.bytes2File("sound".getBytes(), new File(getOutputPath()));
		}
	}
}
