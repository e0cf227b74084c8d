package app.lib.core.media.muxer;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

/**
 * Output side of a media copy: takes the format of each copied track, then its samples.
 */
public interface TrackWriter {

    /** Adds a track of the given format and returns the index its samples are written under. */
    int addTrack(MediaFormat format, boolean isAudio) throws Exception;

    /** Writes one sample (buffer contents described by info) to the track. */
    void writeSample(int trackIndex, ByteBuffer buffer, MediaCodec.BufferInfo info, boolean isAudio) throws Exception;
}
