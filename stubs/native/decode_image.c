/*
 * Stand-in for the image library "decode_image" that ImageDecoder loads, which no package serves.
 * It does what the Java side asks of it for the formats the stand-in remote computer sends:
 *   CRC32                      CRC-32 (zlib polynomial) of the first len bytes;
 *   MidasUnCompressRGB32       format 16: 4 bytes B, G, R, X per pixel;
 *   MidasUnCompressFullRGB32   format 16 compressed: runs of u8 count (1..255), B, G, R, X;
 *   MidasUnCompressGrayScale   format 4: 1 grey byte per pixel;
 *   MidasUnCompress332         formats 3 and 6: 1 byte RRRGGGBB per pixel.
 * Pixels are written as Bitmap.copyPixelsFromBuffer takes them on this machine, whose bitmaps keep
 * B, G, R, A in memory: colour ints 0xAARRGGBB. The other formats (low colour, RLE16, JPEG) throw UnsupportedOperationException.
 * Build: gcc -shared -fPIC -I$JAVA_HOME/include -I$JAVA_HOME/include/linux -o libdecode_image.so
 * decode_image.c (tools/native.sh does this).
 */
#include <jni.h>
#include <stdint.h>

static jint pixel(int r, int g, int b)
{
    return (jint) (0xFF000000u | ((uint32_t) r << 16) | ((uint32_t) g << 8) | (uint32_t) b);
}

static void throw_java(JNIEnv *env, const char *cls, const char *msg)
{
    jclass c = (*env)->FindClass(env, cls);
    if (c != NULL)
        (*env)->ThrowNew(env, c, msg);
}

/* Checks that src holds at least need bytes and dst at least w*h ints; throws if not. */
static int sizes_ok(JNIEnv *env, jbyteArray src, jlong need, jintArray dst, jint w, jint h)
{
    if (w < 0 || h < 0 || (*env)->GetArrayLength(env, dst) < (jlong) w * h || (*env)->GetArrayLength(env, src) < need) {
        throw_java(env, "java/lang/IllegalArgumentException", "image buffer too small");
        return 0;
    }
    return 1;
}

JNIEXPORT jint JNICALL Java_sw_viewer_connection_structs_image_ImageDecoder_CRC32(JNIEnv *env, jobject self, jbyteArray src, jint len)
{
    if (len < 0 || (*env)->GetArrayLength(env, src) < len) {
        throw_java(env, "java/lang/IllegalArgumentException", "length beyond the buffer");
        return 0;
    }
    jbyte *bytes = (*env)->GetByteArrayElements(env, src, NULL);
    uint32_t crc = 0xFFFFFFFFu;
    for (jint i = 0; i < len; i++) {
        crc ^= (uint8_t) bytes[i];
        for (int k = 0; k < 8; k++)
            crc = (crc >> 1) ^ (0xEDB88320u & (0u - (crc & 1u)));
    }
    (*env)->ReleaseByteArrayElements(env, src, bytes, JNI_ABORT);
    return (jint) ~crc;
}

JNIEXPORT void JNICALL Java_sw_viewer_connection_structs_image_ImageDecoder_MidasUnCompressRGB32(JNIEnv *env, jobject self, jbyteArray buf, jintArray data, jint w, jint h)
{
    if (!sizes_ok(env, buf, (jlong) w * h * 4, data, w, h))
        return;
    jbyte *src = (*env)->GetByteArrayElements(env, buf, NULL);
    jint *dst = (*env)->GetIntArrayElements(env, data, NULL);
    for (jlong i = 0; i < (jlong) w * h; i++) {
        const uint8_t *p = (const uint8_t *) src + i * 4;
        dst[i] = pixel(p[2], p[1], p[0]);
    }
    (*env)->ReleaseIntArrayElements(env, data, dst, 0);
    (*env)->ReleaseByteArrayElements(env, buf, src, JNI_ABORT);
}

