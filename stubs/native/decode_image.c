/*
 * Stand-in for the image library "decode_image" that ImageDecoder loads, which no package serves.
 * It does what the Java side asks of it for the formats the stand-in remote computer sends (those
 * ColorSpaceFragment offers). ImageDecoder calls one function per format for an uncompressed
 * region and one for a compressed one; the Java code leaves the byte layouts open, so each takes
 * the plainest: uncompressed, one pixel after the other; compressed, runs of a u8 count (1..255)
 * and one such pixel, covering the region.
 *   CRC32                      CRC-32 (zlib polynomial) of the first len bytes;
 *   MidasUnCompressRGB32       format 16: 4 bytes B, G, R, X per pixel;
 *   MidasUnCompressFullRGB32   format 16 compressed: runs of count, B, G, R, X;
 *   MidasUnCompressGrayScale   format 4: 1 grey byte per pixel;
 *   MidasDecodeFullGrayScale   format 4 compressed: runs of count, grey;
 *   MidasUnCompress332         formats 3 and 6: 1 byte RRRGGGBB per pixel;
 *   MidasDecodeFullRGB332      formats 3 and 6 compressed: runs of count, RRRGGGBB;
 *   RLEDecode16Px              format 5: RGB565 as a little-endian u16 per pixel;
 *   RLEDecode16                format 5 compressed: runs of count, RGB565 (little-endian u16).
 * Each channel of n bits widens to 8 as v * 255 / (2^n - 1). The 332 quality flag (format 6)
 * changes nothing here.
 * Pixels are written as Bitmap.copyPixelsFromBuffer takes them on this machine, whose bitmaps keep
 * B, G, R, A in memory: colour ints 0xAARRGGBB. The other formats (low colour, JPEG) throw UnsupportedOperationException.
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

/* One pixel from its bytes in a colour format. */
typedef jint (*to_pixel)(const uint8_t *p);

static jint from_bgrx(const uint8_t *p)
{
    return pixel(p[2], p[1], p[0]);
}

static jint from_grey(const uint8_t *p)
{
    return pixel(p[0], p[0], p[0]);
}

static jint from_332(const uint8_t *p)
{
    return pixel(((p[0] >> 5) & 7) * 255 / 7, ((p[0] >> 2) & 7) * 255 / 7, (p[0] & 3) * 255 / 3);
}

static jint from_565(const uint8_t *p)
{
    int v = p[0] | p[1] << 8;
    return pixel((v >> 11) * 255 / 31, ((v >> 5) & 63) * 255 / 63, (v & 31) * 255 / 31);
}

/* w*h pixels of size bytes each. */
static void unpack(JNIEnv *env, jbyteArray buf, jintArray data, jint w, jint h, int size, to_pixel convert)
{
    if (!sizes_ok(env, buf, (jlong) w * h * size, data, w, h))
        return;
    jbyte *src = (*env)->GetByteArrayElements(env, buf, NULL);
    jint *dst = (*env)->GetIntArrayElements(env, data, NULL);
    for (jlong i = 0; i < (jlong) w * h; i++)
        dst[i] = convert((const uint8_t *) src + i * size);
    (*env)->ReleaseIntArrayElements(env, data, dst, 0);
    (*env)->ReleaseByteArrayElements(env, buf, src, JNI_ABORT);
}

/* Runs of a u8 count and a pixel of size bytes; throws unless they cover the w*h region. */
static void unrun(JNIEnv *env, jbyteArray buf, jintArray data, jint w, jint h, int size, to_pixel convert)
{
    if (!sizes_ok(env, buf, 0, data, w, h))
        return;
    jsize n = (*env)->GetArrayLength(env, buf);
    jbyte *src = (*env)->GetByteArrayElements(env, buf, NULL);
    jint *dst = (*env)->GetIntArrayElements(env, data, NULL);
    jlong total = (jlong) w * h, out = 0;
    for (jsize i = 0; i + 1 + size <= n && out < total; i += 1 + size) {
        const uint8_t *p = (const uint8_t *) src + i;
        jint value = convert(p + 1);
        for (int k = 0; k < p[0] && out < total; k++)
            dst[out++] = value;
    }
    (*env)->ReleaseIntArrayElements(env, data, dst, 0);
    (*env)->ReleaseByteArrayElements(env, buf, src, JNI_ABORT);
    if (out != total)
        throw_java(env, "java/lang/IllegalArgumentException", "runs do not cover the region");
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

JNIEXPORT void JNICALL Java_sw_viewer_connection_structs_image_ImageDecoder_MidasUnCompressRGB32(JNIEnv *env, jobject self, jbyteArray buf, jintArray data, jint w, jint h) { unpack(env, buf, data, w, h, 4, from_bgrx); }
JNIEXPORT void JNICALL Java_sw_viewer_connection_structs_image_ImageDecoder_MidasUnCompressFullRGB32(JNIEnv *env, jobject self, jbyteArray buf, jintArray data, jint w, jint h) { unrun(env, buf, data, w, h, 4, from_bgrx); }
JNIEXPORT void JNICALL Java_sw_viewer_connection_structs_image_ImageDecoder_MidasUnCompressGrayScale(JNIEnv *env, jobject self, jbyteArray buf, jintArray data, jint w, jint h) { unpack(env, buf, data, w, h, 1, from_grey); }
JNIEXPORT void JNICALL Java_sw_viewer_connection_structs_image_ImageDecoder_MidasDecodeFullGrayScale(JNIEnv *env, jobject self, jbyteArray buf, jintArray data, jint w, jint h) { unrun(env, buf, data, w, h, 1, from_grey); }
JNIEXPORT void JNICALL Java_sw_viewer_connection_structs_image_ImageDecoder_MidasUnCompress332(JNIEnv *env, jobject self, jbyteArray buf, jintArray data, jint w, jint h, jboolean quality) { unpack(env, buf, data, w, h, 1, from_332); }
JNIEXPORT void JNICALL Java_sw_viewer_connection_structs_image_ImageDecoder_MidasDecodeFullRGB332(JNIEnv *env, jobject self, jbyteArray buf, jintArray data, jint w, jint h, jboolean quality) { unrun(env, buf, data, w, h, 1, from_332); }
JNIEXPORT void JNICALL Java_sw_viewer_connection_structs_image_ImageDecoder_RLEDecode16Px(JNIEnv *env, jobject self, jbyteArray buf, jintArray data, jint w, jint h) { unpack(env, buf, data, w, h, 2, from_565); }
JNIEXPORT void JNICALL Java_sw_viewer_connection_structs_image_ImageDecoder_RLEDecode16(JNIEnv *env, jobject self, jbyteArray buf, jintArray data, jint w, jint h) { unrun(env, buf, data, w, h, 2, from_565); }

static void unsupported(JNIEnv *env)
{
    throw_java(env, "java/lang/UnsupportedOperationException", "colour format not supported by the stand-in");
}

JNIEXPORT void JNICALL Java_sw_viewer_connection_structs_image_ImageDecoder_MidasDecodeFullLowColor(JNIEnv *env, jobject self, jbyteArray buf, jintArray data, jint w, jint h) { unsupported(env); }
JNIEXPORT void JNICALL Java_sw_viewer_connection_structs_image_ImageDecoder_MidasUnCompressLowColor(JNIEnv *env, jobject self, jbyteArray buf, jintArray data, jint w, jint h) { unsupported(env); }
JNIEXPORT void JNICALL Java_sw_viewer_connection_structs_image_ImageDecoder_DecompressJPEG(JNIEnv *env, jobject self, jbyteArray buf, jintArray data, jint w, jint h) { unsupported(env); }
