/*
 * Contract for computing a byte digest from a slice of an array.
 */
package utils;

public interface Hash{
  public byte[] hash(byte[] a,int off,int len);
}
