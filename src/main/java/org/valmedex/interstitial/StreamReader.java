/*
 * Reads a whole stream as UTF-8 text, returns it as one string and closes the reader in every
 * case.
 */
package org.valmedex.interstitial;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class StreamReader {

    public static String readStreamToString(InputStream inputStream) {

        BufferedReader reader = null;
        StringBuffer data = new StringBuffer();
        try {
            reader = new BufferedReader(new InputStreamReader(inputStream,
                    "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips line endings and none are added back, so "a\nb" comes back as
                // "ab".
                data.append(line);
            }
            return data.toString();
        } catch (IOException e) {
            ErrorReporter.report();
        } finally {
            if (reader != null)
                try {
                    reader.close();
                } catch (IOException e) {
                    ErrorReporter.report();
                }
        }
        // Reached only after an IOException has been reported. The caller gets an empty string and
        // cannot tell it apart from an empty stream.
        return "";
    }

}
