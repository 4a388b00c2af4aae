/*
 * Message with one numeric result and its time in epoch milliseconds, which NodeServiceDelivery
 * takes from System.currentTimeMillis.
 */
package clientserver;

import java.util.Date;

public class NumericResults extends Message {

    public long time;
    public double result;

    public NumericResults(long time, double result) {
        this.time = time;
        this.result = result;
    }

    public String toString() {
        return "NumericResults: " + result + " at " + new Date(time);
    }
}
