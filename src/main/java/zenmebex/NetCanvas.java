package zenmebex;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Enumeration;
import java.util.Vector;

public class NetCanvas extends Component implements
        MouseListener, MouseMotionListener {
  /**
   * This holds only top-level components, domains and end users. Routers are reached through their
   * domain.
   */
  protected Vector domains =new Vector();
  /**
   * The n-th domain or end user is placed at (40n, 40n).
   */
  protected int posCntr;
  protected NetComponent selected;
  protected boolean dragging =false;
  // double buffering to avoid flickering on redrawing.
  protected Image offImage;
  protected Graphics offGraphics;
  protected Dimension offDimension = new Dimension(0, 0);

  public void update(Graphics g) {
    Dimension d = getSize();
    // The off-screen image is created on the first paint and recreated only when the canvas size
    // changes.
    if ((offGraphics == null) ||
            (!offDimension.equals(d))) {
      offDimension = d;
      offImage = createImage(d.width, d.height);
      offGraphics = offImage.getGraphics();
    }
    offGraphics.setColor(getBackground());
    offGraphics.fillRect(0, 0, d.width, d.height);
    // paint the net components.
    Enumeration e = domains.elements();
    while (e.hasMoreElements()) {
      NetComponent dom = (NetComponent)e.nextElement();
      dom.paintOn(offGraphics);
    }
    g.drawImage(offImage, 0, 0, this);
  }
  public void paint(Graphics g) {
    update(g);
  }
  public void repaint() {
    // This paints immediately through update instead of scheduling a repaint.
    Graphics g = getGraphics();
    update(g);
    g.dispose();
  }

  public void mouseClicked(MouseEvent e) {
    // select a component
    if (checkIfSelects(e.getX(), e.getY()))
      repaint();
  }

  public void mousePressed(MouseEvent e) {
  }

  public void mouseReleased(MouseEvent e) {
    if (dragging) {
      ((RellocNetComponent)selected).move(e.getX(), e.getY());
      dragging =false;
    }
    repaint();
  }

  public void mouseEntered(MouseEvent e) {
  }

  public void mouseExited(MouseEvent e) {
  }

  public void mouseMoved(MouseEvent e) {
  }

  public void mouseDragged(MouseEvent e) {
    // Dragging starts on the first drag event over a component. A drag begun on empty space moves
    // nothing.
    if (!dragging && checkIfSelects(e.getX(), e.getY()))
      dragging =true;
    if (dragging) {
      ((RellocNetComponent)selected).move(e.getX(), e.getY());
      repaint();
    }
  }

  /* checks and updates the selected component if one of the
   * network components has been clicked.
   * Returns true IFF a new component has been marked as selected.
   */
  protected boolean checkIfSelects(int x, int y) {
    Enumeration e = domains.elements();
    NetComponent comp;
    while (e.hasMoreElements()) {
      // The first match in insertion order wins where components overlap.
      comp = ((NetComponent)e.nextElement()).touching(x, y);
      if (comp == null)
        continue;
      else {
        // link the previous selection to the new one if both are routers.
        if (selected != null) {
          // The link check runs before selected is replaced, since it compares the new hit against
          // the old selection.
          addLinkIfRequested(comp);
          selected.deselect();
        }
        selected =comp;
        comp.select();
        return true;
      }
    }
    // no component was clicked.
    return false;
  }

  public Dimension getPreferredSize() {
    return new Dimension(400, 400);
  }

  public void addNewDomain() {
    domains.addElement(new Domain(posCntr++, 0));
    repaint();
  }

  public void addNewRouter() {
    // is a domain currently selected?
    if (selected !=null && selected instanceof Domain) {
      Domain dom = (Domain)selected;
      Router r = new Router(dom, this);
      dom.addRouter(r);
      r.attach(new ValueDisplayer(0, 1.0));
      repaint();
    }
  }
  public void addNewEndUser() {
    domains.addElement(new EndUser(this, posCntr++));
    repaint();
  }
  /* if a link must be shown between c1 and selected.
   * If yes, create and show it.
   */
  protected void addLinkIfRequested(NetComponent c1) {
    if (c1 instanceof Router
            && selected instanceof Router) {
      Router r1 =(Router)c1;
      Router r2 = (Router)selected;
      // Links join only routers of different domains. Two end users both have a null domain, so
      // they are never linked. Repeating a pair adds another Link.
      if (r1.domain() !=r2.domain()) {
        Link l =new Link(r1, r2);
        r1.addLink(l);
        r2.addLink(l);
      }
    }
  }
}
