package com.talvitec.model.lscsystem;

import com.talvitec.model.Translator;
import com.talvitec.model.core2.lsc.LscTemplate;

/** A scenario chart taking part in a simulation. */
public class LscProcess {
    private final String name;
    private final Translator translator;
    private final LscTemplate template;

    public LscProcess(String name, Translator translator, LscTemplate template) {
        this.name = name;
        this.translator = translator;
        this.template = template;
    }

    public String getName() {
        return name;
    }

    public Translator getTranslator() {
        return translator;
    }

    public LscTemplate getTemplate() {
        return template;
    }
}
