/*
 * Checks the core model. One test covers how example.xml reads into templates, locations, edges,
 * nails and branch points with their property values. The others cover how listeners placed on a
 * template's prototype elements (#location, #edge) hear property changes and insertions made on
 * the elements that share those prototypes.
 */
package com.talvitec.model.core2;

import static org.junit.jupiter.api.Assertions.*;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class DocumentTest {
    /**
     * Reads example.xml from the working directory; try-with-resources closes the stream once the
     * document is read.
     */
    static Document example() throws Exception {
        try (InputStream in = new FileInputStream("example.xml")) {
            return DocumentReader.read(in);
        }
    }

    @Test
    void exampleReadsIntoTemplatesLocationsEdgesAndNails() throws Exception {
        Document doc = example();
        List<AbstractTemplate> templates = doc.getTemplates();
        assertEquals(3, templates.size());
        Template sender = (Template) templates.get(0);
        assertEquals("Sender", sender.getPropertyValue("name"));
        // The eighth child of Sender is expected to be an edge from a branch point back to idle,
        // with a nail at x 80 as its first child.
        Edge last = (Edge) sender.getChildren().get(7);
        assertTrue(last.getSource() instanceof BranchPoint);
        assertEquals("idle", last.getTarget().getPropertyValue("name"));
        assertTrue(last.getFirst() instanceof Nail);
        assertEquals(80, last.getFirst().getX());
        Location idle = (Location) sender.getChildren().get(0);
        assertEquals(true, idle.getPropertyValue("init"));
        assertEquals(false, idle.getPropertyValue("urgent"));
        // The second child sets no invariant of its own, so the local lookup is expected to give
        // null.
        assertNull(sender.getChildren().get(1).getLocalProperty("invariant"));
    }

    @Test
    void listenerOnPrototypeHearsEveryInstance() throws Exception {
        Document doc = example();
        Template t = (Template) doc.getTemplates().get(1);
        Element proto = (Element) t.getPropertyValue("#location");
        List<Object> heard = new ArrayList<>();
        // The listener sits on the prototype's x property, yet setting x on the instance wait is
        // expected to reach it with wait as parent and 130 as new value. The prototype's own x
        // stays 0.
        proto.getProperty("x").addListener(new AbstractEventListener() {
            @Override
            public void propertyChanged(Property p, String name, Object oldValue, Object newValue) {
                heard.add(p.getParent());
                heard.add(newValue);
            }
        });
        Location wait = (Location) t.getChildren().get(0);
        wait.setProperty("x", 130);
        assertEquals(List.of(wait, 130), heard);
        assertEquals(0, proto.getX());
    }

    @Test
    void insertionIsHeardOnParentAndChildPrototypes() {
        Document doc = new Document();
        Template t = doc.createTemplate();
        doc.insert(t);
        List<Node> heard = new ArrayList<>();
        AbstractEventListener l = new AbstractEventListener() {
            @Override
            public void afterInsertion(Node parent, Node child) {
                heard.add(child);
            }
        };
        ((Element) t.getPropertyValue("#edge")).addListener(l);
        Edge e = t.createEdge();
        Nail n = t.createNail();
        t.insert(e);
        e.insert(n);
        assertEquals(List.of(e, n), heard);
    }
}
