/*
 * Walks the RIFF chunks up to the data chunk, taking the format, channels, rate and sample size
 * from a fmt chunk that comes before it. The sample bytes are then grouped into frames to get the
 * levels. A cut writes a new 44-byte header followed by the selected slice of sample bytes.
 */
package com.cymenex.ringtonemaker.audio;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * A 16-bit PCM RIFF WAV file. A frame is SAMPLES_PER_FRAME samples; its level is the peak
 * magnitude of its samples over all channels.
 */
class WavFile extends SoundFile {
    /**
     * Also the samplesPerFrame reported for every WAV.
     */
    static final int SAMPLES_PER_FRAME = 1024;
    private int channels;
    /**
     * Offset of the first sample byte; 0 means no data chunk has been found yet, and a non-zero
     * value ends the chunk walk.
     */
    private int dataStart;
    private int dataLength;

    WavFile(byte[] data) throws IOException {
        super(data);
        ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        if (data.length < 12 || !tag(0).equals("RIFF") || !tag(8).equals("WAVE")) {
            throw new IOException("Not a WAV file");
        }
        int format = 0;
        int bits = 0;
        int pos = 12;
        // A fmt chunk after the data chunk is never read, so such a file is refused below.
        while (pos + 8 <= data.length && dataStart == 0) {
            int size = buffer.getInt(pos + 4);
            if (tag(pos).equals("fmt ")) {
                format = buffer.getShort(pos + 8);
                channels = buffer.getShort(pos + 10);
                sampleRate = buffer.getInt(pos + 12);
                bits = buffer.getShort(pos + 22);
            } else if (tag(pos).equals("data")) {
                dataStart = pos + 8;
                // Clamped so that a size larger than the bytes left, as in a truncated file, does
                // not read past the end.
                dataLength = Math.min(size, data.length - dataStart);
            }
            // Chunks are padded to an even length.
            pos += 8 + size + (size & 1);
        }
        if (format != 1 || bits != 16 || channels < 1 || dataStart == 0) {
            throw new IOException("Not a 16-bit PCM WAV file");
        }
        // Example: 10000 data bytes in stereo are 2500 samples per channel, giving 3 frames, and
        // the last frame holds 452 samples.
        int samples = dataLength / (2 * channels);
        samplesPerFrame = SAMPLES_PER_FRAME;
        numFrames = (samples + SAMPLES_PER_FRAME - 1) / SAMPLES_PER_FRAME;
        levels = new int[numFrames];
        for (int i = 0; i < samples * channels; i++) {
            int level = Math.abs(buffer.getShort(dataStart + 2 * i));
            // i counts interleaved samples, so i / channels is the sample's time index.
            int frame = i / channels / SAMPLES_PER_FRAME;
            levels[frame] = Math.max(levels[frame], level);
        }
    }

    private String tag(int pos) {
        return new String(data, pos, 4, StandardCharsets.US_ASCII);
    }

    @Override
    public String getMimeType() {
        return "audio/x-wav";
    }

    @Override
    protected void writeFrames(OutputStream out, int start, int count) throws IOException {
        int frameBytes = SAMPLES_PER_FRAME * 2 * channels;
        // Example: a stereo frame is 4096 bytes, so frames 2 to 4 cover bytes 8192 to 20480, cut
        // short at dataLength.
        int from = Math.min(start * frameBytes, dataLength);
        int length = Math.min((start + count) * frameBytes, dataLength) - from;
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        // 36 + length is the RIFF size: the 44-byte header less the 8 bytes of the RIFF tag and
        // size field.
        header.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + length)
                .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16)
                .putShort((short) 1).putShort((short) channels).putInt(sampleRate)
                .putInt(sampleRate * 2 * channels).putShort((short) (2 * channels))
                .putShort((short) 16).put("data".getBytes(StandardCharsets.US_ASCII)).putInt(length);
        out.write(header.array());
        out.write(data, dataStart + from, length);
    }
}
