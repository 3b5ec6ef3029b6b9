import debug.Print;

import java.awt.Color;
import java.lang.reflect.Array;
import java.util.BitSet;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/**
 * Shows at least START_ROWS rows and START_COLUMNS columns as blank padding; view column 0 is the
 * 1-based row number and column c reads row item c-1.
 */
public class TruthTableModel extends DefaultTableModel{

    protected static final int START_COLUMNS = 10;
    protected static final int START_ROWS    = 10;

    protected int NumRows = 0;
    protected int EmptyRowNr = 0;
    protected int NumColumns = 0;

    protected Vector data      = null;     // the data of table
    protected Vector col_names = null;
    protected BitSet rowMarks  = null;
    protected Vector colMarks  = null;

    public static final Color undefined = new Color(0xDDDDDD);     // very light gray
    public static final Color flt0      = new Color(0xDDFFDD);
    public static final Color flt1      = new Color(0xFFDDDD);
    public static final Color conflict  = new Color(0xDDFFFF);     // very light cyan


//-----------------------------------------------------------------------------
    public TruthTableModel(){
      super();

      data      = new Vector(0, START_ROWS);
      col_names = new Vector(0,START_ROWS);
      rowMarks  = new BitSet();
    }


    /** Returns the number of columns in the model. A
     *  <B>JTable</B> uses this method to determine how many columns it
     *  should create and display by default.
     *
     *  @return the number of columns in the model
     */
    synchronized public int getColumnCount(){
        // Never below START_COLUMNS, so an empty model still shows a full grid.
        return Math.max(NumColumns,START_COLUMNS);
    }

    // returns always false (for now)
    public boolean isCellEditable(int row, int col){ return false;}

    // not interpreting current width&height
    public String getColumnName (int column){
        if(column >= NumColumns) return "";   // column not existing yet

        if(col_names == null) return "";  // no names loaded ?
        try{
            return ((col_names.elementAt(column) == null) ?
                    "":
                    (String)col_names.elementAt(column)
                   );

        }catch(Exception e){ return "";  }
    }



    public void addColumn(Object cname) {

        Print.out("TruthTableModel :: addColumn( " + cname + " ) called", 2);

        try{
            // A non-String or null name fails here and is added by the superclass only, outside
            // col_names and NumColumns.
            addNewColumn((String) cname);

        }catch(Exception ex){
            super.addColumn(cname);
        }
    }

    public void addNewColumn(String name){
            this.col_names.addElement(new String(name));
            this.NumColumns ++;
            super.addColumn(name);
    }


    /**
     * "#" is put in front for the row-number column: three names give col_names "#", a, b, c and
     * NumColumns 4.
     */
    public void addAllColumns(String[] names){
        int len = java.lang.reflect.Array.getLength(names);
        for(int i = 0; i < len; i++)
            this.col_names.addElement(new String(names[i]));

        this.col_names.add(0,new String("#"));
        this.NumColumns = len+1;
        fireTableStructureChanged();   // run only once
    }

    public synchronized int getRowCount(){
        return Math.max(NumRows,START_ROWS);
    }

    public synchronized Object getValueAt (int row, int col){
        int type = 0;
        Object o = null;

        if(col == 0) return new Integer(row+1);
        if(row >= NumRows || col-1 >= NumColumns) return "";

        // check first if the cell is filled in, otherwise report it
        if(data.elementAt(row)==null) return "";
        {
            // "[C" is the JVM class name of char[]; rows are char arrays or Vectors, anything else
            // shows empty.
            if( data.elementAt(row).getClass().getName().compareTo("[C") == 0)
                type = 1;
            else if(data.elementAt(row).getClass().getName().compareTo("java.util.Vector") == 0)
                type = 2;
            else type = 0; // any other row type shows as empty
        }

        try{
            switch (type){

             // char array
                case 1:
                    return java.lang.reflect.Array.get(data.elementAt(row), col-1);

                case 2:
                    o = ((Vector)data.elementAt(row)).elementAt(col-1);
                    break;

              default:
                    return "";

            } // switch (type)

        }catch (Exception e){
         // An index past the end of a shorter row lands here.
         Print.out("TruthTableModel :: getValueAt exception " + e, 10);
                /* in fact that can mean just the end of array */
            return "";
            }//catch
        return o;

    }//getValueAt()

    public synchronized void AddEntry(Object vect)    {
        Print.out("TruthTableModel :: AddEntry",2);
        if(vect == null) return;

        data.addElement(vect);
        NumRows++;

        Print.out("NumRows now : " + NumRows,2);

        // The first START_ROWS rows already exist as padding, so filling one is an update; from
        // the 11th row on it is an insert.
        if (NumRows >  START_ROWS) {
            fireTableRowsInserted(NumRows-1, NumRows-1);
            Print.out(" inserted ...",2);
        }
        else {
            fireTableRowsUpdated(NumRows-1 , NumRows-1);
            Print.out(" updated ...",2);
        }
    }

