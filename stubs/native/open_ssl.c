/*
 * Stand-in for the crypto library "open_ssl" that sw.viewer.utils.SecretVaultCrypto loads, which
 * no package serves. It hands AES-GCM with a 128-bit tag on to OpenSSL's libcrypto (Debian's
 * libssl-dev): AES-128/192/256 by the key's length, any IV length. EncryptAESGCM writes the
 * ciphertext to Dst and the tag to AesGcmTag and returns the ciphertext length; DecryptAESGCM
 * checks the tag and writes the plaintext to Dst, returning its length, or -1 when the tag does
 * not match.
 * Build: gcc -shared -fPIC -O2 -I$JAVA_HOME/include -I$JAVA_HOME/include/linux -o libopen_ssl.so
 * open_ssl.c -lcrypto (tools/native.sh does this).
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <openssl/evp.h>

static const EVP_CIPHER *aes_gcm(int keyLen)
{
    switch (keyLen) {
    case 16:
        return EVP_aes_128_gcm();
    case 24:
        return EVP_aes_192_gcm();
    case 32:
        return EVP_aes_256_gcm();
    default:
        return NULL;
    }
}

/* Runs GCM over src into dst; encrypting leaves the tag in tag, decrypting checks it (0 when it does not match). */
static int gcm(const uint8_t *key, int keyLen, const uint8_t *iv, int ivLen, const uint8_t *aad, int aadLen,
               const uint8_t *src, int len, uint8_t *dst, uint8_t tag[16], int encrypt)
{
    const EVP_CIPHER *cipher = aes_gcm(keyLen);
    EVP_CIPHER_CTX *ctx = EVP_CIPHER_CTX_new();
    uint8_t rest[16];
    int n;
    int ok = cipher != NULL && ctx != NULL
            && EVP_CipherInit_ex(ctx, cipher, NULL, NULL, NULL, encrypt)
            && EVP_CIPHER_CTX_ctrl(ctx, EVP_CTRL_GCM_SET_IVLEN, ivLen, NULL)
            && EVP_CipherInit_ex(ctx, NULL, NULL, key, iv, encrypt)
            && (aadLen == 0 || EVP_CipherUpdate(ctx, NULL, &n, aad, aadLen))
            && (len == 0 || EVP_CipherUpdate(ctx, dst, &n, src, len))
            && (encrypt || EVP_CIPHER_CTX_ctrl(ctx, EVP_CTRL_GCM_SET_TAG, 16, tag))
            && EVP_CipherFinal_ex(ctx, rest, &n)
            && (!encrypt || EVP_CIPHER_CTX_ctrl(ctx, EVP_CTRL_GCM_GET_TAG, 16, tag));
    EVP_CIPHER_CTX_free(ctx);
    return ok;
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
    jint result = -1;
    if (out && gcm((uint8_t *) key, keyLen, (uint8_t *) iv, ivSz, (uint8_t *) a, aadSz, (uint8_t *) in, srcSz,
                   out, (uint8_t *) tag, encrypt)) {
        result = srcSz;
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
