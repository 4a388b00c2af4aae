/*
 * Builds a frame with three buttons above a NetCanvas and passes each button's action command to
 * the matching canvas method, which adds a domain, a router or a host.
 */
package zenmebex;

import java.awt.Button;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Standalone test top-level container GUI.
 */

public class Main extends java.awt.Frame implements ActionListener {
  protected Button newDomain, newRouter, newEndUser;
  protected NetCanvas canvas;
    public Main() {
    // the menu buttons.
    newDomain = new Button("New Domain");
    newDomain.addActionListener(this);
    newRouter = new Button("New Router");
    newRouter.addActionListener(this);
    newEndUser = new Button("New Host");
    newEndUser.addActionListener(this);
    // the main drawing canvas.
    canvas = new NetCanvas();
    // The canvas is registered as its own mouse and motion listener, so clicks select components
    // and drags move them.
    canvas.addMouseListener(canvas);
    canvas.addMouseMotionListener(canvas);
    // add all components.
    Panel p = new Panel();
    p.add(newDomain);
    p.add(newRouter);
    p.add(newEndUser);
    add(p, "North");
    add(canvas, "South");
  }
  public void actionPerformed(ActionEvent e) {
    String com = e.getActionCommand();
    // The action command defaults to the button label, so renaming a button's text needs the same
    // change here.
    if (com.equals("New Domain")) addNewDomain();
    else if (com.equals("New Router")) addNewRouter();
    else if (com.equals("New Host")) addNewEndUser();
  }
  protected void addNewDomain() {
    canvas.addNewDomain();
  }
  protected void addNewRouter() {
    canvas.addNewRouter();
  }
  protected void addNewEndUser() {
    canvas.addNewEndUser();
  }
  public static void main(String[] args) {
    Main m = new Main();
    m.setTitle("Test");
    m.pack();
    m.show();
  }
}
