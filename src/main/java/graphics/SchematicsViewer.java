/*
 * Loads a line-based schematic file into a list of Drawable shapes, keeps an index from names to
 * list positions, and paints the list through the Graphical callback. The constructor reads
 * alternating code and value lines and builds a polyline, ellipse or text Drawable for each
 * entity. It then sizes the drawing from the shape bounds plus a 30-pixel margin. Draw builds text
 * outlines on first paint, since that needs the Graphics2D font context, and grows the size if
 * needed. The GraphicsControl methods look up a name and change every Drawable filed under it.
 */
package graphics;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

public class SchematicsViewer implements Graphical, GraphicsControl {

    /**
     * Palette indexed by a plain decimal colour value under code 5, so value 9 picks red. A value
     * outside 0 to 11 throws ArrayIndexOutOfBoundsException out of the constructor.
     */
    public Color[] colors = {
            Color.black, Color.blue, Color.cyan, Color.gray,
            Color.green, Color.lightGray, Color.magenta,
            Color.orange, Color.pink, Color.red, Color.white,
            Color.yellow
    };

    /**
     * Every parsed Drawable in file order. drawingManager stores positions in this list, so
     * removing or reordering elements would make those positions point at the wrong shapes.
     */
    protected Vector drawing;
    /**
     * Maps each name given with code 100 to a Vector of Integer positions in drawing. A name
     * repeated across entities collects the positions of all of them.
     */
    protected Hashtable drawingManager;

    /**
     * Text font chosen from the entity's bold flag at parse time. Later bold() calls do not change
     * a font already chosen.
     */
    protected Font font_b = new Font("Serif", Font.ITALIC | Font.BOLD,
            8);
    protected Font font_n = new Font("Serif", Font.ITALIC, 8);
    protected Stroke boldStroke;
    protected Stroke thinStroke;
    /**
     * Starts at 1x1 and is replaced at the end of the constructor and whenever Draw initializes
     * text.
     */
    protected Dimension drawingSize = new Dimension(1, 1);
    /**
     * Set whenever drawingSize is replaced and cleared by getSize, so a caller can poll
     * isDifferentSizeNow to learn it must re-read the size.
     */
    protected boolean sizeChanged = false;

