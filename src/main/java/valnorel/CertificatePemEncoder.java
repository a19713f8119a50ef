/*
 * Converts an X.509 certificate to PEM bytes. The DER encoding is Base64-encoded without wrapping,
 * broken into 64-character lines, and framed by BEGIN and END CERTIFICATE lines.
 */
package valnorel;

import android.util.Base64;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;

public final class CertificatePemEncoder {

    private static final String NEW_LINE = "\n";

    public static byte[] toPem(X509Certificate certificate) throws CertificateEncodingException {
        String data = Base64.encodeToString(certificate.getEncoded(), Base64.NO_WRAP);

        data = data.replaceAll("(.{64})", "$1\n");

        String header = "-----BEGIN CERTIFICATE-----" + NEW_LINE;
        String footer = "-----END CERTIFICATE-----" + NEW_LINE;

        // When the Base64 length is not a multiple of 64, the last line has no newline, so one is
        // added before the footer. For example, 130 characters leave 2 on a third line.
        if (data.charAt(data.length() - 1) != '\n') {
            footer = NEW_LINE + footer;
        }

        byte[] bytes = (header + data + footer).getBytes();

        return bytes;
    }

}
