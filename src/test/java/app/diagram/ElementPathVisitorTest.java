/*
 * Builds a one-template document by hand, visits the guard of its only edge with an
 * ElementPathVisitor, and checks the path written into the buffer: template name, then the edge as
 * source->target by location names, then the property name, joined by slashes.
 */
package app.diagram;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.DocumentReader;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Location;
import com.talvitec.model.core2.Template;

import org.junit.jupiter.api.Test;

class ElementPathVisitorTest {
    @Test
    void labelPathWalksUpToTheTemplate() throws Exception {
        Document doc = DocumentReader.createDefault();
        Template p = (Template) doc.getTemplates().get(0);
        p.setProperty("name", "P");
        Location idle = p.createLocation(), busy = p.createLocation();
        idle.setProperty("name", "idle");
        busy.setProperty("name", "busy");
        Edge edge = p.createEdge();
        edge.setProperty("source", idle);
        edge.setProperty("target", busy);
        p.insert(idle);
        p.insert(busy);
        p.insert(edge);
        StringBuffer path = new StringBuffer();
        // The visitor is accepted on the value that setProperty returns, so the path is taken from
        // the guard itself and not from the edge, which is why it ends in "/guard".
        edge.setProperty("guard", "x > 1").acceptSafe(new ElementPathVisitor(path));
        assertEquals("P/idle->busy/guard", path.toString());
    }
}
