/*
 * The range list is replaced as a whole by setHighlights, which repaints the text area. Painting
 * and tool tips each check the ranges first and then fall through to the delegate highlight passed
 * to init. init must run before setHighlights or painting, since both use the text area.
 */
package app.diagram;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;

import org.syntax.jedit.JEditTextArea;
import org.syntax.jedit.TextAreaPainter;

/**
 * Underlines the given ranges in red and shows their text as tool tip.
 */
public final class HighlightPainter implements TextAreaPainter.Highlight {	
	private JEditTextArea textArea;
	private TextAreaPainter.Highlight delegate;
	private ArrayList highlights;
	private int lineHeight;
	
	@Override
	public final void init(JEditTextArea textArea, TextAreaPainter.Highlight delegate) {
		this.textArea = textArea;
		this.delegate = delegate;
		// The line height is taken once, so the underline sits one line height below each line's
		// top y.
		this.lineHeight = textArea.getPainter().getFontMetrics().getHeight();
	}
	
	public final void setHighlights(ArrayList highlights) {
		// A repaint is skipped only when both the old and the new list are null.
		if (this.highlights != null || highlights != null) {
			this.highlights = highlights;
			textArea.repaint();
		}
	}
	
	@Override
	public final void paintHighlight(Graphics gfx, int line, int y) {
		if (highlights != null) {
			int lineStart = textArea.getLineStartOffset(line);
			int lineEnd = textArea.getLineEndOffset(line);
			Iterator iterator = highlights.iterator();
			while (iterator.hasNext()) {
				RangeException rng = (RangeException) iterator.next();
				int rngEnd = rng.getEnd();
				// The range overlaps the line when it ends at or after the line start and starts
				// at or before the line end. For a line at offsets 100 to 140 and a range from 90
				// to 110, the underline runs from column 0 to column 10.
				if (rngEnd >= lineStart) {
					int rngStart = rng.getStart();
					if (rngStart <= lineEnd) {
						int start = Math.max(lineStart, rngStart) - lineStart;
						int end = Math.min(lineEnd, rngEnd) - lineStart;
						int startXCoord = textArea.offsetToX(line, start);
						int endXCoord = textArea.offsetToX(line, end);
						gfx.setColor(Color.RED);
						gfx.drawLine(startXCoord, y + lineHeight, endXCoord, y + lineHeight);
					}
				}
			}
		}
		if (delegate != null)
			delegate.paintHighlight(gfx, line, y);
	}

	@Override
	public final String getToolTipText(MouseEvent event) {
		if (highlights != null) {			
			int offset = textArea.xyToOffset(event.getX(), event.getY());
			Iterator iterator = highlights.iterator();
			while (iterator.hasNext()) {
				RangeException rng = (RangeException) iterator.next();
				// Both bounds are inclusive, and the first matching range in list order supplies
				// the text.
				if (rng.getStart() <= offset && offset <= rng.getEnd())
					return rng.getText();
			}
		}
		if (delegate != null)
			return delegate.getToolTipText(event);
		return null;
	}
}
