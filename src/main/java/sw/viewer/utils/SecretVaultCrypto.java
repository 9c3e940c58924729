package sw.viewer.utils;

import codec.Base64Codec;

import logging.Logger;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Random;

import sw.viewer.encription.PBKDF2HMACSHA256;

public class SecretVaultCrypto{

    public static byte[] decryptSecret(byte[] key, String fullSecret){

        //Log
        Logger.i("[SecretVaultCrypto] - DecryptSecret");

        try{

            //Current secret (encrypted) length
            int secretLen = fullSecret.getBytes().length;
            //AES GCM Key
            byte[] sk = new byte[Math.max(key.length, 32)];
            //Fill the buffer
            System.arraycopy(key, 0, sk, 0, key.length);
            //Secret buffer
            byte[] secret = new byte[secretLen];
            //Copy
            System.arraycopy(fullSecret.getBytes(), 0, secret, 0, secretLen);

            //Peel off up to five layers, stop on the first failure
            boolean more = true;
            for(int aux = 0; aux < 5 && more; aux++){

                //Split secret
                String[] parts = new String(Arrays.copyOf(secret, secretLen)).split("\\.");
                //Confirm
                if(parts.length == 5){

                    //Decode salt
                    byte[] salt = Base64Codec.decode(parts[0].getBytes());
                    //Decode iterations
                    int iterations = Integer.parseInt(parts[1]);
                    //Decode IV
                    byte[] ivBytes = Base64Codec.decode(parts[2].getBytes());
                    //Decode encrypted data
                    byte[] encryptedBytes = Base64Codec.decode(parts[3].getBytes());
                    //Decode tag
                    byte[] aesGcmTagBytes = Base64Codec.decode(parts[4].getBytes());

                    //Confirm
                    if(salt.length <= 0 || (iterations <= 0 || iterations >= 100000) || ivBytes.length != 12 || encryptedBytes.length <= 0 || aesGcmTagBytes.length != 16){
                        //Warn
                        Logger.i("[SecretVaultCrypto] - DecryptSecret - Invalid parameters");
                        //Done
                        more = false;
                    }else{

                        //Create sub-key
                        byte[] k = PBKDF2HMACSHA256.PBKDF2HMACSHA256(sk, salt, iterations, 32);

                        //AES Additional text
                        String additionalText = parts[0] + "." + parts[1] + "." + parts[2] + ".";

                        //Decrypt
                        secretLen = DecryptAESGCM(encryptedBytes, encryptedBytes.length, additionalText.getBytes(), additionalText.getBytes().length, aesGcmTagBytes, k, ivBytes, ivBytes.length, secret);

                        //Copy key
                        sk = Arrays.copyOf(k, 32);
                        System.arraycopy(k, 0, sk, 0, 32);

                        //Continue only while decryption succeeds
                        more = secretLen > 0;

                    }

                }else{
                    //Warn
                    Logger.i("[SecretVaultCrypto] - DecryptSecret - Invalid parts");
                    //Done
                    more = false;
                }

            }

            //Confirm
            if(more){
                //Secret
                return(Arrays.copyOf(secret, secretLen));
            }

            //Error
            return(null);

        }catch(Exception e){

            //Warn
            Logger.i("[SecretVaultCrypto] - DecryptSecret - Exception: " + e.getLocalizedMessage());
            //Secret
            return(null);
        }

    }

    public static String encryptSecret(byte[] key, String secret){

        //Log
        Logger.i("[SecretVaultCrypto] - EncryptSecret");

        try{

            //Vars
            byte[] saltBuf = new byte[(5 * 64)];
            int[] keysIterations = new int[5];
            byte[] keyBuf = new byte[(5 * 32)];
            byte[] iv = new byte[12];
            byte[] aesGcmTag = new byte[16];
            int newSecretLen = secret.getBytes().length;

            //Create the chain of keys, each derived from the previous one
            byte[] k = key;
            for(int aux = 4; aux >= 0; aux--){

                //Create new salt
                byte[] salt = new byte[64];
                new SecureRandom().nextBytes(salt);
                //Create random iterations
                int iterations = new Random().nextInt(0x1000) + 0x1000;
                keysIterations[aux] = iterations;
                //Generate AES-GCM key
                k = PBKDF2HMACSHA256.PBKDF2HMACSHA256(k, salt, iterations, 32);
                //Copy
                System.arraycopy(k, 0, keyBuf, (aux * 32), 32);
                //Copy
                System.arraycopy(salt, 0, saltBuf, (aux * 64), 64);

            }

            //Encrypt the secret n times
            String newSecret = secret;
            for(int aux = 0; aux < 5; aux++){

                //Extract the key
                int keyOffset = aux * 32;
                byte[] auxK = Arrays.copyOfRange(keyBuf, keyOffset, keyOffset + 32);

                //Fill IV
                new SecureRandom().nextBytes(iv);

                //Create buffer
                StringBuilder additionalText = new StringBuilder(Base64Codec.encodeRange(saltBuf, (aux * 64), 64) + ".");
                //Append
                additionalText.append(keysIterations[aux]);
                additionalText.append(".");
                //Append
                additionalText.append(Base64Codec.encode(iv));
                additionalText.append(".");

                //Generate array that is long enough to hold the encrypted data
                byte[] encryptedNewSecret = new byte[((newSecretLen * 2) + 32)];
                //AESGCMEncrypt
                int encryptedLen = EncryptAESGCM(newSecret.getBytes(), newSecret.getBytes().length, additionalText.toString().getBytes(), additionalText.toString().getBytes().length, aesGcmTag, auxK, iv, 12, encryptedNewSecret);
                //Confirm
                if(encryptedLen > 0){
                    //Encode
                    String encrypted = Base64Codec.encodeRange(encryptedNewSecret, 0, encryptedLen);
                    //Encode
                    String tag = Base64Codec.encodeRange(aesGcmTag, 0, 16);
                    //Secret
                    newSecret = additionalText.toString() + encrypted + "." + tag;
                    //Set length
                    newSecretLen = newSecret.getBytes().length;
                }
            }

            //Secret
            return(newSecret);

        }catch(Exception e){

            //Warn
            Logger.i("[SecretVaultCrypto] - EncryptSecret - Exception: " + e.getLocalizedMessage());
            //Secret
            return(null);
        }

    }

    private static native int EncryptAESGCM(byte[] Src, int srcSz, byte[] AdditionalText, int AdditionalTextSz, byte[] AesGcmTag, byte[] Key, byte[] IV, int ivSz, byte[] Dst);
    private static native int DecryptAESGCM(byte[] Src, int srcSz, byte[] AdditionalText, int AdditionalTextSz, byte[] AesGcmTag, byte[] Key, byte[] IV, int ivSz, byte[] Dst);

    //Statics
    static{ System.loadLibrary("open_ssl"); }

}