    // URL of the location of schema files
    public SchematicsViewer(URL base, String location) throws IOException,
            MalformedURLException,
            NumberFormatException, Exception {

        // reading holds the group code whose value comes next, or -1 when the next line must be a
        // code. gotentity is 0, 1 or 2 for the entity under construction and -2 once EOF is seen.
        String line;
        int reading = -1;
        int gotentity = -1;
        String txt = null;
        // Per-entity values collected until the next code-0 line closes the entity. They are reset
        // whenever a new entity opens.
        double scale_x = 1.0, scale_y = 1.0;
        Drawable tmp = null;

        int width = 1, height = 1;

        int len;
        Vector vec = null;

        drawing = new Vector();
        drawingManager = new Hashtable();

        boldStroke = new BasicStroke(3.0f, BasicStroke.CAP_ROUND,
                BasicStroke.JOIN_MITER);
        thinStroke = new BasicStroke(1.0f, BasicStroke.CAP_ROUND,
                BasicStroke.JOIN_MITER);

        InputStreamReader inReader;
        // A null base loads location from the classpath through the system class loader instead of
        // resolving it against a URL.
        if (base != null) {
            System.out.println("Loading drawing "
                    + base + location);
            URL url = new URL(base, location);
            inReader = new InputStreamReader(url.openStream());
        } else {
            System.out
                    .println("Loading drawing resource " + location);
            InputStream inp = ClassLoader.getSystemClassLoader()
                    .getResourceAsStream(location);
            inReader = new InputStreamReader(inp);
        }

        LineNumberReader in = new LineNumberReader(inReader);

        in.setLineNumber(0);

        // Coordinates and names for the current entity. The first x and y become its anchor point,
        // and names collects every code-100 value so one entity can be filed under several names.
        Vector xCoords = new Vector(), yCoords = new Vector(), names = new Vector();
        try {
        while ((line = in.readLine()) != null) {

            // Lines are trimmed and blank lines skipped, so a blank line never counts as a code or
            // a value.
            line = line.trim();

            if (line.length() == 0)
                continue;

            switch (reading) {

            // expecting code
            case -1:

                // Code lines are parsed as decimal. A negative code throws NumberFormatException,
                // because -1 is the state meaning a code is expected.
                reading = Integer.parseInt(line, 10);

                if (reading < 0) {
                    throw new NumberFormatException();
                }

                break;

            // expecting value
            default:

                switch (reading) {

                // next entity
                case 0:

                    // A code-0 value closes the entity opened by the previous code 0. tmp is null
                    // only before the first entity, so the first 0 line just opens one.
                    if (tmp != null) {

                        // Every entity kind needs at least one x and one y, since the first pair
                        // becomes its anchor point.
                        if (xCoords.size() == 0 || yCoords.size() == 0)
                            throw new Exception(
                                    "MissingCoordinates "
                                            + in.getLineNumber()
                            );

                        tmp.pt = new Point(
                                ((Integer) xCoords.elementAt(0))
                                        .intValue(),
                                ((Integer) yCoords.elementAt(0))
                                        .intValue()
                        );

                        switch (gotentity) {

                        case 0:
                            GeneralPath gp;
                            tmp.sh = (gp = new GeneralPath());
                            // Points are paired by index, and extra values on the longer list are
                            // dropped. With x values 0, 10, 10 and y values 0, 0, the path runs
                            // from (0,0) to (10,0) only.
                            len = Math.min(xCoords.size(),
                                    yCoords.size()
                            );
                            gp.moveTo((float) (tmp.pt.x),
                                    (float) (tmp.pt.y));
                            for (int i = 1; i < len; ++i) {
                                gp.lineTo(
                                        (((Integer) xCoords
                                                .elementAt(i)).intValue()),
                                        (((Integer) yCoords
                                                .elementAt(i)).intValue())
                                );
                            }
                            break;

                        case 1:

                            // The anchor is the top-left corner of the ellipse's bounding box,
                            // sized by codes 30 and 40, which default to 1 if absent.
                            tmp.sh = new Ellipse2D.Float(tmp.pt.x,
                                    tmp.pt.y, width, height);
                            break;

                        case 2:

                            if (txt == null)
                                throw new Exception(
                                        "MissingTextInTextShape "
                                                + in.getLineNumber()
                                );

                            // Codes 90 and 95 stretch the glyphs through this transform. With
                            // scale_x 2.0 and scale_y 1.0, the text is twice as wide at the same
                            // height.
                            tmp.trafo = new AffineTransform();
                            tmp.trafo.scale(scale_x, scale_y);

                            // glyph vector and outline are built lazily in Draw()
                            tmp.txt = new String(txt);
                            // The font is fixed here from the entity's bold flag as given in the
                            // file.
                            tmp.fnt = tmp.bold ? font_b : font_n;

                            break;

                        default:
                            System.out
                                    .println("Could not solve entity name "
                                            + line);
                            throw new Exception(
                                    "Unknown entity "
                                            + in.getLineNumber()
                            );
                        }

                        // The entity is appended before indexing, so indexOf returns its new
                        // position. Each name then gets that position appended, and its Vector is
                        // created on first use.
                        drawing.addElement(tmp);

                        // A name given twice for one entity stores the same position twice.
                        for (int i = names.size() - 1; i >= 0; --i) {
                            vec = (Vector) drawingManager
                                    .get(names
                                            .elementAt(i));
                            if (vec == null) {
                                drawingManager.put(names
                                        .elementAt(i),
                                        vec = new Vector());
                            }
                            vec.addElement(new Integer(drawing
                                    .indexOf(tmp)));
                        }

                    }

                    // The value names the next entity kind, matched case-insensitively. EOF stops
                    // parsing without opening an entity, and any other word throws.
                    if (line.compareToIgnoreCase("POLYLINE") == 0) {
                        gotentity = 0;
                    } else if (line.compareToIgnoreCase("ELLIPSE") == 0) {
                        gotentity = 1;
                    } else if (line.compareToIgnoreCase("TEXT") == 0) {
                        gotentity = 2;
                    } else if (line.compareToIgnoreCase("EOF") == 0) {
                        gotentity = -2;
                        break;
                    } else
                        throw new Exception("Unknown object");

                    // Each new entity starts not hidden, thin, unfilled and black, with size 1x1
                    // and unit scale.
                    tmp = new Drawable();
                    width = height = 1;
                    scale_x = scale_y = 1.0;

                    txt = null;
                    names.removeAllElements();
                    xCoords.removeAllElements();
                    yCoords.removeAllElements();

                    reading = -1; // waits for new code

                    break;

                // color
                case 5:

                    // A value starting with # is decoded as a hexadecimal RGB number; any other
                    // value is a decimal index into colors. setColor also makes this the colour
                    // restore() returns to.
                    if (line.charAt(0) == '#') {
                        tmp.setColor(
                                new Color(
                                        Integer
                                                .decode(line)
                                                .intValue()
                                )
                        );
                    } else
                        tmp.setColor(colors[Integer.parseInt(
                                line, 10
                        )]);

                    reading = -1;

                    break;

                // x coords
                case 10:
                    xCoords.addElement(new Integer(Integer
                            .parseInt(line, 10)));
                    reading = -1;
                    break;

                // y coords
                case 20:
                    yCoords.addElement(new Integer(Integer
                            .parseInt(line, 10)));
                    reading = -1;
                    break;

                // width
                case 30:
                    width = Integer.parseInt(line, 10);
                    reading = -1;
                    break;

                // height
                case 40:
                    height = Integer.parseInt(line, 10);
                    reading = -1;
                    break;

                // bold
                case 50:
                    // Any value above zero turns the flag on, and zero or negative turns it off.
                    // The setter also updates the value restore() returns to.
                    tmp.setBold(Integer.parseInt(line, 10) > 0);
                    reading = -1;
                    break;

                // hide
                case 60:
                    tmp.setHidden(Integer.parseInt(line, 10) > 0);
                    reading = -1;
                    break;

                // fill
                case 70:
                    tmp.setFilled(Integer.parseInt(line, 10) > 0);
                    reading = -1;
                    break;

                // text
                case 80:
                    txt = line;
                    reading = -1;
                    break;

                // scale_x
                case 90:
                    scale_x = Double.parseDouble(line);
                    reading = -1;
                    break;

                // scale_y
                case 95:
                    scale_y = Double.parseDouble(line);
                    reading = -1;
                    break;

                // name
                case 100:
                    names.addElement(line);
                    reading = -1;
                    break;

                // Unknown codes have their value line consumed and ignored.
                default:
                    reading = -1;
                    break;
                }
            }

            // The break for EOF only leaves the switch, so this check ends the read loop and lines
            // after EOF are ignored. The last entity is added only when a 0 line such as 0 / EOF
            // follows it.
            if (gotentity == -2)
                break;
        }
        } finally {
            in.close();
        }

        // all done. Initialize metadata

        len = drawing.size();
        // The size starts at 0 and grows to the farthest right and bottom edge of any built shape;
        // text has no shape yet and is skipped. For example, a line ending at x 200 and an ellipse
        // reaching y 120 give a size of 230 by 150.
        width = height = 0;

        for (int i = 0; i < len; ++i) {

            tmp = (Drawable) drawing.elementAt(i);

            if (tmp == null || tmp.sh == null)
                continue;

            Rectangle r = tmp.sh.getBounds();
            width = Math.max(width, r.x + r.width);
            height = Math.max(height, r.y + r.height);

        }

        drawingSize = new Dimension(width + 30, height + 30);
        sizeChanged = true;

        System.out.println("Drawingsize set to "
                + drawingSize);

    }

