/*
 * Supplies default visits in which each specific node kind falls through visitNode to visitElement
 * and then to the children. Documents and templates go straight to their children and skip
 * visitElement. A subclass overrides a single visit method to act on one kind, and keeps the walk
 * going by calling the default or visitChildren. Dispatch starts from each node's acceptSafe,
 * which picks the matching visit method.
 */
package com.talvitec.model.core2;

import com.talvitec.model.core2.lsc.Condition;
import com.talvitec.model.core2.lsc.Cut;
import com.talvitec.model.core2.lsc.InstanceLine;
import com.talvitec.model.core2.lsc.Message;
import com.talvitec.model.core2.lsc.Prechart;
import com.talvitec.model.core2.lsc.Update;

import java.util.ArrayList;

/**
 * Walks the tree: documents, templates and plain elements visit their children; every node kind
 * falls back to visitNode and then visitElement.
 */
public class AbstractVisitor implements Visitor {
    /**
     * Iterates over a copy, so a visit may insert or remove children of this element without
     * breaking the loop.
     */
    protected void visitChildren(Element element) {
        for (Node child : new ArrayList<>(element.getChildren()))
            child.acceptSafe(this);
    }

    public void visitElement(Element element) {
        visitChildren(element);
    }

    /**
     * A location, for example, runs visitLocation, then visitNode, then visitElement, then
     * visitChildren.
     */
    public void visitNode(Node node) {
        visitElement(node);
    }

    /**
     * A property is walked like an element, so its own child nodes are visited too.
     */
    public void visitProperty(Property property) {
        visitElement(property);
    }

    /**
     * Skips visitElement, so an override of visitElement alone is not called for documents or
     * templates.
     */
    public void visitDocument(Document document) {
        visitChildren(document);
    }

    public void visitTemplate(AbstractTemplate template) {
        visitChildren(template);
    }

    public void visitLocation(Location location) {
        visitNode(location);
    }

    public void visitBranchPoint(BranchPoint branchPoint) {
        visitNode(branchPoint);
    }

    public void visitEdge(Edge edge) {
        visitNode(edge);
    }

    public void visitNail(Nail nail) {
        visitNode(nail);
    }

    public void visitInstanceLine(InstanceLine instance) {
        visitNode(instance);
    }

    public void visitMessage(Message message) {
        visitNode(message);
    }

    public void visitUpdate(Update update) {
        visitNode(update);
    }

    public void visitCondition(Condition condition) {
        visitNode(condition);
    }

    public void visitPrechart(Prechart prechart) {
        visitNode(prechart);
    }

    public void visitCut(Cut cut) {
        visitNode(cut);
    }
}
