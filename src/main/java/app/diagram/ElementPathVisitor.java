/*
 * Visitor that writes a slash-separated path for an element into a shared buffer. Each element's
 * visit first visits its parent, so segments are appended from the outermost ancestor down to the
 * element itself. A template contributes its bare name with no leading slash and a document
 * contributes nothing, so a path begins with the template name. For example, an edge from location
 * A to B whose parent is template T yields "T/A->B". Branch points and nails write nothing and do
 * not walk up to their parents.
 */
package app.diagram;

import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.BranchPoint;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Location;
import com.talvitec.model.core2.Nail;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Property;
import com.talvitec.model.core2.Visitor;
import com.talvitec.model.core2.lsc.Condition;
import com.talvitec.model.core2.lsc.Cut;
import com.talvitec.model.core2.lsc.InstanceLine;
import com.talvitec.model.core2.lsc.Message;
import com.talvitec.model.core2.lsc.Prechart;
import com.talvitec.model.core2.lsc.Update;

import java.util.ArrayList;

final class ElementPathVisitor implements Visitor {
	private StringBuffer buffer;
		
	public ElementPathVisitor(StringBuffer buffer) {
		this.buffer = buffer;
	}
	
	@Override
	public final void visitElement(Element elmnt) {
		// Recursing into the parent before appending is what puts ancestor segments first; an
		// element with no parent ends the walk.
		Element parent = elmnt.getParent();
		if (parent != null)
			parent.acceptSafe(this);
	}

	@Override
	public final void visitNode(Node node) {
		visitElement(node);
	}
	
	@Override
	public final void visitProperty(Property property) {
		visitElement(property);
		String name = property.getName();
		// Properties named message, update or condition are all written as "/label", and every
		// other property as "/" plus its own name.
		if (name.equals("message") || name.equals("update") || name.equals("condition"))
			buffer.append('/').append("label");
		else
			buffer.append('/').append(name);
	}

	/**
	 * Left empty so that a document at the root of the path adds no segment.
	 */
	@Override
	public final void visitDocument(Document doc) {

	}

	@Override
	public final void visitTemplate(AbstractTemplate template) {
		// Appends without a slash because the template name is the first segment of the path.
		String name = (String) template.getPropertyValue("name");
		buffer.append(name);
	}
	
	@Override
	public final void visitLocation(Location location) {
		visitNode(location);
		String name = (String) location.getPropertyValue("name");
		buffer.append('/').append(name);
	}

	@Override
	public final void visitBranchPoint(BranchPoint bpoint) {

	}
	
	@Override
	public final void visitEdge(Edge edge) {
		visitNode(edge);		
		String source = (String) edge.getSource().getPropertyValue("name");
		String target = (String) edge.getTarget().getPropertyValue("name");		
		buffer.append('/').append(source).append("->").append(target);
	}

	@Override
	public final void visitNail(Nail nail) {}

	@Override
	public final void visitInstanceLine(InstanceLine instance) {
		visitNode(instance);
		String name = (String) instance.getPropertyValue("name");		
		buffer.append('/').append(name);
	}
	
	@Override
	public final void visitMessage(Message message) {
		visitNode(message);
		String source = (String) message.getSource().getPropertyValue("name");
		String target = (String) message.getTarget().getPropertyValue("name");
		buffer.append("/message(").append(source).append("->").append(target).append(')');
	}

	@Override
	public final void visitUpdate(Update update) {
		visitNode(update);
		String anchor = (String) update.getAnchor().getPropertyValue("name");
		buffer.append("/update(").append(anchor).append(')');
	}

	@Override
	public final void visitCondition(Condition condition) {
		visitNode(condition);
		buffer.append("/condition(");
		ArrayList anchors = condition.getAnchors();
		int anchorsCount = anchors.size();
		// The first anchor is written without a separator and the rest with a leading comma,
		// giving for example "/condition(A,B,C)". At least one anchor is needed, since get(0) is
		// read unconditionally.
		String name = (String) ((InstanceLine) anchors.get(0)).getPropertyValue("name");
		buffer.append(name);
		for (int i = 1; i < anchorsCount; ++i) {
			name = (String) ((InstanceLine) anchors.get(i)).getPropertyValue("name");
			buffer.append(",").append(name);
		}		
		buffer.append(')');
	}
	
	@Override
	public final void visitPrechart(Prechart prechart) {
		visitNode(prechart);
		buffer.append('/').append("prechart");
	}

	@Override
	public final void visitCut(Cut cut) {
		visitNode(cut);
		buffer.append('/').append("cut");
	}
}
