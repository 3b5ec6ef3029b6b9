/*
 * Checks the shipped mux and c17 designs end to end: their counts and fault-free outputs against
 * multiplexer and NAND formulas, a location on each drawing for every node, a design whose drawing
 * file is missing, and what choosing c17 puts in the tables, signal list and statistics.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JList;
import javax.swing.JMenu;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import agm.AGModel;
import graphics.SchematicsViewer;
import reporter.VoidReporter;

class DesignsTest {
    @AfterEach
    void stop() { Gui.stop(); }

    static AGModel model(String name) throws Exception {
        return new AGModel(new InputStreamReader(DesignsTest.class.getClassLoader().getResourceAsStream("designs/" + name + ".agm")), new VoidReporter());
    }

    static boolean nand(boolean x, boolean y) { return !(x && y); }

    @Test
    void shippedModelsGiveTheirNetlistsOutputs() throws Exception {
        AGModel mux = model("mux"), c17 = model("c17");
        assertArrayEquals(new int[] {4, 3, 0, 1}, new int[] {mux.getNodCount(), mux.getInpCount(), mux.getConCount(), mux.getOutCount()});
        assertArrayEquals(new int[] {10, 5, 0, 2}, new int[] {c17.getNodCount(), c17.getInpCount(), c17.getConCount(), c17.getOutCount()});
        FaultUtilities fu = new FaultUtilities();
        fu.setModel(mux);
        // The three low bits of i give a, b and s: i=6 is a=1, b=1, s=0 and expects '1' at
        // variable 3, right after the three inputs.
        for (int i = 0; i < 8; i++) {
            boolean a = (i & 4) != 0, b = (i & 2) != 0, s = (i & 1) != 0;
            char[] v = fu.FaultfreeSimulator(new boolean[] {a, b, s});
            assertEquals((a && !s) || (b && s) ? '1' : '0', v[3], "mux " + i);
        }
        fu.setModel(c17);
        for (int i = 0; i < 32; i++) {
            boolean[] in = new boolean[5];
            // in[0] takes the highest of five bits: i=3 gives {0,0,0,1,1}, so n10=1, n11=1, n16=1,
            // n19=0 and the expected string is 1101.
            for (int k = 0; k < 5; k++) in[k] = (i & (16 >> k)) != 0;
            boolean n10 = nand(in[0], in[2]), n11 = nand(in[2], in[3]), n16 = nand(in[1], n11), n19 = nand(n11, in[4]);
            char[] v = fu.FaultfreeSimulator(in);
            // The four variables after the five inputs are compared with n11, n16 and the two NAND
            // results; n10 and n19 only feed them.
            assertEquals("" + (n11 ? 1 : 0) + (n16 ? 1 : 0) + (nand(n10, n16) ? 1 : 0) + (nand(n16, n19) ? 1 : 0), new String(v, 5, 4), "c17 " + i);
        }
    }

    @Test
    void shippedDrawingsHaveALocationForEveryNode() throws Exception {
        for (String name : new String[] {"mux", "c17"}) {
            SchematicsViewer viewer = new SchematicsViewer(null, "drawings/" + name + ".dwg");
            // A node without a location gets no field drawn and cannot be hit by a click on the
            // schematic.
            for (String node : model(name).getNodeNames()) assertNotNull(viewer.getLocation(node), name + " " + node);
        }
        // These drawings have no model; building them without an exception is the check.
        new SchematicsViewer(null, "drawings/Warning_def.dwg");
        new SchematicsViewer(null, "drawings/Logo.dwg");
    }

    @Test
    void designWithoutDrawingShowsTheWarningAndSimulates(@TempDir Path dir) throws Exception {
        Files.createDirectories(dir.resolve("drawings"));
        // The one design points to mux.agm and to a drawing that is never written, so only the
        // warning drawing exists under drawings/.
        Files.writeString(dir.resolve("DesignBundle"), "Designs=nodwg\nnodwg=nodwg.properties\n");
        Files.writeString(dir.resolve("nodwg.properties"), "AGM=mux.agm\nDWG=drawings/missing.dwg\n");
        for (String f : new String[] {"designs/mux.agm", "drawings/Warning_def.dwg"})
            Files.copy(getClass().getClassLoader().getResourceAsStream(f), dir.resolve(f.startsWith("designs") ? "mux.agm" : f));
        TestingProperties.baseURL = dir.toUri().toURL();
        // With no locked design the menu offers every design of the bundle, nodwg included.
        TestingProperties.lockedOnDesign = null;
        try {
            JMenu menu = new JMenu();
            DesignSelector selector = new DesignSelector(menu, new DesignBundle(), TestingProperties.baseURL);
            Gui.click(menu, "nodwg");
            assertNotNull(selector.getCurrentSchematics());
            // A schematic is shown, but it has no location for node a, so it is not a drawing of
            // the mux.
            assertNull(selector.getCurrentSchematics().getLocation("a"));
            FaultUtilities fu = new FaultUtilities();
            fu.setModel(selector.getCurrentAGM());
            // a=1, b=0, s=0 selects a, so the output is '1'.
            assertEquals('1', fu.FaultfreeSimulator(new boolean[] {true, false, false})[3]);
        } finally {
            // baseURL is static and would otherwise point later tests at the temporary directory.
            TestingProperties.baseURL = null;
        }
    }

    @Test
    void choosingADesignFillsTablesSignalsAndInfo() throws Exception {
        IntroductionToTesting itt = Gui.start();
        Gui.menu(itt, "c17");
        DataViewerPane dv = itt.dataViewer;
        assertEquals(List.of("#", "1", "2", "3", "6", "7", "11", "16", "22", "23"), headers(dv.VectorTable, 10));
        // '#', one column per node, then the coverage and pass columns.
        assertEquals(List.of("#", "3b", "6", "2", "11a", "1", "3a", "16a", "16b", "11b", "7", "Diff %", "Sum %", "Passed"), headers(dv.FaultTable, 14));
        assertEquals(9, Gui.first(dv.SignalPanel, JList.class).getModel().getSize());
        assertTrue(info(dv).contains("Nodes: 10"));
        assertTrue(info(dv).contains("Inputs: 5, Constants: 0, Outputs: 2"));
        DesignInfo noVectors = new DesignInfo("c17");
        // A design with no vectors must still restore, and the statistics then say so.
        noVectors.vects = null;
        Gui.edt(() -> dv.restore(noVectors));
        assertTrue(info(dv).contains("Test vectors: none"));
        // After choosing a design no field is left as 'X'.
        for (char c : (char[]) itt.DrawingPane.getFieldSettings()) assertTrue(c == '0' || c == '1');
    }

    static List<String> headers(javax.swing.JTable t, int n) {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < n; i++) l.add(String.valueOf(t.getColumnModel().getColumn(i).getHeaderValue()));
        return l;
    }

    static String info(DataViewerPane dv) throws Exception {
        Gui.edt(() -> dv.setSelectedComponent(dv.StatisticsPanel));
        return dv.StatisticsPane.getDocument().getText(0, dv.StatisticsPane.getDocument().getLength());
    }
}
