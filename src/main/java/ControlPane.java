/*
 * Builds a two-tab control pane, one tab for manual input values and one for LFSR setup with run,
 * step and clear buttons. Every ButtonPanel, button and text field reports to actionPerformed,
 * which checks the typed length or run length, updates the stored length, run count or mode, then
 * passes the event on to a single listener with this pane as its source. modifyLFSR rebuilds the
 * feedback and initial-state buttons whenever the length changes and keeps the old selections.
 * setModel has to run before the insert, run, step and clear buttons become enabled. saveDesign
 * and restore copy the same set of fields to and from a DesignInfo.
 */
import agm.AGModel;

import debug.Print;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import sane.LanguageChangeListener;
import sane.LanguageManager;

/**
 * Parameters and buttons panel
 *
 * <OL>
 * Contains panels with control widgets enabling the user to
 * <LI>manually set input and LFSR states
 * <LI>modify the structure of LFSR
 * <LI>issue simulation and series of state changes
 * </OL>
 *
 */
public class ControlPane extends JTabbedPane
                         implements ActionListener, FocusListener,
                                    LanguageChangeListener, ChangeListener
{
   protected ButtonPanel LFSRModePanel;
   protected TitledBorder LFSRModeBorder;

   protected ButtonPanel LFSRFeedbackPanel;
   protected ButtonPanel LFSRInitStatePanel;
   protected JPanel LFSRSetupPanel;

   protected JPanel LFSRConfig;
   protected TitledBorder LFSRConfigBorder;

   protected JTextField LFSRLengthField;
   protected JTextField LFSRRunLength;
   protected JButton LFSRRunButton;
   protected JButton LFSRStepButton;
   protected JButton DataClearButton1;

   protected ButtonPanel ManualInput;
   protected TitledBorder ManualInputBorder;
   protected JScrollPane ManualInputScroll;
   protected JPanel ManualInputPanel;
   protected JButton ManualInsertButton;
   protected JButton DataClearButton2;
   protected JPanel ManualPanel;
   protected TitledBorder ManualPanelBorder;

   protected JPanel LFSRPanel;
   protected TitledBorder LFSRPanelBorder;

   protected ActionListener AL;

   /**
    * Current LFSR length, shown in LFSRLengthField and used by modifyLFSR as the number of stage
    * buttons; actionPerformed only accepts values from LFSRMinimumLen up to LFSRMaximumLen.
    */
   protected int LFSRDefaultLen = 1;
   /**
    * Raised by setModel to the model's input count, so the length field refuses any length shorter
    * than the number of inputs.
    */
   protected int LFSRMinimumLen = 1;
   protected final int LFSRMaximumLen = 32;

   /**
    * Stage labels built by setStageNames; modifyLFSR copies the first LFSRDefaultLen entries of
    * each array, so both arrays must hold at least that many names.
    */
   protected String[] feedbackNames;
   protected String[] initNames;

   protected final int LFSRMinimumRunLength = 1;
   protected final int LFSRMaximumRunLength = 100;
   /**
    * Value of the run length field, accepted only within
    * LFSRMinimumRunLength..LFSRMaximumRunLength (1 to 100).
    */
   protected int LFSRCount = 1;

   /**
    * Mirrors the first, BILBO, radio button of LFSRModePanel; it is updated only when a mode
    * button event reaches actionPerformed.
    */
   protected boolean BilboMode = true;

   public ControlPane()
   {
	 super();
       setTabPlacement(JTabbedPane.BOTTOM);

	 GridBagConstraints constr = new GridBagConstraints();
       // Labels of the two mode buttons; the order matters because index 0 is read as BILBO in
       // actionPerformed and written as mode in setLFSRMode.
       String[] initial = {"BILBO","CSTP"};

       // Names for all 32 possible stages are made up front so that any accepted length can be
       // copied out of feedbackNames and initNames.
       setStageNames(LFSRMaximumLen);

       /*
       * Setting of manual input and its buttons
       */
       ManualPanel = new JPanel(new GridBagLayout());
       // Component names double as dictionary keys: languageChanged builds the tab title and
       // tooltip keys from them, e.g. "ManualPanel_Tab".
       ManualPanel.setName("ManualPanel");
       // Titles are left empty here and are filled with translated text by languageChanged.
       this.ManualPanelBorder=BorderFactory.createTitledBorder("");
       Border border=BorderFactory.createCompoundBorder(ManualPanelBorder,
                                                        BorderFactory.createEmptyBorder(10,10,10,10));
       ManualPanel.setBorder(border);

       constr.fill = GridBagConstraints.BOTH;
       constr.weightx = 1.0d;
       constr.weighty = 1.0d;
       constr.anchor = GridBagConstraints.NORTH;
       constr.gridwidth = GridBagConstraints.REMAINDER;
       constr.gridheight = 1;
       constr.insets = new Insets(10,10,20,10);
       
       // manual input buttons
       ManualInput = new ButtonPanel("RadiobuttonExplanation");
       ManualInput.addActionListener(this);
       ManualInput.setActionCommand("InputValuesChanged");
       ManualInput.setName("ManualInput");
       
       // we have to display whole set of inputs without zooming the application
       ManualInputScroll = new JScrollPane(ManualInput);
       
       ManualInputPanel=new JPanel(new BorderLayout());
       ManualInputBorder=BorderFactory.createTitledBorder("");
       border=BorderFactory.createCompoundBorder(ManualInputBorder,
                                                 BorderFactory.createEmptyBorder(10,10,10,10));
       ManualInputPanel.setBorder(border);
       ManualInputPanel.add(ManualInputScroll);

       ManualPanel.add(ManualInputPanel,constr);

       constr.insets = new Insets(5,10,5,10);
	 constr.fill = GridBagConstraints.HORIZONTAL;
	 constr.gridheight = 1;
       constr.weighty = 0.0d;
       constr.anchor = GridBagConstraints.SOUTH;

	 ManualInsertButton = new JButton("Insert");
       // The action buttons start disabled and are switched on by setModel once a model exists.
       ManualInsertButton.setEnabled(false);
	 ManualInsertButton.setActionCommand("ManualInsert");
	 ManualInsertButton.addActionListener(this);
       ManualInsertButton.setName("ManualInsertButton");
	 ManualPanel.add(ManualInsertButton,constr);

       constr.weighty = 0.0d;
       DataClearButton2 = new JButton("ClearData");
       DataClearButton2.setEnabled(false);
	 DataClearButton2.setActionCommand("ClearData");
       DataClearButton2.addActionListener(this);
       DataClearButton2.setName("ClearDataButton");
       ManualPanel.add(DataClearButton2,constr);

       /*
       * Setting of LFSR and its buttons
       */
       LFSRPanel = new JPanel(new GridBagLayout());
       LFSRPanel.setName("LFSRPanel");
       this.LFSRPanelBorder=BorderFactory.createTitledBorder("");
       border=BorderFactory.createCompoundBorder(LFSRPanelBorder,
                                                 BorderFactory.createEmptyBorder(10,10,10,10));
       LFSRPanel.setBorder(border);

       constr.insets = new Insets(0,0,0,0);
	 constr.gridy = 0;
	 constr.gridx = 0;
	 constr.anchor = GridBagConstraints.NORTH;

	 // Grouped panel, so BILBO and CSTP are mutually exclusive; null means no extra text is added
	 // to its tooltips.
	 LFSRModePanel = new ButtonPanel(null,true);
	 LFSRModePanel.setButtons(initial);
	 LFSRModePanel.setActionCommand("LFSRModeSet");
       LFSRModePanel.setName("LFSRModePanel");
	 LFSRModePanel.addActionListener(this);
       // Must follow setButtons, because ButtonPanel.setStates writes into the state array that
       // setButtons allocates.
       setLFSRMode(BilboMode);

       LFSRModeBorder=BorderFactory.createTitledBorder("");
       border=BorderFactory.createCompoundBorder(LFSRModeBorder,
                                                 BorderFactory.createEmptyBorder(10,10,10,10));
       LFSRModePanel.setBorder(border);
	 LFSRPanel.add(LFSRModePanel,constr);

	 constr.gridx = 0;
	 constr.gridy = GridBagConstraints.RELATIVE;
	 constr.weighty = 0.0d;
       LFSRLengthField = new JTextField();
	 LFSRLengthField.setActionCommand("LFSRLengthSet");
	 LFSRLengthField.addActionListener(this);
       // Focus listeners make leaving a field run the same check as pressing Enter (see
       // focusLost).
       LFSRLengthField.addFocusListener(this);
       LFSRLengthField.setName("LFSRLengthField");
       LFSRPanel.add(LFSRLengthField,constr);

       // LFSR configuration
	 constr.fill = GridBagConstraints.BOTH;
	 constr.insets = new Insets(0,5,15,5);
       constr.weighty = 1.0d;

       LFSRConfig=new JPanel(new BorderLayout());
       this.LFSRConfigBorder=BorderFactory.createTitledBorder("");
       border=BorderFactory.createCompoundBorder(LFSRConfigBorder,
                                                 BorderFactory.createEmptyBorder(10,10,10,10));
       LFSRConfig.setBorder(border);

       LFSRSetupPanel = new JPanel(new GridLayout(1,2));

	 LFSRInitStatePanel =
                   new ButtonPanel("LFSR_InitExplanation");
       LFSRInitStatePanel.setName("LFSRInitStatePanel");
	 LFSRFeedbackPanel =
                   new ButtonPanel("LFSR_FeedbackExplanation");
       LFSRFeedbackPanel.setName("LFSRFeedbackPanel");
	 LFSRSetupPanel.add(LFSRInitStatePanel);
	 LFSRSetupPanel.add(LFSRFeedbackPanel);

       LFSRConfig.add(new JScrollPane(LFSRSetupPanel));
	 LFSRPanel.add(LFSRConfig,constr);

       LFSRRunButton = new JButton("Run");
       LFSRRunButton.setEnabled(false);
	 LFSRRunButton.setActionCommand("LFSRRun");
	 LFSRRunButton.addActionListener(this);
       LFSRRunButton.setName("LFSRRunButton");

       LFSRRunLength = new JTextField();
	 LFSRRunLength.setActionCommand("RunLengthSet");
       LFSRRunLength.addActionListener(this);
       LFSRRunLength.addFocusListener(this);
       LFSRRunLength.setName("LFSRRunLength");

	 constr.insets = new Insets(1,1,1,1);
       constr.gridx = GridBagConstraints.RELATIVE;
       constr.gridwidth = GridBagConstraints.RELATIVE;
       constr.weighty = 0.0d;
       constr.weightx = 1.0d;
       LFSRPanel.add(LFSRRunLength,constr);

       constr.gridwidth = GridBagConstraints.REMAINDER;
       constr.gridx = 0;

       LFSRPanel.add(LFSRRunButton,constr);

       constr.gridx = 0;
	 constr.gridwidth = GridBagConstraints.REMAINDER;
       LFSRStepButton = new JButton("Step");
       LFSRStepButton.setEnabled(false);
       LFSRStepButton.setActionCommand("LFSRStep");
       LFSRStepButton.addActionListener(this);
       LFSRStepButton.setName("LFSRStepButton");
       LFSRPanel.add(LFSRStepButton,constr);

	 constr.gridwidth = GridBagConstraints.REMAINDER;
       constr.gridx = 0;
       DataClearButton1 = new JButton("ClearData");
       DataClearButton1.setEnabled(false);
	 DataClearButton1.setActionCommand("ClearData");
       DataClearButton1.addActionListener(this);
       DataClearButton1.setName("ClearDataButton");
       LFSRPanel.add(DataClearButton1,constr);

       // adding both panels
	 addTab("Manual",ManualPanel);
	 addTab("LFSR",LFSRPanel);

       addChangeListener(this);

	 // At this point the stage panels are still empty, so getStates returns empty arrays and
	 // nothing is carried over; this builds the single default stage (S1, I1).
	 modifyLFSR();
       LFSRRunLength.setText(String.valueOf(LFSRCount));
       LFSRLengthField.setText(String.valueOf(LFSRDefaultLen));
   } // end of constructor

   /**
    * Performs sane text substitution for all its members
    *
    * @see LanguageManager
    */
   public void languageChanged(String langName)
   {
       // Sets border titles, tab captions and tooltips, and resets both text fields to the stored
       // values, which throws away any unconfirmed typing.
       LFSRModeBorder.setTitle(LanguageManager.translate("LFSRMode_Border"));
       LFSRConfigBorder.setTitle(LanguageManager.translate("LFSRConfig_Border"));
       ManualInputBorder.setTitle(LanguageManager.translate("ManualInput_Border"));
       ManualPanelBorder.setTitle(LanguageManager.translate("ManualPanel_Border"));
       LFSRPanelBorder.setTitle(LanguageManager.translate("LFSRPanel_Border"));

       // tool tips and captions of all tabs
       String qStr;

       for(int i=getTabCount()-1;i>=0;i--)
       {
          qStr=getComponentAt(i).getName();
          setTitleAt(i,LanguageManager.translate(qStr+"_Tab"));
          setToolTipTextAt(i,LanguageManager.getValue(qStr+"_ToolTip"));
       }

       LFSRRunLength.setText(String.valueOf(LFSRCount));
       LFSRLengthField.setText(String.valueOf(LFSRDefaultLen));

       this.revalidate();
	 this.repaint();
   }

   /**
    * Handling of any button or text inserted into text field
    */
   public void actionPerformed(ActionEvent ae)
   {
	 String command = ae.getActionCommand();
       Print.out(new StringBuffer("actionPerformed hit with command : ")
                 .append(command).toString(),2);

       // Only the three commands below change state here; every other command, such as "LFSRRun"
       // or "ClearData", is just forwarded.
       if(command.compareTo("LFSRLengthSet") == 0)
       {
          Print.out("Setting LFSR length",1);

	    int length;
	    try
          {
		  String tmp = LFSRLengthField.getText();
		  tmp = tmp.trim();
		  // Parsing is done in base 10 after trimming; any parse failure puts the current length
		  // back into the field and returns without forwarding.
		  length = Integer.parseInt(tmp,10);
	    }
	    catch(Exception ex)
	    {
			LFSRLengthField.setText(String.valueOf(LFSRDefaultLen));
	    	    return;
	    }

	    // Example: with LFSRMinimumLen 3, typing "2" or "40" restores the previous length and
	    // forwards nothing.
	    if(length < LFSRMinimumLen || length > LFSRMaximumLen)
          {
		    LFSRLengthField.setText(String.valueOf(LFSRDefaultLen));
		    return;
	    }

	    // An unchanged length returns early, so no rebuild happens and no event is forwarded.
	    if(length == LFSRDefaultLen) return;

	    LFSRDefaultLen = length;
		// Rebuilds the stage buttons for the new length, then falls through so the listener is
		// told "LFSRLengthSet".
		modifyLFSR();
       } else if(command.compareTo("RunLengthSet") == 0)
       {
	    Print.out("Setting LFSR Run length",2);

		int length;
		try
          {
			String tmp = LFSRRunLength.getText();
			tmp = tmp.trim();
			length = Integer.parseInt(tmp,10);
		}
		catch(Exception ex)
		{
			LFSRRunLength.setText(String.valueOf(LFSRCount));
			return;
		}

		if(length < LFSRMinimumRunLength || length > LFSRMaximumRunLength)
          {
			LFSRRunLength.setText(String.valueOf(LFSRCount));
			return;
		}

		// Unlike the length branch there is no equality check, so even an unchanged valid run
		// length is forwarded.
		LFSRCount = length;
       } else if(command.compareTo("LFSRModeSet") == 0)
       {
	    Print.out("Setting LFSR Mode",2);
		// The panel's own ActionEvent carries no state, so the mode is read back from the button
		// states; index 0 is BILBO.
		BilboMode = LFSRModePanel.getStates()[0];
	 }

       // A new event is built so the listener sees this pane as the source, while the original ID
       // and command are kept.
       if(AL != null)
       {
          Print.out(new StringBuffer("Calling ActionListener with command ")
                     .append(ae.getActionCommand()).toString(),2);
          // forwarding the event to the listener
		AL.actionPerformed(new ActionEvent(this,ae.getID(),
		                                   ae.getActionCommand()));
	 }
   } //end of actionPerformed

   public void focusGained(FocusEvent fe)
   { /*do nothing*/ }

   /**
    * When the text field loses focus, it simulates pressing the Enter key
    */
   public void focusLost(FocusEvent fe)
   {
       // postActionEvent fires the field's own action command at actionPerformed, so a value is
       // checked when the user tabs away; sources that are not JTextFields are ignored through the
       // caught ClassCastException.
       try
       {
	     ((JTextField)fe.getSource()).postActionEvent();
	     return;
       }
       catch(ClassCastException ex)
       {}
   }

   /**
    * Updates view based on the given model
    *
    * Sets up input buttons using existing input vector.
    * Also sets up LFSR minimum degree.
    */
   void setModel(AGModel model)
   {
	 // Input buttons get the model's variable names, which also sets how many entries
	 // getManualInput returns.
	 ManualInput.setButtons(model.getInputVariableNames());

       LFSRMinimumLen = model.getInpCount();
       // Name arrays are regenerated only when the input count is larger than the current name
       // arrays, keeping modifyLFSR's arraycopy within bounds for the raised length.
       if(LFSRMinimumLen > feedbackNames.length)
	    setStageNames(LFSRMinimumLen);
       // Example: a model with 5 inputs and a current length of 1 moves the length to 5, updates
       // the field and rebuilds five stages.
       if(LFSRMinimumLen > LFSRDefaultLen)
       {
	    LFSRDefaultLen = LFSRMinimumLen;
	    LFSRLengthField.setText(String.valueOf(LFSRDefaultLen));
	    modifyLFSR();
       }

       ManualInsertButton.setEnabled(true);
       DataClearButton1.setEnabled(true);
       DataClearButton2.setEnabled(true);
       LFSRRunButton.setEnabled(true);
       LFSRStepButton.setEnabled(true);

       this.revalidate();
   }

   public void restore(DesignInfo data)
   {
	 // Unlike saveDesign, a null argument is rejected with an exception instead of being ignored.
	 if(data == null) throw new IllegalArgumentException("ParamEqualsNull");

	 Print.out("Restoring...",2);

       if(data.lastInput!=null)
	   ManualInput.setStates(data.lastInput);

       // Length and run count are taken as stored, without the range checks that apply to typed
       // values.
       this.LFSRDefaultLen   = data.LFSR_length;
       LFSRLengthField.setText(String.valueOf(LFSRDefaultLen));

       this.LFSRCount = data.LFSR_count;
       LFSRRunLength.setText(String.valueOf(LFSRCount));

	 // Rebuilding comes before the saved stage states are applied, because setStates only fills as
	 // many buttons as currently exist.
	 modifyLFSR();

       if(data.LFSR_feedback != null)
		LFSRFeedbackPanel.setStates(data.LFSR_feedback);
       if(data.LFSR_init != null)
		LFSRInitStatePanel.setStates(data.LFSR_init);

       this.setLFSRMode(data.LFSR_mode);

       ManualInsertButton.setEnabled(data.readyButtonEnabled);
   }

   /**
    * Replaces any earlier listener and accepts null, which stops forwarding; ButtonPanel, by
    * contrast, rejects a second listener.
    */
   public void addActionListener(ActionListener listener) { AL = listener; }

   public boolean[] getLFSRInit()
   { return LFSRInitStatePanel.getStates(); }

   public boolean[] getLFSRFeedback()
   { return LFSRFeedbackPanel.getStates(); }

   public void setLFSRFeedback(boolean[] fb)
   { LFSRFeedbackPanel.setStates(fb); }

   public void setLFSRInit(boolean[] init)
   { LFSRInitStatePanel.setStates(init); }

   public int getLFSRLength() { return LFSRDefaultLen; }

   public void modifyLFSR()
   {
       // Precondition: LFSRDefaultLen is no larger than feedbackNames.length and initNames.length,
       // or arraycopy throws IndexOutOfBoundsException.
       String names[] = new String[LFSRDefaultLen];
       System.arraycopy(feedbackNames,0,names,0,LFSRDefaultLen);

       // States are read before setButtons discards the old buttons, and then written back.
       // setStates copies only the overlap: going from 8 to 4 stages keeps the first 4, and going
       // from 4 to 8 keeps 4 and leaves the new ones unselected.
       boolean[] temp_state = LFSRFeedbackPanel.getStates();
       LFSRFeedbackPanel.setButtons(names);
       LFSRFeedbackPanel.setStates(temp_state);

       temp_state = LFSRInitStatePanel.getStates();
       // The names array can be reused because the feedback buttons already took their labels when
       // they were created in setButtons.
       System.arraycopy(initNames,0,names,0,LFSRDefaultLen);
	 LFSRInitStatePanel.setButtons(names);
	 LFSRInitStatePanel.setStates(temp_state);

       this.revalidate(); this.repaint();
   }

   /**
    * Names the feedback (S1..) and initial state (I1..) buttons of count LFSR stages
    */
   private void setStageNames(int count)
   {
       // Example: count 3 gives S1, S2, S3 and I1, I2, I3; earlier arrays are replaced, not
       // extended.
       feedbackNames = new String[count];
       initNames     = new String[count];
	 for(int i=0;i<count;i++)
	 {
	    feedbackNames[i] = "S"+(i+1);
	    initNames[i] = "I"+(i+1);
       }
   }

   public boolean isBilboMode() { return BilboMode; }

   public void setLFSRMode(boolean mode)
   {
       // Sets BILBO to mode and CSTP to its opposite; ButtonPanel.setStates fires no event, so
       // BilboMode is left as it is.
       boolean[] set = {mode,!mode};
	 LFSRModePanel.setStates(set);
   }

   public boolean[] getManualInput() { return ManualInput.getStates(); }

   public void setManualInput(boolean[] inps)
   { if(inps!=null) ManualInput.setStates(inps); }

   public int getLFSRCount() { return LFSRCount; }

   /**
    * Fills a DesignInfo structure with members of ControlPane class.
    * Does nothing if the argument is null.
    */
   public void saveDesign(DesignInfo data)
   {
       // Writes the same fields that restore reads, so a saved DesignInfo can be restored
       // directly.
       if(data == null) return;

       data.lastInput = ManualInput.getStates();

       data.LFSR_mode = BilboMode;

       data.LFSR_feedback = LFSRFeedbackPanel.getStates();
       data.LFSR_init     = LFSRInitStatePanel.getStates();
       data.LFSR_length   = LFSRDefaultLen;
       data.LFSR_count    = LFSRCount;

       // The enabled state of the insert button is stored so that restore can reproduce it.
       data.readyButtonEnabled=ManualInsertButton.isEnabled();
   }

   /**
    * Implementation of ChangeListener interface;
    * if manual input is selected, generates appropriate action event
    * @param ce not used
    */
   public void stateChanged(ChangeEvent ce)
   { if(getSelectedComponent()==ManualPanel)
        actionPerformed(new ActionEvent(this,0,"InputValuesChanged")); }

   /**
    * Sets up activity of LFSR and manual input tabs.
    * If one is disabled, the other needn't be.
    */
   public void setEnabled(boolean lfsr, boolean input)
   {
       Object comp;
       for(int i=getTabCount()-1;i>=0;i--)
       {
          // Tabs are found by component identity, so the result does not depend on tab order.
          comp=getComponentAt(i);

          if(comp==LFSRPanel)
          {
              setEnabledAt(i,lfsr);
              // Disabling one tab selects the other, so the selected tab is never the disabled one
              // when only one is turned off.
              if(!input) setSelectedIndex(i);
          } else if(comp==ManualPanel)
          {
              setEnabledAt(i,input);
              if(!lfsr) setSelectedIndex(i);
          }

          // all descendants must be enabled at the same moment!
          // they don't get back activity by itself otherwise !!!
          grantContinuity(LFSRPanel,lfsr);
          // Disabling a tab does not disable its child components, so each subtree is set
          // explicitly and both subtrees can be re-enabled together.
          grantContinuity(ManualPanel,input);
       }
   }

   // enables or disables the container and all its descendants
   public static void grantContinuity(Container container, boolean enabled)
   {
       try
       {
          // Visits children from last to first and recurses depth-first; a leaf that is not a
          // Container fails the cast, and the caught exception ends the walk at that level.
          for(int i=container.getComponentCount()-1;i>=0;i--)
          {
             container.getComponent(i).setEnabled(enabled);
             grantContinuity((Container)container.getComponent(i),enabled);
          }
       }
       catch(Exception ex) // obviously not Container
       {}
   }

   /**
    * Enables or disables Manual insert button if needed
    */
   public void enableReadyButton(boolean enable)
   {
       Print.out(new StringBuffer("Setting readyButton to ")
                 .append(enable).toString(),3);
       // Called from outside to gate manual insertion; the stored value is what saveDesign records
       // as readyButtonEnabled.
       ManualInsertButton.setEnabled(enable);
   }

   /**
    * Enables or disables clear buttons if needed
    */
   public void enableClearButton(boolean enable)
   {
       // Both clear buttons share the "ClearData" command and are always switched together, one on
       // each tab.
       DataClearButton1.setEnabled(enable);
       DataClearButton2.setEnabled(enable);
   }

} // end of ControlPane
