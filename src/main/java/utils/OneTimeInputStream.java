package utils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
  Special FileInputStream class for using temporary files.
 As soon as one of the file streams has been closed, all temporary
 files in the temp directory starting with our name are deleted.
  */

public class OneTimeInputStream extends InputStream{


	// ----------- states ---------------------------

	protected String filename;
	protected String extension;
	protected String path=".";  // path to store files

	protected InputStream in;

	protected boolean   failed=false; // status of create call

	//------------ Constructor etc ----------------------------------

	public OneTimeInputStream(String _path,String _filename,String _extension){
		path=_path;
		filename=_filename;
		extension=_extension;
		try{
			// Parts are joined without a separator, so path must end with one, e.g. "./".
			in=new FileInputStream(path+filename+extension);
		}
		catch(IOException ex){
			System.err.println(ex);
			// An empty stream lets reads return -1 at once and close still run the deletion.
			in=new ByteArrayInputStream(new byte[0]); // Null stream
			failed=true;
		}
	}

	/** get the base filename of the temporary file
	 */
	public String getFilename(){
		return filename;
	}



	//---------- InputStream interface methods -------------------------

	public int available() throws IOException{
		return in.available();
	}

	synchronized public void mark(int readlimit){
		in.mark(readlimit);
	}

	public boolean markSupported(){
		return in.markSupported();
	}

	public int read() throws IOException{
		return in.read();
	}

	public int read(byte[] b) throws IOException{
		return in.read(b);
	}

	public int read(byte[] b,int off,int len) throws IOException{
		return in.read(b,off,len);
	}

	synchronized public void reset() throws IOException{
		in.reset();
	}

	public long skip(long n) throws IOException{
		return in.skip(n);
	}

	/** Deletes the temporary files starting with our filename, when the stream is closed
	 */
	public void close() throws IOException{
		in.close();
		// Deletes every file in path whose name starts with filename, whatever its extension, not
		// just this stream's file.
		String[] s=(new java.io.File(path)).list();
		// null when path is no directory that can be listed; then nothing is deleted.
		if (s != null)
			removeFiles(s);
	}

	/** deletes all files in the path whose names start with our filename
	 */

	protected void removeFiles(String[] a){
		String s=null;
		int l = filename.length();
		for(int i=0;i<a.length;i++){

			s=a[i];
			// Names shorter than filename never match.
			if (filename.regionMatches(0,s,0,l))
				if(!(new java.io.File(path,a[i])).delete())
					System.err.println("Deletion of pgp temporary file failed!");
		}
	}




	//------------ Test stub --------------------------------------

	public static void main(String args[]){

		// Reads "./0.pgp" and then deletes every file in "./" whose name starts with "0".
		OneTimeInputStream oin=new utils.OneTimeInputStream("./","0",".pgp");

		try{
			while(oin.available()>0){

				System.out.print(oin.read()+" ");
			}
			oin.close();
		}
		catch(IOException ex){
			System.err.println(ex);
		}
	}
}
