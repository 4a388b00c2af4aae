package zenmebex;

import clientserver.NumericResults;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

/**
 * displays a numeric value as a colored bar, together with
 * the time of the result and the value with its unit.
 */

public class ValueDisplayer extends RellocNetComponent {
  // different display colors.
  protected final static Color errorCol =Color.red;
  protected final static Color warningCol =Color.yellow;
  protected final static Color okCol =Color.green;
  /** the length (in pixels) of the "value bar".
   */
  protected int repSize =64;
  protected final static int width =6;
  protected final static int spacing =12;
  protected final static int lineSpacing =4;
  protected String unit ="";
  /**
   * Only maxVal is initialised here, to 1.0. The other three stay 0 until set.
   */
  protected double warningThres, errorThres, minVal, maxVal =1.0;
  protected NumericResults currentRes =new NumericResults(0L, 1.0);



  /** copy constructor: takes over the display settings of another displayer.
   */
  public ValueDisplayer(ValueDisplayer vd) {
    unit =vd.unit;
    warningThres =vd.warningThres;
    errorThres =vd.errorThres;
    repSize =vd.repSize;
    // Thresholds are copied, not recomputed. Position and current result are not copied.
    setExtremes(vd.minVal, vd.maxVal);
  }
  public ValueDisplayer(double min, double max) {
    setExtremes(min, max);
    defaultThresInit();
  }
  /** constructor for specifying a non-default display size.
   */
  public ValueDisplayer(int size, double min, double max) {
    repSize =size;
    setExtremes(min, max);
    defaultThresInit();
  }
  protected void defaultThresInit() {
    // Thresholds are 50% and 75% of maxVal, so max 1.0 gives 0.5 and 0.75. minVal is ignored.
    warningThres =maxVal * 0.5;
    errorThres =maxVal *0.75;
  }
  public void setResult(NumericResults res) {
    currentRes =res;
    // Out-of-range results are clamped in the passed object itself, with a message on stderr.
    if (currentRes.result > maxVal) {
      System.err.println("Value display warning: result>maxVal.");
      currentRes.result =maxVal;
    }
    if (currentRes.result < minVal) {
      System.err.println("Value display warning: result<minVal.");
      currentRes.result =minVal;
    }
  }
  public void setUnit(String _unit) {
    unit =_unit;
  }
  public void setExtremes(double min, double max) {
    // Only reported; the values are stored anyway.
    if (min > max)
      System.err.println("Value display error: min>max.");
    minVal =min;
    maxVal =max;
  }
  public void setThres(double warn, double error) {
    if (error < warn)
      System.err.println("Warning: strange threshold setting.");
    errorThres =error;
    warningThres =warn;
  }

  public void paintOn(java.awt.Graphics g) {
    paintValueBar(g);
    paintText(g);
  }

  protected void paintValueBar(java.awt.Graphics g) {
    double valToPaint =currentRes.result;
    // The bar is drawn spacing pixels below y, with the hint line just above it.
    int x1 =x, y1 =y + spacing;
    // paint the separation with a hint line.
    paintGrid(g, x1, y1);
    // paint current value.
    g.setColor(okCol);
    int uTo = scaleVal(valToPaint);
    g.fillRect(x1, y1, uTo, width);
    // paint any warnings or errors.
    if (valToPaint > warningThres) {
      g.setColor(warningCol);
      // fill out only the difference
      int uFrom = scaleVal(warningThres);
      g.fillRect(x1+uFrom, y1, uTo-uFrom, width);
    }
    if (valToPaint > errorThres) {
      g.setColor(errorCol);
      int uFrom = scaleVal(errorThres);
      g.fillRect(x1+uFrom, y1, uTo-uFrom, width);
    }
    // set color back to foreground.
    g.setColor(foreground);
  }

  protected void paintGrid(java.awt.Graphics g, int x, int y) {
    int[] p1 = { x, x, x+repSize, x+repSize };
    // A flat two-pixel bracket, repSize long, sits just above the bar.
    int[] p2 = { y-2, y-1, y-1, y-2 };
    g.drawPolyline(p1, p2, 4);
  }
  protected void paintText(Graphics g) {
    // smaller font, selected color (blue).
    setFont(g);
    g.setColor(selectedColor);
    // The time baseline is at y+8 and the value baseline at y+32. The bar lies between them, from
    // y+12 to y+18.
    int yc = y + spacing - lineSpacing;
    // show time.
    g.drawString(new java.util.Date(currentRes.time).toString(), x, yc);
    // paint value and unit. Continue y with spacing between lines.
    yc += 2 * spacing;
    g.drawString(Double.toString(currentRes.result)+unit, x, yc);
  }
  protected int scaleVal(double val) {
    // Divides by the range width. With min 0, max 1.0 and repSize 64, a value of 0.5 gives 32
    // pixels, and the maximum fills the bar.
    return (int) Math.round((val-minVal)/(maxVal-minVal) * repSize);
  }
  /** change to a smaller font. ***/
  protected void setFont(java.awt.Graphics g) {
    Font f = g.getFont();
    g.setFont(new Font(f.getName(), f.getStyle(), 8));
  }
  /* a value displayer cannot be clicked; such
   * a component cannot be selected. All drawing
   * operations are done by its "parent".
   */
  NetComponent touching(int x, int y) {
    return null;
  }
}
