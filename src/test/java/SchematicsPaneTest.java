/*
 * Unit tests of SchematicsPane on the mux model and drawing, without starting the program. setUp
 * connects the pane to the model, uses the viewer as both drawing and drawing controls, and
 * records every action command it fires. Clicks go straight to clicked with points near node
 * locations. Mark colours are checked by rendering the drawing into an image and sampling a wire
 * pixel, and field settings, marks and the field lock are checked across saveDesign and restore.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import agm.AGModel;
import graphics.SchematicsViewer;

class SchematicsPaneTest {
    AGModel model;
    SchematicsViewer viewer;
    SchematicsPane pane;
    List<String> events = new ArrayList<>();

    @BeforeEach
    void setUp() throws Exception {
        model = DesignsTest.model("mux");
        viewer = new SchematicsViewer(null, "drawings/mux.dwg");
        pane = new SchematicsPane();
        pane.setModel(model);
        pane.setDrawing(viewer);
        pane.setDrawingControls(viewer);
        pane.addActionListener(e -> events.add(e.getActionCommand()));
        pane.setActionCommand("SignalsChanged");
        pane.setClickCommand("TestpointProbed");
    }

    void click(String node, int dx, int dy) {
        Point p = viewer.getLocation(node);
        // Called directly on the test thread. dx and dy offset the click from the node's location
        // to test how near a click must be.
        pane.clicked(new Point(p.x + dx, p.y + dy));
    }

    char field(int i) { return ((char[]) pane.getFieldSettings())[i]; }

    @Test
    void clickNearANodeSelectsItAndCyclesItsFieldOnlyWhenAllowed() {
        // A click 4 right and 5 up from b still selects index 2. Without modify enabled, field 2
        // stays 'X' and only the probe command fires.
        click("b", 4, -5);
        assertEquals(2, pane.getSelectedIndex());
        assertEquals('X', field(2));
        assertEquals(List.of("TestpointProbed"), events);
        pane.setModifyEnabled(true);
        StringBuilder cycle = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            click("s2", 0, 0);
            cycle.append(field(3));
        }
        // With modify enabled, clicks on s2 cycle its field 0, 1, X.
        assertEquals("01X", cycle.toString());
        assertEquals(3, pane.getSelectedIndex());
        // Each modifying click fires SignalsChanged and then TestpointProbed. With the first probe
        // that makes 1 + 3 × 2 = 7 events.
        assertEquals(7, events.size());
        assertEquals("SignalsChanged", events.get(1));
        events.clear();
        pane.setLockedFieldIndex(1);
        // The locked field 1 is not changed by clicking s1, and only the probe command fires.
        click("s1", 0, 0);
        assertEquals('X', field(1));
        assertEquals(List.of("TestpointProbed"), events);
        // A click far from every node selects nothing and fires nothing.
        pane.clicked(new Point(0, 0));
        assertEquals(1, events.size());
    }

    /** Colour drawn on node's wire (its location is just above the wire). */
    Color wire(String node) {
        // The image must be large enough for the mux drawing. The pixel 3 below the node's
        // location lies on its wire.
        BufferedImage img = new BufferedImage(700, 500, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        viewer.Draw(g);
        Point p = viewer.getLocation(node);
        return new Color(img.getRGB(p.x, p.y + 3));
    }

    @Test
    void marksAsCharsOrFaultTableRowColourTheNamedWires() {
        assertEquals(Color.black, wire("b"));
        // Marks are indexed by node, and '-' leaves the wire black.
        pane.setNodeMarks(new char[] {'-', 'C', '1', 'X'});
        assertEquals(SchematicsPane.markColor('1'), wire("b"));
        assertEquals(SchematicsPane.markColor('C'), wire("s1"));
        assertEquals(Color.black, wire("s2"));
        Vector row = new Vector();
        // A fault-table row holds the four mark characters followed by a float. Only the marks
        // colour the wires.
        for (char c : "0&--".toCharArray()) row.addElement(Character.valueOf(c));
        row.addElement(Float.valueOf(25f));
        pane.setNodeMarks(row);
        assertEquals(SchematicsPane.markColor('0'), wire("a"));
        assertEquals(SchematicsPane.markColor('&'), wire("s1"));
        assertEquals(Color.black, wire("b"));
        pane.resetNodeMarks();
        assertEquals(Color.black, wire("a"));
        assertNull(pane.getNodeMarks());
    }

    @Test
    void saveAndRestoreCarryFieldsMarksAndLock() {
        pane.setFieldSettings(new char[] {'1', '0', 'X', '1'});
        char[] marks = {'0', '-', '-', '1'};
        pane.setNodeMarks(marks);
        DesignInfo di = new DesignInfo("mux");
        pane.saveDesign(di);
        // Setting the model again resets the fields to X before restore runs.
        pane.setModel(model);
        pane.setDrawingControls(viewer);
        assertEquals('X', field(0));
        // The lock index is set on the saved DesignInfo, so restore must apply it: index 1 is
        // selected and s1's field stays 0 when clicked.
        di.lockedFieldIndex = 1;
        pane.restore(di);
        assertArrayEquals(new char[] {'1', '0', 'X', '1'}, (char[]) pane.getFieldSettings());
        // restore gives back the same marks array, not a copy.
        assertSame(marks, pane.getNodeMarks());
        assertEquals(SchematicsPane.markColor('1'), wire("s2"));
        assertEquals(1, pane.getSelectedIndex());
        pane.setModifyEnabled(true);
        click("s1", 0, 0);
        assertEquals('0', field(1));
    }
}
