/*
 * Column model that gives each added column the same cell renderer, held statically and shared by
 * every instance, built by the first constructor call.
 */
import debug.Print;

import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class TruthTableColumnModel extends DefaultTableColumnModel{

    private static TruthTableCellRenderer render = null;

    public TruthTableColumnModel() {
        super();
        if(render == null) render = new TruthTableCellRenderer();
        Print.out("TruthTableColumnModel :: constructor", 1);
    }

    /** Appends <code>aColumn</code> to the end of the array. */
    public void addColumn(TableColumn column){
        Print.out("TruthTableColumnModel :: addColumn", 1);
        super.addColumn(column);
        // Set after the column is registered, so every column, however it was built, ends up with
        // the shared renderer.
        column.setCellRenderer(render); // attaches renderer
    }

    /** allows to retrive a renderer */
    public TableCellRenderer getCellRenderer(){
        return render;
    }

};
