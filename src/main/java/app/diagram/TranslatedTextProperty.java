/*
 * A label style for one named property under a prototype key. Its label is the base label passed
 * through the translator, and it offers no list of choices.
 */
package app.diagram;

import com.talvitec.model.Translator;
import com.talvitec.model.core2.Property;

import java.util.ArrayList;

public final class TranslatedTextProperty extends LabelStyle
{
    private Translator  translator;

    /**
     * The priority argument is ignored; the base is always built with 10.
     */
    public TranslatedTextProperty(int priority, String prototypeKey, String propertyName, Translator translator)
    {
        super(10, prototypeKey, propertyName);
        this.translator = translator;
    }

    @Override
    public final String getLabel(Property property)
    {
        return translator.translate(super.getLabel(property));
    }

    @Override
    public final ArrayList getChoices(Property property)
    {
        // Returns null rather than an empty list, so callers must handle null.
        return null;
    }
}