    public void Draw(Graphics g) {

        int len;
        Drawable tmp;

        // Starts from the stored size minus its margin, so freshly built text can only enlarge it.
        boolean update = false;
        int width = drawingSize.width - 30, height = drawingSize.height - 30;
        Graphics2D fdes = (Graphics2D) g;
        Stroke oldStroke = fdes.getStroke();

        len = drawing.size();
        // Drawn from last to first, so entities earlier in the file paint over later ones.
        for (int i = len - 1; i >= 0; --i) {

            tmp = (Drawable) drawing.elementAt(i);

            // Text gets its glyph vector and outline on the first paint that finds it without a
            // shape, and its bounds then widen the size.
            if (tmp.txt != null && tmp.sh == null) {

                tmp.init(fdes);
                update = true;

                Rectangle r = tmp.sh.getBounds();
                width = Math.max(width, r.x + r.width);
                height = Math.max(height, r.y + r.height);
            }

            if (tmp.sh != null) {

                // Hidden shapes are skipped here but still counted in the size, since their bounds
                // were included earlier.
                if (tmp.hidden)
                    continue;

                fdes.setColor(tmp.col);
                fdes.setStroke(tmp.bold ? boldStroke : thinStroke);

                // Text is rendered from the glyph vector at the anchor point, and its outline
                // serves only for bounds. Other shapes are filled or stroked according to filled,
                // and bold selects the 3-pixel stroke.
                if (tmp.txt != null) {
                    fdes.drawGlyphVector(tmp.gv, tmp.pt.x,
                            tmp.pt.y);
                } else if (tmp.filled)
                    fdes.fill(tmp.sh);
                else
                    fdes.draw(tmp.sh);

            } else
                System.out
                        .println("SchematicsViewer::Draw - WARNING! Null Shape");

        }

        // The caller's stroke is put back so that later painting on the same Graphics is
        // unaffected.
        fdes.setStroke(oldStroke);

        // Only text initialization changes the size here. sizeChanged tells the container to
        // re-read getSize.
        if (update) {
            sizeChanged = true;
            drawingSize = new Dimension(width + 30, height + 30);
            System.out
                    .println("SchematicsViewer :: Draw( ) - Drawingsize set to "
                            + drawingSize);
        }

    }

