package zenmebex;

/**
 * base class for all network components that
 * can be moved around directly on the screen.
 */

public abstract class RellocNetComponent extends NetComponent {

  /**
   * This is the drag hook. Subclasses override it to constrain the position, while absMove always
   * sets it directly.
   */
  void move(int newX, int newY) {
    absMove(newX, newY);
  }
  protected void absMove(int absX, int absY) {
    x = absX;
    y = absY;
  }
  protected void relMove(int relX, int relY) {
    x += relX; y += relY;
  }
}
