/*
 * Stand-in for the crypto library "open_ssl" that sw.viewer.utils.SecretVaultCrypto loads, which
 * no package serves. It does AES-GCM (NIST SP 800-38D) with a 128-bit tag on the arrays it is
 * handed: AES-128/192/256 by the key's length, any IV length. EncryptAESGCM writes the ciphertext
 * to Dst and the tag to AesGcmTag and returns the ciphertext length; DecryptAESGCM checks the tag
 * and writes the plaintext to Dst, returning its length, or -1 when the tag does not match.
 * Build: gcc -shared -fPIC -O2 -I$JAVA_HOME/include -I$JAVA_HOME/include/linux -o libopen_ssl.so
 * open_ssl.c (tools/native.sh does this).
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

static const uint8_t SBOX[256] = {
    0x63, 0x7c, 0x77, 0x7b, 0xf2, 0x6b, 0x6f, 0xc5, 0x30, 0x01, 0x67, 0x2b, 0xfe, 0xd7, 0xab, 0x76,
    0xca, 0x82, 0xc9, 0x7d, 0xfa, 0x59, 0x47, 0xf0, 0xad, 0xd4, 0xa2, 0xaf, 0x9c, 0xa4, 0x72, 0xc0,
    0xb7, 0xfd, 0x93, 0x26, 0x36, 0x3f, 0xf7, 0xcc, 0x34, 0xa5, 0xe5, 0xf1, 0x71, 0xd8, 0x31, 0x15,
    0x04, 0xc7, 0x23, 0xc3, 0x18, 0x96, 0x05, 0x9a, 0x07, 0x12, 0x80, 0xe2, 0xeb, 0x27, 0xb2, 0x75,
    0x09, 0x83, 0x2c, 0x1a, 0x1b, 0x6e, 0x5a, 0xa0, 0x52, 0x3b, 0xd6, 0xb3, 0x29, 0xe3, 0x2f, 0x84,
    0x53, 0xd1, 0x00, 0xed, 0x20, 0xfc, 0xb1, 0x5b, 0x6a, 0xcb, 0xbe, 0x39, 0x4a, 0x4c, 0x58, 0xcf,
    0xd0, 0xef, 0xaa, 0xfb, 0x43, 0x4d, 0x33, 0x85, 0x45, 0xf9, 0x02, 0x7f, 0x50, 0x3c, 0x9f, 0xa8,
    0x51, 0xa3, 0x40, 0x8f, 0x92, 0x9d, 0x38, 0xf5, 0xbc, 0xb6, 0xda, 0x21, 0x10, 0xff, 0xf3, 0xd2,
    0xcd, 0x0c, 0x13, 0xec, 0x5f, 0x97, 0x44, 0x17, 0xc4, 0xa7, 0x7e, 0x3d, 0x64, 0x5d, 0x19, 0x73,
    0x60, 0x81, 0x4f, 0xdc, 0x22, 0x2a, 0x90, 0x88, 0x46, 0xee, 0xb8, 0x14, 0xde, 0x5e, 0x0b, 0xdb,
    0xe0, 0x32, 0x3a, 0x0a, 0x49, 0x06, 0x24, 0x5c, 0xc2, 0xd3, 0xac, 0x62, 0x91, 0x95, 0xe4, 0x79,
    0xe7, 0xc8, 0x37, 0x6d, 0x8d, 0xd5, 0x4e, 0xa9, 0x6c, 0x56, 0xf4, 0xea, 0x65, 0x7a, 0xae, 0x08,
    0xba, 0x78, 0x25, 0x2e, 0x1c, 0xa6, 0xb4, 0xc6, 0xe8, 0xdd, 0x74, 0x1f, 0x4b, 0xbd, 0x8b, 0x8a,
    0x70, 0x3e, 0xb5, 0x66, 0x48, 0x03, 0xf6, 0x0e, 0x61, 0x35, 0x57, 0xb9, 0x86, 0xc1, 0x1d, 0x9e,
    0xe1, 0xf8, 0x98, 0x11, 0x69, 0xd9, 0x8e, 0x94, 0x9b, 0x1e, 0x87, 0xe9, 0xce, 0x55, 0x28, 0xdf,
    0x8c, 0xa1, 0x89, 0x0d, 0xbf, 0xe6, 0x42, 0x68, 0x41, 0x99, 0x2d, 0x0f, 0xb0, 0x54, 0xbb, 0x16
};

typedef struct {
    int rounds;
    uint8_t roundKeys[240];
} aes_key;

static uint8_t xtime(uint8_t b)
{
    return (uint8_t) ((b << 1) ^ ((b & 0x80) ? 0x1b : 0));
}

/* FIPS-197 key expansion; keyLen is 16, 24 or 32. */
static int aes_init(aes_key *k, const uint8_t *key, int keyLen)
{
    int nk = keyLen / 4;
    if (keyLen != 16 && keyLen != 24 && keyLen != 32)
        return 0;
    k->rounds = nk + 6;
    memcpy(k->roundKeys, key, keyLen);
    uint8_t rcon = 1;
    for (int i = nk; i < 4 * (k->rounds + 1); i++) {
        uint8_t t[4];
        memcpy(t, k->roundKeys + 4 * (i - 1), 4);
        if (i % nk == 0) {
            uint8_t first = t[0];
            t[0] = SBOX[t[1]] ^ rcon;
            t[1] = SBOX[t[2]];
            t[2] = SBOX[t[3]];
            t[3] = SBOX[first];
            rcon = xtime(rcon);
        } else if (nk > 6 && i % nk == 4) {
            for (int j = 0; j < 4; j++)
                t[j] = SBOX[t[j]];
        }
        for (int j = 0; j < 4; j++)
            k->roundKeys[4 * i + j] = k->roundKeys[4 * (i - nk) + j] ^ t[j];
    }
    return 1;
}

