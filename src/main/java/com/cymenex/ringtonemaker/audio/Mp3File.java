/*
 * Scans the bytes after any ID3v2 tag for valid layer III headers, moving one byte at a time until
 * a header matches and then jumping a whole frame. Each frame's offset and length are kept so a
 * cut can copy the frames unchanged, and each frame's global_gain becomes its level.
 */
package com.cymenex.ringtonemaker.audio;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * An MPEG audio layer III file. A frame is one MPEG frame; its level is the global_gain of the
 * first granule of its first channel, read from the side information.
 */
class Mp3File extends SoundFile {
    /**
     * Kbps by bitrate index; indexes 0 and 15 are refused below.
     */
    private static final int[] BITRATES_MPEG1 =
            {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
    private static final int[] BITRATES_MPEG2 =
            {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};
    private static final int[] SAMPLE_RATES_MPEG1 = {44100, 48000, 32000};
    private final List<int[]> frames = new ArrayList<>();

    Mp3File(byte[] data) throws IOException {
        super(data);
        int pos = 0;
        // Example: size bytes 00 00 02 01 give 2 * 128 + 1 = 257, so the search for frames starts
        // at byte 267.
        if (data.length >= 10 && data[0] == 'I' && data[1] == 'D' && data[2] == '3') {
            // An ID3v2 tag: a 10-byte header, a syncsafe size, and a 10-byte footer if flagged.
            pos = 10 + ((data[6] & 0x7f) << 21 | (data[7] & 0x7f) << 14 | (data[8] & 0x7f) << 7
                    | (data[9] & 0x7f)) + ((data[5] & 0x10) != 0 ? 10 : 0);
        }
        List<Integer> gains = new ArrayList<>();
        while (pos + 4 <= data.length) {
            // The 32-bit header read big-endian; its top 11 bits are the frame sync.
            int header = bits(pos, 0, 32);
            // version: 3 is MPEG 1, 2 is MPEG 2, 0 is MPEG 2.5; layer 1 is layer III.
            int version = header >>> 19 & 3;
            int bitrateIndex = header >>> 12 & 15;
            int rateIndex = header >>> 10 & 3;
            // A reserved version, a layer other than III, a free or bad bitrate, or a reserved
            // rate means this is not a header, so scanning resumes one byte on.
            if (header >>> 21 != 0x7ff || version == 1 || (header >>> 17 & 3) != 1
                    || bitrateIndex == 0 || bitrateIndex == 15 || rateIndex == 3) {
                pos++;
                continue;
            }
            boolean mpeg1 = version == 3;
            // MPEG 2 halves the MPEG 1 rate and MPEG 2.5 quarters it: index 0 gives 44100, 22050
            // or 11025.
            int rate = SAMPLE_RATES_MPEG1[rateIndex] >> (mpeg1 ? 0 : version == 2 ? 1 : 2);
            int bitrate = (mpeg1 ? BITRATES_MPEG1 : BITRATES_MPEG2)[bitrateIndex] * 1000;
            // Example: MPEG 1 at 128 kbps and 44100 Hz gives 144 * 128000 / 44100 = 417 bytes, or
            // 418 with the padding bit.
            int length = (mpeg1 ? 144 : 72) * bitrate / rate + (header >>> 9 & 1);
            // A truncated last frame ends the scan and is left out.
            if (pos + length > data.length) {
                break;
            }
            boolean mono = (header >>> 6 & 3) == 3;
            // A 16-bit CRC follows the header when the protection bit is 0.
            int side = pos + 4 + ((header >>> 16 & 1) == 0 ? 2 : 0);
            // main_data_begin, private bits and (MPEG 1) scfsi come first, then part2_3_length (12
            // bits) and big_values (9 bits), then global_gain (8 bits).
            int skip = mpeg1 ? (mono ? 9 + 5 + 4 : 9 + 3 + 8) : (mono ? 8 + 1 : 8 + 2);
            // global_gain sits 21 bits after the skipped fields.
            gains.add(bits(side, skip + 21, 8));
            frames.add(new int[] {pos, length});
            // The rate and samples per frame come from the last frame kept.
            sampleRate = rate;
            samplesPerFrame = mpeg1 ? 1152 : 576;
            pos += length;
        }
        if (frames.isEmpty()) {
            throw new IOException("No MPEG audio layer III frames");
        }
        numFrames = frames.size();
        levels = new int[numFrames];
        for (int i = 0; i < numFrames; i++) {
            levels[i] = gains.get(i);
        }
    }

    /** Reads count bits, most significant first, from bit offset of the byte at start. */
    private int bits(int start, int offset, int count) {
        int value = 0;
        for (int bit = offset; bit < offset + count; bit++) {
            // Example: byte 0xA5 read from offset 0 for 3 bits gives binary 101 = 5.
            value = value << 1 | (data[start + bit / 8] >> (7 - bit % 8) & 1);
        }
        return value;
    }

    @Override
    public String getMimeType() {
        return "audio/mpeg";
    }

    @Override
    protected void writeFrames(OutputStream out, int start, int count) throws IOException {
        // Only the frames' bytes are written, so the ID3 tag and any bytes between frames are
        // dropped. A count past the end stops at the last frame.
        for (int[] frame : frames.subList(start, Math.min(start + count, numFrames))) {
            out.write(data, frame[0], frame[1]);
        }
    }
}
