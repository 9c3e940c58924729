package sw.viewer.connection.modules;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;

import androidx.core.content.ContextCompat;

import app.http.QueuedPacket;
import logging.Logger;
import session.PacketConnection;
import session.PcmSink;
import sw.viewer.connection.threads.VoipDecoder;
import sw.viewer.connection.threads.VoipEncoder;

/**
 * The voice of a session (Protocol.VOICE): the remote computer's frames are decoded and played
 * through an AudioTrack; the microphone, when the app may record, is read in frames and sent
 * encoded. Frames are 960 16-bit mono samples at 48 kHz.
 */
public class Voice implements PcmSink {
    private static final int SAMPLE_RATE = 48000;
    private static final int FRAME = 960;

    private final VoipDecoder decoder = new VoipDecoder(this);
    private final VoipEncoder encoder;
    private final AudioTrack track;
    private final AudioRecord recorder;
    private volatile boolean running = true;

    public Voice(Context context, PacketConnection sender) {
        encoder = new VoipEncoder(sender);
        track = new AudioTrack.Builder()
                .setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build())
                .setAudioFormat(new AudioFormat.Builder().setSampleRate(SAMPLE_RATE).setChannelMask(AudioFormat.CHANNEL_OUT_MONO)
                        .setEncoding(AudioFormat.ENCODING_PCM_16BIT).build())
                .setBufferSizeInBytes(Math.max(FRAME * 2 * 4, AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                        AudioFormat.ENCODING_PCM_16BIT)))
                .setTransferMode(AudioTrack.MODE_STREAM)
                .build();
        track.play();
        start(decoder, "VoipDecoder");
        start(encoder, "VoipEncoder");
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            recorder = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(FRAME * 2 * 4, AudioRecord.getMinBufferSize(SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)));
            recorder.startRecording();
            start(new Runnable() {
                @Override
                public void run() {
                    record();
                }
            }, "VoiceRecorder");
        } else {
            Logger.i("[Voice] - no permission to record, the microphone stays off");
            recorder = null;
        }
    }

    private static void start(Runnable work, String name) {
        Thread thread = new Thread(work, name);
        thread.setDaemon(true);
        thread.start();
    }

    /** Takes one encoded frame from the remote computer. */
    public void onFrame(byte[] data) {
        decoder.enqueue(new QueuedPacket(data));
    }

    @Override
    public void writePcm(short[] samples) {
        byte[] bytes = new byte[samples.length * 2];
        for (int i = 0; i < samples.length; i++) {
            bytes[2 * i] = (byte) samples[i];
            bytes[2 * i + 1] = (byte) (samples[i] >> 8);
        }
        track.write(bytes, 0, bytes.length);
    }

    // Reads the microphone frame by frame into the encoder.
    private void record() {
        while (running) {
            short[] frame = new short[FRAME];
            int read = 0;
            while (running && read < FRAME) {
                int n = recorder.read(frame, read, FRAME - read);
                if (n < 0) {
                    Logger.i("[Voice] - record - error " + n);
                    return;
                }
                read += n;
            }
            if (running) {
                encoder.enqueue(frame);
            }
        }
    }

    public void stop() {
        running = false;
        decoder.stopRequested = true;
        encoder.stopRequested = true;
        decoder.shutdown();
        encoder.shutdown();
        if (recorder != null) {
            recorder.stop();
            recorder.release();
        }
        track.stop();
        track.release();
    }
}
