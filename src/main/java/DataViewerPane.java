/*
 * Shows test data for a loaded AGModel in four tabs placed at the bottom: a vector table, a fault
 * table, a signal viewer and an HTML statistics page. setModel must come first to build the
 * columns. Rows then arrive through the Add methods, which feed the vector table and signal viewer
 * together and refresh the statistics. The two tables share one selection model, so a row picked
 * in either is picked in both. Each settled selection change goes as an ActionEvent to the single
 * registered listener unless discardEvents is set, and statistics are rebuilt only while the Info
 * tab is showing, with DI.changed marking a pending update.
 */
import agm.AGModel;

import debug.Print;

import graphics.SignalViewer;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Array;
import java.util.BitSet;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.text.html.HTMLEditorKit;

import sane.LanguageChangeListener;
import sane.LanguageManager;

public class DataViewerPane extends javax.swing.JTabbedPane
                                      implements ListSelectionListener, LanguageChangeListener, ChangeListener
{


    /**
     * Vector table: one column per model variable and one row per added vector.
     */
    protected TruthTableModel                VectorTableModel;
    protected JTable                         VectorTable;
    protected JScrollPane                    VectorTableScroll;
    protected JPanel                         VectorTablePanel;
    protected TitledBorder                   VectorTableBorder;
    protected ListSelectionModel             VectorTableSelector;

    /**
     * Fault table: one column per model node, then the Diff, Sum and Passed columns, with its own
     * column model and renderer.
     */
    protected TruthTableColumnModel          FaultTableColumnModel;
    protected TruthTableModel                FaultTableModel;
    protected JTable                         FaultTable;
    protected JScrollPane                    FaultTableScroll;
    protected JPanel                         FaultTablePanel;
    protected TitledBorder                   FaultTableBorder;

    protected graphics.SignalViewer               SignalPanel;
    protected TitledBorder 						SignalPanelBorder;

    protected JPanel     StatisticsPanel;
    protected JEditorPane StatisticsPane;
    protected TitledBorder StatisticsBorder;
    protected JScrollPane    StatisticsScroll;

    /**
     * Set by setModel and null until then; setRowMarks and the model section of the statistics do
     * nothing without it.
     */
    protected AGModel     AG;
    /**
     * Holds one listener only; addActionListener replaces any earlier one.
     */
    protected ActionListener       AL = null;
    /**
     * While true, valueChanged sends no ActionEvent; it is raised around programmatic selection
     * changes in clear and restoreMode.
     */
    protected boolean discardEvents = false;
    protected boolean multipleSelection = false;
    protected String actionCommand;
    /**
     * Last row recorded by valueChanged or set by adjustSelection; -1 means none.
     */
    protected int selectedRow = -1;
    
    /**
     * Design data that holds the saved rows, selection and statistics inputs; no statistics are
     * built while it is null.
     */
    protected DesignInfo DI = null;
    /**
     * Static, so every instance shares one buffer, and each constructor call replaces it with a
     * new one.
     */
    protected static StringBuffer  buf = null;

    /**
     * Identifiers given to the Sum, Diff and Passed columns so they can still be found after their
     * headers are translated. The Column_ prefix also widens these columns in resizeColumns.
     */
    public static final String sumColumnKey = "Column_Sum";
    public static final String diffColumnKey = "Column_Diff";
    public static final String passedColumnKey = "Column_Passed";


    public DataViewerPane()
    {
        Border border;

        buf = new StringBuffer();
        
        setTabPlacement ( JTabbedPane.BOTTOM );

    //-----------------------Vector Table---------------------------
        VectorTableModel     = new TruthTableModel();
        VectorTable          = new JTable(VectorTableModel);
        VectorTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        VectorTableScroll    = new JScrollPane(VectorTable);
        VectorTablePanel     = new JPanel(new BorderLayout());
        VectorTablePanel.setName("VectorTablePanel");
        VectorTablePanel.add(VectorTableScroll,BorderLayout.CENTER);
        VectorTableBorder    = BorderFactory.createTitledBorder("");
        border               = BorderFactory.createCompoundBorder(VectorTableBorder,
                                                   BorderFactory.createEmptyBorder(10,10,10,10));
        VectorTablePanel.setBorder(VectorTableBorder);

        // The selection model is kept so it can be shared with the fault table below and switched
        // between single and multiple mode.
        VectorTableSelector = VectorTable.getSelectionModel();
        VectorTableSelector.addListSelectionListener(this);
        VectorTableSelector.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		VectorTable.setAutoscrolls(true);
		VectorTable.setCellEditor(null);


    //--------------------Fault Table------------------------------

        FaultTableModel             = new TruthTableModel();
        FaultTable                  = new JTable();
        FaultTableColumnModel       = new TruthTableColumnModel();
        FaultTable.setColumnModel(FaultTableColumnModel);
        FaultTable.setDefaultRenderer(FaultTableColumnModel.getClass(),
                                      new TruthTableCellRenderer());
        FaultTable.setModel(FaultTableModel);
        FaultTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        FaultTableScroll            = new JScrollPane(FaultTable);
        FaultTablePanel             = new JPanel(new BorderLayout());
        FaultTablePanel.setName("FaultTablePanel");
        FaultTablePanel.add(FaultTableScroll,BorderLayout.CENTER);

        FaultTableBorder            = BorderFactory.createTitledBorder("");
        border                      = BorderFactory.createCompoundBorder(FaultTableBorder,
                                                    BorderFactory.createEmptyBorder(10,10,10,10));
        FaultTablePanel.setBorder(FaultTableBorder);
        
        // Sharing the vector table's selection model keeps row selection in step across both
        // tables, and clicks in the fault table also reach valueChanged.
        FaultTable.setSelectionModel(VectorTableSelector);
		FaultTable.setAutoscrolls(true);
		FaultTable.setCellEditor(null);

        SignalPanel = new SignalViewer();
        SignalPanel.setName("SignalPanel");
        // The signal viewer translates its own texts, so it is registered directly instead of
        // being updated from languageChanged.
        LanguageManager.addLanguageChangeListener(SignalPanel);
        SignalPanelBorder = BorderFactory.createTitledBorder("");
        border = BorderFactory.createCompoundBorder(SignalPanelBorder,
                                                    BorderFactory.createEmptyBorder(10,10,10,10));
        SignalPanel.setBorder(SignalPanelBorder);

        StatisticsPane = new JEditorPane();
        StatisticsPane.setEditable(false);
        StatisticsPane.setEditorKit(new HTMLEditorKit());
        StatisticsScroll = new JScrollPane(StatisticsPane);
        StatisticsPanel = new JPanel(new BorderLayout());
        StatisticsPanel.setName("StatisticsPanel");
        StatisticsPanel.add(StatisticsScroll);
        // Only this title starts with text; the vector, fault and signal titles stay empty until
        // languageChanged sets translated titles.
        StatisticsBorder = BorderFactory.createTitledBorder("Statistics");
        border               = BorderFactory.createCompoundBorder(StatisticsBorder,
                                                    BorderFactory.createEmptyBorder(10,10,10,10));
        StatisticsPanel.setBorder(StatisticsBorder);
        StatisticsPane.setText("");        
        // Each tab component's name is the key prefix that languageChanged uses for its tab title
        // and tooltip, such as VectorTablePanel_Tab.
        addTab("Vectors",VectorTablePanel);
        addTab("Faults",FaultTablePanel);
        addTab("Signals",SignalPanel);
        addTab("Info",StatisticsPanel);
        // Tab switches go to stateChanged, which builds pending statistics when the Info tab is
        // opened.
        addChangeListener(this);
    }


    /**
     * Replaces the model by clearing all rows and columns and then building new ones. The English
     * names Diff, Sum and Passed must be added before updateHeaderNames(true), which finds those
     * columns by that text and tags them with the key identifiers before translating.
     */
    public void setModel(AGModel model)
    {
        clear();
        AG = model;
        VectorTableModel.addAllColumns(AG.getVarNames());
        FaultTableModel.addAllColumns(AG.getNodeNames());
        FaultTableModel.addNewColumn("Diff");
        FaultTableModel.addNewColumn("Sum");
        FaultTableModel.addNewColumn("Passed");
        updateHeaderNames(true);
        resizeColumns(VectorTable);
        resizeColumns(FaultTable);
        SignalPanel.setSignalNames(AG.getVarNames());
        updateStatistics();
    }

    /**
     * discardEvents is raised only while the tables and the selection are cleared, so emptying
     * them sends no ActionEvent to the listener.
     */
    private void clear()
    {
        discardEvents = true;
        VectorTableModel.clear();
        VectorTable.clearSelection();
        FaultTableModel.clear();
        discardEvents = false;
        SignalPanel.clear();
        updateStatistics();
    }

    /**
     * Sets each column's preferred and minimum width from its header text in the header's font.
     * Columns tagged with a Column_ identifier are made at least as wide as the text 100.0 plus a
     * space. Model column 0 gets 35 pixels of padding and every other column gets 10. Example: a
     * Sum header 40 pixels wide, where the sample text is 30 pixels, gives max(40,30)+10 = 50.
     */
    private void resizeColumns(JTable table)
    {
        JTableHeader header = table.getTableHeader();
        TableCellRenderer deflt = header.getDefaultRenderer();  //get the default header renderer
        Enumeration en = header.getColumnModel().getColumns();

        while (en.hasMoreElements())  //for each column
        {
            TableColumn t = (TableColumn)en.nextElement();
            TableCellRenderer curr = t.getHeaderRenderer()==null? deflt:t.getHeaderRenderer();
            //get column value, identifier and model index
            Object ident = t.getIdentifier();
            Object value = t.getHeaderValue();
            int mIdx = t.getModelIndex();
            curr.getTableCellRendererComponent(VectorTable, value, false, false, -1, mIdx);
            //derive the column width from the header text
            try
            {
                String iText = null;
                int w=75;
                String hText = (String)value;
                if(ident!=null && ident instanceof String)
                    iText=(String)ident;
                Graphics g = header.getGraphics();
                w = (int)Math.floor(g.getFontMetrics().getStringBounds(hText,g).getWidth());
                if (iText!=null && iText.startsWith("Column_"))
                {
                    
                    int w1 = (int)Math.floor(g.getFontMetrics().getStringBounds("100.0 ",g).getWidth());
                    w = w1>w? w1:w;
                }
                w = w + ((mIdx==0)?35:10);
                t.setPreferredWidth (w);
                t.setMinWidth (w);
            }
            catch (Exception ex)
            {
                // When the header has no graphics yet because it is not displayed, or the header
                // value is not a String, the exception lands here and that column keeps its
                // current width.
                continue;
            }
        }
    }

    /**
     * Drops the rows and signal data but keeps the columns built by setModel.
     */
    public void clearData()
    {
        VectorTableModel.clearData();
        FaultTableModel.clearData();
        SignalPanel.clearData();
        VectorTable.clearSelection();
        updateStatistics();
    }


    /**
     * Each vector goes to both the table and the signal viewer, so their row indices stay matched.
     */
    public void AddVector(Object vector)
    {
        Print.out("DataViewer :: AddVector", 2);
        VectorTableModel.AddEntry(vector);
        SignalPanel.AddEntry(vector);
        updateStatistics();
    }

    public void AddFaults(Object faults)
    {
        Print.out("DataViewer :: AddFaults", 2);
        FaultTableModel.AddEntry(faults);
        updateStatistics();
    }
    
    /**
     * Passes the start and end bounds straight to the model's AddEntries.
     */
    public void AddAllFaults(Object[] faults, int start, int end)
    {
    		FaultTableModel.AddEntries(faults, start, end);
		updateStatistics();
    }
    
	/**
	 * Fills the Passed column, which is model column getNodCount()+3 (column 8 with 5 nodes). A
	 * set bit at index i writes the translated no text into row i, and a clear bit writes the yes
	 * text. Bits are visited from set.size()-1 down to 0. A null set empties that column in every
	 * row, and with no model nothing happens.
	 */
	public void setRowMarks(BitSet set)
	{
		int col;
		if(AG != null){
			col = AG.getNodCount();	
			if(set!=null)
			{
				String yes=LanguageManager.translate("Passed_Yes_Text");
				String no=LanguageManager.translate("Passed_No_Text");
				for(int i=set.size()-1;i>=0;i--)
				{
					FaultTableModel.setValueAt((set.get(i))?no:yes,i,col+3);
				}
			}
			else
			{
				for(int i=FaultTableModel.getRowCount()-1;i>=0;i--)
				{
					FaultTableModel.setValueAt(null,i,col+3);
				}
			}
		}
	}
    

    public void AddAllVects(Object[] vects, int start, int end)
    {
    		VectorTableModel.AddEntries(vects, start, end);
		SignalPanel.AddEntries(vects, start, end);
		updateStatistics();
    }

	/**
	 * Every call triggers updateStatistics, which regenerates at once if the Info tab is showing
	 * and otherwise leaves DI.changed set.
	 */
	public void setDesignInfo(DesignInfo di)
	{
		DI = di;
		updateStatistics();
	}                

    /**
     * Reloads saved design data: it marks the statistics as pending, refills both tables and the
     * signal viewer from the saved vectors and faults, then reapplies the row and signal
     * selection. The selection is applied only after the rows exist, and faults must be non-null
     * whenever vects is.
     */
    public void restore(DesignInfo data)
    {
		DI = data;
		DI.changed = true;
		if(data.vects !=null)
		{
			VectorTableModel.AddEntries(data.vects.toArray(),0,data.vects.size());
			FaultTableModel.AddEntries(data.faults.toArray(),0,data.faults.size());
			adjustSelection(data.selectedRows,data.selectedRow);
			SignalPanel.AddEntries(data.vects.toArray(),0,data.vects.size());
			if(data.selectionIndices != null)
				SignalPanel.setSelectedIndices(data.selectionIndices);
		}
		updateStatistics();			
    }

    /**
     * Reapplies the saved selection and column marks with discardEvents raised, so this restore
     * sends no ActionEvent.
     */
    public synchronized void restoreMode()
    {
        discardEvents = true;
        Print.out("DataViewer :: restoreMode( )",4);
        if(DI != null)
        {
            adjustSelection(DI.selectedRows,DI.selectedRow);
            setFaultTableMarks(DI.colMarks);
        }
        discardEvents = false;
    }

    /**
     * Selects the given rows, then the single row if it is 0 or more, which also sets selectedRow.
     * valueIsAdjusting stays true until the end, so valueChanged ignores the intermediate events
     * and acts once on the final one. In single-selection mode each addSelectionInterval replaces
     * the selection, so the last one applied wins: single if given, otherwise rows[0], since the
     * loop runs backward.
     */
    private void adjustSelection(int[] rows, int single)
    {
        VectorTable.clearSelection();

        ListSelectionModel  lsm    = VectorTable.getSelectionModel();
        lsm.setValueIsAdjusting(true);
        if (rows != null && Array.getLength(rows)>0)
            for (int i=Array.getLength(rows)-1;i>=0;i--)
            {
                lsm.addSelectionInterval(rows[i],rows[i]);
                Print.out("DataViewerPane :: adjustSelection [ "+rows[i]+" ] ",4);
            }
        else
            lsm.clearSelection();

        if(single>=0)
        {
            selectedRow = single;
            lsm.addSelectionInterval(single,single);
        }

        lsm.setValueIsAdjusting(false);
    }

    /**
     * Copies the current signal and row selection into di. selectedRows is null when nothing is
     * selected, and selectedRow is then -1. A null di is ignored.
     */
    public void saveDesign(DesignInfo di)
    {
        if(di != null)
        {
            di.selectionIndices = SignalPanel.getSelectedIndices();
            di.selectedRow  = VectorTable.getSelectedRow();
            if (VectorTable.getSelectedRowCount()>0)
                di.selectedRows = VectorTable.getSelectedRows();
            else
                di.selectedRows = null;
        }
    }

    public int getSelectedRow()
    {
        return VectorTable.getSelectedRow();
    }

    public void setSelectedRows(int[] rows)
    {
        adjustSelection(rows,-1);
    }

    public int[] getSelectedRows()
    {
        return VectorTable.getSelectedRows();
    }

    public int getSelectedRowCount()
    {
        return VectorTable.getSelectedRowCount();
    }

    public void setActionCommand(String command)
    {
        actionCommand=command;
    }

    /**
     * Stores a single listener; a second call replaces the first.
     */
    public void addActionListener(ActionListener al)
    {
        AL = al;
    }

    /**
     * Retitles the borders, tabs and tooltips from LanguageManager keys built from each tab
     * component's name. With a model loaded, only the fault table's headers are translated and
     * resized, because the vector headers are variable names.
     */
    public void languageChanged(String langName)
    {
            VectorTableBorder.setTitle(LanguageManager.translate("VectorTable_Border"));
            FaultTableBorder.setTitle(LanguageManager.translate("FaultTable_Border"));

            SignalPanelBorder.setTitle(LanguageManager.translate("SignalPanel_Border"));

            StatisticsBorder.setTitle(LanguageManager.translate("Statistics_Border"));
            String qStr;

		for(int i=getTabCount()-1;i>=0;i--)
	           {
			qStr = getComponentAt(i).getName();
                     setTitleAt(i,LanguageManager.translate(qStr+"_Tab"));
                     setToolTipTextAt(i,LanguageManager.getValue(qStr+"_ToolTip"));
                   }
        if(AG != null)
        {
            updateHeaderNames(false);
            resizeColumns(FaultTable);
        }
        updateStatistics();
        revalidate();
        repaint();
    }


    /**
     * With first true, tags the columns whose header is still the English Diff, Sum or Passed with
     * the key identifiers. Later calls find those columns by identifier and set the translated
     * headers. JTable.getColumn throws when an identifier is absent, so each lookup is wrapped and
     * a missing column is skipped.
     */
    private void updateHeaderNames(boolean first)
    {
            TableColumn tmp;
            Object hVal;
            String name;
        if (first)
        {
            for (int i = FaultTableColumnModel.getColumnCount()-1;i>=0;i--)
            {
                tmp=FaultTableColumnModel.getColumn(i);
                hVal=tmp.getHeaderValue();
                if(hVal instanceof String)
                {
                    name = (String)hVal;
                    if (name.compareTo("Sum") == 0)
                        tmp.setIdentifier(sumColumnKey);
                    else
                    if (name.compareTo("Diff") == 0)
                        tmp.setIdentifier(diffColumnKey);
                    else
                    if (name.compareTo("Passed") == 0)
                        tmp.setIdentifier(passedColumnKey);
                }
            }
        }
        try
        {
            tmp=FaultTable.getColumn(diffColumnKey);
            if (tmp != null)
                tmp.setHeaderValue(LanguageManager.translate("Diff_Text"));
        }
        catch(Exception  ex){}
        try
        {
            tmp=FaultTable.getColumn(sumColumnKey);
            if (tmp != null)
                tmp.setHeaderValue(LanguageManager.translate("Sum_Text"));
        }
        catch(Exception  ex){}
        try
        {
            tmp=FaultTable.getColumn(passedColumnKey);
            if (tmp != null)
                tmp.setHeaderValue(LanguageManager.translate("Passed_Text"));
        }
        catch(Exception  ex){}
    }

    /**
     * Skips events while the selection is still adjusting or while discardEvents is set. Otherwise
     * it records the selected row and sends one ActionEvent with the stored command.
     */
    public void valueChanged(ListSelectionEvent lse)
    {
        if (lse.getValueIsAdjusting() || discardEvents)
            return;
        selectedRow = getSelectedRow();
        if (AL != null)
            AL.actionPerformed(new ActionEvent(this,
                                               ActionEvent.ACTION_PERFORMED,
                                               actionCommand));
    }

    public boolean isMultipleSelect()
    {
        return multipleSelection;
    }

    /**
     * The mode is set on the shared selection model, so it applies to both tables.
     */
    public void setMultipleSelect(boolean enable)
    {
        Print.out("DataViewer :: setMultipleSelect( "+enable+" )", 4);
        multipleSelection = enable;
        if(multipleSelection)
            VectorTableSelector.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        else
            VectorTableSelector.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }

    /**
     * Works on a copy of the given marks with null inserted at index 0, so every mark moves one
     * column right and the caller's vector stays untouched: [a, b] becomes [null, a, b]. A null
     * argument is passed on as null.
     */
    public void setFaultTableMarks(Vector columnsSetup)
    {
        if(columnsSetup!=null)
            (columnsSetup=new Vector(columnsSetup)).insertElementAt(null,0);
        FaultTableModel.setColumnMarks(columnsSetup);
        FaultTableModel.refresh();
    }

    private void resetFaultTableMarks()
    {
        FaultTableModel.setColumnMarks(null);
    }



	/**
	 * Marks the statistics as changed; they are regenerated at once only when the Info tab is
	 * selected.
	 */
	public void updateStatistics()
	{
        Print.out("DataViewerPane :: updateStatistics( )",3);
	    localUpdateStatistics(true);
	}

	/**
	 * Mode true sets DI.changed, and mode false keeps it, so a tab switch regenerates only when an
	 * update is pending. The flag is cleared before generating, so the same change is not rebuilt
	 * twice.
	 */
	private void localUpdateStatistics(boolean mode)
	{
		if(DI!= null)
		{
			DI.changed = (mode)? true:DI.changed;
			if(DI.changed && getSelectedComponent() == StatisticsPanel)
			{				 
	            Print.out("DataViewerPane :: in updateStatistics",3);
				DI.changed = false;
				generateStatistics();
			}
		}
	}

	/**
	 * Opening the Info tab builds statistics that were deferred while another tab was showing.
	 */
	public void stateChanged(ChangeEvent ce)
        {
		if(getSelectedComponent() == StatisticsPanel)				
			localUpdateStatistics(false);
	}
	

	/**
	 * Rebuilds the Info page as HTML in the shared buffer. It shows the design name if known,
	 * then, with a model, the node, input, constant and output counts, the vector count and the
	 * coverage. Example: 12 stored vectors show 12; with no vectors, or with fltCount 0,
	 * translated placeholder texts are shown instead.
	 */
	private void generateStatistics()
	{
		try{
			buf.delete(0,buf.length());
		}catch(Exception ex){}
		buf.append("<HTML><TABLE border=\"0\">");
		if(DI.DesignName != null)
		{
			buf.append("<TR><TD bgcolor=\"#cccccc\">");
			buf.append(LanguageManager.translate("Stat_Design_Name"));
			buf.append(" ");
			buf.append(DI.DesignName);
		}
			
		if (AG != null)
		{
			buf.append("<TR><TD bgcolor=\"#cccccc\">");
			buf.append(LanguageManager.translate("Stat_Model_Info"));
			buf.append("<TR><TD>");
			buf.append(LanguageManager.translate("Stat_Nodes"));
			buf.append(" ");
			buf.append(AG.getNodCount());
			buf.append("<br>");
			buf.append(LanguageManager.translate("Stat_Inputs"));
			buf.append(" ");
			buf.append(AG.getInpCount());
			buf.append(", ");
			buf.append(LanguageManager.translate("Stat_Constants"));
			buf.append(" ");
			buf.append(AG.getConCount());
			buf.append(", ");
			buf.append(LanguageManager.translate("Stat_Outputs"));
			buf.append(" ");
			buf.append(AG.getOutCount());

			buf.append("<TR><TD bgcolor=\"#cccccc\">");
			buf.append(LanguageManager.translate("Stat_Test_Info"));
			buf.append("<TR><TD>");
			buf.append(LanguageManager.translate("Stat_Tests"));
			buf.append(" ");
			buf.append((DI.vects!=null && DI.vects.size()>0)? Integer.toString(DI.vects.size()):
                                            LanguageManager.translate("Stat_No_Vectors"));
			buf.append("<TR><TD>");
			buf.append(LanguageManager.translate("Stat_Coverage"));
			buf.append(" ");

			buf.append((DI.fltCount>0)? (DI.coverage+"%"):
                                        LanguageManager.translate("Stat_Null_Coverage"));

		}
		buf.append("</TABLE></HTML>");
		StatisticsPane.setText(buf.toString());
	}            
}
