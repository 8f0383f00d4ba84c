package me.welrotor.movie.view.chat;

import android.media.MediaRecorder;

import com.evsavo.util.FileUtil;

import java.io.File;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

/** The host's microphone: a started recording writes a few bytes of sound to its output file. */
@Implements(MediaRecorder.class)
public class ShadowMicrophone extends ShadowMediaRecorder {
	@Implementation
	@Override
	protected void start() {
		super.start();
		FileUtil.bytes2File("sound".getBytes(), new File(getOutputPath()));
	}
}
