package app.diagram;

import com.talvitec.gui.ModePanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Builds Swing components from a layout file (a class path resource). Tags: panel, mode (ModePanel),
 * scroll (its child is the view), split (left or top child, then right or bottom), list, text,
 * button, toggle, slider, spinner, label, toolbar, popup, item, separator (in a toolbar).
 * Attributes: name (the target's field of that name is set to the component; find(name) returns
 * it), action (the target's field of that name, an Action, drives the button or item), at
 * (BorderLayout position in the parent: North, South, East, West, Center), layout (panel: border,
 * y, flow), orientation="v" (split: top and bottom), size="w,h" (preferred size), and the short
 * names weight, tip, min, max, labels for resizeWeight, toolTipText, minimum, maximum, paintLabels.
 * Any other attribute calls the component's setter of that name with a String, int, double or
 * boolean (text, editable, ...).
 */
public class ComponentLoader {
    /**
     * Maps a tag to a component class with a public no-argument constructor. build fails on a tag
     * not listed here.
     */
    private static final Map<String, Class<?>> TAGS = Map.ofEntries(Map.entry("panel", JPanel.class),
            Map.entry("mode", ModePanel.class), Map.entry("scroll", JScrollPane.class), Map.entry("split", JSplitPane.class),
            Map.entry("list", JList.class), Map.entry("text", JTextField.class), Map.entry("button", JButton.class),
            Map.entry("toggle", JToggleButton.class), Map.entry("slider", JSlider.class), Map.entry("spinner", JSpinner.class),
            Map.entry("label", JLabel.class), Map.entry("toolbar", JToolBar.class), Map.entry("popup", JPopupMenu.class),
            Map.entry("item", JMenuItem.class));
    private static final Map<String, String> SHORT = Map.of("weight", "resizeWeight", "tip", "toolTipText", "min", "minimum",
            "max", "maximum", "labels", "paintLabels");
    private final Object target;
    /**
     * Components without a name attribute share one key, so find keeps only the last of them.
     */
    private final Map<String, Component> named = new HashMap<>();

    public ComponentLoader(Object target) {
        this.target = target;
    }

    /** Builds the layout into `into` (the target, centred). */
    public void insert(String xml, Container into) {
        // This replaces into's layout manager with a BorderLayout.
        into.setLayout(new BorderLayout());
        into.add(render(xml), BorderLayout.CENTER);
    }

    public Component find(String name) {
        return named.get(name);
    }

    public Component render(String xml) {
        // The resource is found through the class loader, so the path is from the class path root
        // without a leading slash. Any failure, including a missing resource, becomes an
        // IllegalStateException naming the file.
        try (InputStream in = ComponentLoader.class.getClassLoader().getResourceAsStream(xml)) {
            return build(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement());
        } catch (Exception e) {
            throw new IllegalStateException(xml + ": " + e, e);
        }
    }

    private static Field field(Object o, String name) {
        // The search walks superclasses, and setAccessible reaches private fields. It returns null
        // when no class declares the name.
        for (Class c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        return null;
    }

    private JComponent build(Element e) throws Exception {
        JComponent c = (JComponent) TAGS.get(e.getTagName()).getConstructor().newInstance();
        String layout = e.getAttribute("layout");
        // Only panels use layout. Any value other than y or flow gives a BorderLayout.
        if (c instanceof JPanel)
            c.setLayout(layout.equals("y") ? new BoxLayout(c, BoxLayout.Y_AXIS)
                    : layout.equals("flow") ? new FlowLayout(FlowLayout.LEFT) : new BorderLayout());
        String name = e.getAttribute("name");
        Field f = field(target, name);
        // The field is set only when its type can hold the component. find returns the component
        // either way.
        if (f != null && f.getType().isInstance(c))
            f.set(target, c);
        named.put(name, c);
        Field action = field(target, e.getAttribute("action"));
        // An action needs a button or menu item, and the field is read now, so it must hold its
        // Action before rendering.
        if (action != null)
            ((AbstractButton) c).setAction((Action) action.get(target));
        NamedNodeMap attributes = e.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            String a = SHORT.getOrDefault(attributes.item(i).getNodeName(), attributes.item(i).getNodeName());
            String v = attributes.item(i).getNodeValue();
            // The size is "w,h", e.g. "200,120".
            if (a.equals("size"))
                c.setPreferredSize(new Dimension(Integer.parseInt(v.split(",")[0]), Integer.parseInt(v.split(",")[1])));
            else if (a.equals("orientation"))
                ((JSplitPane) c).setOrientation(v.equals("v") ? JSplitPane.VERTICAL_SPLIT : JSplitPane.HORIZONTAL_SPLIT);
            else if (!Set.of("name", "action", "at", "layout").contains(a))
                setProperty(c, "set" + Character.toUpperCase(a.charAt(0)) + a.substring(1), v);
        }
        boolean first = true;
        // Only element children count, so text and comments between tags are skipped.
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (!(n instanceof Element))
                continue;
            Element ce = (Element) n;
            if (ce.getTagName().equals("separator")) {
                c.add(new JToolBar.Separator());
                continue;
            }
            JComponent child = build(ce);
            // Each child replaces the view, so a scroll pane shows its last element child.
            if (c instanceof JScrollPane)
                ((JScrollPane) c).setViewportView(child);
            else if (c instanceof JSplitPane)
                c.add(child, first ? JSplitPane.LEFT : JSplitPane.RIGHT);
            else if (c.getLayout() instanceof BorderLayout)
                c.add(child, ce.getAttribute("at").isEmpty() ? BorderLayout.CENTER : ce.getAttribute("at"));
            else
                c.add(child);
            first = false;
        }
        return c;
    }

    private static void setProperty(JComponent c, String setter, String v) throws Exception {
        for (Method m : c.getClass().getMethods()) {
            Class<?>[] t = m.getParameterTypes();
            // The first public one-argument setter taking a String or a primitive is used. With no
            // match the attribute is ignored.
            if (m.getName().equals(setter) && t.length == 1 && (t[0] == String.class || t[0].isPrimitive())) {
                m.invoke(c, t[0] == String.class ? v : t[0] == int.class ? Integer.valueOf(v)
                        : t[0] == double.class ? Double.valueOf(v) : Boolean.valueOf(v));
                return;
            }
        }
    }
}