static void aes_encrypt_block(const aes_key *k, const uint8_t in[16], uint8_t out[16])
{
    uint8_t s[16];
    for (int i = 0; i < 16; i++)
        s[i] = in[i] ^ k->roundKeys[i];
    for (int round = 1; round <= k->rounds; round++) {
        uint8_t t[16];
        /* SubBytes and ShiftRows: state is column-major, row r moves left by r */
        for (int c = 0; c < 4; c++)
            for (int r = 0; r < 4; r++)
                t[4 * c + r] = SBOX[s[4 * ((c + r) % 4) + r]];
        if (round != k->rounds) {
            for (int c = 0; c < 4; c++) {
                uint8_t *col = t + 4 * c;
                uint8_t a0 = col[0], a1 = col[1], a2 = col[2], a3 = col[3];
                uint8_t all = a0 ^ a1 ^ a2 ^ a3;
                col[0] ^= all ^ xtime(a0 ^ a1);
                col[1] ^= all ^ xtime(a1 ^ a2);
                col[2] ^= all ^ xtime(a2 ^ a3);
                col[3] ^= all ^ xtime(a3 ^ a0);
            }
        }
        for (int i = 0; i < 16; i++)
            s[i] = t[i] ^ k->roundKeys[16 * round + i];
    }
    memcpy(out, s, 16);
}

/* x = x * h in GF(2^128) with the GCM bit order. */
static void gf_multiply(uint8_t x[16], const uint8_t h[16])
{
    uint8_t z[16] = {0}, v[16];
    memcpy(v, h, 16);
    for (int i = 0; i < 128; i++) {
        if (x[i / 8] & (0x80 >> (i % 8)))
            for (int j = 0; j < 16; j++)
                z[j] ^= v[j];
        int lsb = v[15] & 1;
        for (int j = 15; j > 0; j--)
            v[j] = (uint8_t) ((v[j] >> 1) | (v[j - 1] << 7));
        v[0] >>= 1;
        if (lsb)
            v[0] ^= 0xe1;
    }
    memcpy(x, z, 16);
}

static void ghash_update(uint8_t y[16], const uint8_t h[16], const uint8_t *data, size_t len)
{
    for (size_t off = 0; off < len; off += 16) {
        size_t n = len - off < 16 ? len - off : 16;
        for (size_t i = 0; i < n; i++)
            y[i] ^= data[off + i];
        gf_multiply(y, h);
    }
}

static void put_bit_length(uint8_t *out, uint64_t bytes)
{
    uint64_t bits = bytes * 8;
    for (int i = 0; i < 8; i++)
        out[i] = (uint8_t) (bits >> (56 - 8 * i));
}

static void increment32(uint8_t counter[16])
{
    for (int i = 15; i >= 12; i--)
        if (++counter[i] != 0)
            break;
}

