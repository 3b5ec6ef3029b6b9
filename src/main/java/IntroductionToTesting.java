/*
 * Builds the Swing interface of a digital-circuit testing tool (design, mode, language and help
 * menus, split panes for controls, schematics and data tables, and a status bar) and routes every
 * action command from those components to handlers. The chosen design's model, drawing and
 * per-design state (vectors, faults, fault summary, coverage, saved marks) are held in shared
 * fields; DesignInfoManager caches each design's state by name so switching designs keeps it.
 * initGUI must run first because it creates every component the handlers use. The mode menu stays
 * disabled until a design is selected. Each mode (insert vectors, generate vectors, fault
 * simulation, guided or combinatorial diagnosis) has its own entry method and its own behaviour
 * when a row is selected.
 */
import agm.AGModel;
import agm.LFSR;

import debug.Print;

import graphics.SchematicsViewer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.lang.reflect.Array;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.ToolTipManager;
import javax.swing.WindowConstants;

import reporter.ProgressBarReporter;

import sane.JLanguageSelector;
import sane.LanguageManager;

/**
* This class is managing the GUI and is controlling all operations throughout the program
* <p>
* @see ControlPane
* @see SchematicsPane
* @see DataViewerPane
* @see DesignSelector
*/
public class IntroductionToTesting implements ActionListener
{
    /**
     * Menu for the design (schematics) selection
     */
    protected JMenu mDesignSelectorMenu;

    /**
     * Menu for mode selection
     */
    protected JMenu mModeSelectorMenu;

    /**
     * Menu for language selection
     */
    protected JMenu mLanguageSelectorMenu;
    
    /**
     * Menu for help options
     */
    protected JMenu mHelpMenu;

    /**
     * Main menu bar of the program.
     * 
     * @see initGUI
     */
    protected JMenuBar mJMenuBar;
    
    /**
     * Left layout panel of the program, holding the input controls.
     * 
     * @see initGUI
     */
    protected JPanel mJPanel1;

    /**
     * Main vertical separator
     */
    protected JSplitPane mSplit1;

    /**
     * Horizontal separator for top and bottom parts
     */
    protected JSplitPane mSplit2;

    /**
     * Main area for vector manipulation and presentation
     * 
     * @see DataViewerPane
     */
    protected DataViewerPane dataViewer;

    /**
     * Collection of built-in designs
     *
     * @see DesignBundle
     */
    protected DesignBundle designs;

    /**
     * Selector for user interface language
     * 
     * @see JLanguageSelector
     */
    protected JLanguageSelector langSelector;

    /**
     * Selector for design
     * 
     * @see DesignSelector
     */
    protected DesignSelector designSelector;
    
    /**
     * Panel for schematic drawing
     * 
     * @see SchematicsPane
     */
    protected SchematicsPane DrawingPane;

    /**
     * Progress bar for run time operations
     * 
     * @see ProgressBarReporter
     */
    protected ProgressBarReporter mPBR;

    /**
     * Collection of DesignInfo objects, keyed by the design name.
     */
    protected Hashtable DesignInfoManager;

    /**
     * Pointer to currently selected design info
     * 
     * @see DesignInfo
     * @see designSelected 
     */
    protected DesignInfo currentDesign=null;

    protected URL link;

    /**
     * Abstract expansion for currently selected logic design
     * 
     * @see AGModel
     */
    protected AGModel model;

    /**
     * Collection of utilities for manipulation and combining vectors and faults
     * 
     * @see FaultUtilities
     */
    protected FaultUtilities fUtil=null;
    /**
     * User actions selection panel
     * 
     * @see ControlPane
     */
    protected ControlPane inputControls;
    /**
     * Actual schematic drawing storage
     * 
     * @see SchematicsViewer
     */
    protected SchematicsViewer viewer;

    /**
     * Status bar
     * 
     * @see initGUI
     */
    protected JLabel status;

    /**
     * Constants for mode changing
     */
    public static final int MODE_INSERTVECTS=0; 
    public static final int MODE_GENVECT=1; 
    /**
     * ModeSelectionManager uses a mode ID plus one as an index into helpIndex, so these values
     * must stay 0 to 4 in this order; for example MODE_FAULTSIMUL=2 selects helpIndex[3],
     * "FaultSimulation".
     */
    public static final int MODE_FAULTSIMUL=2; 
    public static final int MODE_DIAG_GUIDED=3;
    public static final int MODE_DIAG_COMBINATORIAL=4;

    /**
     * Names of modes
     * 
     * @see initGUI
     * @see ModeSelectionManager
     */
    protected String[] modeNames={"InsertVects","GenVects",
                                  "-",
                                  "FaultSimul","-",
                                  "Diag_GuidedProbing","Diag_Combinatorial"};

    /**
     * Entry 0 is the page shown when no design is selected (see languageSelected), and entries 1
     * to 5 match mode IDs 0 to 4. helpUpdate adds the "Help_" prefix where it is missing and turns
     * the null entry into "Help_Main", so "Diagnostics" is looked up as "Help_Diagnostics".
     */
    protected String[] helpIndex={"Help_Main","GenerateVectors","ManualVectorGeneration","FaultSimulation","Diagnostics","Diagnostics",null};

    /**
     * Mode selection menu
     * 
     * @see ModeSelector
     */
    protected ModeSelector modeSelector;

    /**
     * Menu item that is used for toggling the visible state of help window.
     */
    protected JCheckBoxMenuItem helpControl;

    /**
     * Key of the currently handled help page.
     */
    protected String helpURL=null;

    /**
     * Set in ClearDialog. The button listeners there reach the option pane through
     * clearDialogPane, so the field must be assigned before the dialog is shown.
     */
    protected JDialog clearDialog=null;
    protected JOptionPane clearDialogPane=null;
    /**
     * Reused by setTitleBar for the status text and emptied at the start of each call.
     */
    protected StringBuffer strbuf=new StringBuffer();

