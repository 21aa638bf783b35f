/*
 * A checked exception that carries a start and an end position along with its message. toString
 * gives the class name, the range in parentheses and the text, for example "(3-7)" for start 3 and
 * end 7.
 */
package app.diagram;

public final class RangeException extends Exception
{
    private int     start;
    private int     end;
    private String text;

    public final String getText()
    {
        return text;
    }

    public final int getStart()
    {
        return start;
    }

    public final int getEnd()
    {
        return end;
    }

    public RangeException(int start, int end, String text)
    {
        super(text);
        this.start = start;
        this.end = end;
        this.text = text;
    }

    @Override
    public final String toString()
    {
        return getClass().getName() + ": (" + start + "-" + end + ")  " + text;
    }
}