JNIEXPORT void JNICALL Java_sw_viewer_connection_structs_image_ImageDecoder_MidasUnCompressFullRGB32(JNIEnv *env, jobject self, jbyteArray buf, jintArray data, jint w, jint h)
{
    if (!sizes_ok(env, buf, 0, data, w, h))
        return;
    jsize n = (*env)->GetArrayLength(env, buf);
    jbyte *src = (*env)->GetByteArrayElements(env, buf, NULL);
    jint *dst = (*env)->GetIntArrayElements(env, data, NULL);
    jlong total = (jlong) w * h, out = 0;
    for (jsize i = 0; i + 5 <= n && out < total; i += 5) {
        const uint8_t *p = (const uint8_t *) src + i;
        jint value = pixel(p[3], p[2], p[1]);
        for (int k = 0; k < p[0] && out < total; k++)
            dst[out++] = value;
    }
    (*env)->ReleaseIntArrayElements(env, data, dst, 0);
    (*env)->ReleaseByteArrayElements(env, buf, src, JNI_ABORT);
    if (out != total)
        throw_java(env, "java/lang/IllegalArgumentException", "runs do not cover the region");
}

JNIEXPORT void JNICALL Java_sw_viewer_connection_structs_image_ImageDecoder_MidasUnCompressGrayScale(JNIEnv *env, jobject self, jbyteArray buf, jintArray data, jint w, jint h)
{
    if (!sizes_ok(env, buf, (jlong) w * h, data, w, h))
        return;
    jbyte *src = (*env)->GetByteArrayElements(env, buf, NULL);
    jint *dst = (*env)->GetIntArrayElements(env, data, NULL);
    for (jlong i = 0; i < (jlong) w * h; i++) {
        int v = (uint8_t) src[i];
        dst[i] = pixel(v, v, v);
    }
    (*env)->ReleaseIntArrayElements(env, data, dst, 0);
    (*env)->ReleaseByteArrayElements(env, buf, src, JNI_ABORT);
}

JNIEXPORT void JNICALL Java_sw_viewer_connection_structs_image_ImageDecoder_MidasUnCompress332(JNIEnv *env, jobject self, jbyteArray buf, jintArray data, jint w, jint h, jboolean quality)
{
    if (!sizes_ok(env, buf, (jlong) w * h, data, w, h))
        return;
    jbyte *src = (*env)->GetByteArrayElements(env, buf, NULL);
    jint *dst = (*env)->GetIntArrayElements(env, data, NULL);
    for (jlong i = 0; i < (jlong) w * h; i++) {
        int v = (uint8_t) src[i];
        dst[i] = pixel(((v >> 5) & 7) * 255 / 7, ((v >> 2) & 7) * 255 / 7, (v & 3) * 255 / 3);
    }
    (*env)->ReleaseIntArrayElements(env, data, dst, 0);
    (*env)->ReleaseByteArrayElements(env, buf, src, JNI_ABORT);
}

static void unsupported(JNIEnv *env)
{
    throw_java(env, "java/lang/UnsupportedOperationException", "colour format not supported by the stand-in");
}

JNIEXPORT void JNICALL Java_sw_viewer_connection_structs_image_ImageDecoder_MidasDecodeFullLowColor(JNIEnv *env, jobject self, jbyteArray buf, jintArray data, jint w, jint h) { unsupported(env); }
JNIEXPORT void JNICALL Java_sw_viewer_connection_structs_image_ImageDecoder_MidasDecodeFullGrayScale(JNIEnv *env, jobject self, jbyteArray buf, jintArray data, jint w, jint h) { unsupported(env); }
JNIEXPORT void JNICALL Java_sw_viewer_connection_structs_image_ImageDecoder_MidasDecodeFullRGB332(JNIEnv *env, jobject self, jbyteArray buf, jintArray data, jint w, jint h, jboolean quality) { unsupported(env); }
JNIEXPORT void JNICALL Java_sw_viewer_connection_structs_image_ImageDecoder_MidasUnCompressLowColor(JNIEnv *env, jobject self, jbyteArray buf, jintArray data, jint w, jint h) { unsupported(env); }
JNIEXPORT void JNICALL Java_sw_viewer_connection_structs_image_ImageDecoder_RLEDecode16Px(JNIEnv *env, jobject self, jbyteArray buf, jintArray data, jint w, jint h) { unsupported(env); }
JNIEXPORT void JNICALL Java_sw_viewer_connection_structs_image_ImageDecoder_RLEDecode16(JNIEnv *env, jobject self, jbyteArray buf, jintArray data, jint w, jint h) { unsupported(env); }
JNIEXPORT void JNICALL Java_sw_viewer_connection_structs_image_ImageDecoder_DecompressJPEG(JNIEnv *env, jobject self, jbyteArray buf, jintArray data, jint w, jint h) { unsupported(env); }
