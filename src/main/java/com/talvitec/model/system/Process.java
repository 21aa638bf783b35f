/*
 * Holds a process's name, its Translator, the Template it instantiates and its index, all set once
 * by the constructor. The fields are final, but the template object itself can still change, and
 * nothing here checks the index against any list.
 */
package com.talvitec.model.system;

import com.talvitec.model.Translator;
import com.talvitec.model.core2.Template;

/** An instance of a template in the system. */
public class Process {
    private final String name;
    private final Translator translator;
    private final Template template;
    private final int index;

    public Process(String name, Translator translator, Template template, int index) {
        this.name = name;
        this.translator = translator;
        this.template = template;
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public Translator getTranslator() {
        return translator;
    }

    public Template getTemplate() {
        return template;
    }

    public int getIndex() {
        return index;
    }
}
