package zenmebex;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A domain is a circle of radius r centred on (x, y). Its routers sit on the rim and move with it.
 */
public class Domain extends RellocNetComponent {
  protected int r;
  protected Vector routers = new Vector();

  public Domain(int initPos, int r) {
    setInitPos(initPos);
    // The radius defaults to 50 when r is zero or negative. For example, Domain(2, 0) gets centre
    // (80, 80) and radius 50.
    this.r =50;
    if (r >0) this.r =r;
  }
  public void paintOn(java.awt.Graphics g) {
    if (selected)
      g.setColor(selectedColor);
    else g.setColor(foreground);
    // fillOval takes the bounding box, so its corner is the centre minus r.
    g.fillOval(x - r, y - r, 2 * r, 2 * r);
    paintRouters(g);
  }
  public int radius() {
    return r;
  }
  NetComponent touching(int cx, int cy) {
    NetComponent tmp;
    // first check if one of the routers of this domain is touched.
    if ((tmp = checkRouterTouch(cx, cy)) != null)
      return tmp;
    // if not, determine if our domain itself was clicked.
    int dist = (cx - x) * (cx - x) + (cy - y) * (cy - y);
    // Squared distances are compared, so no square root is needed. A point exactly on the rim
    // counts as inside.
    if (dist <= r * r)
      return this;
    else return null;
  }
  void addRouter(Router r) {
    routers.addElement(r);
  } protected void paintRouters(java.awt.Graphics g) {
    Enumeration e = routers.elements();
    while (e.hasMoreElements()) {
      Router r = (Router)e.nextElement();
      r.paintOn(g);
    }
  }
  /* determines if one of the routers of this domain was clicked.
   * returns the ref to that router if yes,
   * null else.
   */
  protected NetComponent checkRouterTouch(int x, int y) {
    Enumeration e = routers.elements();
    NetComponent r;
    while (e.hasMoreElements()) {
      r = (Router)e.nextElement();
      if (r.touches(x, y))
        return r;
    }
    // if nothing was found, return null.
    return null;
  }
  void move(int newX, int newY) {
    // The delta is taken from the old centre, so it must be computed before super.move overwrites
    // x and y.
    int dx = newX - x;
    int dy = newY - y;
    // move all routers, which are part of this domain.
    Enumeration e = routers.elements();
    while (e.hasMoreElements()) {
      Router r = (Router)e.nextElement();
      // Routers are shifted by the same delta, which keeps them on the rim.
      r.relMove(dx, dy);
    }
    super.move(newX, newY);
  }
  protected void setInitPos(int initPos) {
    x = initPos * 40;
    y = initPos * 40;
  }
}
