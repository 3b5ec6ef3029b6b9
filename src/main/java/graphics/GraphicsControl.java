/*
 * Operations on a schematic addressed by object name: resetting, bolding, hiding, locating and
 * recolouring named parts, plus reading the drawing size and a flag telling whether it changed.
 */
package graphics;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;

public interface GraphicsControl {

    public void resetToDefaultsAll();

    public void resetToDefaults(String objectName);

    public void bold(String objectName, int toValue);

    public void hide(String objectName, boolean toValue);

    public Point getLocation(String objectName);

    public void setColor(String objectName, Color color);

    public Dimension getSize();

    public boolean isDifferentSizeNow();

}
