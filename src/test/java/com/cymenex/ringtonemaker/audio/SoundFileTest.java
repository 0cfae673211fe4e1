/*
 * Checks how SoundFile reads and cuts WAV and MP3 files built byte by byte in a temporary folder.
 * wav() writes a mono 16-bit file with an extra chunk, and frame() writes an MPEG frame header
 * with a known global_gain, so the expected frame count, rate and per-frame level follow from the
 * input. A WAV frame level is the peak absolute sample over 1024 samples; an MP3 frame level is
 * its global_gain. Cuts are read back to check header fields and the exact bytes copied.
 */
package com.cymenex.ringtonemaker.audio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;

public class SoundFileTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A mono 16-bit PCM WAV at 8000 Hz, with an extra chunk before "data". */
    public static byte[] wav(short[] samples) {
        // 56 header bytes: 12 for RIFF, 24 for fmt, 12 for the LIST chunk and 8 for the data
        // header.
        ByteBuffer b = ByteBuffer.allocate(56 + 2 * samples.length).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size counts everything after its own 8 bytes. The LIST chunk declares 3 bytes
        // but takes 4, the pad byte RIFF requires after an odd size, so a reader must skip it. A
        // byte rate of 16000 is 8000 Hz x 2 bytes per sample.
        b.put("RIFF".getBytes()).putInt(48 + 2 * samples.length).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000)
                .putShort((short) 2).putShort((short) 16).put("LIST".getBytes()).putInt(3).put(new byte[4])
                .put("data".getBytes()).putInt(2 * samples.length);
        for (short s : samples) {
            b.putShort(s);
        }
        return b.array();
    }

    /** An MPEG audio frame of the given header bytes with global_gain at the given bit. */
    static byte[] frame(int b1, int b2, int b3, int length, int gainBit, int gain) {
        byte[] f = new byte[length];
        f[0] = (byte) 0xFF;
        f[1] = (byte) b1;
        f[2] = (byte) b2;
        f[3] = (byte) b3;
        // Writes gain's 8 bits most significant first, starting gainBit bits into the frame; for
        // gainBit 71 the first bit is the lowest bit of byte 8 and the other seven fill the top of
        // byte 9.
        for (int i = 0; i < 8; i++) {
            int bit = gainBit + i;
            f[bit / 8] |= (gain >> (7 - i) & 1) << (7 - bit % 8);
        }
        return f;
    }

    /** MPEG 1 layer III, 128 kbit/s, 44100 Hz, mono, no CRC: 417 bytes; the gain after 39 bits of side info. */
    static byte[] mpeg1(int gain) {
        // 32 header bits plus 39 side-info bits put the gain at bit 71.
        return frame(0xFB, 0x90, 0xC0, 417, 32 + 39, gain);
    }

    private File write(String name, byte[]... parts) throws IOException {
        File file = folder.newFile(name);
        for (byte[] part : parts) {
            Files.write(file.toPath(), part, java.nio.file.StandardOpenOption.APPEND);
        }
        return file;
    }

    @Test
    public void wavFramesArePeaksOf1024SamplesAndACutIsThoseSamples() throws IOException {
        short[] samples = new short[2500];
        samples[5] = 1000;
        samples[1500] = -2000;
        samples[2499] = 300;
        SoundFile sound = SoundFile.open(write("a.wav", wav(samples)));
        // 2500 samples make 1024 + 1024 + 452, three frames, the last one short.
        assertEquals(3, sound.getNumFrames());
        assertEquals(8000, sound.getSampleRate());
        // Each level is the largest absolute sample in its frame, so -2000 counts as 2000.
        assertArrayEquals(new int[] {1000, 2000, 300}, sound.getFrameLevels());

        File cut = folder.newFile("cut.wav");
        // Asks for 5 frames from frame 1, though only 2 remain; the cut stops at the end of the
        // file.
        sound.writeFrames(cut, 1, 5);
        ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(cut.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        // Frames 1 and 2 hold the last 1476 samples.
        assertEquals(44 + 2 * 1476, b.limit());
        assertEquals(36 + 2 * 1476, b.getInt(4));
        // The cut has the plain 44-byte header without the LIST chunk, and its RIFF size is 36
        // plus the data.
        assertEquals(1, b.getShort(22));
        assertEquals(8000, b.getInt(24));
        assertEquals(16000, b.getInt(28));
        assertEquals(2 * 1476, b.getInt(40));
        // Sample 1500 sits 1500 - 1024 = 476 samples into the cut.
        assertEquals(-2000, b.getShort(44 + 2 * (1500 - 1024)));
        assertEquals(300, b.getShort(b.limit() - 2));
        // 1476 samples reopen as 2 frames: one full frame and one of 452 samples.
        assertEquals(2, SoundFile.open(cut).getNumFrames());
    }

    @Test
    public void mp3SkipsTheId3TagAndCutsWholeFrames() throws IOException {
        // An ID3 header whose last size byte says 20 more tag bytes follow, so the first frame
        // starts at byte 30.
        byte[] id3 = {'I', 'D', '3', 3, 0, 0, 0, 0, 0, 20};
        byte[] one = mpeg1(150);
        byte[] two = mpeg1(170);
        byte[] three = mpeg1(90);
        SoundFile sound = SoundFile.open(write("a.mp3", id3, new byte[20], one, two, three));
        assertEquals(3, sound.getNumFrames());
        assertEquals(44100, sound.getSampleRate());
        assertEquals(1152, sound.getSamplesPerFrame());
        assertArrayEquals(new int[] {150, 170, 90}, sound.getFrameLevels());

        File cut = folder.newFile("cut.mp3");
        // Copies frames 1 and 2 byte for byte, without the ID3 tag.
        sound.writeFrames(cut, 1, 2);
        byte[] expected = Arrays.copyOf(two, two.length + three.length);
        System.arraycopy(three, 0, expected, two.length, three.length);
        assertArrayEquals(expected, Files.readAllBytes(cut.toPath()));
    }

    @Test
    public void mpeg2StereoWithCrcReadsTheGainAfterTheCrc() throws IOException {
        // MPEG 2 layer III, 64 kbit/s, 22050 Hz, stereo, CRC: 208 bytes, then 2 CRC bytes, and
        // the gain after 31 bits of side info.
        byte[] f = frame(0xF2, 0x80, 0x00, 208, 48 + 31, 201);
        SoundFile sound = SoundFile.open(write("b.mp3", f, f));
        assertEquals(2, sound.getNumFrames());
        assertEquals(22050, sound.getSampleRate());
        // The 16 CRC bits after the header move the gain to bit 79; an MPEG 2 layer III frame
        // holds 576 samples.
        assertEquals(576, sound.getSamplesPerFrame());
        assertArrayEquals(new int[] {201, 201}, sound.getFrameLevels());
    }

    @Test
    public void filesThatAreNotOfTheirFormatAreRefused() throws IOException {
        for (String name : new String[] {"bad.wav", "bad.mp3", "bad.ogg"}) {
            try {
                // 600 zero bytes have no valid header for any of the three extensions, so each
                // open must throw.
                SoundFile.open(write(name, new byte[600]));
                fail(name);
            } catch (IOException expected) {
                // refused
            }
        }
    }
}
