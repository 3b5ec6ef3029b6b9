import debug.Print;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.BitSet;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Per-design session state. modeSetup swaps the fields named in its list in and out as the mode
 * changes, keeping one saved copy per mode.
 */
public class DesignInfo  {
  private int prevMode = 0;
  /* for saving fields
   */
  private Hashtable modeSaves = new Hashtable();
  private BitSet saved = new BitSet();
  private Vector defValues = null;

  String DesignName;

  Vector vects;

  Vector faults;
  Vector fltSummary;
  public DesignInfo() {
    vects = new Vector();
    faults = new Vector();
    fltSummary = new Vector();
    // First call, with prevMode 0: nothing is saved yet, so the current field values become
    // defValues, the defaults for any mode not yet visited.
    modeSetup(prevMode);
  }

  public DesignInfo(String dName) {
    this ();
    DesignName = dName;
  }
  /**
   * Saves to a hashtable the values of state control elements when
   * changed from one mode (enabling) to another
   */
  public void modeSetup(int newMode) {
    // Each name must match a field declared in this class. Its index j is its slot in the saved
    // Vectors and in defValues, so the order must not change.
    String[] fields = {
      "fieldSet",
      "nodeMarks",
      "selectedRows",
      "selectedRow",
      "lastInput",
      "colMarks"
    };
    // A negative mode is ignored; BitSet.get would throw on a negative index.
    if(newMode < 0) return;
    boolean newModeSaved = saved.get(newMode);
    Object oldValue, newValue;
    String oldModeKey = "Mode_"+prevMode;
    String newModeKey = "Mode_"+newMode;
    int l = 0;
    Vector oldMode = null, newMode1 = null;
    int j;

    try {
      oldMode = (Vector)modeSaves.get(oldModeKey);
      newMode1 = (Vector)modeSaves.get(newModeKey);
    } catch ( Exception ex ) {
      Print.out("DesignInfo :: modeSetup (modeSave) failure", 4);
      return;
    }
    /* must fill in with null values for missing elements
     */
    l = Array.getLength(fields);
    if(oldMode == null) {
      oldMode = new Vector();
      oldMode.setSize(l);
    }
    if(newMode1  == null) {
      newMode1 = new Vector();
      newMode1.setSize(l);
    }
    /* for each field
     */
    for(j=Array.getLength(fields)-1; j >= 0; j--) {
      /* get 'new' field,save 'old'
       */
      try {
        /* from this class
         */
        Field f = this.getClass().getDeclaredField(fields[j]);
        oldValue = f.get(this);
        Print.out("DesignInfo :: modeSetup - saving "+fields[j]+"="+oldValue, 4);
        if(oldModeKey != null)
          oldMode.set(j, oldValue);
        /* restore 'new'
         */
        if(newModeSaved) {
          newValue = newMode1.get(j);
          Print.out("DesignInfo :: modeSetup - restoring "+fields[j]+"="+newValue, 4);
          f.set(this, newValue);
        } else
        if(defValues != null) {
          /* if new & null & have 'default'
           * set 'current' to the default values
           */
          newValue = defValues.get(j);
          Print.out("DesignInfo :: modeSetup - restoring from default "+fields[j]+"="+newValue, 4);
          f.set(this, newValue);
        };
      } catch ( Exception ex ) {
        Print.out("DesignInfo :: saving '"+fields[j]+"' failed", 4);
        Print.out(ex.toString(), 4);
        // Stops at the first failing field. Because the loop runs downward, fields with lower
        // indices keep their current values and their slots stay null.
        break;
      }
    }
    /* if no 'default' to be saved,
     * make now !
     */
    if(defValues == null)
      defValues = (Vector) oldMode.clone();
    /* save old & new 'to contain'
     */
    modeSaves.put(oldModeKey, oldMode);
    // When newMode equals prevMode, both keys are the same and this put replaces the one above.
    modeSaves.put(newModeKey, newMode1);
    // Only the mode being left is marked; newMode is marked when it is left later.
    saved.set(prevMode);
    prevMode = newMode;
  }
  /**
   * Used to indicate which mode we are leaving
   */
  public int getPrevMode() {
    return prevMode;
  }
  /**
   * Called when we want to clear all information
   */
  public void clearModeSaves() {
    // defValues and prevMode are kept.
    modeSaves.clear();
    saved.clear();
  }



  int fltCount = 0;
  String coverage = null;
  int modeID = 0;
  boolean LFSR_feedback[];
  boolean LFSR_init[];
  boolean LFSR_mode = true;
  int LFSR_length = 1;
  int LFSR_count = 1;
  int selectedRow = -1;
  int[] selectedRows = null;
  Vector colMarks = null;
  boolean lastInput[] = null;
  boolean readyButtonEnabled = false;
// select rows
  Object selectionIndices = null;

  int faultToFind = -1;
  boolean faultType = false;
  int attempts = 0;
  int guidedProbes = 0;
// node marks
  Object nodeMarks = null;
  Object fieldSet = null;
  int lockedFieldIndex = -1;
  boolean lockedFieldValue = false;

  boolean changed = true;
}
