import agm.AGMSimulator;
import agm.AGModel;
import agm.Variable;

import debug.Print;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Random;
import java.util.Vector;

/**
* Fault-free and single stuck-at fault simulation on the AGM model, fault coverage,
* manual test generation and fault diagnosis (guided probing, combinatorial).
* <p>
* A vector is a char[] over all model variables ('0'/'1'). Node marks are one char
* per node: '0'/'1' stuck-at-0/1 (detected or suspected), '&amp;' both, '-' none detected,
* 'X' nothing to mark, 'C' conflict or wrong value.
*/
public class FaultUtilities extends AGMSimulator
{
    protected Random random=new Random();

    /**
     * The hidden fault of the diagnosis modes (node index, -1 none) and its type (true: stuck-at-1)
     */
    protected int faultToFind=-1;
    protected boolean faultType=false;

    /**
     * Number of guided probes, -1 when counting is disabled
     */
    protected int guidedProbes=0;

    /**
     * Target fault of manual test generation (node index, -1 none) and its type
     */
    protected int target=-1;
    protected boolean targetType=false;

    public void setModel(AGModel m)
    {
        if(m==null) throw new IllegalArgumentException("ParamEqualsNull");
        super.setModel(m);
        // Node indexes belong to the previous model, so the hidden fault, probe count and target
        // are dropped.
        faultToFind=-1;
        faultType=false;
        guidedProbes=0;
        target=-1;
    }

    public boolean isSimulationAllowed()
    {
        return model!=null;
    }

    /**
     * Simulates the fault-free circuit.
     *
     * @param in values of the inputs (the first InpCount are used)
     * @return vector over all variables
     */
    public char[] FaultfreeSimulator(boolean[] in) throws Exception
    {
        // Layout: inputs first, then constants, outputs last; the rest stays 'X' until Simulate
        // fills it.
        char[] vect=new char[model.getVarCount()];
        Arrays.fill(vect,'X');
        for(int i=0;i<model.getInpCount();i++) vect[i]=in[i]?'1':'0';
        for(int i=model.getInpCount();i<model.getInpCount()+model.getConCount();i++)
            vect[i]=(model.getVFLGS(i,Variable.V_ONE)!=0)?'1':'0';
        // Node -1 injects no fault; detects passes a real node and type to inject one.
        Simulate(vect,null,-1,false);
        return vect;
    }

    /**
     * For each node, with fault-free value v, the char of the fault stuck-at-not-v
     * when it changes a primary output, else '-'.
     *
     * @param vector fault-free simulated vector
     * @return Vector of NodCount Characters
     */
    public Vector FaultSimulator(Object vector) throws Exception
    {
        int nodes=model.getNodCount();
        Vector ret=new Vector(nodes+3);
        for(int n=0;n<nodes;n++)
        {
            // Only the fault opposite to the good value can show: a line at '0' is tested for
            // stuck-at-1 and marked '1' when detected.
            boolean type=Array.getChar(vector,model.getNVAR(n))=='0';
            ret.addElement(new Character(detects(vector,n,type)?(type?'1':'0'):'-'));
        }
        return ret;
    }

    /**
     * @return whether the fault (node, type) changes a primary output for the vector
     */
    protected boolean detects(Object vector, int node, boolean type) throws Exception
    {
        // Cloned so the fault-free values stay for the comparison below.
        char[] faulty=((char[])vector).clone();
        Simulate(faulty,null,node,type);
        // The primary outputs are the last OutCount variables.
        for(int i=model.getVarCount()-model.getOutCount();i<model.getVarCount();i++)
            if(faulty[i]!=Array.getChar(vector,i)) return true;
        return false;
    }

    /**
     * Mark of node i in a char[] or in a Vector of Characters (' ' when none).
     */
    public static char markAt(Object marks, int i)
    {
        if(marks instanceof Vector)
        {
            Object o=((Vector)marks).elementAt(i);
            // Any element that is not a Character reads as ' ', which no count or colour uses.
            return (o instanceof Character)?((Character)o).charValue():' ';
        }
        return Array.getChar(marks,i);
    }

    /**
     * @return number of detected faults among the first nodes marks ('&amp;' counts 2)
     */
    public int computeCoverage(Vector row, int nodes)
    {
        int cnt=0;
        for(int i=0;i<nodes;i++)
        {
            char c=markAt(row,i);
            if(c=='0' || c=='1') cnt++;
            else if(c=='&') cnt+=2;
        }
        return cnt;
    }

