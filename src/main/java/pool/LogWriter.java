/*
 * Writer that sends text to the Android debug log one line at a time: characters collect in buffer
 * until a newline, and flush or close logs any partial line. Empty lines are dropped, e.g.
 * "a\n\nb" logs "a" and keeps "b" until flushed.
 */
package pool;

import android.util.Log;

import java.io.Writer;

@Deprecated
public class LogWriter extends Writer {
    public final String tag;
    public StringBuilder buffer = new StringBuilder(128);

    public LogWriter(String tag) {
        this.tag = tag;
    }

    @Override
    public void write(char cbuf[], int off, int len) {
        for (int i = 0; i < len; ++i) {
            char c = cbuf[off + i];

            if (c == '\n') {
                flushBuffer();
            } else {
                buffer.append(c);
            }
        }
    }
    
    public final void flushBuffer() {
    	if (buffer.length() > 0) {
    		Log.d(tag, buffer.toString());
    		buffer.delete(0, buffer.length());
    	}
    }

    @Override
    public void flush() {
    	flushBuffer();
    }

    @Override
    public void close() {
    	flushBuffer();
    }
}
