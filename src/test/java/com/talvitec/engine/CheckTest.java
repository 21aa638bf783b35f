package com.talvitec.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.DocumentReader;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Template;

import java.io.FileInputStream;
import java.util.List;

import org.junit.jupiter.api.Test;

/** J8: a mistake in the declarations and an undeclared name in a guard, each with its text range. */
class CheckTest {
    @Test
    void reportsRanges() throws Exception {
        Document doc = DocumentReader.read(new FileInputStream("example.xml"));
        String decl = "int count = 0;\nint x = ;\nint[0,5] level;\nchan go;";
        doc.setProperty("declaration", decl);
        Template receiver = (Template) doc.getTemplates().get(1);
        Edge back = null;
        for (Node n : receiver.getChildren())
            if (n instanceof Edge)
                back = (Edge) n;
        back.setProperty("guard", "y >= 1 && z < 2");

        List<Problem> problems = Engine.check(doc);
        assertEquals(2, problems.size(), problems.toString());
        assertSame(doc.getProperty("declaration"), problems.get(0).element);
        assertEquals(decl.indexOf(';', 20), problems.get(0).range.getStart());
        assertEquals(decl.indexOf(';', 20) + 1, problems.get(0).range.getEnd());
        assertSame(back.getProperty("guard"), problems.get(1).element);
        assertEquals(10, problems.get(1).range.getStart());
        assertEquals(11, problems.get(1).range.getEnd());
    }
}
