package app.diagram;

import java.awt.Dimension;
import java.io.OutputStream;

import org.freehep.graphics2d.VectorGraphics;
import org.freehep.graphicsbase.util.UserProperties;
import org.freehep.graphicsio.pdf.PDFGraphics2D;
import org.freehep.graphicsio.ps.EPSGraphics2D;
import org.freehep.graphicsio.svg.SVGGraphics2D;

/** The vector file formats diagrams export to. */
public enum ExportFormat {
    EPS, SVG, PDF;

    /** The format of a file extension such as "svg", or null. */
    public static ExportFormat forExtension(String extension) {
        // Matches the constant name ignoring case: "Svg" gives SVG. Any other text, or null, gives
        // null.
        for (ExportFormat f : values())
            if (f.name().equalsIgnoreCase(extension))
                return f;
        return null;
    }

    /** A surface of the size writing to out; an ExportOptions stream only measures. */
    public VectorGraphics createVectorGraphics(OutputStream out, Dimension size) {
        switch (this) {
        case EPS:
            return new EPSGraphics2D(out, size);
        case SVG:
            // text stays text, so the names in the file can be found and edited
            SVGGraphics2D svg = new SVGGraphics2D(out, size);
            UserProperties properties = new UserProperties();
            properties.setProperty(SVGGraphics2D.TEXT_AS_SHAPES, false);
            svg.setProperties(properties);
            return svg;
        // Every constant not named above, PDF today, gets a PDF surface.
        default:
            return new PDFGraphics2D(out, size);
        }
    }
}
