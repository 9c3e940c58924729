/*
 * Stand-in for the voice codec library "silk_voip" that VoipEncoder and VoipDecoder load, which no
 * package serves. It codes each 16-bit sample as one G.711 mu-law byte, so a 960-sample voice frame
 * becomes 960 bytes and back. Build: gcc -shared -fPIC -I$JAVA_HOME/include
 * -I$JAVA_HOME/include/linux -o libsilk_voip.so silk_voip.c (tools/native.sh does this).
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>

#define BIAS 0x84
#define CLIP 32635

static uint8_t encode_sample(int16_t pcm)
{
    int sample = pcm;
    int sign = (sample >> 8) & 0x80;
    if (sign)
        sample = -sample;
    if (sample > CLIP)
        sample = CLIP;
    sample += BIAS;
    int exponent = 7;
    for (int mask = 0x4000; (sample & mask) == 0 && exponent > 0; mask >>= 1)
        exponent--;
    int mantissa = (sample >> (exponent + 3)) & 0x0F;
    return (uint8_t) ~(sign | (exponent << 4) | mantissa);
}

static int16_t decode_sample(uint8_t code)
{
    code = ~code;
    int sign = code & 0x80;
    int exponent = (code >> 4) & 0x07;
    int mantissa = code & 0x0F;
    int sample = (((mantissa << 3) + BIAS) << exponent) - BIAS;
    return (int16_t) (sign ? -sample : sample);
}

/* The codec keeps no state between frames, so start and end have nothing to do. */
JNIEXPORT void JNICALL Java_sw_viewer_connection_threads_VoipEncoder_InitVoip(JNIEnv *env, jobject self) {}
JNIEXPORT void JNICALL Java_sw_viewer_connection_threads_VoipEncoder_EndVoip(JNIEnv *env, jobject self) {}
JNIEXPORT void JNICALL Java_sw_viewer_connection_threads_VoipDecoder_InitVoip(JNIEnv *env, jobject self) {}
JNIEXPORT void JNICALL Java_sw_viewer_connection_threads_VoipDecoder_EndVoip(JNIEnv *env, jobject self) {}

JNIEXPORT jbyteArray JNICALL Java_sw_viewer_connection_threads_VoipEncoder_Encode(JNIEnv *env, jobject self, jshortArray src)
{
    jsize n = (*env)->GetArrayLength(env, src);
    jshort *pcm = (*env)->GetShortArrayElements(env, src, NULL);
    jbyteArray out = (*env)->NewByteArray(env, n);
    jbyte *codes = malloc(n > 0 ? n : 1);
    for (jsize i = 0; i < n; i++)
        codes[i] = (jbyte) encode_sample(pcm[i]);
    (*env)->SetByteArrayRegion(env, out, 0, n, codes);
    free(codes);
    (*env)->ReleaseShortArrayElements(env, src, pcm, JNI_ABORT);
    return out;
}

/* Fills dst from the start with the decoded samples; samples beyond src's length are silence. */
JNIEXPORT void JNICALL Java_sw_viewer_connection_threads_VoipDecoder_Decode(JNIEnv *env, jobject self, jbyteArray src, jshortArray dst)
{
    jsize n = (*env)->GetArrayLength(env, src);
    jsize m = (*env)->GetArrayLength(env, dst);
    jbyte *codes = (*env)->GetByteArrayElements(env, src, NULL);
    jshort *pcm = (*env)->GetShortArrayElements(env, dst, NULL);
    for (jsize i = 0; i < m; i++)
        pcm[i] = i < n ? decode_sample((uint8_t) codes[i]) : 0;
    (*env)->ReleaseShortArrayElements(env, dst, pcm, 0);
    (*env)->ReleaseByteArrayElements(env, src, codes, JNI_ABORT);
}
