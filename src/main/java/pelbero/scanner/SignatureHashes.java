/*
 * Produces a short hash string for each signing signature of the running app, from the package
 * name joined with the signature's character form. Wrapping a Context gives access to
 * getPackageName and getPackageManager.
 */
package pelbero.scanner;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;

public class SignatureHashes extends ContextWrapper {

    public SignatureHashes(Context base) {
        super(base);
    }

    // Short Base64 form of the SHA-256 over the package name and one signature.
    private static String computeHash(String packageName, String signature) {
        String signInput = packageName + " " + signature;

        MessageDigest hashFunction = null;

        String retVal;

        try {
            hashFunction = MessageDigest.getInstance("SHA-256");

            hashFunction.update(signInput.getBytes(StandardCharsets.UTF_8));

            byte[] bytes = hashFunction.digest();

            // Nine digest bytes encode to exactly 12 Base64 characters with no padding; the
            // substring then keeps the first 11.
            retVal = Base64.encodeToString(Arrays.copyOfRange(bytes, 0, 9), Base64.NO_PADDING | Base64.NO_WRAP);
            retVal = retVal.substring(0, 11);

        } catch (NoSuchAlgorithmException e) {
            // Null tells getSignatureHashes to leave this signature out.
            retVal = null;
        }

        return retVal;
    }

    public ArrayList getSignatureHashes() {
        ArrayList signatures = new ArrayList();

        try {
            String packageName = getPackageName();

            PackageManager pm = getPackageManager();
            // GET_SIGNATURES fills the signatures array that the loop below reads.
            PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);

            for (Signature signature : packageInfo.signatures) {
                String hashString = computeHash(packageName, signature.toCharsString());

                if (hashString != null) {
                    signatures.add(String.format("%s", hashString));
                }
            }

        } catch (PackageManager.NameNotFoundException e) {
        }

        // The list is empty when the package lookup failed or no hash could be computed.
        return signatures;
    }

}
