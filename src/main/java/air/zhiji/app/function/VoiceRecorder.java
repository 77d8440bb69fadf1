/*
 * Holds at most one MediaRecorder in recorder. start builds, prepares and starts it. stop stops
 * it, releases it and clears the field. getAmplitude reads it only while the field is set.
 */
package air.zhiji.app.function;

import android.media.MediaRecorder;

/**
 * Records the microphone to an AMR file; getAmplitude gives about 0 to 12 for the volume meter.
 */
public class VoiceRecorder {

	private MediaRecorder recorder;

	public void start(String path) {
		recorder = new MediaRecorder();
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		recorder.setOutputFile(path);
		try {
			recorder.prepare();
		} catch (java.io.IOException e) {
			recorder.release();
			recorder = null;
			// The recorder is released and cleared before rethrowing, so a failed prepare leaves
			// no recorder held.
			throw new IllegalStateException(e);
		}
		recorder.start();
	}

	public void stop() {
		if (recorder != null) {
			try {
				recorder.stop();
			} finally {
				recorder.release();
				recorder = null;
			}
		}
	}

	public double getAmplitude() {
		// For example, a raw peak of 32767 gives 32767 / 2700 ≈ 12.1; with no recorder the result
		// is 0.
		return recorder != null ? recorder.getMaxAmplitude() / 2700.0 : 0;
	}
}
