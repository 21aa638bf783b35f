package com.talvitec.model.lscsystem;

import com.talvitec.model.Translator;
import com.talvitec.model.core2.lsc.LscTemplate;

/** A scenario chart taking part in a simulation. */
public interface LscProcess {
    String getName();

    Translator getTranslator();

    LscTemplate getTemplate();
}
