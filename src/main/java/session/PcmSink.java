package session;

/**
 * Takes decoded voice: 16-bit mono PCM samples, one voice frame per call.
 */
public interface PcmSink {

    void writePcm(short[] samples);
}