    /**
     * Merges the row's detected faults into the summary.
     *
     * @return number of faults newly detected by the row
     */
    public int summarizeFaults(Vector summary, Vector row, int nodes)
    {
        int added=0;
        for(int i=0;i<nodes;i++)
        {
            char s=markAt(summary,i), r=markAt(row,i);
            // Example: summary '0' and row '1' give '&' and add 1; summary '&' never adds
            // anything.
            boolean has0=(s=='0' || s=='&'), has1=(s=='1' || s=='&');
            boolean new0=!has0 && (r=='0' || r=='&'), new1=!has1 && (r=='1' || r=='&');
            if(!new0 && !new1) continue;
            added+=(new0?1:0)+(new1?1:0);
            has0|=new0;
            has1|=new1;
            summary.setElementAt(new Character((has0 && has1)?'&':has0?'0':'1'),i);
        }
        return added;
    }

    /**
     * @return 100*k/(2*nodes), rounded to one decimal
     */
    public float formattedCoverage(int k, int nodes)
    {
        // Each node has two faults, so 2*nodes is the maximum; k=5, nodes=4 gives round(625.0)/10
        // = 62.5.
        return Math.round(1000.0f*k/(2*nodes))/10.0f;
    }

    /**
     * Asks for a fault: node index and type, or a random one.
     *
     * @param first no fault chosen yet: the dialog cannot be cancelled
     * @return {node, type (1: stuck-at-1)}, null when cancelled
     */
    protected int[] chooseFault(boolean first)
    {
        // The program frame is used as the dialog's owner when it exists.
        FaultGenerDialog d=(TestingProperties.frame!=null)?new FaultGenerDialog(TestingProperties.frame):new FaultGenerDialog();
        d.setFltNames(model.getNodeNames());
        d.setFirst(first);
        d.pack();
        d.setLocationRelativeTo(TestingProperties.contentPane);
        d.show();
        String res=d.getResult();
        d.dispose();
        Print.out("FaultUtilities :: fault chosen : "+res,3);
        if(res==null) return null;
        if(res.equals(FaultGenerDialog.RANDOM))
            return new int[]{random.nextInt(model.getNodCount()),random.nextInt(2)};
        // The result reads "node;type"; any type other than Const1 means stuck-at-0.
        int k=res.indexOf(';');
        return new int[]{Integer.parseInt(res.substring(0,k)),res.substring(k+1).equals(FaultGenerDialog.Const1)?1:0};
    }

    /**
     * Chooses the target fault of manual test generation. The fields are reset and
     * the target's field is set to the value that activates the fault, and locked.
     *
     * @return true for a new target; false when cancelled (the old target stays locked)
     */
    public boolean startTestGeneration(SchematicsPane pane)
    {
        // With no target yet the dialog cannot be cancelled.
        int[] flt=chooseFault(target<0);
        if(flt==null)
        {
            // On cancel the old target is locked again; with no target, -1 unlocks.
            pane.setLockedFieldIndex(target);
            return false;
        }
        target=flt[0];
        targetType=flt[1]==1;
        pane.resetFieldSettings();
        char[] fields=(char[])pane.getFieldSettings();
        // Activating value: a stuck-at-1 target needs '0' on its line, a stuck-at-0 target needs
        // '1'.
        fields[target]=targetType?'0':'1';
        pane.setFieldSettings(fields);
        pane.setLockedFieldIndex(target);
        return true;
    }

    /**
     * Node marks of manual test generation for the inputs' vector: 'C' where a set field
     * differs from the simulated value, else the fault simulation mark; the target
     * node is 'X' while the target fault is not detected.
     */
    public char[] GateLevelFaultSimulator(Object fields, boolean[] in) throws Exception
    {
        char[] vect=FaultfreeSimulator(in);
        Vector flt=FaultSimulator(vect);
        char[] marks=new char[model.getNodCount()];
        for(int n=0;n<marks.length;n++)
        {
            char f=Array.getChar(fields,n);
            // A field set to '0' or '1' that disagrees with the simulated value marks 'C'; an 'X'
            // field never conflicts.
            marks[n]=((f=='0' || f=='1') && f!=vect[model.getNVAR(n)])?'C':markAt(flt,n);
        }
        // FaultSimulator marks only the fault opposite to the good value, so the target shows its
        // type only when activated and propagated.
        if(target>=0 && marks[target]!=(targetType?'1':'0')) marks[target]='X';
        return marks;
    }

    /**
     * Chooses the hidden fault of the diagnosis modes; a new fault resets the probe count.
     *
     * @return true for a new fault, false when cancelled
     */
    public boolean initDiagnoser()
    {
        int[] flt=chooseFault(faultToFind<0);
        if(flt==null) return false;
        faultToFind=flt[0];
        faultType=flt[1]==1;
        guidedProbes=0;
        return true;
    }

