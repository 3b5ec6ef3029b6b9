/*
 * End-to-end tests of the program's working modes, driven through Gui on the mux and c17 designs:
 * manual and LFSR input, fault simulation, test generation, guided probing, combinatorial
 * diagnosis and clearing data. Each test starts a fresh program and checks stored vectors,
 * fault-table columns, node marks, the status text and the mode. State kept per design is checked
 * by switching designs back and forth. The expected numbers are fixed results for these two
 * designs.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import agm.AGModel;
import reporter.VoidReporter;

class ModesTest {
    /**
     * Seven distinct non-zero 3-bit states, which is 2^3 - 1. The lfsr setup with run length 7
     * must produce each of them once, in this order.
     */
    static final List<String> LFSR7 = List.of("100", "010", "101", "110", "111", "011", "001");

    /**
     * Hides the windows even when a test fails, so the next start begins with nothing showing.
     */
    @AfterEach
    void stop() { Gui.stop(); }

    /** LFSR feedback S2 S3, initial state I1. */
    static ControlPane lfsr(IntroductionToTesting itt) throws Exception {
        ControlPane cp = itt.inputControls;
        // Button indices are zero-based, so 1 and 2 are the second and third feedback buttons.
        Gui.button(cp.LFSRFeedbackPanel, 1);
        Gui.button(cp.LFSRFeedbackPanel, 2);
        Gui.button(cp.LFSRInitStatePanel, 0);
        return cp;
    }

    /** mux, LFSR tab: length 3, feedback S2 S3, initial I1, BILBO, Run 7. */
    static IntroductionToTesting muxWithLfsrVectors() throws Exception {
        IntroductionToTesting itt = Gui.start();
        Gui.menu(itt, "mux");
        ControlPane cp = lfsr(itt);
        // setText alone fires no ActionEvent, so postActionEvent is needed for the field's
        // listener to take the new run length.
        Gui.edt(() -> cp.LFSRRunLength.setText("7"));
        Gui.edt(cp.LFSRRunLength::postActionEvent);
        Gui.click(cp, "LFSRRunButton");
        return itt;
    }

    @Test
    void manualInputsDriveTheSchematicAndInsertAddsTheVector() throws Exception {
        IntroductionToTesting itt = Gui.start();
        Gui.menu(itt, "mux");
        // The four mux fields start at '0' after the design is chosen.
        assertEquals("0000", new String((char[]) itt.DrawingPane.getFieldSettings()));
        Gui.button(itt.inputControls.ManualInput, 0);
        Gui.button(itt.inputControls.ManualInput, 1);
        assertEquals("1010", new String((char[]) itt.DrawingPane.getFieldSettings()));
        Gui.click(itt.inputControls, "ManualInsertButton");
        // The stored vector is compared through its first four characters.
        assertEquals(List.of("1101"), Gui.vectors(itt, 4));
        assertEquals('1', itt.dataViewer.VectorTableModel.getValueAt(0, 4));
        assertTrue(DesignsTest.info(itt.dataViewer).contains("Test vectors: 1"));
        JList list = Gui.first(itt.dataViewer.SignalPanel, JList.class);
        // The signal panel's tab is selected first, because count only collects text fields that
        // are showing.
        Gui.edt(() -> itt.dataViewer.setSelectedComponent(itt.dataViewer.SignalPanel));
        Gui.edt(() -> list.setSelectedIndices(new int[] {0, 3}));
        // Selecting signals 0 and 3 must show exactly two text fields.
        assertEquals(2, count(itt.dataViewer.SignalPanel, new ArrayList<>()).size());
        Gui.edt(itt.dataViewer.SignalPanel::clear);
        Gui.edt(() -> list.setSelectedIndex(0));
        // After clear the list model is empty, so the index selection made just before has nothing
        // to select.
        assertEquals(0, list.getModel().getSize());
    }

    /**
     * Collects showing JTextFields depth-first. Like first, it does not look inside JMenu popups.
     */
    static List<JTextField> count(java.awt.Component c, List<JTextField> out) {
        if (c instanceof JTextField && c.isShowing()) out.add((JTextField) c);
        if (c instanceof java.awt.Container) for (java.awt.Component k : ((java.awt.Container) c).getComponents()) count(k, out);
        return out;
    }

    @Test
    void lfsrRunThenFaultSimulationGivesRowsAndCoverage() throws Exception {
        IntroductionToTesting itt = Gui.start();
        Gui.menu(itt, "mux");
        ControlPane cp = itt.inputControls;
        // Each bad length is posted as an action, and the field must fall back to 3 each time.
        for (String bad : new String[] {"x", "2", "33"}) {
            Gui.edt(() -> cp.LFSRLengthField.setText(bad));
            Gui.edt(cp.LFSRLengthField::postActionEvent);
            assertEquals("3", cp.LFSRLengthField.getText());
        }
        Gui.edt(() -> cp.LFSRRunLength.setText("101"));
        Gui.edt(cp.LFSRRunLength::postActionEvent);
        // A run length of 101 is not kept; the field must show 1 afterwards.
        assertEquals("1", cp.LFSRRunLength.getText());
        // Builds a model text with 33 input variables, one output and one group. It shows that a
        // length of 33, refused on mux above, is taken when the model has 33 inputs.
        StringBuilder wide = new StringBuilder("STAT# 1 Nods, 34 Vars, 1 Grps, 33 Inps, 0 Cons, 1 Outs\nMODE# STRUCTURAL\n");
        for (int i = 0; i < 33; i++) wide.append("VAR# " + i + ": (i_______) \"x" + i + "\"\n");
        wide.append("VAR# 33: (o_______) \"y\"\nGRP# 0: BEG = 0, LEN = 1\n 0 0: (________) (0 0) V = 0 \"x0\"\n");
        AGModel wideModel = new AGModel(new StringReader(wide.toString()), new VoidReporter());
        Gui.edt(() -> cp.setModel(wideModel));
        assertEquals("33", cp.LFSRLengthField.getText());
        assertEquals(33, cp.LFSRFeedbackPanel.buttons.size());
        // The first program is hidden before a second one is started in the same test.
        Gui.stop();

        itt = muxWithLfsrVectors();
        assertEquals(LFSR7, Gui.vectors(itt, 3));
        Gui.menu(itt, "FaultSimul");
        List<String> rows = new ArrayList<>();
        for (Object row : itt.currentDesign.faults) rows.add(Gui.marks(row, 4));
        assertEquals(List.of("01--", "1--1", "-01-", "01--", "--00", "--00", "--1-"), rows);
        // Column 1 is the running sum of column 0 below. For example 25 + 25 + 25 + 0 + 25 gives
        // 100.0 from the fifth row on.
        assertEquals(List.of("25.0", "50.0", "75.0", "75.0", "100.0", "100.0", "100.0"), Gui.column(itt, 1));
        assertEquals(List.of("25.0", "25.0", "25.0", "0.0", "25.0", "0.0", "0.0"), Gui.column(itt, 0));
        assertTrue(DesignsTest.info(itt.dataViewer).contains("100.0%"));
        // itt is assigned twice in this test, so lambdas need this effectively final copy.
        IntroductionToTesting it = itt;
        Gui.edt(() -> it.dataViewer.VectorTable.setRowSelectionInterval(2, 2));
        // Selecting vector row 2 puts that fault row's marks, "-01-", on the schematic. Clearing
        // the selection removes them again.
        assertEquals("-01-", Gui.marks(itt.DrawingPane.getNodeMarks(), 4));
        Gui.edt(() -> it.dataViewer.VectorTable.clearSelection());
        assertNull(itt.DrawingPane.getNodeMarks());
    }

    @Test
    void cstpFeedsTheOutputsBack() throws Exception {
        IntroductionToTesting itt = Gui.start();
        Gui.menu(itt, "mux");
        ControlPane cp = lfsr(itt);
        // Mode button 1 makes the second step give "110" instead of the plain LFSR's "010".
        Gui.button(cp.LFSRModePanel, 1);
        Gui.click(cp, "LFSRStepButton");
        Gui.click(cp, "LFSRStepButton");
        assertEquals(List.of("100", "110"), Gui.vectors(itt, 3));
    }

    @Test
    void c17VectorsByHandGiveTheirCoverage() throws Exception {
        IntroductionToTesting itt = Gui.start();
        Gui.menu(itt, "c17");
        // Six hand-set vectors on the five c17 inputs. Coverage is checked only after fault
        // simulation has run over all of them.
        for (String v : new String[] {"11111", "00000", "10101", "01010", "11010", "00111"}) {
            Gui.inputs(itt, v);
            Gui.click(itt.inputControls, "ManualInsertButton");
        }
        Gui.menu(itt, "FaultSimul");
        assertEquals(List.of("35.0", "50.0", "65.0", "90.0", "90.0", "95.0"), Gui.column(itt, 1));
    }

    @Test
    void manualTestGenerationWaitsForATestOfTheTarget() throws Exception {
        IntroductionToTesting itt = Gui.start();
        Gui.menu(itt, "mux");
        // The dialog answers run on the Swing thread. They write here, and the menu call returns
        // only after the modal dialog closes, so the values are ready when asserted.
        boolean[] cancellable = new boolean[2];
        // Node index 2 and fault type 1 are chosen in the first generation dialog, which must not
        // offer Cancel.
        Gui.onDialog(FaultGenerDialog.class, d -> { cancellable[0] = d.cancel.isEnabled(); Gui.chooseFault(d, 2, 1); });
        Gui.menu(itt, "GenVects");
        assertFalse(cancellable[0]);
        AbstractButton insert = itt.inputControls.ManualInsertButton;
        // Field 2 belongs to node b (SchematicsPaneTest shows b selecting index 2). Clicking b
        // must leave that field at 0.
        assertEquals('0', ((char[]) itt.DrawingPane.getFieldSettings())[2]);
        assertFalse(insert.isEnabled());
        Gui.clickNode(itt, "b");
        assertEquals('0', ((char[]) itt.DrawingPane.getFieldSettings())[2]);
        Gui.clickNode(itt, "s1");
        // Insert stays disabled until the inputs test the target. One click on s1 is not enough
        // here, and the second one enables it.
        assertFalse(insert.isEnabled());
        Gui.clickNode(itt, "s1");
        assertTrue(insert.isEnabled());
        assertEquals('1', Gui.marks(itt.DrawingPane.getNodeMarks(), 4).charAt(2));
        Gui.click(itt.inputControls, "ManualInsertButton");
        assertEquals("01", Gui.vectors(itt, 3).get(0).substring(1));
        // A second generation dialog, opened while a target is already set, offers Cancel, and
        // cancelling it still keeps b's field fixed.
        Gui.onDialog(FaultGenerDialog.class, d -> { cancellable[1] = d.cancel.isEnabled(); d.cancel.doClick(); });
        Gui.menu(itt, "GenVects");
        assertTrue(cancellable[1]);
        Gui.clickNode(itt, "b");
        assertEquals('0', ((char[]) itt.DrawingPane.getFieldSettings())[2]);

        Gui.menu(itt, "c17");
        // On c17 the mode call chooses node 0 and type 0. Clicking 11a must put 'C' at mark 3 and
        // keep insert disabled.
        Gui.mode(itt, "GenVects", 0, 0);
        Gui.clickNode(itt, "11a");
        assertEquals('C', Gui.marks(itt.DrawingPane.getNodeMarks(), 10).charAt(3));
        assertFalse(insert.isEnabled());
    }

    @Test
    void guidedProbingAndCombinatorialDiagnosisFindTheHiddenFault() throws Exception {
        IntroductionToTesting itt = muxWithLfsrVectors();
        Gui.menu(itt, "FaultSimul");
        // Hides a fault at node index 2, type 1. Column 2 then shows the localized pass/fail text
        // for each vector, and vectors 2 and 6 fail.
        Gui.mode(itt, "Diag_GuidedProbing", 2, 1);
        Properties en = Gui.props("languages/English.properties");
        String no = en.getProperty("Passed_No_Text"), yes = en.getProperty("Passed_Yes_Text");
        assertEquals(List.of(yes, yes, no, yes, yes, yes, no), Gui.column(itt, 2));
        Gui.edt(() -> itt.dataViewer.VectorTable.setRowSelectionInterval(6, 6));
        // Two probes on failing row 6 give the marks XXCX, and the status counts 2 probes.
        Gui.clickNode(itt, "s2");
        Gui.clickNode(itt, "b");
        assertEquals("XXCX", Gui.marks(itt.DrawingPane.getNodeMarks(), 4));
        assertTrue(itt.status.getText().contains(en.getProperty("ProbeCounter_Text") + " 2"));

        // Type -1 cancels the dialog, yet combinatorial diagnosis still works on the hidden fault.
        // Selecting every row gives XX1X on the schematic and in colMarks.
        Gui.mode(itt, "Diag_Combinatorial", 0, -1);
        Gui.edt(() -> itt.dataViewer.VectorTable.setRowSelectionInterval(0, 6));
        assertEquals("XX1X", Gui.marks(itt.DrawingPane.getNodeMarks(), 4));
        assertEquals("XX1X", Gui.marks(itt.currentDesign.colMarks, 4));
        assertTrue(itt.status.getText().contains(en.getProperty("ProbeCounterDisabled_Text")));
        Gui.edt(() -> itt.dataViewer.VectorTable.setRowSelectionInterval(2, 2));
        assertEquals("X01X", Gui.marks(itt.DrawingPane.getNodeMarks(), 4));
        // Cancelling the guided-probing dialog leaves the probe count at -1. Choosing a fault
        // resets it to 0.
        Gui.mode(itt, "Diag_GuidedProbing", 0, -1);
        assertEquals(-1, itt.fUtil.getGuidedProbingCount());
        Gui.mode(itt, "Diag_GuidedProbing", 1, 0);
        assertEquals(0, itt.fUtil.getGuidedProbingCount());
        TruthTableModel ft = itt.dataViewer.FaultTableModel;
        // A text written into the fault table through setValueAt must read back unchanged.
        Gui.edt(() -> ft.setValueAt(no, 0, 4 + 3));
        assertEquals(no, ft.getValueAt(0, 4 + 3));
    }

    @Test
    void clearDialogClearsSelectedRowsAllRowsOrNothing() throws Exception {
        IntroductionToTesting itt = muxWithLfsrVectors();
        Gui.menu(itt, "FaultSimul");
        Gui.menu(itt, "InsertVects");
        Gui.edt(() -> itt.dataViewer.VectorTable.setRowSelectionInterval(0, 1));
        // The first dialog answer cancels and changes nothing. The second removes only the two
        // selected rows. A fresh timer is registered for each dialog.
        for (String answer : new String[] {"CancelClearing", "ClearSelectedButton"}) {
            Gui.onDialog(JDialog.class, d -> ((AbstractButton) Gui.find(d, answer)).doClick());
            Gui.click(itt.inputControls, "ClearDataButton");
        }
        assertEquals(LFSR7.subList(2, 7), Gui.vectors(itt, 3));
        // Coverage is recomputed without vectors 0 and 1, so it now stops at 75.0 instead of
        // reaching 100.0.
        assertEquals(List.of("25.0", "50.0", "75.0", "75.0", "75.0"), Gui.column(itt, 1));
        Gui.onDialog(JDialog.class, d -> ((AbstractButton) Gui.find(d, "ClearAllButton")).doClick());
        Gui.click(itt.inputControls, "ClearDataButton");
        assertEquals(0, itt.currentDesign.vects.size());
        assertEquals(0, itt.currentDesign.faults.size());
    }

    @Test
    void switchingDesignsKeepsEachDesignsVectorsModeAndHiddenFault() throws Exception {
        IntroductionToTesting itt = muxWithLfsrVectors();
        Gui.menu(itt, "FaultSimul");
        // Sets up mux with a hidden fault and one probe on row 6. c17 then gets its own vector and
        // mode before the test returns to mux.
        Gui.mode(itt, "Diag_GuidedProbing", 2, 1);
        Gui.edt(() -> itt.dataViewer.VectorTable.setRowSelectionInterval(6, 6));
        Gui.clickNode(itt, "b");
        Gui.menu(itt, "c17");
        Gui.inputs(itt, "10101");
        Gui.click(itt.inputControls, "ManualInsertButton");
        Gui.menu(itt, "FaultSimul");
        Gui.menu(itt, "mux");
        assertEquals(LFSR7, Gui.vectors(itt, 3));
        assertEquals(IntroductionToTesting.MODE_DIAG_GUIDED, itt.modeSelector.getModeID());
        // Back on mux, the single earlier probe on b is still counted.
        assertEquals(1, itt.fUtil.getGuidedProbingCount());
        Gui.edt(() -> itt.dataViewer.VectorTable.setRowSelectionInterval(2, 2));
        Gui.clickNode(itt, "b");
        // The hidden fault survived the switch, so probing b on row 2 gives the same marks as
        // before.
        assertEquals("XXCX", Gui.marks(itt.DrawingPane.getNodeMarks(), 4));
        Gui.menu(itt, "c17");
        assertEquals(List.of("10101"), Gui.vectors(itt, 5));
        assertEquals(IntroductionToTesting.MODE_FAULTSIMUL, itt.modeSelector.getModeID());
        // c17 kept its single vector, with 25.0 coverage, and its fault-simulation mode.
        assertEquals(List.of("25.0"), Gui.column(itt, 1));
    }
}
