/*
 * Reads a UTF-8 text file into one string, joining lines with no separator, so "a\nb" comes back
 * as "ab".
 */
package util.text;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public final class FileUtils {
    public static String readFileLines(String parentPath, String filePath) {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        try {
            File f = new File(parentPath, filePath);
            // A missing file gives null, unlike an empty file, which gives an empty string.
            if (!f.exists()) return null;
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(f), "UTF-8"));
            String str = null;
            while ((str = reader.readLine()) != null) {
                sb.append(str);
            }
        } catch (IOException e) {

        } finally {
            try {
                if (reader != null)
                    reader.close();
            } catch (Throwable t) {

            }
        }
        // After a read error, the text gathered so far is returned.
        return sb.toString();
    }
}
