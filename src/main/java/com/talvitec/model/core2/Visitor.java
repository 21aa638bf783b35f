/*
 * Double-dispatch interface: each shown element's acceptSafe calls the one visit method for its
 * own class. An implementer therefore handles timed-automaton parts and scenario-chart parts
 * (instance lines, messages, updates, conditions, precharts and cuts) in separate methods.
 */
package com.talvitec.model.core2;

import com.talvitec.model.core2.lsc.Condition;
import com.talvitec.model.core2.lsc.Cut;
import com.talvitec.model.core2.lsc.InstanceLine;
import com.talvitec.model.core2.lsc.Message;
import com.talvitec.model.core2.lsc.Prechart;
import com.talvitec.model.core2.lsc.Update;

public interface Visitor {
    void visitElement(Element element);

    void visitNode(Node node);

    void visitProperty(Property property);

    void visitDocument(Document document);

    /**
     * Typed as AbstractTemplate, so it accepts both Template and LscTemplate.
     */
    void visitTemplate(AbstractTemplate template);

    void visitLocation(Location location);

    void visitBranchPoint(BranchPoint branchPoint);

    void visitEdge(Edge edge);

    void visitNail(Nail nail);

    void visitInstanceLine(InstanceLine instance);

    void visitMessage(Message message);

    void visitUpdate(Update update);

    void visitCondition(Condition condition);

    void visitPrechart(Prechart prechart);

    void visitCut(Cut cut);
}