    /**
     * @return the rows of the fault table that detect the hidden fault (the faulty device fails them)
     */
    public BitSet getRowMarks(Vector faults)
    {
        // Null while no hidden fault is chosen or there is no table.
        if(faultToFind<0 || faults==null) return null;
        BitSet set=new BitSet();
        for(int i=0;i<faults.size();i++)
            if(rowDetects(faults.elementAt(i),faultToFind,faultType)) set.set(i);
        return set;
    }

    /**
     * @return whether the fault table row (null: not simulated) detects the fault
     */
    protected static boolean rowDetects(Object row, int node, boolean type)
    {
        if(row==null) return false;
        char c=markAt(row,node);
        // '&' means the row detects both faults of the node.
        return c=='&' || c==(type?'1':'0');
    }

    /**
     * Probes the node's line on the faulty device for the vector.
     *
     * @return the earlier marks with node's mark: 'C' when the line's value is wrong, else 'X'
     */
    public char[] GuidedProbing(Object vector, Object marks, int node) throws Exception
    {
        char[] ret=new char[model.getNodCount()];
        Arrays.fill(ret,'X');
        // Earlier marks are taken only from a char[] with one entry per node; anything else starts
        // all 'X'.
        if(marks instanceof char[] && ((char[])marks).length==ret.length)
            System.arraycopy(marks,0,ret,0,ret.length);
        char good=Array.getChar(vector,model.getNVAR(node)), probed;
        // On the faulty node itself the probe reads the stuck value directly.
        if(node==faultToFind) probed=faultType?'1':'0';
        else
        {
            char[] faulty=((char[])vector).clone();
            Simulate(faulty,null,faultToFind,faultType);
            probed=faulty[model.getNVAR(node)];
        }
        // Only this node's mark is replaced; earlier 'C' marks stay.
        ret[node]=(probed!=good)?'C':'X';
        // Once disabled (-1), the count stays -1.
        if(guidedProbes>=0) guidedProbes++;
        return ret;
    }

    /**
     * @return number of probes, -1 when counting is disabled
     */
    public int getGuidedProbingCount()
    {
        return guidedProbes;
    }

    public void disableGuidedProbingCount()
    {
        guidedProbes=-1;
    }

    /**
     * Combinatorial diagnosis over the selected rows: a fault is suspect when, for every
     * selected (fault-simulated) row, the row detects it exactly when the row fails.
     * Marks per node: '&amp;' both types suspect, '0'/'1' one, 'X' none; shown on the
     * schematic and on the fault table columns.
     */
    public void FaultDiagnoser(SchematicsPane pane, DataViewerPane viewer, DesignInfo design)
    {
        int[] rows=viewer.getSelectedRows();
        Vector taking=new Vector(); // selected rows that were fault-simulated
        Vector colMarks=null;
        char[] marks=null;
        for(int r=0;r<rows.length;r++)
            if(rows[r]<design.faults.size() && design.faults.elementAt(rows[r])!=null)
                taking.addElement(design.faults.elementAt(rows[r]));
        if(taking.size()>0)
        {
            marks=new char[model.getNodCount()];
            colMarks=new Vector();
            for(int n=0;n<marks.length;n++)
            {
                boolean s0=true, s1=true;
                for(int r=0;r<taking.size();r++)
                {
                    Object row=taking.elementAt(r);
                    // A suspect must be detected by exactly the failing rows: a row that fails
                    // must detect it, and a row that passes must not.
                    boolean fails=rowDetects(row,faultToFind,faultType);
                    s0&=(rowDetects(row,n,false)==fails);
                    s1&=(rowDetects(row,n,true)==fails);
                }
                // With no usable rows, marks and colMarks stay null, which clears the schematic
                // and table marks.
                marks[n]=(s0 && s1)?'&':s0?'0':s1?'1':'X';
                colMarks.addElement(new Character(marks[n]));
            }
        }
        pane.setNodeMarks(marks);
        viewer.setFaultTableMarks(colMarks);
        design.colMarks=colMarks;
    }

    public void saveDesign(DesignInfo di)
    {
        di.faultToFind=faultToFind;
        di.faultType=faultType;
        di.guidedProbes=guidedProbes;
        di.lockedFieldIndex=target;
        // The lock stores the activating value, the negation of the type; restore negates it back.
        di.lockedFieldValue=!targetType;
    }

    public void restore(DesignInfo di)
    {
        faultToFind=di.faultToFind;
        faultType=di.faultType;
        guidedProbes=di.guidedProbes;
        target=di.lockedFieldIndex;
        targetType=!di.lockedFieldValue;
    }
}
