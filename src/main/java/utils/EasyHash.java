package utils;

public class EasyHash implements Hash{

  /** Creates a sparse digest of a packet by summing its bytes
    into a 16 byte digest.
   */
  public byte[] hash(byte[] a,int off,int len){
    // Byte j%16 holds the sum, wrapping mod 256, of every input byte whose distance from off is
    // congruent to j mod 16.
    byte[] digest=new byte[16];
    for(int i=0;i<16;i++)
      digest[i]=0;
    // hash packet onto 16 byte digest, by adding bytestream

    for(int i=off,j=0;i<off+len;i++,j++)
      digest[j%16]+=a[i];
    return digest;
  }
}
