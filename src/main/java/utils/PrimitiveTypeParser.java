package utils;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Provides methods for the configuration of simple values. 
 * If a conversion error occurs the error descriptions are printed under
 * <I>stderr</I> and the system is stopped.
 */
public class PrimitiveTypeParser {
    
    /**
     * @return the long number behind <I>s</I>.
     */
    public long toLong(String s){
        long num = 0;
        try {
            num = Long.parseLong(s);
        }    
        catch(NumberFormatException e){
            onError(s, "long");
        }
        return num;
    }
    
    /**
     * @return the int number behind <I>s</I>.
     */
    public int toInt(String s){
        int num = 0;
        try {
            num = Integer.parseInt(s);
        }    
        catch(NumberFormatException e){
            onError(s, "int");
        }
        return num;
    }
    
    /**
     * @return the double number behind <I>s</I>.
     */
    public double toDouble(String s){
        double num = 0;
        try {
            num = Double.parseDouble(s);
        }    
        catch(NumberFormatException e){
            onError(s, "double");
        }
        return num;
    }
    
    /**
     * @return the boolean value behind <I>s</I>.
     */
    public boolean toBoolean(String s){
        return Boolean.valueOf(s).booleanValue();
    }
    
    /**
     * @return the unchanged <I>s</I> if the given string could be resolved 
     * as DNS name or an address.
     */
    public String toDNS(String s){
        try {
            InetAddress.getByName(s);
        }    
        catch(UnknownHostException e){
            onError(s, "valid DNS address");
        }
        return s;
    }
    
    /**
     * @return the unchanged <I>s</I> if the given string represents a valid
     * directory on the file system.
     */
    public String toPath(String s){
        if (!(new File(s).isDirectory())){
            System.out.println("Error: directory does not exist:");
            onError(s, "valid directory");
        }
        return s;
    }
    
    /**
     * @return the number behind <I>s</I> if the value is a valid port.
     */
    public int toPort(String s){
        int p = toInt(s);
        if ((p <0) || (p > 65535)){
            System.out.println("Error: port out of range:");
            onError(s, "valid port number");
        }
        return p; 
    }
    
    /**
     * Prints the given String <I>s</I> and the expected <I>error</I> type. Furhter
     * the system is shut off with the errorcode 9.
     */
    protected void onError(String s, String error){
        System.err.println("Error while parsing configuration!");
        System.err.println("Expecting: " + error + " but got: " + s);
        System.exit(9);
    }
    
}
