/*
 * Copies the encoded samples of one audio or video track from a MediaExtractor into a TrackWriter
 * without decoding, optionally trimmed to a window in microseconds. findTrackIndex picks the
 * track; copySamples selects it, seeks, streams its samples through one reused buffer and
 * unselects it again.
 */
package com.norsalor.altmessenger.compressor.videocompressor;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import app.lib.core.media.muxer.TrackWriter;

import java.nio.ByteBuffer;

@SuppressLint("NewApi")
public class VideoController {

	public static volatile VideoController Instance = null;
	public boolean videoConvertFirstWrite = true;
	public String filePath;

	public VideoController() {
	}

	public final void markFirstWriteDone() {
		if (videoConvertFirstWrite) {
			videoConvertFirstWrite = false;
		}
	}

	/**
	 * Returns the timestamp of the first sample read when videoStartTime is positive, otherwise
	 * -1, and also -1 when no matching track exists.
	 */
	public final long copySamples(MediaExtractor extractor, TrackWriter writer, MediaCodec.BufferInfo inputInfo, long videoStartTime, long videoEndTime, boolean isAudio) throws Exception {
		int index = findTrackIndex(extractor, isAudio);
		if (index >= 0) {
			extractor.selectTrack(index);
			MediaFormat trackFormat = extractor.getTrackFormat(index);
			int trackIndex = writer.addTrack(trackFormat, isAudio);
			int maxInputSize = trackFormat.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE);
			boolean inputDone = false;
			// Seeks to the sync sample at or before the start, so copying may begin early: asking
			// for 2,000,000 with a keyframe at 1,800,000 yields startTime 1,800,000.
			if (videoStartTime > 0) {
				extractor.seekTo(videoStartTime, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
			} else {
				extractor.seekTo(0, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
			}
			// Sized from the track's KEY_MAX_INPUT_SIZE so that any single sample fits; the same
			// buffer is refilled for every sample.
			ByteBuffer buffer = ByteBuffer.allocateDirect(maxInputSize);
			long startTime = -1;
			while (!inputDone) {
				int trackIndex2 = extractor.getSampleTrackIndex();
				if (trackIndex2 == index) {
					inputInfo.size = extractor.readSampleData(buffer, 0);
					if (inputInfo.size < 0) {
						inputInfo.size = 0;
						inputDone = true;
					} else {
						inputInfo.presentationTimeUs = extractor.getSampleTime();
						if (videoStartTime > 0 && startTime == -1) {
							startTime = inputInfo.presentationTimeUs;
						}
						// A negative videoEndTime means there is no end limit; otherwise the first
						// sample at or past it ends the copy without being written.
						if (videoEndTime < 0 || inputInfo.presentationTimeUs < videoEndTime) {
							inputInfo.offset = 0;
							inputInfo.flags = extractor.getSampleFlags();
							writer.writeSample(trackIndex, buffer, inputInfo, isAudio);
							extractor.advance();
						} else {
							inputDone = true;
						}
					}
				} else if (trackIndex2 == -1) {
					inputDone = true;
				}
			}
			extractor.unselectTrack(index);
			return startTime;
		}
		return -1;
	}

	public final int findTrackIndex(MediaExtractor extractor, boolean isAudio) {
		int numTracks = extractor.getTrackCount();

		for (int i = 0; i < numTracks; i++) {
			MediaFormat format = extractor.getTrackFormat(i);
			String mime = format.getString(MediaFormat.KEY_MIME);
			if (isAudio) {
				if (mime != null && mime.startsWith("audio/")) {
					return i;
				}
			} else {
				if (mime != null && mime.startsWith("video/")) {
					return i;
				}
			}
		}

		// Any negative value means not found, and copySamples only tests for >= 0.
		return -5;
	}
}
