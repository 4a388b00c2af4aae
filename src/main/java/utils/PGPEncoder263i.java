package utils;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class is responsible of encoding, decoding, signing and authenticating
 * content encoded using PGP. The work is done by shell scripts which are
 * invoked for every operation.
 */
public class PGPEncoder263i {
    
    protected static final String decScriptName = "decodePGP263i";    
    protected static final String sigScriptName = "signPGP263i";
    protected static final String encScriptName = "encodePGP263i";
    // File extension that signals that a InputStream must be decrypted
    protected static final String crypt_extension = ".pgp";
    // File extension that signals that a InputStream is decrypted 
    protected static final String dec_extension = ".clr";
    // File extension that signals that a InputStream is authenticated 
    protected static final String auth_extension = ".aut";
    // The path of the shell scripts; mandatory
    protected static final String scriptPath = "/home/pgpagent/rvs/Agents/utils/Scripts/";
    // Where the PGP decoded / encoded files will be placed
    protected String tmpPath;
    // A counter used to create unique file names
    static protected int id = 0;
    // Variable parts of the script invokations
    protected String encScriptStart;
    protected String sigScriptStart;
    protected String decScriptStart;
    // The name of the client using the encoder. Only used if ONE 
    // PGPEncoder263i is used by a client
    protected String clientName = "";
    // true if the last InputStream checked by authenticate() was
    // encoded and signed.
    protected boolean wasEncrypted = false;
    
    /**
     * Simpliest constructor.
     * @param tmpPath the place where decrypted or encrypted files will be 
     * stored. All clients in a JVM should use the same storage for
     * decrypted / encrypted OneTimeInputStreams. Otherwise subsequent
     * access to authenticate() or getSigningParty() will fail.
     */
    public PGPEncoder263i(String tmpPath){
        this.tmpPath = tmpPath;
    }
    
    /**
     * The clientName is included into every file name created by the encoder
     * and can therefore identify the client.
     * @param tmpPath the place where decrypted or encrypted files will be 
     * stored. All clients using the same PGPEncoder263i instance
     * should use the same storage for decrypted / encrypted 
     * OneTimeInputStreams. Otherwise subsequent access to authenticate() or 
     * getSigningParty() will fail.
     * @param clientName the name used to identify the client.
     */
    public PGPEncoder263i(String tmpPath, String clientName){
        this.clientName = clientName;
        this.tmpPath = tmpPath;
    }
    
    /**
     * Sets the client name. The clientName is included into every file name
     * created by the encoder and can therefore identify the client.
     * @param clientName the name used to identify the client.
     */
    public void setClientName(String clientName){
        this.clientName = clientName;
    }
    
    /**
     * Encodes and signes the content of the given stream if the program call on
     * the Scripts was successful and an InputStream is returned.
     * @param in the InputStream whose content shall be encoded and signed.
     * @param keyID  key id of the signing person
     * @param pubKeyID key id of the encoding key
     * @param passwd signing person password
     * @return an encoded and signed OneTimeInputStream if it was successful;
     * null otherwise.
     */
    public OneTimeInputStream encode(InputStream in, String keyID, 
			    String pubKeyID, String passwd){
            return prepareAndStartScript(in, encScriptName,
                    pubKeyID, keyID, passwd, "", crypt_extension);
    } 
    
    /**
     * Signes the content of the given stream and returns it as a OneTimeInpuStream.
     * The signing person must posses a key pair to sign the given content.
     * If the program call on the Scripts of PGPEncoder263i was 
     * successful, then an InputStream is returned.
     * @param in the InputStream whose content shall be signed.
     * @param keyID  key id of the signing person
     * @param passwd signing person password
     * @return an signed OneTimeInputStream if it was successful;
     * null otherwise.
     */
    public OneTimeInputStream sign(InputStream in, String keyID, String passwd){
            return prepareAndStartScript(in, sigScriptName,
                     "", keyID, passwd, "", crypt_extension);
    }
            
    /**
     * Decodes the content of the given stream and returns it as a OneTimeInputStream.
     * The recipient must posses a key pair to decode the given content. 
     * If the program call on the Scripts of PGPEncoder263i was successful, then a 
     * InputStream is returned. 
     * @param in the InputStream whose content shall be decoded.
     * @param passwd recipient password
     * @return an decrypted OneTimeInputStream if it was successful;
     * null otherwise.
     */
    public OneTimeInputStream decode(InputStream in, String passwd){
            return prepareAndStartScript(in, decScriptName, "", "",
                     passwd, crypt_extension, dec_extension);                
    }
    
