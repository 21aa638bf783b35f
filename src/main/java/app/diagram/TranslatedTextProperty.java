package app.diagram;

import com.talvitec.model.Translator;
import com.talvitec.model.core2.Property;

import java.util.ArrayList;

/**
 * Label style whose shown text is passed through the translator first.
 */
public final class TranslatedTextProperty extends LabelStyle
{
    private Translator  translator;

    /**
     * The i argument is ignored; the base is always built with 10.
     */
    public TranslatedTextProperty(int i, String s, String s1, Translator translator1)
    {
        super(10, s, s1);
        translator = translator1;
    }

    @Override
    public final String getLabel(Property property)
    {
        return translator.translate(super.getLabel(property));
    }

    /**
     * Returns null, so this label offers no list of choices.
     */
    @Override
    public final ArrayList getChoices(Property property)
    {
        return null;
    }
}
