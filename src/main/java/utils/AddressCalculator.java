package utils;

import filter.Range;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.StringTokenizer;

/** Some helper functions */
public class AddressCalculator{


  //------- int to String conversion ----------------------

  /** Reformating of the 32bit IP address as an Array of 4 single byte values.
   */
  public static int[] toArray(int l){
    // Example: l = -1 is first turned into 0x7FFFFFFF; the low bytes come out as 255, 255 and 255,
    // and the top byte is 127 + 128 = 255.
    int[] res=new int[4];
    // clear the sign bit first if neccessary; it is added back to the top byte below
    long ll= l<0 ? (1L<<31)+l : l;

    // divide long into a 4 byte long (0-255)
    for(int i=3;i>0;i--){
      long help=ll%256L;
      ll=ll >>8;
      res[i]=(int) help;
    }
    // Only the top 7 bits are left here; the sign bit is added back below as 128.
    ll=ll%256L;
    if(l<0)
      //adjust this value according to the sign bit in the num.IP
      ll+=128L;
    res[0]=(int) ll;
    return res;
  }

  /**Convert a 32bit number of an IP address into a formated String */
  public static String toString(int l){
    return toString(l,4);
  }

  /**
   * bytepos must be between 1 and 4: it gives how many leading bytes are printed.
   */
  protected static String toString(int l,int bytepos){
  // see toString() be carefull if bytepos>4
    if(bytepos<1)
      return "Error";
    StringBuffer res=new StringBuffer(16);

    int[] intarray=AddressCalculator.toArray(l);

    for(int i=0;i<bytepos-1;i++){
      res.append(intarray[i]);
      res.append('.');
    }
    res.append(intarray[bytepos-1]);
    return new String(res);
  }

  /** Convert a range description into an IP string*/
  public static String toDotString(Range r){
    if(r.isMaximal())
      return "*";
    int lowByte=0;
    int low=r.low();
    // The original low value is kept for printing, because low is shifted in the loop.
    int l=low;
    int up=r.up();
    int bytepos=0;

    while(bytepos<4&& (low&255)==0 && (up&255)==255){
      low=low>>8;
      up=up>>8;
      bytepos++;
    }
    // For a subnet the remaining prefixes are equal; otherwise it only warns and still prints the
    // prefix of low.
    if(up!=low){
      System.err.println("Warning: range "+r+" does not describe a subnet");
    }
    return toString(l,4-bytepos);
  }


//-------- String to int conversion -----------------------------

  /**
   * convert a dot-String ==> int
   */
  public static int parseIPaddress(String ipaddress){
    // Fewer than four numbers leave -1 entries, which toInt rejects, so the result is then 0.
    return toInt(parseBytePos(ipaddress,4));
  }

  /** Converts the given column representation of an IP address into
   a 32 Bit int value. */
  public static int toInt(int[] i){
    // i must have at least 4 entries. A first byte of 128 or more lands in the sign bit, e.g.
    // {255,255,255,255} gives -1, which matches toArray.
    int res=0;
    for(int b=0;b<4;b++){
      // Any component outside 0..255 makes the whole result 0.
      if(i[b]>255 || i[b]<0){
        System.err.println("Not a byte value: "+i[b]);
        return 0;
      }
      res=(res<<8)+i[b];
    }
    return res;
  }

  /** Converts n consecutive bytes into a 32 bit integer, the first
    byte being the most significant one. */
  public static int toInt(byte[] b,int istart,int n){
    return toInt(b,istart,n,true);
  }

  /** Converts n consecutive bytes into a 32 bit integer, the last
   byte being the most significant one.*/
  public static int toBigEndInt(byte[] b,int istart,int n){
    return toInt(b,istart,n,false);
  }

  /** Converts n consecutive bytes into a 32 bit integer.
   * @param b array of bytes
   * @param istart starting index of bytes counted as a part of int
   * @param n number of bytes used to form a integer
   * @param firstMostSignificant true if the first byte is the most significant one,
   *        false if the last byte is the most significant one
   */
  public static int toInt(byte[] b,int istart,int n,boolean firstMostSignificant){
    // n must not be negative, or the != loop runs past stop. With n = 0 the result is 0; with n >
    // 4 only the last four bytes processed survive the shifts.
    int i,step,stop;
    int res=0;
    if(firstMostSignificant){
      i=istart;
      step=1;
      stop=istart+n;
    }
    else{
      i=istart+n-1;
      step=-1;
      stop=istart-1;
    }
    for(;i!=stop;i+=step){
      // Java bytes are signed, so 0xFF is read as -1 and corrected to 255.
      int val=b[i];
      if(val<0)
        val+=256;
      res=(res<<8)+val;
    }
    return res;
  }

  /**
   * @param dotString a ip range description as dot-string i.e.<br>
   *        "130.192.240" -> Range 130.192.240.0 -130.192.240.255<br>
   */
  public static Range parseRange(String dotString){
    boolean isRange=false;
    int[] low,up;// low and up Border of a Range
    // Positions that are not given stay -1 and become the full range 0..255. A non-numeric token
    // such as "*" stops the parse, so it and every later position also stay -1.
    int[] positions= parseBytePos(dotString,1);

    low=new int[4];
    up=new int[4];

    // fill low[] and up[] with the ends of the IP-Range
    for(int i=0;i<4;i++)
      if(positions[i]<0){
        low[i]=0;
        up[i]=255;
      }
      else{
        low[i]=positions[i];
        up[i]=positions[i];
      }
    return new Range(toInt(low),toInt(up));
  }


  /** Resolves a DNS name to its numerical IP address string.
    Returns an empty string if the lookup fails.
   */
  public static String dnsToIP(String dnsName){

    // The catch returns, so ina is never null at the last line.
    InetAddress ina=null;
    try{
      ina=InetAddress.getByName(dnsName);
    }
    catch(UnknownHostException e){

      System.err.println("Warning: DNS lookup failed!");
      return "";
    }
    return ina.getHostAddress();
  }


  /** Internal conversion functions
   * @param ipaddress String of an IP address or of wildcarded IP address
   * @param numberOfBytes
   */
  protected static int[] parseBytePos(String ipaddress,int numberOfBytes){
    int[] positions= new int[4];

    // -1 marks a byte that the string did not supply.
    for(int i=0;i<4;i++)
      positions[i]=-1;
    StringTokenizer st=new StringTokenizer(ipaddress,".",false);
    int anzBytes=0;// Anzahl der tokens, zum Test ob vier oder ein token
    boolean ok=true;
    while(st.hasMoreTokens() && ok){

      if(!st.hasMoreTokens() && anzBytes<numberOfBytes){
        System.err.println("Not enough decimals given or wrong formated.");
        return positions;
      }
      try{
        positions[anzBytes]=Integer.parseInt(st.nextToken());
      }
      catch(NumberFormatException e){
        System.err.println("Your IP address is badly formated.\n"+e);
        ok=false;
      }
      anzBytes++;
      // Parsing stops after the fourth number; only the first four are kept.
      if(anzBytes>=4 && st.hasMoreTokens()){
        System.err.println("This is too long for an IP address!");
        ok=false;
      }
    }
    return positions;
  }



  //------------------------- main (some very simple tests) ----------------

  public static void main (String[] args) {

    System.out.println(parseRange("130.92"));
    System.out.println(parseRange("130.93.66"));
  }

}