    /**
     * Authenticates the given decoded InputStream.
     * @param in A valid InputStream returned from <I>this</I> PGPEncoder263i. The
     * checks may fail otherwise.
     * @return true if the authentication file (*.aut) of the stream reports
     * a successful check; false otherwise.
     */
    public boolean authenticate(OneTimeInputStream in){
        if (in == null)
            return false;
        // Expected first character of a successful authentication line
        int trueChar = 'G';
        try(FileInputStream ch = openFileOf(in)){
            if (ch == null)
                return false;
            // Skip over first 3 lines. 
            skipLines(ch, 3);
            // ---------------- not encrypted -----------
            // Authentication check comes immidiatly here
            if (ch.read() == trueChar){
                wasEncrypted = false;
                return true;
            }
            // ---------------- encrypted -----------
            // Authentication comes after several lines
            skipLines(ch, 4);
            // Check succeeds, if the authentication starts with G
            if (ch.read() == trueChar){
                wasEncrypted = true;
                return true;
            }
        }catch(IOException e){
            System.err.println(e);
        }
        return false;
    }
    
    /**
     * Returns the signing party of the given stream. This works only if an
     * authenticate() has immidiatly been performed on the same stream, and
     * was successful.
     * @param in A valid InputStream returned from <I>this</I> PGPEncoder263i.The
     * checks may fail otherwise.
     * @return the id of the signing party
     */
    public String getSigningParty(OneTimeInputStream in){
        if (in == null)
            return null;
        String authLine = "";
        FileInputStream ch = openFileOf(in);
        if (ch != null){
            try(ch){
                // Decoded messages are different ...
                if (wasEncrypted){
                    // ------------------ encrypted ---------------
                    // Skip over first 3 lines and the additional PGP lines
                    skipLines(ch, 7);
                }
                else{
                    // Skip over first 3 lines. 
                    skipLines(ch, 3);
                }
                authLine = readLine(ch);
            }catch(IOException e){
                System.err.println(e);
            }
        }
        String signer = "";
        // The signer is enclosed in quotes
        StringTokenizer st = new StringTokenizer(authLine, "\"");
        try{
            st.nextToken();
            signer = st.nextToken();
        } catch (NoSuchElementException e){System.err.println(e);}
        return signer;
    }
    
    /**
     * @return true if the last OneTimeInputStream checked by authenticate() was 
     * signed and encoded.
     * @see authenticate()
     */
    public boolean wasEncrypted(){
        return wasEncrypted;
    }
    
    /**
     * A FileInputStream for authentication information of the given stream.
     * The client must make sure itself that the opened stream is closed.
     * @param in a hint which stream shall be open.
     * @return FileInputStream to the authentication information (*.aut),
     * null if it could not be opened.
     */
    protected FileInputStream openFileOf(OneTimeInputStream in){
        FileInputStream ch = null;
        String temp = in.getFilename(); 
        // Be aware of the aut extension. Authentication must be okay
        try{
        ch = new FileInputStream( 	new StringBuffer()
                                        .append(tmpPath)
                                        .append(temp)
                                        .append(auth_extension)
                                        .toString());
        }catch(IOException e){System.err.println(e);};    
        return ch;    
    }
    
    /**
    * Read the next line from the given stream.
    * @param str the stream from which inforamtion is supposed to be read
    * @return A String containing the next line from the given stream. A line
    * is terminated by the newline character (<I>\n ASCII 10 </I>). 
    * @exception IOException Thrown if the read() of str throws an exception.
    */
    protected String readLine(FileInputStream str) throws IOException{
        StringBuffer strbuf = new StringBuffer(64);
        final int newLine = 10;
        int c = 0;
        // available() == 0 means that there are no more bytes (without blocking)
        // i.e. resulting in the required line 
        while(str.available() > 0 ){
            c = str.read();
            strbuf.append((char) c);
            if (c == newLine)
                break;
        }
        return new String(strbuf);
    }
    
    /**
     * Writes the given InputStream to <I>pathAndFileName </I>.
     * @param pathAndFileName Where the given InputStream shall be written.
     * @param in The information which shall be written to <I>pathAndFileName.
     * @return false if the file could not be created or written.
     */
    protected boolean writeToFile(String pathAndFileName, InputStream in){
        FileOutputStream out = null;
        // Store content in a file
        try{
            out = new FileOutputStream(pathAndFileName);
            }catch(IOException e){ System.err.println(e); 
                return false;
        }
        try{
            while(in.available() > 0)
                    out.write(in.read());
        }catch(IOException e){System.err.println(e); return false;}
        finally{
            try{in.close(); out.close();}catch(IOException e){}
        }
        return true;
    }
    
    /**
     * Skips a given number of lines in the given stream. Lines in the stream are
     * identified by newline characters.
     * @param ch The stream from which the lines shall be skipped.
     * @param lineNo How many lines shall be skipped.
     * @exception IOException thrown by ch.read().
     */
    protected void skipLines(FileInputStream ch, int lineNo) throws IOException{
        
        int newLine = 10;
        // Will be used as end of stream indicator too ... otherwise skip(long)
        // has to be used
        while((ch.available() > 0) && (lineNo > 0))
            if (ch.read() == newLine) lineNo--;
    }
        
