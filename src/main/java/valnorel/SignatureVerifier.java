/*
 * The public key text is Base64-decoded and read as an X.509 RSA key. SHA1withRSA is then run over
 * the UTF-8 bytes of the signed data and checked against the Base64-decoded signature. Any
 * exception on the way ends in false, as the class comment says.
 */
package valnorel;

import android.text.TextUtils;
import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks a store purchase's signature: the signed purchase JSON against its Base64 signature, with
 * the app's Base64 (X.509) RSA public key. Any missing part or any failure gives false.
 */
public final class SignatureVerifier {
    public static boolean verifySignature(String base64PublicKey, String signedData, String signature) {
        // TextUtils.isEmpty treats null and "" alike, so none of the three values reaches the
        // decoder in either form.
        if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            Logger.log("SignatureVerifier", "purchase verification failed: missing data");
            return false;
        }
        try {
            byte[] keyBytes = Base64.decode(base64PublicKey, Base64.DEFAULT);
            PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(publicKey);
            // The check covers these exact bytes, so the JSON must be passed unchanged, with no
            // reformatting or re-encoding.
            verifier.update(signedData.getBytes("UTF-8"));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            Logger.log("SignatureVerifier", "purchase verification failed: " + e.getMessage());
            return false;
        }
    }
}
