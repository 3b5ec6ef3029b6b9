/*
 * Draws each truth table cell with the default renderer, then colours unselected cells with the
 * background the TruthTableModel gives for their model column, or the table's own background when
 * it gives none.
 */
import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
* Default cell renderer whose background is the column background of the TruthTableModel.
*/
public class TruthTableCellRenderer extends DefaultTableCellRenderer
{
    public Component getTableCellRendererComponent(JTable table, Object value,
                                                   boolean isSelected, boolean hasFocus, int row, int column)
    {
        Component c=super.getTableCellRendererComponent(table,value,isSelected,hasFocus,row,column);
        // Selected cells keep the selection colour set by the superclass.
        if(!isSelected && table.getModel() instanceof TruthTableModel)
        {
            // Converted to the model index so the colour follows the column when the user reorders
            // columns.
            Color bg=((TruthTableModel)table.getModel()).getColumnBackground(table.convertColumnIndexToModel(column));
            // The renderer component is reused for every cell, so the background is set each time
            // to stop one cell's colour carrying into the next.
            c.setBackground((bg==null)?table.getBackground():bg);
        }
        return c;
    }
}
