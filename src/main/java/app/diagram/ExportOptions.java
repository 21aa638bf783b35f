package app.diagram;

import java.io.OutputStream;

/** Output of the measuring pass of an export: it discards what is written. */
public class ExportOptions extends OutputStream {
    /**
     * Every byte is dropped, so a surface on this stream serves only for measuring.
     */
    @Override
    public void write(int b) {
    }
}
