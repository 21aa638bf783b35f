package app.diagram;

/** The canvas of a scenario chart. */
public class LscEditor extends DrawingCanvas {
    @Override
    public Enum elementTypeAt(int ordinal) {
        return HitTarget.values()[ordinal];
    }
}
