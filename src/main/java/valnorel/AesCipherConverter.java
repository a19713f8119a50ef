/*
 * Converts strings to and from Base64 text of AES/CBC/PKCS5Padding ciphertext, using one encrypt
 * cipher and one decrypt cipher per instance. The constructor creates both and keys them at once
 * through initCiphers with the same fixed key and IV, so text from encryptString on one instance
 * can be read back by decryptString on any other. encryptString goes from UTF-8 bytes through
 * doCipher to Base64, and decryptString runs the same path in reverse. Checked failures are
 * rewrapped as CryptoException. Cipher objects keep state, so calls on one instance must not
 * overlap.
 */
package valnorel;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public abstract class AesCipherConverter<T> {
    public final Cipher encryptCipher;
    public final Cipher decryptCipher;

    /**
     * Both ciphers must exist before initCiphers runs, because it reads the encrypt cipher's block
     * size; any provider, key or IV failure surfaces as CryptoException.
     */
    public AesCipherConverter() throws CryptoException {
        try {
            encryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            decryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            initCiphers();
        } catch (GeneralSecurityException e) {
            throw new CryptoException(e);
        } catch (UnsupportedEncodingException e) {
            throw new CryptoException(e);
        }
    }

    /**
     * doFinal processes the whole buffer and returns the cipher to its initialized state, so the
     * same cipher serves the next call; any failure, including bad padding from input that is not
     * matching ciphertext, is wrapped in CryptoException.
     */
    public final byte[] doCipher(Cipher cipher, byte[] data) throws CryptoException {
        try {
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new CryptoException(e);
        }
    }

    public final void initCiphers() throws NoSuchAlgorithmException,
            UnsupportedEncodingException, InvalidAlgorithmParameterException,
            InvalidKeyException {
        // The IV must be exactly one block long (16 bytes for AES), so the first block-size bytes
        // of the constant are copied into a block-sized array; the constant must be at least that
        // long or arraycopy throws.
        byte[] ivForFirstCipherInitialization =
                new byte[encryptCipher.getBlockSize()];
        byte[] iv = "asdasd;lkoecvm[ewkqwudsmlksjdfsdfregporeiamapd".getBytes();
        System.arraycopy(iv, 0, ivForFirstCipherInitialization, 0,
                encryptCipher.getBlockSize());
        IvParameterSpec ivSpec = new IvParameterSpec(ivForFirstCipherInitialization);

        // The key is the SHA-256 digest of a fixed passphrase, which gives 32 bytes and therefore
        // a 256-bit AES key.
        MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
        String password = "p:FH\\dv+8M:Zvrg};z/\\@TJ8f.^9nR'S";
        messageDigest.reset();
        byte[] pass = messageDigest.digest(password.getBytes("UTF-8"));
        SecretKeySpec genAesKey = new SecretKeySpec(pass, "AES/CBC/PKCS5Padding");
        // Both ciphers get the same key and IV, which is what lets decryptCipher reverse
        // encryptCipher.
        decryptCipher.init(Cipher.DECRYPT_MODE, genAesKey, ivSpec);
        encryptCipher.init(Cipher.ENCRYPT_MODE, genAesKey, ivSpec);
    }

    public String encryptString(String str) throws CryptoException {
        byte[] bytes;
        try {
            // UTF-8 is used on both sides, so any Java string survives a round trip through
            // encrypt and decrypt.
            bytes = doCipher(encryptCipher, str.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new CryptoException(e);
        }
        // NO_WRAP produces a single line with no line breaks, so the result can be stored and
        // compared as one plain string.
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public String decryptString(String str) throws CryptoException {
        // Base64.decode throws IllegalArgumentException on malformed text, and that is not
        // converted to CryptoException; well-formed text of the wrong length or key fails later in
        // doCipher.
        byte[] bytes = Base64.decode(str, Base64.NO_WRAP);
        bytes = doCipher(decryptCipher, bytes);
        try {
            return new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new CryptoException(e);
        }
    }
}