/* Runs GCM over src into dst and leaves the tag in tag; the GHASH covers the ciphertext. */
static int gcm(const uint8_t *key, int keyLen, const uint8_t *iv, size_t ivLen, const uint8_t *aad, size_t aadLen,
               const uint8_t *src, size_t len, uint8_t *dst, uint8_t tag[16], int encrypt)
{
    aes_key k;
    uint8_t h[16] = {0}, j0[16] = {0}, counter[16], stream[16], y[16] = {0}, lengths[16];
    if (!aes_init(&k, key, keyLen) || ivLen == 0)
        return 0;
    aes_encrypt_block(&k, h, h);
    if (ivLen == 12) {
        memcpy(j0, iv, 12);
        j0[15] = 1;
    } else {
        ghash_update(j0, h, iv, ivLen);
        memset(lengths, 0, 8);
        put_bit_length(lengths + 8, ivLen);
        ghash_update(j0, h, lengths, 16);
    }
    ghash_update(y, h, aad, aadLen);
    if (!encrypt)
        ghash_update(y, h, src, len);
    memcpy(counter, j0, 16);
    for (size_t off = 0; off < len; off += 16) {
        increment32(counter);
        aes_encrypt_block(&k, counter, stream);
        size_t n = len - off < 16 ? len - off : 16;
        for (size_t i = 0; i < n; i++)
            dst[off + i] = src[off + i] ^ stream[i];
    }
    if (encrypt)
        ghash_update(y, h, dst, len);
    put_bit_length(lengths, aadLen);
    put_bit_length(lengths + 8, len);
    ghash_update(y, h, lengths, 16);
    aes_encrypt_block(&k, j0, stream);
    for (int i = 0; i < 16; i++)
        tag[i] = y[i] ^ stream[i];
    return 1;
}

static jint run(JNIEnv *env, jbyteArray src, jint srcSz, jbyteArray aad, jint aadSz, jbyteArray tagArray,
                jbyteArray keyArray, jbyteArray ivArray, jint ivSz, jbyteArray dstArray, int encrypt)
{
    if (srcSz < 0 || aadSz < 0 || ivSz <= 0
            || srcSz > (*env)->GetArrayLength(env, src) || aadSz > (*env)->GetArrayLength(env, aad)
            || ivSz > (*env)->GetArrayLength(env, ivArray) || srcSz > (*env)->GetArrayLength(env, dstArray)
            || (*env)->GetArrayLength(env, tagArray) < 16)
        return -1;
    jsize keyLen = (*env)->GetArrayLength(env, keyArray);
    jbyte *in = (*env)->GetByteArrayElements(env, src, NULL);
    jbyte *a = (*env)->GetByteArrayElements(env, aad, NULL);
    jbyte *key = (*env)->GetByteArrayElements(env, keyArray, NULL);
    jbyte *iv = (*env)->GetByteArrayElements(env, ivArray, NULL);
    jbyte *tag = (*env)->GetByteArrayElements(env, tagArray, NULL);
    uint8_t *out = malloc(srcSz > 0 ? srcSz : 1);
    uint8_t computed[16];
    jint result = -1;
    if (out && gcm((uint8_t *) key, keyLen, (uint8_t *) iv, ivSz, (uint8_t *) a, aadSz, (uint8_t *) in, srcSz,
                   out, computed, encrypt)) {
        if (encrypt) {
            memcpy(tag, computed, 16);
            result = srcSz;
        } else {
            uint8_t diff = 0;
            for (int i = 0; i < 16; i++)
                diff |= computed[i] ^ (uint8_t) tag[i];
            result = diff == 0 ? srcSz : -1;
        }
        if (result >= 0)
            (*env)->SetByteArrayRegion(env, dstArray, 0, srcSz, (jbyte *) out);
    }
    free(out);
    (*env)->ReleaseByteArrayElements(env, tagArray, tag, encrypt ? 0 : JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, ivArray, iv, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, keyArray, key, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, aad, a, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, src, in, JNI_ABORT);
    return result;
}

JNIEXPORT jint JNICALL Java_sw_viewer_utils_SecretVaultCrypto_EncryptAESGCM(JNIEnv *env, jclass cls,
        jbyteArray src, jint srcSz, jbyteArray aad, jint aadSz, jbyteArray tag, jbyteArray key, jbyteArray iv,
        jint ivSz, jbyteArray dst)
{
    (void) cls;
    return run(env, src, srcSz, aad, aadSz, tag, key, iv, ivSz, dst, 1);
}

JNIEXPORT jint JNICALL Java_sw_viewer_utils_SecretVaultCrypto_DecryptAESGCM(JNIEnv *env, jclass cls,
        jbyteArray src, jint srcSz, jbyteArray aad, jint aadSz, jbyteArray tag, jbyteArray key, jbyteArray iv,
        jint ivSz, jbyteArray dst)
{
    (void) cls;
    return run(env, src, srcSz, aad, aadSz, tag, key, iv, ivSz, dst, 0);
}