    /**
     * Initialization of all gui components and adding them into container.
     * <pre>
     * mJMenuBar
     * |
     *      --- mDesignSelectorMenu
     *               ^--- designs
     *               ^--- designSelector
     * |
     *      --- mModeSelectorMenu
     *              ^--- modeNames
     *              ^--- modeSelector
     * |
     *      --- mLanguageSelectorMenu
     *              ^--- langSelector
     * |
     *      --- mHelpMenu
     *              ^--- helpControl
     *              ^--- tooltips
     *              ^--- about
     *
     * contentPane
     * |
     *      --- mSplit1
     *               ^--- mJPanel1
     *               |        ^---- inputControls
     *               ^--- mSplit2
     *                        ^---- DrawingPane
     *                        ^     (viewer)
     *                        ^---- dataViewer
     * |
     *      --- status
     * </pre>
     * 
     * @see TestingProperties#menuBarHandler
     */
    public void initGUI()
    {
        // The debug level is set first so that the Print calls below are filtered by it.
        Print.setDebugLevel(TestingProperties.debugLevel);
        Print.out("Program layout initializing...",1);
        //these are globals. The idea is to make everything look as simple as possible
        JFrame frm=TestingProperties.frame; //pointer to the frame, if used
        // Content pane layout: the status label goes south and mSplit1 goes in the centre.
        Container cp=TestingProperties.contentPane; // pointer to the content pane
        cp.setLayout(new BorderLayout());

        // An applet without a frame sizes the content pane from the applet itself, which requires
        // root to be a JApplet in that case.
        if (!TestingProperties.isStandalone && frm==null)
        {
            cp.setSize(((JApplet)TestingProperties.root).getSize());
        }
        cp.setName("MainPanel");
        // A standalone frame gets a fixed 900x600 size and a listener for window closing.
        if( frm!=null)
        {
            cp.setSize(900,600);
            frm.setSize(900,600);
            frm.setVisible(true);
            frm.addWindowListener(new ExitWindowListener(frm));
            frm.show();
        }
        
        // Must exist before the first designSelected call, which reads and stores DesignInfo
        // objects here.
        DesignInfoManager=new Hashtable();//prepare this for later use

        Print.out(" this is class : "+this.getClass().getName(),0);
        Print.out("ContentPane : "+cp.getClass().getName(),0);
        ((JComponent)cp).setBorder( BorderFactory.createEtchedBorder(Color.green,Color.blue));

        mJMenuBar = new JMenuBar();
        mJMenuBar.setName("MenuBar");
        TestingProperties.menuBarHandler(mJMenuBar);
        
        mDesignSelectorMenu = new JMenu();
        mDesignSelectorMenu.setName("SchematicMenu");

        //create and add design selector menu
        try
        {
            // On failure the exception is only logged, and designSelector may stay null.
            // setTitleBar handles a null selector by showing the start message.
            this.designs= new DesignBundle();
            this.designSelector= new DesignSelector(mDesignSelectorMenu, designs,TestingProperties.baseURL);
            designSelector.addActionListener(this);
        }
        catch (Exception ex) { Print.out("Exception : "+ex,10); }

        mModeSelectorMenu = new JMenu();
        mModeSelectorMenu.setName("ModeMenu");
        // "ModeSelected" leads to ModeSelectionManager with refreshOnly false.
        modeSelector = new ModeSelector(this.mModeSelectorMenu,modeNames);
        modeSelector.addActionListener(this);
        modeSelector.setActionCommand("ModeSelected");

        mLanguageSelectorMenu = new JMenu();
        mLanguageSelectorMenu.setName("LanguageMenu");
        try{
            // The language manager is set up before the selector and before any translate call
            // below. A URL or IO failure is logged, and langSelector is then left unset.
            LanguageManager.initLanguageManager((Container)TestingProperties.root,TestingProperties.baseURL,true);
            langSelector = new JLanguageSelector(mLanguageSelectorMenu,TestingProperties.baseURL);  
            langSelector.addActionListener(this);
            langSelector.setActionCommand("LanguageSelected");
        } catch(MalformedURLException ex){
            Print.out("Initializing LanguageSelector :: "+ex,10);
        } catch(IOException ex){
            Print.out("Initializing LanguageSelector :: "+ex,10);
        }

        mHelpMenu = new JMenu();
        mHelpMenu.setName("HelpMenu");

        // Its "Help" command reaches helpTouched, which shows or hides the help window to match
        // the check state.
        helpControl = new JCheckBoxMenuItem();
        helpControl.setName("HelpMenuItem");
        helpControl.setActionCommand("Help");
        helpControl.addActionListener(this);
        mHelpMenu.add(helpControl);

        JCheckBoxMenuItem tooltips= new JCheckBoxMenuItem();
        tooltips.setName("ToolTips");
        // The check box starts with the shared tooltip manager's current state, so the menu
        // matches the real setting.
        tooltips.setState(ToolTipManager.sharedInstance().isEnabled());
        tooltips.setActionCommand("ToolTips");
        tooltips.addActionListener(this);
        mHelpMenu.add(tooltips);

	// Its "ShowAbout" command opens the modal about box in showAbout.
	JMenuItem about=new JMenuItem();
        about.setName("About");
	about.setActionCommand("ShowAbout");
	about.addActionListener(this);
        mHelpMenu.add(about);

        mJMenuBar.add(mDesignSelectorMenu);
        mJMenuBar.add(mModeSelectorMenu);
        mJMenuBar.add(mLanguageSelectorMenu);
        mJMenuBar.add(mHelpMenu);

        status=new JLabel();
        cp.add(status,BorderLayout.SOUTH);
        status.setText(" ");

        // mSplit1 holds the input panel on the left and mSplit2 on the right. mSplit2 holds the
        // schematics on top and the data tables below.
        mSplit1 = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,false);
        cp.add(mSplit1,BorderLayout.CENTER); 
        mSplit1.setSize(TestingProperties.contentPane.getSize());
        mSplit1.setDividerSize(5);

        mJPanel1 = new JPanel(new BorderLayout());
        mSplit1.setLeftComponent(mJPanel1);
      
        mSplit2 = new JSplitPane(JSplitPane.VERTICAL_SPLIT,false);
        mSplit1.setRightComponent(mSplit2);
        mSplit2.setDividerSize(5); 

        inputControls= new ControlPane();
        inputControls.addActionListener(this);
        // The three main panels are registered so that a language change reaches them directly.
        LanguageManager.addLanguageChangeListener(inputControls);

        mJPanel1.add(inputControls,BorderLayout.CENTER);

        dataViewer= new DataViewerPane();
        // Row selection changes arrive as "VectorSelected", which VectorSelected handles for the
        // current mode.
        dataViewer.setActionCommand("VectorSelected");
        dataViewer.addActionListener(this);
        LanguageManager.addLanguageChangeListener(dataViewer);
        mSplit2.setBottomComponent(dataViewer);

        DrawingPane= new SchematicsPane();
        DrawingPane.addActionListener(this);
        // The schematics pane sends two commands: "SignalsChanged" when a field is edited and
        // "TestpointProbed" when a node is clicked.
        DrawingPane.setActionCommand("SignalsChanged");
	DrawingPane.setClickCommand("TestpointProbed");
        LanguageManager.addLanguageChangeListener(DrawingPane);
	
        // A logo drawing is shown until a design is chosen. languageSelected reloads it in the new
        // language while no design is selected.
        try{ SchematicsViewer tmp; DrawingPane.setDrawing(tmp=new SchematicsViewer(TestingProperties.baseURL,LanguageManager.translate("LogoDrawing"))); DrawingPane.setDrawingControls(tmp); }
        catch(Exception ex) { Print.out("Fatal error loading banner drawing :"+ex,10); }
        // Created before setTitleBar, which may query it in the diagnosis modes.
        fUtil=new FaultUtilities();

        setTitleBar(designSelector,modeSelector);
        LanguageManager.updateApplet();

