/*
 * Swing panel that hands its painting to a Graphical presenter. Each paint fills the panel with
 * the background colour, lets the presenter draw if one is set, and then paints the border.
 */
package graphics;

import debug.Print;

import java.awt.Graphics;

import javax.swing.JPanel;

public class GraphicalPanel extends JPanel {
    protected Graphical dP;

    public GraphicalPanel(Graphical drawingPresenter) {
        dP = drawingPresenter;
    }

    public GraphicalPanel() {
        dP = null;
    }

    /**
     * Rejects null, so clear() is the way to drop the presenter. After that the panel paints only
     * its background and border.
     */
    public void setDrawingPresenter(Graphical drawingPresenter) {
        if (drawingPresenter == null)
            throw new IllegalArgumentException("ParamEqualsNull");
        dP = drawingPresenter;
    }

    public Graphical getDrawingPresenter() {
        return dP;
    }

    public void clear() {
        dP = null;
    }

    public void paintComponent(Graphics g) {

        Print.out("paintComponent() called ...", 2);
        g.setColor(getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());
        if (dP != null)
            dP.Draw(g);
        if (getBorder() != null)
            paintBorder(g);
        Print.out(
                " paintComponent() done. "
                        + getComponentCount() + " components.",
                2);

    }

}