    /**
     * Returns every Drawable to its file values, which undoes bold, hide and setColor calls for
     * all names.
     */
    public void resetToDefaultsAll() {
        int len;

        len = drawing.size();
        for (int i = 0; i < len; ++i) {
            ((Drawable) drawing.elementAt(i)).restore();
        }
    }

    /**
     * Unknown names and empty position lists are ignored silently; bold, hide, getLocation and
     * setColor behave the same way.
     */
    public void resetToDefaults(String s) {
        Vector vec;
        int len, indx;

        if ((vec = (Vector) drawingManager.get(s)) == null
                || (len = vec.size()) <= 0)
            return;

        for (int i = 0; i < len; ++i) {
            indx = ((Integer) vec.elementAt(i)).intValue();

            ((Drawable) drawing.elementAt(indx)).restore();
        }
    }

    /**
     * Any n above zero bolds the shapes. The field is written directly, so restore() reverts the
     * change.
     */
    public void bold(String s, int n) {
        Vector vec;
        int len, indx;
        if ((vec = (Vector) drawingManager.get(s)) == null
                || (len = vec.size()) <= 0)
            return;

        for (int i = 0; i < len; ++i) {
            indx = ((Integer) vec.elementAt(i)).intValue();
            ((Drawable) drawing.elementAt(indx)).bold = n > 0;
        }
    }

    /**
     * Writes the flag directly and leaves the restore value unchanged.
     */
    public void hide(String s, boolean b) {
        Vector vec;
        int len, indx;
        if ((vec = (Vector) drawingManager.get(s)) == null
                || (len = vec.size()) <= 0)
            return;

        for (int i = 0; i < len; ++i) {
            indx = ((Integer) vec.elementAt(i)).intValue();
            ((Drawable) drawing.elementAt(indx)).hidden = b;
        }
    }

    /**
     * Returns the anchor of the first entity filed under the name, which is the earliest in file
     * order, or null for an unknown name.
     */
    public Point getLocation(String s) {
        Vector vec;
        int indx;
        if ((vec = (Vector) drawingManager.get(s)) == null
                || vec.size() <= 0)
            return null;

        indx = ((Integer) vec.elementAt(0)).intValue();
        return ((Drawable) drawing.elementAt(indx)).pt;
    }

    /**
     * Writes col directly, so restore() brings back the file colour.
     */
    public void setColor(String s, Color clr) {
        Vector vec;
        int len, indx;
        if ((vec = (Vector) drawingManager.get(s)) == null
                || (len = vec.size()) <= 0)
            return;
        for (int i = 0; i < len; ++i) {
            indx = ((Integer) vec.elementAt(i)).intValue();
            ((Drawable) drawing.elementAt(indx)).col = clr;
        }
    }

    /**
     * Reading the size clears sizeChanged, so isDifferentSizeNow reports true only until the next
     * getSize call after a change.
     */
    public Dimension getSize() {
        System.out.println("Returning drawingSize( ) "
                + drawingSize);
        sizeChanged = false;
        return drawingSize;
    }

    public boolean isDifferentSizeNow() {
        return sizeChanged;
    }

}
