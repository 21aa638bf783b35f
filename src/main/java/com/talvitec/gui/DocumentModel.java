package com.talvitec.gui;

import com.talvitec.model.core2.Document;

import java.util.Observable;

/** Holds the open document and tells its observers when another is set. */
public class DocumentModel extends Observable {
    private Document document;

    public Document get() {
        return document;
    }

    /**
     * setChanged is required for notification; every set notifies, even with the same document.
     */
    public void set(Document document) {
        this.document = document;
        setChanged();
        notifyObservers(document);
    }
}
