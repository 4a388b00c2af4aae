/*
 * Drives the zenmebex editor with AWT events to check how network components are drawn and moved.
 * The helpers dispatch action and mouse events through invokeAndWait, so each event is fully
 * handled before the next assertion reads component fields. The main test builds two domains, adds
 * routers, links them, drags a domain and a router, adds an end user and reads pixels from the
 * canvas's offscreen image. A separate test paints a ValueDisplayer into an image with no window.
 */
package zenmebex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import clientserver.NumericResults;

import java.awt.Button;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

/**
 * Runs the editor in a real window (under Xvfb where there is no display).
 */
class MainTest {

    /**
     * Set on the event thread by the window test and read by the mouse helper; the value-bar test
     * leaves it unset.
     */
    Main main;

    void press(Button b) throws Exception {
        EventQueue.invokeAndWait(() -> b.dispatchEvent(
            new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getLabel())));
    }

    void mouse(int id, int x, int y) throws Exception {
        NetCanvas c = main.canvas;
        EventQueue.invokeAndWait(() -> c.dispatchEvent(
            new MouseEvent(c, id, System.currentTimeMillis(), 0, x, y, 1, false)));
    }

    /**
     * A drag is sent as a dragged event at the start point, another at the end point and then a
     * release, with no pressed event.
     */
    void drag(int fromX, int fromY, int toX, int toY) throws Exception {
        mouse(MouseEvent.MOUSE_DRAGGED, fromX, fromY);
        mouse(MouseEvent.MOUSE_DRAGGED, toX, toY);
        mouse(MouseEvent.MOUSE_RELEASED, toX, toY);
    }

    /**
     * The router just added to a domain is the last element of that domain's routers vector.
     */
    Router router(Domain d) {
        return (Router) d.routers.lastElement();
    }

    void assertAt(NetComponent c, int x, int y) {
        assertEquals(x, c.x);
        assertEquals(y, c.y);
    }

    @Test
    void theMaximumFillsTheValueBar() {
        ValueDisplayer vd = new ValueDisplayer(10, 20);
        vd.setResult(new NumericResults(0L, 20));
        BufferedImage image = new BufferedImage(80, 40, BufferedImage.TYPE_INT_RGB);
        vd.paintOn(image.getGraphics());
        // With the result at the maximum, the bar must be red at x 63, y 14 of the painted image.
        assertEquals(Color.red.getRGB(), image.getRGB(63, 14));
    }

    @Test
    void domainsRoutersHostsAndLinksAreDrawnAndMoved() throws Exception {
        EventQueue.invokeAndWait(() -> {
            main = new Main();
            main.pack();
            main.setVisible(true);
        });
        // The window appears asynchronously, so this waits up to 5 seconds (100 tries of 50 ms)
        // for the canvas to show before sending events.
        for (int i = 0; (i < 100) && !main.canvas.isShowing(); i++) Thread.sleep(50);

        press(main.newDomain);
        press(main.newDomain);
        Domain d0 = (Domain) main.canvas.domains.elementAt(0);
        Domain d1 = (Domain) main.canvas.domains.elementAt(1);
        // The second new domain is placed at 40,40, so the click at 70,70 below falls on it.
        assertAt(d1, 40, 40);

        // a router goes on the rim of the selected domain, with a value bar
        mouse(MouseEvent.MOUSE_CLICKED, 70, 70);
        assertTrue(d1.isSelected());
        press(main.newRouter);
        Router r1 = router(d1);
        // The router sits 50 pixels to the right of its domain's position, and its value bar sits
        // 30 pixels below the router.
        assertAt(r1, 90, 40);
        assertAt(r1.valueDisplayer, 90, 70);

        // dragging a domain takes its router along
        drag(70, 70, 200, 200);
        // After the drag the same offsets hold: the domain at 200,200, the router at 250,200 and
        // the bar at 250,230.
        assertAt(d1, 200, 200);
        assertAt(r1, 250, 200);
        assertAt(r1.valueDisplayer, 250, 230);

        // The click at 10,10 selects the first domain, so the next router is added to d0.
        mouse(MouseEvent.MOUSE_CLICKED, 10, 10);
        press(main.newRouter);
        Router r0 = router(d0);
        // the router images are loaded before a click can hit them
        for (int i = 0; (i < 100) && (r0.xc == 0); i++) {
            EventQueue.invokeAndWait(() -> main.canvas.repaint());
            Thread.sleep(50);
        }

        // clicking routers of two domains links them
        mouse(MouseEvent.MOUSE_CLICKED, 50, 0);
        assertTrue(r0.isSelected());
        mouse(MouseEvent.MOUSE_CLICKED, 250, 200);
        assertTrue(r1.isSelected());
        Link link = (Link) r1.links.firstElement();
        assertSame(link, r0.links.firstElement());
        assertSame(r0, link.routerB());

        // a dragged router stays on its domain's rim
        drag(250, 200, 200, 330);
        // The drag aims at 200,330, but the router is kept on the rim and ends at 200,250, 50
        // pixels below its domain at 200,200.
        assertAt(r1, 200, 250);

        press(main.newEndUser);
        assertTrue(main.canvas.domains.elementAt(2) instanceof EndUser);

        // the drawing shows the moved domain; it is read on the thread that paints
        int[] shown = new int[2];
        EventQueue.invokeAndWait(() -> {
            BufferedImage image = (BufferedImage) main.canvas.offImage;
            shown[0] = image.getRGB(200, 200);
            shown[1] = image.getRGB(200, 140);
            main.dispose();
        });
        // 200,200 is the moved domain's position and must be black, while 200,140, 60 pixels above
        // it, must not be.
        assertEquals(Color.black.getRGB(), shown[0]);
        assertNotEquals(Color.black.getRGB(), shown[1]);
    }
}