        // some validations
        ((JComponent)cp).validate();
        if(frm!=null) frm.validate();

        // The drawing pane is placed after validation. The divider locations are proportions of
        // the pane size: 20% for the left panel and 70% for the top (schematics) part.
        mSplit2.setTopComponent(DrawingPane);

        mSplit1.setDividerLocation(0.2);
        mSplit2.setDividerLocation(0.7);

        // Enabled by designSelected, because the mode handlers need currentDesign and a model.
        mModeSelectorMenu.setEnabled(false);

        LanguageManager.updateApplet();
    }

    private void setTitleBar(DesignSelector di, ModeSelector ms)
    {
        // With no selector or no menu text, workingDesign is null and the status shows only the
        // start message.
        String workingDesign=(di==null)? null : di.getSelectedMenuText();
        String workingMode=ms.getModeText();
        String probeString=null;

        if(TestingProperties.frame!=null)
            TestingProperties.frame.setTitle(LanguageManager.translate("AppletTitle"));

        // Any missing or empty part means nothing has been selected yet, so the start message is
        // shown instead of the design and mode summary.
        if(workingDesign==null || workingMode==null || workingDesign.length()<1 || workingMode.length()<1){
            status.setText(LanguageManager.translate("ProgramStarted"));
            return;
        }
        strbuf.delete(0,strbuf.length());
        strbuf.append("<html>");
        strbuf.append(LanguageManager.translate("SelectedDesign"));
        strbuf.append(" ");
        strbuf.append(workingDesign);
        strbuf.append(" ");
        strbuf.append(LanguageManager.translate("SelectedMode"));
        strbuf.append(" ");
        strbuf.append(workingMode);
        // Only the two diagnosis modes with simulation allowed add the probe counter. A count of
        // -1 shows the disabled text, 0 shows the zero text, and for example 3 shows the counter
        // text followed by " 3", all inside parentheses.
        if((ms.getModeID()==MODE_DIAG_GUIDED || ms.getModeID()==MODE_DIAG_COMBINATORIAL) && fUtil.isSimulationAllowed()){
            int probeCnt=fUtil.getGuidedProbingCount();
            strbuf.append(" (");
            switch(probeCnt){
                case -1: strbuf.append(LanguageManager.translate("ProbeCounterDisabled_Text")); break;
                case 0: strbuf.append(LanguageManager.translate("ProbeCounterZero_Text")); break;
                default: strbuf.append(LanguageManager.translate("ProbeCounter_Text")); 
                         strbuf.append(" ");
                         strbuf.append(probeCnt); break;
            }
            strbuf.append(")");
            strbuf.append("</html>");
        }
        status.setText(strbuf.toString());
    }

    /**
     * Switches the whole interface to the design chosen in the menu. The outgoing design's state
     * is saved, the new model and drawing are given to every component, and the design's cached
     * state is then restored or created. Finally the current mode is re-entered in refresh form.
     */
    private synchronized void designSelected ()
    {
        String name=designSelector.getCurrentDesignName();
        mModeSelectorMenu.setEnabled(true);
        
        // The saves happen before setModel below, because setModel replaces the components'
        // contents for the new design.
        if (currentDesign!=null) 
        {
            currentDesign.modeID=modeSelector.getModeID();
            inputControls.saveDesign(currentDesign);
            dataViewer.saveDesign(currentDesign);
            fUtil.saveDesign(currentDesign);
            DrawingPane.saveDesign(currentDesign);
        }
        // The model and viewer come from the selector, so they match the design name read above.
        model=designSelector.getCurrentAGM();
        viewer=designSelector.getCurrentSchematics();

        dataViewer.setModel(model);
        inputControls.setModel(model);
        DrawingPane.setModel(model);

        try{ fUtil.setModel(model); }
        catch(Exception ex){Print.out("FaultUtilities : "+ex,10); }

        try{ DrawingPane.setDrawing(viewer);}
        catch(Exception ex){Print.out("setDrawing : "+ex,10); }
        try{ DrawingPane.setDrawingControls(viewer);}
        catch(Exception ex){Print.out("setDrawingControls : "+ex,10); }

        // On the first visit to a design, a fresh DesignInfo is cached under its name, insert mode
        // is chosen, and signal values are computed from the current manual inputs.
        currentDesign=(DesignInfo)DesignInfoManager.get(name);

        if (currentDesign==null) 
        {
            currentDesign=new DesignInfo(name);
            modeSelector.setModeID(MODE_INSERTVECTS);

            DesignInfoManager.put(name,currentDesign);

            CalculateSignalValues();

        } else
        {
            // On a later visit, each component and the mode are restored from the cached
            // DesignInfo.
            inputControls.restore(currentDesign);
            dataViewer.restore(currentDesign);
            modeSelector.setModeID(currentDesign.modeID);
            fUtil.restore(currentDesign);
            DrawingPane.restore(currentDesign);
        }

        // refreshOnly is true here, so the generation and diagnosis entry methods restore their
        // state instead of starting over.
        ModeSelectionManager(modeSelector.getModeID(),true);
        setTitleBar(designSelector,modeSelector);
        dataViewer.setDesignInfo(currentDesign);
    }

    /**
     * Fault-simulates only the vectors that have no fault entry yet, so repeated calls are
     * incremental. Index i in faults always matches index i in vects.
     */
    private void RunFaultSimulator()
    {
        int nodes,i,start,end;
        Vector fltvec;
        Object etalon; 

        // Returns early when there is nothing to simulate, for example when 4 vectors already have
        // 4 fault entries.
        if( currentDesign==null || !fUtil.isSimulationAllowed() ||
              model==null || currentDesign.vects==null || 
              currentDesign.vects.size()==0 || 
              (currentDesign.faults!=null && (currentDesign.faults.size()==currentDesign.vects.size())) 
          ) 
            return;

        end=currentDesign.vects.size();
        // With 5 vectors and 3 fault entries, start=3 and end=5, so only vectors 3 and 4 are
        // simulated.
        start=(currentDesign.faults==null)?0:currentDesign.faults.size();
        nodes=model.getNodCount();
        for(i=start; i<end; i++)
        {            
            etalon=currentDesign.vects.elementAt(i);
            try{ fltvec=fUtil.FaultSimulator(etalon); 
                 // Each fault vector is padded or cut to nodes+3 entries. The slots at index nodes
                 // and nodes+1 are then filled with coverage figures by calculateCoverages.
                 fltvec.setSize(nodes+3);
                 fltvec.ensureCapacity(nodes+3);}
            catch(Exception ex) { currentDesign.faults.addElement(null); continue; }
            currentDesign.faults.addElement(fltvec);
        }
        // Coverage is computed before the viewer receives the new rows, so the rows it shows
        // already hold their coverage values.
        calculateCoverages( start, end );
        dataViewer.AddAllFaults(currentDesign.faults.toArray(),start,end);
    }

    /**
     * Walks fault rows start..end-1 and keeps a running union of detected faults in fltSummary.
     * Each row stores the coverage added by its vector (slot nodes) and the cumulative coverage so
     * far (slot nodes+1). The design's fltCount and coverage string track the total. Null rows
     * from failed simulations are skipped and add nothing.
     */
    public void calculateCoverages ( int start, int end ) 
    {
        int len,nodes,diff,l;
        float coverage;
        Object tmp;

        if( currentDesign==null || currentDesign.faults==null 
         || currentDesign.faults.size()==0) return;

        len=currentDesign.faults.size();

        // Starting from row 0 means a full recount, so the old summary is discarded first.
        if( start==0) 
        {
            currentDesign.fltSummary.removeAllElements();
        }

        nodes= model.getNodCount();
        for(int i=start;i<len && i<end;i++)
        {
          if((tmp=currentDesign.faults.elementAt(i))!=null && tmp instanceof Vector) 
          {
              Vector fltvec=(Vector)tmp;
              // A summary without nodes+3 entries is not yet set up. It is seeded from this row,
              // and the row's own coverage counts as its difference. Otherwise summarizeFaults
              // merges the row into the summary and returns how much it added.
              if(currentDesign.fltSummary.size()!=nodes+3)
              {
                 currentDesign.fltSummary.removeAllElements();
                 currentDesign.fltSummary.addAll(Arrays.asList(fltvec.toArray()));

                 diff=fUtil.computeCoverage(fltvec,nodes);
              }
              else diff=fUtil.summarizeFaults(currentDesign.fltSummary,fltvec,nodes);

              // The cumulative figure is computed from the merged summary, after the merge, so it
              // includes this row.
              l=fUtil.computeCoverage(currentDesign.fltSummary,nodes);
              currentDesign.fltCount=l;
              coverage=fUtil.formattedCoverage(l,nodes);
              currentDesign.coverage=Float.toString(coverage);
              fltvec.setElementAt(new Float(coverage),nodes+1);
              coverage=fUtil.formattedCoverage(diff,nodes);
              fltvec.setElementAt(new Float(coverage),nodes); 
          }
        } 
    }

    /**
     * Applies a mode change, or with refreshOnly re-applies the current mode after a design
     * switch. The design's view is saved and re-set when the mode really changes. Control then
     * goes to the entry method for the mode, and the status line is refreshed at the end.
     */
    private synchronized void ModeSelectionManager(int mode,boolean refreshOnly)
    {
        Print.out("ModeSelectionManager :: Mode change, mode="+mode,10);
        
        // The help page follows the mode, for example MODE_DIAG_GUIDED=3 selects helpIndex[4],
        // "Diagnostics".
        helpUpdate(this.helpIndex[mode+1]);

        // State is saved only when the mode differs from the design's previous mode. lastInput is
        // stored before modeSetup, so the insert and generate modes can restore the manual inputs
        // from it.
        boolean restore=( currentDesign!=null && (currentDesign.getPrevMode()!=mode));
        if( restore )
        {
           dataViewer.saveDesign(currentDesign);
           DrawingPane.saveDesign(currentDesign);
           currentDesign.lastInput = inputControls.getManualInput();
           currentDesign.modeSetup(mode);
        }

        switch(mode)
        {
            case MODE_INSERTVECTS:
                enterInsertVectors(restore);
                break;
            case MODE_GENVECT:
                enterManualTestGeneration(restore,refreshOnly);
                break;
            case MODE_FAULTSIMUL:
                enterFaultSimulatorAndAnalyzer();
                break;
            // Both diagnosis modes share one entry method, which checks the mode to decide about
            // multiple selection and the probe counter.
            case MODE_DIAG_COMBINATORIAL:
            case MODE_DIAG_GUIDED:
                enterDiagnosticMode(mode,restore,refreshOnly);
                break;
            default:break;
        }
        setTitleBar(this.designSelector,this.modeSelector);
    }

    /**
     * Prepare user interface to INSERT_VECTORS mode.
     * Restore previously entered manual input, allow multiple selection in vector table.
     * Disable schematic editing, disable input fixing.
     * Check if CLEAR button is needed.
     * Prepare schematics signal display according to the selected vector table row.
     */
    private void enterInsertVectors(boolean restore)
    {
        Print.out("enterTestVectors :: Start",3);
        // Locked field index -1 means no field is locked. Node marks from other modes are cleared.
        DrawingPane.setModifyEnabled(false);
        DrawingPane.setLockedFieldIndex(-1);
        DrawingPane.resetNodeMarks();
        dataViewer.setMultipleSelect(true);
        dataViewer.setFaultTableMarks(null);
        inputControls.setEnabled(true,true);
        dataViewer.restoreMode();
        dataViewer.setFaultTableMarks(null);

        VectorSelected();
        // This runs after VectorSelected, so the saved manual input overrides the values
        // VectorSelected copied from the selected row into the inputs.
        inputControls.setManualInput(currentDesign.lastInput);
        checkClearButton();

        Print.out("enterTestVectors :: Done",3);
    }

    /**
     * Prepare user interface to GEN_VECTORS mode:
     * restore manual input, allow editing schematics signals,
     * enable multi-vector selection for clearing data.
     * Unless only refreshing, start test generation or restore the saved nodemarks and field settings.
     * Calculate nodemarks for schematics viewer.
     * Disable ready button if signals have conflicts.
     */
    private void enterManualTestGeneration(boolean restore,boolean refreshOnly)
    {
        Print.out("enterManualTestGeneration :: Start",3);
        // Only this mode lets the user edit signal values on the schematics. The manual input
        // controls are disabled instead.
        DrawingPane.setModifyEnabled(true);
        dataViewer.setMultipleSelect(true);
        dataViewer.setFaultTableMarks(null);
        inputControls.setEnabled(false,false);
        inputControls.setManualInput(currentDesign.lastInput);
        checkClearButton();

        // On a refresh nothing is restarted. If fUtil reports a fresh start, the selection is
        // cleared and the drawing's selected field is pushed to the inputs (a negative index
        // copies all inputs into the fields). Otherwise the saved marks and fields are put back.
        try{if( !refreshOnly)
            {
                if( fUtil.startTestGeneration(DrawingPane) ) 
                {
                    dataViewer.setSelectedRows(null);
                    distributeSignalChange(DrawingPane.getSelectedIndex());
                }
                else 
                {
                    dataViewer.restoreMode();
                    dataViewer.setFaultTableMarks(null);
                    DrawingPane.setNodeMarks(currentDesign.nodeMarks);
                    DrawingPane.setFieldSettings(currentDesign.fieldSet);
                }
            }
        } catch(Exception ex){Print.out("enterManualTestGeneration :: "+ex,10);}

        // Highlights and the ready button are recomputed in every case, so a signal conflict ('C'
        // or 'X' marks) keeps the ready button disabled.
        CalculateHighLights();
        inputControls.enableReadyButton(!hasConflicts(DrawingPane.getNodeMarks()));
        Print.out("enterManualTestGeneration :: Done",3);
    }

    /**
     * Prepare user interface to FAULT_SIMULATOR mode:
     * disable signal editing and manual inputs, run fault simulation for vectors not simulated yet.
     * Single-vector selection. Show the faults of the selected vector on the schematics.
     */
    private void enterFaultSimulatorAndAnalyzer()
    {
        Print.out("enterFaultSimulatorAndAnalyzer :: Start",3);
        DrawingPane.setLockedFieldIndex(-1);
        DrawingPane.setModifyEnabled(false);
        // Runs before the table and selection are refreshed, so rows simulated here are already in
        // the viewer when VectorSelected draws the faults.
        RunFaultSimulator();
        dataViewer.setMultipleSelect(false);
        dataViewer.restoreMode();
        dataViewer.setFaultTableMarks(null);
        inputControls.setEnabled(false,false);
        VectorSelected();
        Print.out("enterFaultSimulatorAndAnalyzer :: Done",3);
    }

    /**
     * Prepare user interface to FAULT_DIAGNOSER modes:
     * disable signal editing and manual inputs, clear fault table marks.
     * Multi-vector selection only in combinatorial mode.
     * Unless only refreshing, initialize the diagnoser or restore the saved nodemarks and field settings.
     * Mark vector table rows according to the fault table.
     */
    private void enterDiagnosticMode( int mode, boolean restore, boolean refreshOnly )
    {
        Print.out("enterDiagnosticMode :: Start",3);
        DrawingPane.setLockedFieldIndex(-1);
        DrawingPane.setModifyEnabled(false);
        // Several rows can be selected only in combinatorial mode, where the diagnoser works on
        // the whole selection.
        dataViewer.setMultipleSelect(mode==MODE_DIAG_COMBINATORIAL);
        dataViewer.setFaultTableMarks(null);
        inputControls.setEnabled(false,false);
        if( mode==MODE_DIAG_COMBINATORIAL ) 
            fUtil.disableGuidedProbingCount();

        // Without simulation support, only the basic view settings above are applied.
        if( fUtil.isSimulationAllowed())
        {
            try{ if( !refreshOnly)
                {
                    // A fresh diagnoser clears the drawing and selection and re-runs the selection
                    // handler. Otherwise the saved marks and fields are restored.
                    if( fUtil.initDiagnoser())
                    {
                        if( mode==MODE_DIAG_COMBINATORIAL ) {
                            fUtil.disableGuidedProbingCount();
                        }
                        DrawingPane.resetToDefaultsAll();
                        dataViewer.setSelectedRows(null);
                        VectorSelected();
                    }
                    else 
                    {
                        dataViewer.restoreMode();
                        DrawingPane.setNodeMarks(currentDesign.nodeMarks);
                        DrawingPane.setFieldSettings(currentDesign.fieldSet);
                    }
                }
                // Row marks from the fault table are applied both on a fresh start and on a
                // refresh.
                dataViewer.setRowMarks(fUtil.getRowMarks(currentDesign.faults));
            } catch(Exception ex){Print.out("enterDiagnosticMode :: "+ex,10);}
        }
        Print.out("enterDiagnosticMode :: Done",3);
    }

    /**
     * Callback from dataViewer. It is called everytime when a new row is getting selected, or selection is cleared.
     * <ul>
     * <li> Case MODE_INSERTVECTS: prepare fieldsettings for drawing tool(schematics), copy them to the inputs.</li>
     * <li> Case MODE_GENVECT: prepare fieldsettings for drawing tool(schematics), copy them to the inputs.
     *                         Recalculate nodemarks. Check clear button state. Disable ready button when conflicts.</li>
     * <li> Case MODE_FAULTSIMUL: prepare nodemarks and fieldsettings for schematics.</li>
     * <li> Case MODE_DIAG_GUIDED: reset nodemarks, prepare fieldsettings for drawing tool. Update title bar.</li>
     * <li> Case MODE_DIAG_COMBINATORIAL: if multiple rows are selected, reset fields in schematics.
     *               Run combinatorial diagnosis algorithm. Update title bar.</li>
     * </ul>
     */
    private void VectorSelected()
    {
        // Nothing can be shown before a design and its drawing are loaded.
        if (viewer==null || currentDesign==null || model==null) return;
        
        Print.out("VectorSelected :: mode "+modeSelector.getModeID(),3);

        int mode=modeSelector.getModeID();
        int row=dataViewer.getSelectedRow();
        int selcnt=dataViewer.getSelectedRowCount();

        // With nothing selected, the drawing is reset, but the switch below still runs.
        // prepareFields then returns null for an out-of-range row.
        if(selcnt<1)
        {
            DrawingPane.resetToDefaultsAll();
            dataViewer.setFaultTableMarks(null);
            DrawingPane.repaint();
            if( mode==MODE_GENVECT ){
                inputControls.enableReadyButton(!this.hasConflicts(DrawingPane.getNodeMarks()));
            }
        }

        switch(mode)
        {
            case MODE_INSERTVECTS:
                      DrawingPane.setFieldSettings(prepareFields(currentDesign.vects,row));
                      setFieldsToInps();
                      break;
            case MODE_GENVECT:
                      DrawingPane.setFieldSettings(prepareFields(currentDesign.vects,row));
                      setFieldsToInps();
                      CalculateHighLights();
                      inputControls.enableReadyButton(!this.hasConflicts(DrawingPane.getNodeMarks()));
                      checkClearButton();
                      break;
            case MODE_FAULTSIMUL:
                      // Fault marks for the row are drawn first, then the row's signal values are
                      // shown and copied to the inputs.
                      showFaultsOnCircuit(currentDesign.faults,row);
                      DrawingPane.setFieldSettings(prepareFields(currentDesign.vects,row));
                      setFieldsToInps();
                      break;
            case MODE_DIAG_GUIDED:
                      // Guided probing starts each vector with clean marks. The probes then add
                      // marks through GuidedProbing.
                      DrawingPane.resetNodeMarks();
                      DrawingPane.setFieldSettings(prepareFields(currentDesign.vects,row));
                      setTitleBar(designSelector,modeSelector);
                      break;
            case MODE_DIAG_COMBINATORIAL:
                      fUtil.disableGuidedProbingCount();
                      if( selcnt==1 )//if only one row was selected, show it in drawing tool
                          DrawingPane.setFieldSettings(prepareFields(currentDesign.vects,row));
                      else              // otherwise, reset fields in tool
                          DrawingPane.resetFieldSettings();
                      // The combinatorial diagnoser receives the drawing, the table viewer and the
                      // design, and works on whatever rows are selected.
                      fUtil.FaultDiagnoser(DrawingPane,dataViewer,currentDesign);
                      setTitleBar(designSelector,modeSelector);
            default : break;
        }
    }

    /**
     * Create fieldsettings array for schematics from the given vector.
     * Fieldsettings array has same length as number of nodes in of 
     * currently selected schematics.
     * When idx is out of range or patterns is null, null is returned.
     * @param patterns vector of patterns
     * @param idx index of the pattern to be re-formatted
     */
    private char[] prepareFields(Vector patterns, int idx)
    {
        // For example, if model.getNVAR(2)=5, then ret[2] is the character at position 5 of the
        // chosen pattern. The pattern must be a char array for Array.getChar to read it.
        char[] ret=null;
        Object vect=null;
        if (model!=null && idx>=0 && patterns!=null && idx<patterns.size())
        {
            ret=new char[model.getNodCount()];
            vect=patterns.elementAt(idx);
            //converting to PATTERN format
            for (int i = model.getNodCount() - 1; i >= 0; i--) 
                Array.setChar(ret,i,Array.getChar(vect,model.getNVAR(i)));
        }
        return ret;
    }

    /**
     * Prepare schematics nodemarks according to faults table values.
     * @param faulttable whole faults table
     * @param idx row of faults table where it should read faults from
     */
    private void showFaultsOnCircuit(Vector faulttable,int idx)
    {
        // Any row outside the fault table clears the marks. A failed setNodeMarks, for instance on
        // a null row left by a failed simulation, is only logged.
        if(idx>=0 && (faulttable!=null && idx<faulttable.size()))
        {
            try{ DrawingPane.setNodeMarks(faulttable.elementAt(idx)); } 
            catch(Exception ex){Print.out("VectorSelected :: setNodeMarks "+ex,10);}
        }
        else DrawingPane.resetNodeMarks();
    }

    /**
     * Simulates the current manual inputs fault-free and appends the result as a new vector. No
     * fault row is added here; RunFaultSimulator fills it in later, starting from faults.size().
     */
    private void ManualInsert()
    {
        Object state;
        if(!fUtil.isSimulationAllowed())
            return;
        try{state=fUtil.FaultfreeSimulator(inputControls.getManualInput());} 
        catch(Exception ex){Print.out("ManualInsert failed! Reason : "+ex,10);return;}
        currentDesign.vects.addElement(state);
        dataViewer.AddVector(state);
        checkClearButton();
    }

    /**
     * Runs the same fault-free simulation without storing it, and shows the result on the
     * schematics in node order, as prepareFields does. It is used on a design's first visit and
     * when the inputs change in insert mode.
     */
    private void CalculateSignalValues()
    {
        Object state;
        if(!fUtil.isSimulationAllowed())
            return;
        try{state=fUtil.FaultfreeSimulator(inputControls.getManualInput());} 
        catch(Exception ex){Print.out("CalculateSignalValues failed! Reason : "+ex,10);return;}
        Object fields=new char[model.getNodCount()];
        for(int i=model.getNodCount()-1;i>=0;i--) Array.setChar(fields,i,Array.getChar(state,model.getNVAR(i)));
        DrawingPane.setFieldSettings(fields);
    }

    /**
     * Completely clear vector, fault and fault summary tables.
     */
    public void ClearData()
    {
        // Vectors, faults and the summary are emptied together, so their indexes stay aligned.
        // Callers also refresh the clear button and the mode saves.
        if(currentDesign!=null)
        {
            currentDesign.vects.removeAllElements();
            currentDesign.faults.removeAllElements();
            currentDesign.fltSummary.removeAllElements();
            currentDesign.coverage=null;
            currentDesign.fltCount=0;
            dataViewer.clearData();
        }
    }

    /**
     * When at least one vector row is selected, removes from tables all and only information for selected rows.
     * As table contents have changed, coverages are recalculated and the tables are redisplayed.
     */
    public void ClearSelected()
    {
        if(currentDesign!=null)
        {
          // Returns when no row is selected.
          int[] selrows=dataViewer.getSelectedRows();
          if(Array.getLength(selrows)<=0) return;

          currentDesign.clearModeSaves();
          // Rows are removed from the highest index down, so each removal leaves the lower indexes
          // still to be removed unchanged. For rows {1,3}, 3 goes first, then 1. Each table is
          // bounds-checked separately because faults can be shorter than vects.
          Arrays.sort(selrows);
          int fsiz=currentDesign.faults.size();
          int vsiz=currentDesign.vects.size();

          for(int i=Array.getLength(selrows)-1;i>=0;i--){
              if(selrows[i]<fsiz) currentDesign.faults.removeElementAt(selrows[i]);
              if(selrows[i]<vsiz) currentDesign.vects.removeElementAt(selrows[i]);
          }

          // After the removals, all coverages depend on the remaining rows, so the summary is
          // rebuilt from row 0 and both tables are re-sent to the viewer.
          currentDesign.fltSummary.removeAllElements();
          currentDesign.coverage=null;
          currentDesign.fltCount=0;
          dataViewer.clearData();

          if(currentDesign.faults.size()>0){
              calculateCoverages(0, currentDesign.faults.size());
              dataViewer.AddAllFaults(currentDesign.faults.toArray(),0,currentDesign.faults.size());
          }
          if(currentDesign.vects.size()>0)
              dataViewer.AddAllVects(currentDesign.vects.toArray(),0,currentDesign.vects.size());
        }
    }

    /* 
     * Runs the LFSR for the given number of cycles, adding each simulated vector to the vector table.
     * In BILBO mode the circuit outputs are not fed back into the register.
     */
    private void LaunchLFSR(int cycles)
    {
        Object vect=null;
        if (model==null || currentDesign==null) return;
        if(!fUtil.isSimulationAllowed())
            return;
        // start marks where the new vectors begin, so only those are added to the viewer at the
        // end.
        int i,j,start=currentDesign.vects.size();
        boolean[] inps;
        int vars=model.getVarCount();
        int outCount=model.getOutCount();
        inps=inputControls.getLFSRInit();
        boolean[] feedb=inputControls.getLFSRFeedback();
        int regLen=inputControls.getLFSRLength();
        // cstp is true outside BILBO mode. The circuit outputs are then fed back, and the buffer
        // has one slot per register bit.
        boolean cstp=!inputControls.isBilboMode();
        Object circuit_output = (cstp?new char[regLen]:null);
        for(i=0;i<cycles;i++) 
        {
            try{vect=fUtil.FaultfreeSimulator(inps);}
            catch(Exception ex){Print.out("LaunchLFSR :: FaultfreeSimulator crashed",10); break;}

            currentDesign.vects.addElement(vect);

            // The last outCount variables of the simulated vector fill the first register bits,
            // and the rest are set to '0'. With vars=10, outCount=2 and regLen=4, bits 0 and 1
            // come from positions 8 and 9, and bits 2 and 3 become '0'.
            if (cstp) for(j=0;j<regLen;j++){
                if(j<outCount) Array.setChar(circuit_output,j,Array.getChar(vect,vars-outCount+j));
                else           Array.setChar(circuit_output,j,'0');
            }
            // set up the input for the next cycle
            inps = LFSR.generate(inps, feedb, regLen, cstp?circuit_output:null);
        }

        int end=currentDesign.vects.size();
        dataViewer.AddAllVects(currentDesign.vects.toArray(),start,end);
        // The final register state is written back to the controls, so the next step or run
        // continues from it.
        inputControls.setLFSRInit(inps);
        checkClearButton();
    }

    /**
     * Calculate nodemarks for schematics. Asks from inputcontrols the set of fixed inputs.
     * Asks drawing tool its fieldvalue settings. Asks Fault utils for the nodemarks.
     * Update ready button.
     */
    private synchronized void CalculateHighLights()
    {
        Print.out("CalculateHighLights :: Start",3);
        // Highlights apply only in vector generation mode with a loaded model and simulation
        // allowed.
        if( modeSelector.getModeID()!=MODE_GENVECT || model==null || !fUtil.isSimulationAllowed() || currentDesign==null)
            return;

        boolean[] inp= inputControls.getManualInput();
        Object fieldVals=DrawingPane.getFieldSettings();
        try{ Object nodeMarks;
             // The gate-level simulator combines the drawing's field values with the manual inputs
             // and returns node marks. Any conflict among them disables the ready button.
             DrawingPane.setNodeMarks(nodeMarks=fUtil.GateLevelFaultSimulator(fieldVals,inp)); 
             inputControls.enableReadyButton(!this.hasConflicts(nodeMarks)); }
        catch(Exception ex){ Print.out("CalculateHighLights :: setNodeMarks "+ex,10);}        
    }
    
    /**
     * Syncs primary inputs between the schematics and the manual input controls. A negative dir
     * copies every input value into its field as '1' or '0'. Otherwise dir is the edited node, and
     * if that node is an input variable, its field sets that input. For example, NVAR(dir)=2 with
     * inpCount=4 and field '1' sets inps[2] to true.
     */
    private void distributeSignalChange(int dir)
    {
		int i,varNr,nodCount,inpCount;
        if( model==null || !fUtil.isSimulationAllowed() || currentDesign==null 
            || (nodCount=model.getNodCount())<dir ) return;
		
        inpCount=model.getInpCount();
		boolean[] inps = inputControls.getManualInput();
        Object fieldVals = DrawingPane.getFieldSettings();
        if (dir<0) 
        {
			for(i=model.getNodCount()-1; i>=0; i--) if((varNr=model.getNVAR(i))<inpCount) Array.setChar(fieldVals,i,inps[varNr]?'1':'0');
			DrawingPane.setFieldSettings(fieldVals);
        } else 
        {
			if((varNr=model.getNVAR(dir))<inpCount){
				inps[varNr]=(Array.getChar(fieldVals,dir)=='1');
				inputControls.setManualInput(inps);
			}
		}
    }

    /**
     * Copies the schematics fields of input nodes back into the manual inputs. Only '0' and '1'
     * change an input; any other character leaves it as it was.
     */
    private void setFieldsToInps()
    {
        int i,varNr,inpCount;
        char c;
        if( model==null || !fUtil.isSimulationAllowed() || currentDesign==null ) return;
        inpCount=model.getInpCount();
        boolean[] inps = inputControls.getManualInput();
        Object fieldVals = DrawingPane.getFieldSettings();
        for(i=model.getNodCount()-1; i>=0; i--) 
        {
            if((varNr=model.getNVAR(i))<inpCount){
                c=Array.getChar(fieldVals,i);
                if(c=='1' || c=='0'){
                    inps[varNr] = (c=='1');
                    inputControls.setManualInput(inps);
                }
            }
        }
    }

    /**
     * 'C'/'c' and 'X'/'x' marks count as conflicts. Any failure reading vals, such as null or a
     * value that is not an array, is also treated as a conflict, so the ready button stays
     * disabled.
     */
    private boolean hasConflicts(Object vals)
    {
        boolean ret=false;
        char c;
        try{ for(int i=Array.getLength(vals)-1;i>=0;i--){
                 if((c=Array.getChar(vals,i))=='C' || c=='c' || c=='X' || c=='x') 
                 { ret=true; break; }
        }} catch(Exception ex){ret=true;}
        return ret;
    }

    /**
     * <b>MODE_DIAG_GUIDED</b><br>
     * When a row is selected, applies guided probing for the selected vector at the probed node.
     */
    private void GuidedProbing()
    {
        Object vector=null;
        Print.out("Guided probing called",3);
        int row=-1;
        // Needs a selected row that has a vector. The probed node is the drawing's selected index,
        // and the marks returned replace the current ones.
        if(((row=dataViewer.getSelectedRow())>=0) && currentDesign.vects.size()>row){
            try{ vector=currentDesign.vects.elementAt(row);
                 Object marks=DrawingPane.getNodeMarks();
                 DrawingPane.setNodeMarks(fUtil.GuidedProbing(vector,marks,DrawingPane.getSelectedIndex()));
                 // Refreshed so the status line shows the updated probe counter.
                 setTitleBar(this.designSelector,this.modeSelector);
            }catch(Exception ex){Print.out(ex.toString(),3);}
        }
        return;
    }

    /**
     * Asks whether to clear all data, clear the selected rows, or cancel, using a modal option
     * pane with three named buttons. Each button sets the pane's value to itself, which closes the
     * dialog. The value is then read to choose the action, matched by button name.
     */
    private void ClearDialog()
    {
        String clearDialogName="ClearDialog";

        String[] bNames={"ClearAllButton","ClearSelectedButton","CancelClearing"};

        clearDialog=null;
        clearDialogPane=null;

        JOptionPane op= new JOptionPane();
        JButton[] buttons=new JButton[3];
        for(int i=0;i<3;i++){
            (buttons[i]=new JButton(LanguageManager.translate(bNames[i]+"_Text"))).setName(bNames[i]);
            buttons[i].addActionListener(new ActionAdapter(){ public void actionPerformed(ActionEvent ae){
               IntroductionToTesting.this.clearDialogPane.setValue(ae.getSource());
            }});            
        }
        op.setOptions(buttons);
        // Starting from the uninitialized value makes the button's setValue a real change, which
        // the dialog created below responds to.
        op.setValue(JOptionPane.UNINITIALIZED_VALUE);
        op.setMessageType(JOptionPane.QUESTION_MESSAGE);
        op.setMessage(LanguageManager.translate(clearDialogName+"_MessageText"));
        clearDialog=op.createDialog(TestingProperties.contentPane,LanguageManager.translate(clearDialogName+"_Title"));
        clearDialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        clearDialog.setModal(true);
        clearDialogPane=op;
        // Modal, so show blocks until a button closes the dialog, and the value can then be read.
        clearDialog.show();
        clearDialog.dispose();
        Object ret=clearDialogPane.getValue();
        if(ret instanceof JButton){
            JButton retB=(JButton)ret;
            if(retB.getName().compareTo(bNames[0])==0){
               ClearData();
               checkClearButton();
               // After a clear, the mode saves are reset, because they describe the removed rows.
               currentDesign.clearModeSaves();
            }
            else if(retB.getName().compareTo(bNames[1])==0){
               ClearSelected();
               checkClearButton();
               currentDesign.clearModeSaves();
            }
            else if(retB.getName().compareTo(bNames[2])==0){                                
            }
        }
    }

    private void checkClearButton()
    {
        // Clearing is offered only when the design has at least one vector.
        inputControls.enableClearButton(currentDesign!=null && 
                                        currentDesign.vects!=null && currentDesign.vects.size()>0);
    }

    private void languageSelected()
    {
        // With no design loaded, the logo drawing is reloaded, because its file name is itself a
        // translated text.
        if(currentDesign==null)
        {   try{ DrawingPane.clear();
                 SchematicsViewer tmp;
                 DrawingPane.setDrawing(tmp=new SchematicsViewer(TestingProperties.baseURL,LanguageManager.translate("LogoDrawing")));
                 DrawingPane.setDrawingControls(tmp);
            }
            catch(Exception ex) { Print.out("Fatal error loading banner drawing :"+ex,10); }
        }
        clearDialog=null;
        clearDialogPane=null;
        // Index 0 is used when no design is loaded; otherwise the mode ID plus one picks the page.
        helpUpdate( this.helpIndex[(currentDesign==null?0:modeSelector.getModeID()+1)]);
        setTitleBar(designSelector,modeSelector);
    }

    private void helpUpdate(String what)
    {
        String location;
        // Normalizes the key, for example "Diagnostics" becomes "Help_Diagnostics". The key is
        // stored even while help is closed, so opening help later loads it.
        if( what==null ) what="Help_Main"; else if(!what.startsWith("Help_")) what="Help_"+what;
        helpURL=what;
        HelpViewer help=TestingProperties.help;
        // A key with no value in the language data gives a blank page.
        if((location=LanguageManager.getValue(what))==null) { help.blankPage(); return;}
        if(TestingProperties.helpOpen)
        {
            try{
                // Without a base URL the location is loaded as given. Otherwise it is appended to
                // the base URL.
                if(TestingProperties.baseURL==null) help.loadHTMLPage(location);
                else { URL url=new URL(TestingProperties.baseURL+location);
                       help.loadHTMLPage(url);
                }
            }
            catch(Exception ex){Print.out("helpUpdate failed :: "+ex.toString(),5);}
        }
    }

    private void helpTouched()
    {
        boolean active=helpControl.getState();
        Print.out("helpTouched :: entered");
        try{
	    // The help viewer is created on first use and reports its closing back to this listener as
	    // "HelpFrameClosed".
	    if(TestingProperties.help==null) {
		TestingProperties.help=new HelpViewer();
                TestingProperties.help.addActionListener(this);
            }}
        catch(Exception ex){Print.out("helpTouched :: cant create HelpViewer", 10); return;}
        TestingProperties.help.setVisible(active);
        // helpOpen is set to the check state here. Opening reloads the last requested page,
        // because pages are not loaded while help is closed.
        if((TestingProperties.helpOpen=active))
        {
            try{helpUpdate(helpURL);}
            catch(Exception ex){Print.out("helpTouched :: "+ex.toString(),5);}
        }
    }

    private void showAbout()
    {
	// Shown in a modal information dialog with translated text and title. The dialog is disposed
	// once it closes.
	JLabel label=new JLabel();
	label.setText(LanguageManager.translate("AboutDialog_Text"));
	JOptionPane pane=new JOptionPane();
	pane.setMessageType(JOptionPane.INFORMATION_MESSAGE);
	pane.setMessage(label);
	JDialog d=pane.createDialog(TestingProperties.contentPane,LanguageManager.translate("AboutDialog_Title"));
	d.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
	d.setModal(true);
	d.show();
	d.dispose();	
    }

    /**
     * All components (modeSelector, designSelector, controlPane, dataViewerPane, drawingTool)
     * send information about state changes through this. This dispatches the commands for processing.
     * 
     * @see ModeSelector
     * @see DesignSelector
     * @see ControlPane
     * @see DataViewerPane
     * @see SchematicsPane
     */
    public void actionPerformed(ActionEvent ae)
    {
        String command=ae.getActionCommand();

        // Each command is matched by its exact string. Most branches return once handled; the last
        // three do not, but their commands differ, so at most one of them runs.
        if(command==null) return;

        Print.out("Processing ActionCommand : "+command,3);

        if (command.compareTo("DesignSelected")==0) 
        {
            designSelected();
            return;
        }

        if (command.compareTo("ClearData")==0)
        {
            ClearDialog();
            return;
        }

        if (command.compareTo("ManualInsert")==0)
        {
            ManualInsert();
            return;
        }

        if (command.compareTo("LFSRStep")==0)
        {
            // "LFSRStep" runs one cycle; "LFSRRun" below runs the number of cycles set in the
            // controls.
            this.LaunchLFSR(1);
            return;
        }

        if (command.compareTo("LFSRRun")==0)
        {
            this.LaunchLFSR(inputControls.getLFSRCount());
            return;
        }

        if (command.compareTo("ModeSelected")==0)
        {
          // refreshOnly is false, so a user's mode change lets the generation and diagnosis modes
          // start fresh.
          ModeSelectionManager(modeSelector.getModeID(),false);
          return;
        }

        if (command.compareTo("VectorSelected")==0)
        {
          VectorSelected();
          return;
        }

        if (command.compareTo("SignalsChanged")==0)
        {
            // Signal edits matter only in generation mode. The edit is pushed to the inputs first,
            // so the highlights use the new values.
            if(modeSelector.getModeID()==MODE_GENVECT)
            {
                distributeSignalChange(DrawingPane.getSelectedIndex());
                CalculateHighLights();
            }
            return;
        }

        if (command.compareTo("TestpointProbed")==0)
        {
            if(modeSelector.getModeID()==MODE_DIAG_GUIDED)
                this.GuidedProbing();
            return;
        }
        if (command.compareTo("InputValuesChanged")==0)
        {
            if(modeSelector.getModeID()==MODE_INSERTVECTS)
                CalculateSignalValues();
            return;
        }
        if(command.compareTo("LanguageSelected")==0)
        {
            languageSelected();
            return;
        }
        if(command.compareTo("Help")==0){
            helpTouched(); return;
        }
        if(command.compareTo("ToolTips")==0){
            Object proov=ae.getSource();
            if(proov instanceof JCheckBoxMenuItem){
                JCheckBoxMenuItem jcbmi=(JCheckBoxMenuItem)proov;
                // The global tooltip setting follows the check box that sent the event.
                ToolTipManager.sharedInstance().setEnabled(jcbmi.getState());
            }
        }
	if(command.compareTo("HelpFrameClosed")==0){
	    // Help closed from its own window is mirrored in the menu check box, so the next toggle
	    // reopens it.
	    helpControl.setState(false);
	}
	if(command.compareTo("ShowAbout")==0){
	    showAbout();
	}
    }
}
