package zenmebex;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

/**
 * Abstract base class for all network components, such as
 * domains, routers, links between them.
 */

public abstract class NetComponent {

  // the most commonly used colors
  protected static Color selectedColor =Color.blue;
  /**
   * These colours are static and shared by every component.
   */
  protected static Color foreground =Color.black;
  protected static Color foreground2 =Color.white;

  protected boolean selected =false;
  /**
   * Centre of the component in canvas pixels.
   */
  protected int x,y;

  public void select() {
    selected =true;
  }

  public void deselect() {
    selected =false;
  }

  public boolean isSelected() { return selected;
  }

  public java.awt.Dimension position() {
    return new Dimension(x, y);
  }

  public abstract void paintOn(Graphics g);

  /* Internal method used to determine which component of the connected
    network was selected.
   * @param (x,y): position of the cursor of the input device.
   * @return null, if no component was clicked. Otherwise, returns the component
   * selected.
   */
  abstract NetComponent touching(int x, int y);
  /* convenience method for checking the touching status. */
  public boolean touches(int x, int y) {
    // Components whose touching always returns null, such as links and value displayers, can never
    // be selected.
    if (touching(x, y)==null)
      return false;
    else return true;
  }
  /**
   * Diagonal start position. For example, initPos 3 gives (120, 120).
   */
  protected void setInitPos(int initPos) {
    x= initPos * 40;
    y=initPos * 40;
  }
}
