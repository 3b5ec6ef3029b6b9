/*
 * Single-method callback that paints content onto a given Graphics context.
 */
package graphics;

import java.awt.Graphics;

public interface Graphical {
    public void Draw(Graphics g);
}
