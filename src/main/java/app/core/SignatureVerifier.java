/*
 * Checks a purchase in three steps. It decodes the Base64 key into an RSA public key, feeds the
 * data's bytes to a SHA1withRSA verifier, and verifies the decoded Base64 signature. Every missing
 * part and every exception from decoding or verifying ends as false, so callers only ever get a
 * yes or a no.
 */
package app.core;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

/**
 * Checks a purchase's signed data against its signature with the app's X.509 public key.
 */
public abstract class SignatureVerifier {

    /**
     * SHA1withRSA; false when the key, data or signature is empty or does not verify.
     */
    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
        if (base64PublicKey == null || base64PublicKey.isEmpty() || signedData == null
                || signedData.isEmpty() || signature == null || signature.isEmpty()) {
            return false;
        }
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(base64PublicKey)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(signedData.getBytes());
            return verifier.verify(Base64.getDecoder().decode(signature));
        } catch (Exception e) {
            return false;
        }
    }
}
