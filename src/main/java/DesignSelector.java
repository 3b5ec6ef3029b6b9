import debug.Print;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Array;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JRadioButtonMenuItem;

/**
 * Adds one radio menu item per design. On selection it loads the design's AGM model and schematics
 * once, caches them, and notifies a single listener.
 */
public class DesignSelector implements ActionListener {
  protected DesignBundle designs; /* keep the bundle */
  protected JMenu menu;
  protected URL base;
  protected ActionListener AL;
  protected reporter.Reporter reporter;
  protected reporter.Reporter DefaultReporter;
  protected String currentDesign = null;
  protected javax.swing.JRadioButtonMenuItem selected = null;
  protected graphics.SchematicsViewer currentSchematics = null;
  protected agm.AGModel currentAGM = null;
  /**
   * Each value is a Vector: element 0 is the AGModel, element 1 is the SchematicsViewer, which may
   * be null.
   */
  protected Hashtable loadedDesignList; // <Design : Vector<2>>

  /* This class gets a JMenu. It needs it,
   * because it has to attach itself as an ActionListener to
   * each item.
   */
  public DesignSelector (JMenu M,DesignBundle defs,URL codeBase) {
		if (M == null || defs == null) {
			throw new IllegalArgumentException("ParamEqualsNull");
		}
    menu = M;
    designs = defs;
		base = codeBase;                                                            
    DefaultReporter = new reporter.VoidReporter();
    reporter = DefaultReporter;
    JRadioButtonMenuItem tmp;
    loadedDesignList = new Hashtable ();
    /* create the buttons
     */
    ButtonGroup group = new ButtonGroup ();
    String[] design_list = defs.getDesignNameList ();
    int len = Array.getLength (design_list);
    for (int i = 0; i < len; i++) {
      // When a design is locked for testing, only that design gets a menu item.
      if (TestingProperties.lockedOnDesign != null &&
          design_list[i].compareTo(TestingProperties.lockedOnDesign) != 0) {
        continue;
      }
      tmp = new JRadioButtonMenuItem ();
      group.add (tmp);
      // The item name carries the design key that actionPerformed and ReadDesign use.
      tmp.setName(design_list[i]);
      tmp.addActionListener (this);
      M.add (tmp);
    }                                    
  }
/**
 * gets the selected menu text
 */
  public String getSelectedMenuText () {
    if(selected != null)
      return selected.getText();
    return "";
  }
/* loads the selected design if needed and notifies the listener
 */
  public void actionPerformed (ActionEvent ae) {
    selected = (javax.swing.JRadioButtonMenuItem) ae.getSource();
    // Re-picking the current design sends no event.
    if (selected.getName().equals (currentDesign)) return; // nothing to do

/* here we should get the design names, change current etc.
 * the other elements (SchematicsViewer, for example), but each State
 * should still manipulate its own peculiar set of variables.
 * However, AGModel should be kept here
 */
    String local_des = selected.getName();
    if (!loadedDesignList.containsKey (local_des)) {
      try { // the design has to be loaded
        Vector data = ReadDesign (local_des);
        loadedDesignList.put (local_des, data);
      } catch (Exception ex) {
        Print.out("DesignReader got " + ex, 10);
        // A design that fails to load is not cached and its item is disabled. The current design
        // and model stay as they were, and the listener is not told.
        selected.setEnabled (false); // to mark that it cannot be used
        local_des = currentDesign;
        return;
      }
    }
    // Cached entries are reused, so a design is read at most once after a successful load.
    Vector data = (Vector) loadedDesignList.get (local_des);
    currentAGM = (agm.AGModel) data.elementAt (0);
    currentSchematics = (graphics.SchematicsViewer) data.elementAt (1);
    currentDesign = local_des;
    if(AL != null) {
      // The event source is this selector. The listener is expected to read getCurrentAGM and
      // getCurrentSchematics.
      AL.actionPerformed(new ActionEvent(this, ae.getID(), "DesignSelected"));
    }
  }
  /**
   * This is where a design is loaded
   */                                                                                                           
  private Vector ReadDesign (String des) throws Exception {
    Vector tmp = null;
    java.io.InputStreamReader in = null;
    tmp = new Vector ();
    /* get the agm path here
     */
		designs.setCurrentDesign(des);
		String path = (String) designs.getCurrentDesignProperties().get("AGM");
/* load it, either by URL or as a resource
 */
    Print.out("Loading AGM " + (base == null ? "resource " : base.toExternalForm())+path, 4);
		if(base != null) {
	    java.net.URL url = new java.net.URL(base, path);
			in = new java.io.InputStreamReader(url.openStream());
		} else {
			// A missing resource gives a null stream, so the reader constructor throws and the
			// design is marked unusable.
			java.io.InputStream inp = ClassLoader.getSystemClassLoader().getResourceAsStream(path);
			in = new java.io.InputStreamReader(inp);
		}
    try { tmp.addElement (new agm.AGModel (in, reporter)); }
    finally { in.close(); }
		/* same thing for the DWG
		 */
		path = (String) designs.getCurrentDesignProperties().get("DWG");
    Print.out("Loading DWG " + (base == null ? "resource" : base.toExternalForm())+" "+path, 4);
		graphics.SchematicsViewer view;
		// A missing drawing is not fatal: the warning drawing is tried next, and then null is
		// stored.
		try {
			view = new graphics.SchematicsViewer (base, path);
		} catch (Exception ex) {
			Print.out("WARNING - No Schematics available " + ex, 10);
			view = null;
		}
		if (view == null) {
		try {
			view = new graphics.SchematicsViewer (base, "drawings/Warning_def.dwg");
		} catch (Exception ex) {
			Print.out("Could not load : "+(base == null ? "(null)" : base.toExternalForm())+"drawings/Warning_def.dwg", 10);
			view = null;
		}
		}
	tmp.addElement (view); // May be NULL
    return tmp;
  }

  public String getCurrentDesignName () {
    return currentDesign;
  }
  public agm.AGModel getCurrentAGM () {
    return currentAGM;
  }
  public graphics.SchematicsViewer getCurrentSchematics () {
    return currentSchematics;
  }

  /**
   * Only one listener is kept; a later call replaces the earlier one.
   */
  public void addActionListener(ActionListener AL) {
    this.AL = AL;
  }
  public void removeActionListener() {
    this.AL = null;
  }
  public void setReporter(reporter.Reporter r) {
    this.reporter = r;
  }
  public void removeReporter() {
    // The reporter applies only to designs loaded after this call.
    this.reporter = this.DefaultReporter;
  }
}
