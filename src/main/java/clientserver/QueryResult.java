/*
 * A Message carrying a text answer; PureClient stops reading after one arrives.
 */
package clientserver;

public class QueryResult extends Message {

    public String answer;

    public QueryResult(String s) {
        this.answer = s;
    }

    public String getResult() {
        return answer;
    }

    public String toString() {
        return answer;
    }
}
