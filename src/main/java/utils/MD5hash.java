/*
 * Adapts the static MD5 digest to the Hash interface.
 */
package utils;

public class MD5hash implements Hash {

  public byte[] hash(byte[] a,int off,int len){
    return MD5.hash(a,off,len);
  }
}