    /**
     * Appends bunch[from] through bunch[to-1]; a null or empty array adds nothing.
     */
    public synchronized void AddEntries(Object[]bunch,int from, int to){

      int length;

        if(bunch==null) return;
        if((length=java.lang.reflect.Array.getLength(bunch))==0) return;
        try{
            for(int i = from; i < to; i++){
                data.addElement(bunch[i]);
            }
        } catch(Exception ex){
            Print.out("AddEntries failed " + ex, 10);
            return;
        }

        int len = data.size(), oldnum=NumRows;
        NumRows = len;

        if (NumRows > START_ROWS) fireTableRowsInserted(oldnum, len-1);
        else                      fireTableRowsUpdated(oldnum, NumRows-1);
    }

    synchronized public void setValueAt(Object val, int row, int col){
        // Only Vector rows are edited; char[] rows and bad indexes return without an event.
        try{( (Vector)data.elementAt(row)).setElementAt(val,col-1);
        }catch (Exception e){ return; }

        fireTableRowsUpdated(row,row);
    }

    synchronized public void clear(){
	NumRows    = 0;
	NumColumns = 0;

	Print.out("TruthTableModel::clear",2);
	if(data!=null) data.removeAllElements();
        if(col_names!=null) col_names.removeAllElements();
	if(rowMarks!=null) clearRowMarks(rowMarks);
        fireTableStructureChanged();
   }

    private void clearRowMarks(BitSet set){
       // BitSet.size() is the allocated bit count, not the count of set bits, so every bit is
       // reached.
       if(set==null || set.size() <= 0) return;

       for(int i = set.size()-1; i >= 0; i--)
          set.clear(i);
   }

    private boolean isRowMarksEmpty(BitSet set){
       if(set==null) return true;

       for(int i = set.size()-1; i >= 0; i--)
         if(set.get(i)) return false;

       return true;
    }


    /** Allows to check if a particular row has been marked. */
    synchronized public boolean getRowMark(int row){
        if(row < 0) return false;
        return rowMarks.get(row);
    }

    /** Allows to mark particular row. */
    synchronized public void setRowMark(int row, boolean state){
        if(row < 0) return;

        if(state) rowMarks.set(row);
        else      rowMarks.clear(row);

        refresh();
    }

    /**
     * Allows to integrally set the rows markings
     */
    public void setRowMarks(BitSet set){

        boolean update = false;

        if(set != null){
            // Sizes are capacities, so differing capacities count as a change even with the same
            // bits set.
            if(set.size() == rowMarks.size()){ // only when equal lengths
              for(int i = set.size()-1; i >= 0; i--)
                 if(set.get(i) != rowMarks.get(i)){
                     update = true;
                     break;
                 }
            } else update = true;

            // The caller's set is kept, not copied; later changes to it alter the marks without
            // firing an event.
            rowMarks = set;

        }else{

            update = isRowMarksEmpty(rowMarks) == false;
               clearRowMarks(rowMarks); // kind of precation
        }

        if(update) refresh();
    }




    synchronized public void clearData(){
        int tmp = NumRows;
        NumRows = 0;
        if(data!=null) data.removeAllElements();

          // amount of deleted items
        if (tmp > START_ROWS)  fireTableRowsDeleted(START_ROWS,tmp-1);
        // these items were merely updated
        fireTableRowsUpdated(0,START_ROWS-1);

    }

    /** the name is misleading. the refresh acts like a ghost reloading the screen */
    synchronized public void refresh(){
        fireTableRowsUpdated(0,Math.max(START_ROWS, NumRows) - 1);
    }

    // define color for each of the columns
    // argument is of '-' or 'U' or '0' or '1' or '&' or 'X'
    public void setColumnMarks(Vector setup){
      colMarks = setup;
      refresh();
    }


    /** You may want the cell's (row, column) for this. */
    public Color getColumnForeground(int colnum){
        return null;
    }

    /** You might want the cell's (row, column) for this. */
    public Color getColumnBackground(int colnum){
        return getColor(colnum);
    }

    private Color getColor(int colnum){

        Object tmp;

        if(colnum < 0 || colMarks==null || colMarks.size() <= colnum) return null;

        tmp = colMarks.elementAt(colnum);
        // Only Character entries color a column; 'X' and '&' keep the default, and any other
        // character, such as '-', gets the conflict color.
        if(tmp instanceof Character)
          switch((Character)tmp){

            case '1': return flt1;
            case '0': return flt0;
            case 'U': return undefined;
            case 'X':
            case '&': return null;
           default:   return conflict;
          }
        return null;
   }
}
