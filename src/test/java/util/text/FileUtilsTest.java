/*
 * Checks FileUtils.readFileLines on a UTF-8 file in a fresh temporary directory and on a file that
 * is missing.
 */
package util.text;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class FileUtilsTest {

    @Test
    public void readsUtf8LinesJoinedOrNullForAMissingFile() throws Exception {
        File dir = Files.createTempDirectory("fu").toFile();
        Files.write(new File(dir, "t.txt").toPath(), "第一行\r\nsecond\n".getBytes("UTF-8"));
        // CRLF and LF endings are both dropped, and the trailing newline adds nothing.
        assertEquals("第一行second", FileUtils.readFileLines(dir.getPath(), "t.txt"));
        assertNull(FileUtils.readFileLines(dir.getPath(), "none.txt"));
    }
}
