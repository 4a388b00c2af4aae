package topology;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.StringTokenizer;

/**
 * 
 * This abstract class is the baseclass for all record-parsing from and to streams.
 * 
 *
 */
public abstract class TableRecordParser {

	/**
	 * Splits key from fields and fields from each other, so no value may contain ':'.
	 */
	protected static final String separator = ":";

	protected StringTokenizer parser;

	protected BufferedReader input;
	protected BufferedWriter output;

	public void setReader(Reader reader) {
		this.input = new BufferedReader(reader);
	}

	public void setWriter(Writer writer) {
		this.output = new BufferedWriter(writer);
	}

	public void write(String key, TableRecord record) {
		try {
			if (output == null) {
				System.err.println("TableRecordParser error: no writer set.");
				return;
			}
			// Gives "key\t:\tfields". The tabs are trimmed away on reading.
			String outerSeparator = "\t" + separator + "\t";
			output.write(key);
			output.write(outerSeparator);
			write(record);
			output.write('\n');
			output.flush();
		} catch (IOException e) {
			System.err.println(
				new StringBuffer ("TableRecordParser write error: ")
					.append(e).toString());
		}
	}

	protected abstract void write(TableRecord record) throws IOException;

	/**
	 * Returns null at end of input, with no reader set, or on a read error; TableParser stops at
	 * the first null. A line that cannot be parsed is reported and the next one is read.
	 */
	public TableRecord read() {
		try {
			if (input == null) {
				System.err.println("TableRecordParser read error: no reader set.");
				return null;
			}
			String line = input.readLine();
			if (line == null) {
				return null;
			} else {
				try {
					return parseLine(line);
				} catch (RuntimeException e) {
					System.err.println("TableRecordParser error: skipped line: " + line + " " + e);
					return read();
				}
			}
		} catch (Exception e) {
			System.err.println(
				new StringBuffer ("TableRecordParser error: ")
					.append(e).toString());
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The tokenizer is kept in a field so that parseRecord consumes the tokens after the key.
	 */
	protected TableRecord parseLine(String line) {
		parser = new StringTokenizer(line, separator + '\n');
		TableRecord tr = null;
		String key = giveNextToken(parser); 
		tr = parseRecord();
		tr.key = key;
		return tr;
	}

	protected abstract TableRecord parseRecord();

	/**
	 * Returns the next token or null.
	 * @return String token or null.
	 */
	protected String giveNextToken(StringTokenizer parser) {
		String res = null;
		try {
			res = parser.nextToken();
			res = res.trim();
		} catch (Exception e) {
			//this one is ok, returns null.
		}
		return res;
	}

}
