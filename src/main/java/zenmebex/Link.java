/*
 * Connects two routers and draws a straight line between their current positions, so the line
 * follows them whenever either router moves.
 */
package zenmebex;

import java.awt.Dimension;
import java.awt.Graphics;

public class Link extends NetComponent {
  protected Router routerA;
  protected Router routerB;
  public Link(Router r1, Router r2) {
    routerA =r1;
    routerB =r2;
  }
  public Router routerA() { return routerA;
  }
  public Router routerB() { return routerB;
  }
  public void paintOn(Graphics g) {
    Dimension p1, p2;
    p1 = routerA.position();
    p2 = routerB.position();
    if (selected) g.setColor(selectedColor);
    else g.setColor(foreground);
    // position() carries the x coordinate in width and the y coordinate in height.
    g.drawLine(p1.width, p1.height, p2.width, p2.height);
  }
  /* a link cannot be clicked
   */
  NetComponent touching(int x, int y) {
    return null;
  }
}
