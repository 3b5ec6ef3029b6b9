/*
 * Checks FaultUtilities on mux (c17 for probing): coverage, test generation marks, failing rows
 * and guided probing; rows are Vectors of Characters and state comes in through a DesignInfo.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.util.BitSet;
import java.util.Vector;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class FaultUtilitiesTest {
    FaultUtilities fu = new FaultUtilities();

    @BeforeEach
    void mux() throws Exception { fu.setModel(DesignsTest.model("mux")); }

    static Vector row(String marks) {
        Vector v = new Vector();
        for (char c : marks.toCharArray()) v.addElement(Character.valueOf(c));
        return v;
    }

    /** Hidden fault / test target as DesignInfo carries them. */
    void state(int faultToFind, boolean faultType, int target, boolean activatingValue) {
        DesignInfo di = new DesignInfo("mux");
        di.faultToFind = faultToFind;
        di.faultType = faultType;
        di.lockedFieldIndex = target;
        // restore keeps the opposite as the target type, so activating value false gives a
        // stuck-at-1 target.
        di.lockedFieldValue = activatingValue;
        fu.restore(di);
    }

    @Test
    void modelIsRequired() {
        FaultUtilities none = new FaultUtilities();
        assertFalse(none.isSimulationAllowed());
        assertThrows(IllegalArgumentException.class, () -> none.setModel(null));
        assertTrue(fu.isSimulationAllowed());
    }

    @Test
    void coverageCountsBothFaultsOfANodeAndMergesRows() {
        Vector summary = row("0-1-");
        // Node 0 gains stuck-at-1, node 1 stuck-at-0, node 2 stuck-at-0: three new faults.
        assertEquals(3, fu.summarizeFaults(summary, row("10&-"), 4));
        assertEquals("&0&-", Gui.marks(summary, 4));
        assertEquals(0, fu.summarizeFaults(summary, row("-0&-"), 4));
        // '&' counts 2, '0' 1: 2+1+2 = 5, and 5 of 8 faults is 62.5 %.
        assertEquals(5, fu.computeCoverage(summary, 4));
        assertEquals(62.5f, fu.formattedCoverage(5, 4));
        assertEquals(33.3f, fu.formattedCoverage(2, 3));
    }

    @Test
    void testGenerationMarksConflictsAndTheUndetectedTarget() throws Exception {
        state(-1, false, 2, false);
        char[] fields = {'X', '1', '0', 'X'};
        // Node 1's field disagrees with its simulated value, so 'C'; the target stays 'X' until
        // s=1 detects it.
        assertEquals("1CX-", new String(fu.GateLevelFaultSimulator(fields, new boolean[] {false, false, false})));
        assertEquals("--1-", new String(fu.GateLevelFaultSimulator(fields, new boolean[] {false, false, true})));
    }

    @Test
    void failingRowsAreThoseThatDetectTheHiddenFault() {
        // setModel cleared the hidden fault.
        assertNull(fu.getRowMarks(new Vector()));
        state(2, true, -1, false);
        Vector faults = new Vector();
        faults.add(row("-01-"));
        faults.add(null);
        faults.add(row("--0-"));
        faults.add(row("--&-"));
        BitSet expected = new BitSet();
        expected.set(0);
        expected.set(3);
        // Row 1 was not simulated and row 2 only detects stuck-at-0.
        assertEquals(expected, fu.getRowMarks(faults));
    }

    @Test
    void probesCompareTheFaultyLineWithTheGoodOneAndAreCounted() throws Exception {
        fu.setModel(DesignsTest.model("c17"));
        state(0, false, -1, false);
        char[] v = fu.FaultfreeSimulator(new boolean[] {false, false, true, true, false});
        char[] marks = fu.GuidedProbing(v, null, 5);
        // Node 5 keeps its good value, so 'X'; later calls keep earlier marks.
        assertEquals("XXXXXXXXXX", new String(marks));
        marks = fu.GuidedProbing(v, marks, 3);
        assertEquals("XXXCXXXXXX", new String(marks));
        marks = fu.GuidedProbing(v, marks, 0);
        // The faulty node itself reads its stuck value 0, unlike the good value.
        assertEquals("CXXCXXXXXX", new String(marks));
        assertEquals(3, fu.getGuidedProbingCount());
        fu.disableGuidedProbingCount();
        fu.GuidedProbing(v, marks, 2);
        assertEquals(-1, fu.getGuidedProbingCount());
    }
}
