/*
 * Holds one shape of a schematic together with its display flags. The constructor stores each flag
 * twice: once as the current value and once as the value restore() returns to. The protected
 * setters change both copies, while direct writes to the public fields change only the current
 * one. Text shapes carry a font, transform, text and anchor point, and init turns these into a
 * glyph vector and an outline.
 */
package graphics;

import debug.Print;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;

public class Drawable {

    public Point pt = null; // anchor point of the shape
    public Shape sh = null; // any shape
    public GlyphVector gv = null; // for text drawable

    public String txt = null;
    public AffineTransform trafo = null;
    public Font fnt = null;

    public boolean hidden, bold, filled;
    public Color col;

    private boolean init_hidden, init_bold, init_filled;
    private Color init_col;

    public Drawable(boolean h, boolean b, boolean f, Color c) {

        hidden = h;
        init_hidden = h;

        bold = b;
        init_bold = b;

        filled = f;
        init_filled = f;

        col = c;
        init_col = c;

    }

    public Drawable() {
        this(false, false, false, Color.black);
    }

    /**
     * Needs fnt, trafo, txt and pt already set. The outline is placed at the anchor point, and any
     * exception is caught and only logged at level 2.
     */
    public void init(Graphics2D fdes) {
        try {
            FontRenderContext frc = fdes.getFontRenderContext();
            gv = fnt.deriveFont(fnt.getStyle(), trafo)
                    .createGlyphVector(frc, txt);
            sh = gv.getOutline((float) (pt.x), (float) (pt.y));
            Print.out(
                    "Drawable :: initialized GV - "
                            + gv.getNumGlyphs() + " glyphs",
                    2);
        } catch (Exception ex) {
            Print.out("Drawable :: init failed - "
                    + ex.toString(), 2);
        }
    }

    /**
     * Undoes direct writes to the public flags by going back to the constructor or setter values.
     */
    public void restore() {
        hidden = init_hidden;
        bold = init_bold;
        filled = init_filled;
        col = init_col;
    }

    protected void setHidden(boolean b) {
        hidden = b;
        init_hidden = b;
    }

    protected void setFilled(boolean b) {
        filled = b;
        init_filled = b;
    }

    protected void setBold(boolean b) {
        bold = b;
        init_bold = b;
    }

    protected void setColor(Color c) {
        col = c;
        init_col = c;
    }

}