    /**
     * File names are created which contain a unique id.
     * @return A new identifier, unique (until overflow or restart) in the current JVM.
     */
    static protected synchronized int getNewID(){
        return id++;
    }
    
    /**
     * Creates a file name which contains a unique id and a part of the
     * client name.
     * @return A different (to other calls in the JVM) file name made of
     * eight '0' characters, the counter value and up to the last four of
     * the first ten characters of the client name.
     */
    protected String createUniqueFileName(){
        int fillLen = 8;
        StringBuffer name = new StringBuffer(fillLen);
        String id = String.valueOf(PGPEncoder263i.getNewID());
        int lastChar = clientName.length();
        if (lastChar > 10)
            lastChar = 10;
        int firstChar = lastChar - 4;
        if (firstChar < 0){
            firstChar = 0;
        }            
        String suffix = new StringBuffer(id)
                            .append(clientName.substring(firstChar, lastChar))
                            .toString();
        for(int i=0; i < fillLen; i++)
            name.append('0');
        name.append(suffix);
        return new String(name);
    } 
    
    /**
     * Signs / decrypts / encrypts the given InputStream according to the given script
     * and stores the result in a new file. If the OneTimeInputStream creation was 
     * successful, then that stream is returned. The stream file is placed in
     * PGPEncoder263i.tmpPath.
     * @param in The plain / decrypted / signed input which shall be encoded / signed / decrypted.
     * @param scriptName Name of the script which shall be executed.
     * @param arg1 First parameter of the script.
     * @param arg2 Second parameter of the script.
     * @param arg3 Third parameter of the script.
     * @param extIN Extension of the file the input is written to.
     * @param extOUT Extension of the file the returned stream reads from.
     * @return null if a failure happend, otw. an OneTimeInputStream.
     */
    protected OneTimeInputStream prepareAndStartScript(
                                                    InputStream in,
                                                    String scriptName,
                                                    String arg1,
                                                    String arg2,
                                                    String arg3,
                                                    String extIN, 
                                                    String extOUT){
            String fileName = createUniqueFileName();
            String path = new StringBuffer(String.valueOf(tmpPath)).append(fileName).toString();
            if (!writeToFile(new StringBuffer(path).append(extIN).toString(), in))
                return null;
            // Start the appropriate script
            final int maxSize = 128;
            StringBuffer scriptStart = new StringBuffer(maxSize);           
            preparePreamble(scriptStart);
            scriptStart.append(scriptName);
            // The preamble and script name are split at white space; the
            // arguments are handed on whole, each in its place, even if empty.
            Vector command = new Vector();
            StringTokenizer st = new StringTokenizer(new String(scriptStart));
            while (st.hasMoreTokens())
                command.addElement(st.nextToken());
            command.addElement(path);
            command.addElement(arg1);
            command.addElement(arg2);
            command.addElement(arg3);
            if (!executeScript((String[]) command.toArray(new String[0]))){
                System.err.println(new StringBuffer()
                                        .append("PGP script failure for: ")
                                        .append(scriptName)
                                        .toString());
                try{in.close();}catch(IOException e){}
                return null;
            }
            return new OneTimeInputStream(tmpPath, fileName, extOUT);             
    }
    
    /**
     * Prepares the given buffer to hold script information. This method may be
     * overwritten by the modes inheriting PGPEncoder263i.
     * The preamble is placed <I>before </I> the script name in the command.
     * @param buf The buffer to hold the preamble.
     */
    protected void preparePreamble(StringBuffer buf){
        buf.append("/bin/sh ").append(scriptPath);
    }
    
    /**
     * Executes the suggested script and waits for its termination.
     * @param scriptName the command of the script to be executed and its arguments.
     * @return true if the script returned 0; false otherwise.
     */
    protected boolean executeScript(String[] scriptName){
        if (SkriptExec.executeScript(scriptName, true) != 0)
            return false;
        return true;
    }
    
    public static void main(String[] sh){
        PGPEncoder263i enc = new PGPEncoder263i("./", "PREABMLE");
        String mess = "Hey di how di doodle haaaww";
        ByteArrayInputStream in = new ByteArrayInputStream(mess.getBytes());
        OneTimeInputStream enc1 = enc.sign(in, "admin@keyholder.example", "<SIGN_PASSPHRASE>");        
        OneTimeInputStream encReceived = enc.decode(enc1, "<DECODE_PASSPHRASE>");
        System.err.println(new StringBuffer("Authentication: ")
            .append(enc.authenticate(encReceived)).toString());

        System.err.println(new StringBuffer("Signing Party: ")
            .append(enc.getSigningParty(encReceived)).toString());
            
        try{
            while (encReceived.available() > 0)
                System.out.print((char)encReceived.read());
            System.out.println();
            encReceived.close();
        }
        catch(IOException e){System.err.println(e);}
    }
}
