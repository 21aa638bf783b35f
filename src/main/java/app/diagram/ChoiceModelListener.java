package app.diagram;

import java.util.EventListener;

/** Hears the changes of a {@link ChoiceViewModel}. */
public interface ChoiceModelListener extends EventListener {
    /**
     * onModelUpdated follows new transitions or delay, and onEdgesChanged follows a new selected
     * index.
     */
    void onModelUpdated();

    void onModelReplaced(ChoiceViewModel model);

    void onEdgesChanged();

    void onSelectionCleared();
}
