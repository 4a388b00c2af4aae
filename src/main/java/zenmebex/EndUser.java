package zenmebex;

public class EndUser extends Router {
  public EndUser(java.awt.Component parent, int initPos) {
    super(null, parent);
    setInitPos(initPos);
    // End users use image slots 2 and 3, so they never overwrite the router icons in slots 0 and
    // 1.
    imagePos =2;
    loadImage("./Icons/computer1.gif", "./Icons/computer1Sel.gif");
  }
  /** overrule initialisation. End users do not have
   * to specify a domain beforehand; they're just placed
   * anywhere...
   */
  protected void setInitPos () {}
  void move(int newX, int newY) {
    absMove(newX, newY);
  }
}
