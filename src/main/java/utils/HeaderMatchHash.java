package utils;

/**
 * This class takes just the first 16 bytes of a packet as an
 * id.
 */

public class HeaderMatchHash implements Hash{

  public byte[] hash(byte[] a,int off,int len){
  byte[] digest=new byte[16];
  // Copies a[0..15] whatever off and len are; a must hold at least 16 bytes.
  System.arraycopy(a,0,digest,0,16);
  return digest;
  }

}
