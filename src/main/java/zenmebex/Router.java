package zenmebex;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.util.Enumeration;
import java.util.Vector;

public class Router extends RellocNetComponent {
  // first router image is not selected, second selected.
  protected static String imgName = "./Icons/routersymb.gif";
  protected static String imgSelName = "./Icons/routersymbSel.gif";
  /**
   * Slots are shared by all instances: 0 and 1 hold the router images, 2 and 3 the end user
   * images.
   */
  protected static java.awt.Image[] imageStore = new Image[4];
  protected ValueDisplayer valueDisplayer;
  protected Domain domain;
  protected Component myComp;
  protected int width = 50;
    protected int imagePos;
  protected int xc, yc;
  protected Vector links = new Vector();

  public Router(Domain d, Component c) {
    domain = d;
    // Must run before init, and uses the no-argument setInitPos that EndUser overrides.
    setInitPos();
    init(c);
  }
  protected void init(Component c) {
    myComp = c;
    loadImage(imgName, imgSelName);
  }
  protected void loadImage(String imageName, String selectedName) {
    // Only the first slot is tested, because both images of a pair are always loaded together.
    if (imageStore[imagePos] == null) {
      // the two images for the routers, selected and normal.
      imageStore[imagePos] = myComp.getToolkit().getImage(imageName);
      imageStore[imagePos +1] = myComp.getToolkit().getImage(selectedName);
    }
  }
  /* add a way to display numeric values relating
   * to this component on the screen.
   */
  public void attach(ValueDisplayer vd) {
    valueDisplayer = vd;
    valueDisplayer.absMove(x, y+30);
  }
  public Domain domain() {
    return domain;
  }
  public void paintOn(Graphics g) {
    // The offset is computed on paint because the image may not be loaded yet. getWidth returns -1
    // until then, giving 0, so it is retried.
    if (xc == 0) calcCorrectionOffset();
    paintLinks(g);
    if (selected) {
      g.drawImage(imageStore[imagePos+1], x-xc, y-yc, myComp);
    } else g.drawImage(imageStore[imagePos], x-xc, y-yc, myComp);
    if (valueDisplayer != null)
      valueDisplayer.paintOn(g);
  }

  NetComponent touching(int cx, int cy) {
    // Hit box is the image rectangle. Before the first paint it shrinks to the centre point.
    if (x-xc <= cx && x+xc >=cx
        && y-yc <= cy && y+yc >= cy)
      return this;
    else return null;
  }

  void move(int newX, int newY) {
    Dimension dPos = domain.position();
    int r = domain.radius();
    int xDom = dPos.width;
    int yDom = dPos.height;
    // calculate new position. Based on (dx, dy) to determine
    // position on the circle.
    int dx = newX - xDom;
    int dy = newY - yDom;
    // The pointer is projected onto the domain rim. With centre (100,100), r 50 and pointer
    // (160,180): dist 100, factor 0.5, giving (130,140).
    double dist = Math.sqrt(dx * dx + dy * dy);
    // A pointer on the exact centre gives no direction, so the router stays put.
    if (dist == 0)
      return;
    float factor = (float)r / (float)dist;
    absMove(Math.round(xDom + dx * factor), Math.round(yDom + dy * factor));
  }
  void addLink(Link l) {
    links.addElement(l);
  }
  protected void absMove(int x_, int y_) {
    if (valueDisplayer != null)
      valueDisplayer.relMove(x_ - x, y_ - y);
    super.absMove(x_, y_);
  }
  /** similar to absMove(...). */
  protected void relMove(int x_, int y_) {
    if (valueDisplayer != null)
      valueDisplayer.relMove(x_, y_);
    super.relMove(x_, y_);
  }
  protected void paintLinks(Graphics g) {
    Enumeration e = links.elements();
    while (e.hasMoreElements()) {
      Link l = (Link)e.nextElement();
      // Each link sits in both routers' lists, so only routerA draws it to avoid drawing it twice.
      if (l.routerA() == this) l.paintOn(g);
      // else the link is painted by its routerA.
    }
  }
  /* an image is drawn with its upper left corner at the
   * given position. To center the router image on (x, y),
   * a correction offset is set equal to half the image size.
   */
  protected void calcCorrectionOffset() {
    xc = imageStore[imagePos].getWidth(myComp) /2;
    yc = imageStore[imagePos].getHeight(myComp) /2;
  }
  protected void setInitPos() {
    Dimension pos = domain.position();
    // A new router starts at the rightmost point of the rim.
    x = pos.width + domain.radius();
    y = pos.height;
  }
}
