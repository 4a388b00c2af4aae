/*
 * Computes MD5 digests of byte data incrementally. A caller creates an instance, feeds data
 * through any number of update calls, then calls hash() once. update gathers bytes into a 64-byte
 * buffer and runs transform on each full block, which folds the block's sixteen little-endian
 * words into the four-word state through four rounds of the step helpers. hash() pads the message,
 * appends its bit length and returns the state as 16 bytes, after which the instance cannot be
 * updated again. The static hash methods wrap this sequence for one-shot use.
 */
package utils;

/**
 * Packet digest based on MD5.<br>
 */
public final class MD5 {


  /**
   * Sets the standard MD5 starting state and a zero bit count, so each instance begins a new
   * message.
   */
  public MD5() {
    // Load magic initialization constants.
    state[0] = 0x67452301;
    state[1] = 0xefcdab89;
    state[2] = 0x98badcfe;
    state[3] = 0x10325476;

    bitCount = new int [2];
          bitCount[1] = bitCount[0] = 0;

    words = new int [16];
    buffer = new byte [64];
  }


  /**
   * The field initializer creates this array before the constructor body runs, so the constructor
   * can fill it.
   */
  int[] state = new int [4];         // state (ABCD)
  int[] words;                       // word buffer
  /**
   * Message length in bits as a 64-bit value split over two ints: index 0 holds the low word and
   * index 1 the high word.
   */
  int[] bitCount;
  /**
   * Holds the bytes of an incomplete 64-byte block between update calls.
   */
  byte[] buffer;

	private static int
	rotleft(int s, int n)
	{
		// The unsigned shift brings the bits pushed out on the left back in on the right; the
		// callers use amounts from 4 to 23.
		return (s << n) | (s >>> (32 - n));
	}

  /**
   * FF, GG, HH and II are the four MD5 step functions; they differ only in how they combine b, c
   * and d before adding the word and the constant.
   */
  private static int FF(int a, int b, int c, int d, int x, int s, int t) {
    return (rotleft(( a + ((b & c) | (~b & d)) + x + t ),s)) + b;
  }
  private static int GG(int a, int b, int c, int d, int x, int s, int t) {
    return (rotleft(( a + ((b & d) | (c & ~d)) + x + t) , s)) + b;
  }
  private static int HH(int a, int b, int c, int d, int x, int s, int t) {
  return (rotleft((a + (b ^ c ^ d) + x + t),s)) + b;
  }
  private static int II(int a, int b, int c, int d, int x, int s, int t) {
    return (rotleft((a + (c ^ (b | ~d)) + x + t),s)) + b;
  }

  /**
   * Reads 64 bytes starting at offset, so the caller must make sure that many are present.
   */
  private void transform(byte _buffer[], int offset) {
    /* Transforms state based on block. */

    int a = state[0], b = state[1], c = state[2], d = state[3];
    int i, j;

    // decode byte from 'buffer' into int
    for (i = 0,j = offset; i < words.length; i++,j+=4)
      words[i] = (_buffer[j]& 0xff) | ((_buffer[j+1]&0xff)<<8) |
      ((_buffer[j+2]&0xff)<<16) | ((_buffer[j+3]&0xff)<<24);

    // Round 1
    a = FF(a, b, c, d, words[ 0],  7, 0xd76aa478);
    d = FF(d, a, b, c, words[ 1], 12, 0xe8c7b756);
    c = FF(c, d, a, b, words[ 2], 17, 0x242070db);
    b = FF(b, c, d, a, words[ 3], 22, 0xc1bdceee);
    a = FF(a, b, c, d, words[ 4],  7, 0xf57c0faf);
    d = FF(d, a, b, c, words[ 5], 12, 0x4787c62a);
    c = FF(c, d, a, b, words[ 6], 17, 0xa8304613);
    b = FF(b, c, d, a, words[ 7], 22, 0xfd469501);
    a = FF(a, b, c, d, words[ 8],  7, 0x698098d8);
    d = FF(d, a, b, c, words[ 9], 12, 0x8b44f7af);
    c = FF(c, d, a, b, words[10], 17, 0xffff5bb1);
    b = FF(b, c, d, a, words[11], 22, 0x895cd7be);
    a = FF(a, b, c, d, words[12],  7, 0x6b901122);
    d = FF(d, a, b, c, words[13], 12, 0xfd987193);
    c = FF(c, d, a, b, words[14], 17, 0xa679438e);
    b = FF(b, c, d, a, words[15], 22, 0x49b40821);

    // Round 2
    a = GG(a, b, c, d, words[ 1],  5, 0xf61e2562);
    d = GG(d, a, b, c, words[ 6],  9, 0xc040b340);
    c = GG(c, d, a, b, words[11], 14, 0x265e5a51);
    b = GG(b, c, d, a, words[ 0], 20, 0xe9b6c7aa);
    a = GG(a, b, c, d, words[ 5],  5, 0xd62f105d);
    d = GG(d, a, b, c, words[10],  9, 0x02441453);
    c = GG(c, d, a, b, words[15], 14, 0xd8a1e681);
    b = GG(b, c, d, a, words[ 4], 20, 0xe7d3fbc8);
    a = GG(a, b, c, d, words[ 9],  5, 0x21e1cde6);
    d = GG(d, a, b, c, words[14],  9, 0xc33707d6);
    c = GG(c, d, a, b, words[ 3], 14, 0xf4d50d87);
    b = GG(b, c, d, a, words[ 8], 20, 0x455a14ed);
    a = GG(a, b, c, d, words[13],  5, 0xa9e3e905);
    d = GG(d, a, b, c, words[ 2],  9, 0xfcefa3f8);
    c = GG(c, d, a, b, words[ 7], 14, 0x676f02d9);
    b = GG(b, c, d, a, words[12], 20, 0x8d2a4c8a);

    // Round 3
    a = HH(a, b, c, d, words[ 5],  4, 0xfffa3942);
    d = HH(d, a, b, c, words[ 8], 11, 0x8771f681);
    c = HH(c, d, a, b, words[11], 16, 0x6d9d6122);
    b = HH(b, c, d, a, words[14], 23, 0xfde5380c);
    a = HH(a, b, c, d, words[ 1],  4, 0xa4beea44);
    d = HH(d, a, b, c, words[ 4], 11, 0x4bdecfa9);
    c = HH(c, d, a, b, words[ 7], 16, 0xf6bb4b60);
    b = HH(b, c, d, a, words[10], 23, 0xbebfbc70);
    a = HH(a, b, c, d, words[13],  4, 0x289b7ec6);
    d = HH(d, a, b, c, words[ 0], 11, 0xeaa127fa);
    c = HH(c, d, a, b, words[ 3], 16, 0xd4ef3085);
    b = HH(b, c, d, a, words[ 6], 23, 0x04881d05);
    a = HH(a, b, c, d, words[ 9],  4, 0xd9d4d039);
    d = HH(d, a, b, c, words[12], 11, 0xe6db99e5);
    c = HH(c, d, a, b, words[15], 16, 0x1fa27cf8);
    b = HH(b, c, d, a, words[ 2], 23, 0xc4ac5665);

    // Round 4
    a = II(a, b, c, d, words[ 0],  6, 0xf4292244);
    d = II(d, a, b, c, words[ 7], 10, 0x432aff97);
    c = II(c, d, a, b, words[14], 15, 0xab9423a7);
    b = II(b, c, d, a, words[ 5], 21, 0xfc93a039);
    a = II(a, b, c, d, words[12],  6, 0x655b59c3);
    d = II(d, a, b, c, words[ 3], 10, 0x8f0ccc92);
    c = II(c, d, a, b, words[10], 15, 0xffeff47d);
    b = II(b, c, d, a, words[ 1], 21, 0x85845dd1);
    a = II(a, b, c, d, words[ 8],  6, 0x6fa87e4f);
    d = II(d, a, b, c, words[15], 10, 0xfe2ce6e0);
    c = II(c, d, a, b, words[ 6], 15, 0xa3014314);
    b = II(b, c, d, a, words[13], 21, 0x4e0811a1);
    a = II(a, b, c, d, words[ 4],  6, 0xf7537e82);
    d = II(d, a, b, c, words[11], 10, 0xbd3af235);
    c = II(c, d, a, b, words[ 2], 15, 0x2ad7d2bb);
    b = II(b, c, d, a, words[ 9], 21, 0xeb86d391);

                          // Adding the round results to the previous state chains each block onto
                          // all earlier ones.
                          state[0] += a;
                          state[1] += b;
                          state[2] += c;
                          state[3] += d;

  }


  /** Updates binary representation (digest) of packet with len
   * and offset off.
   */
  public void update(byte[] a,int off,int len){
    // After the branch below, i is the offset within the input of the first byte not yet consumed.
    int i;
    // Compute number of bytes mod 64
    int index = (bitCount[0] >>> 3) & 0x3f;

    // update number of bits
    if ((bitCount[0] += (len << 3)) < (len << 3))
      bitCount[1]++;

    // len<<3 drops the top three bits of len, so they are added to the high word here; the line
    // above increments the high word when the new low word compares below the added bit count.
    bitCount[1] += (len >>> 29);

    // number of bytes we need to fill in buffer
    int partLen = 64 - index;

    // transform as many times as possible.
    if (len >= partLen) {
      // fill buffer first, transform
      System.arraycopy(a, off, buffer, index, partLen);
      // Example: with 20 bytes buffered and len 100, partLen is 44, so the buffer is completed and
      // transformed. No further full 64-byte chunk fits, and the remaining 56 bytes start a new
      // buffer.
      transform(buffer, 0);

      // transform chunks of 64 bytes
      for (i = partLen; i + 63 < len; i+= 64)
        transform(a, off+i);
      // Whole chunks were taken straight from the input, so the leftover bytes go to the start of
      // the buffer.
      index = 0;
    }
    else {
      // There are too few bytes to complete a block, so all of them are appended after the bytes
      // already buffered.
      i = 0;
    }

    // buffer remaining input
    if (i < len)
      System.arraycopy(a, i+off, buffer, index, len-i);
  }

  /** Updates binary representation (digest) of Packet
   */
  public void update(byte[] a){
    update(a,0,a.length);
  }

  /** Updates binary representation (digest) of a String
   */

  public void update(String a){
    // This deprecated form of getBytes keeps only the low 8 bits of each char, so characters above
    // 255 are truncated.
    byte _a[]=new byte[a.length()];
    a.getBytes(0,a.length(),_a,0);
    update(_a);
  }

  /**
   * Writes each int least significant byte first, which is the byte order MD5 uses for its words.
   */
  private byte[] ints2bytes(int[] arr){
    byte[] b = new byte [arr.length * 4] ;

    // Extract bytesarray from states ints
          for (int i = 0, j = 0; i < arr.length; i++, j += 4) {
            b[j] = (byte)(arr[i] & 0xff);
            b[j+1] = (byte)((arr[i] >>> 8) & 0xff);
            b[j+2] = (byte)((arr[i] >>> 16) & 0xff);
            b[j+3] = (byte)((arr[i] >>> 24) & 0xff);
          }
          return b;
  }
  /** Finale digest
   * @return 16-byte digest of the hash value after last update was called
   */
  public byte[] hash (){

    // The length is captured before padding because the padding updates below also increase
    // bitCount.
    byte[] b=ints2bytes(bitCount);

    // pad to 56 bytes mod 64
    int index = (bitCount[0]>>>3) & 0x3f;
    // Pads until the buffered byte count reaches 56 mod 64. Index 10 gives 46 bytes; index 60
    // gives 60 bytes, reaching 120. The 8 length bytes then complete the final block.
    int padLen = (index < 56) ? (56 - index) : (120 - index);
    // The padding array starts with 0x80 followed by zeros.
    update(padding,0,padLen);

    // append length (length before padding)
    update(b);

    byte[] r=ints2bytes(state);

    // With these fields released, any later update or hash call on this instance fails with a
    // NullPointerException.
    state = null;
          bitCount = null;
          words = null;
          buffer = null;

    // Return digest
          return r;
  }

  ////////////////////////////////////////////////////////////////////////////

        public static byte[] hash(byte[] a,int off,int len){
          // A fresh instance per call keeps one-shot digests independent of each other.
          MD5 m=new MD5();
          m.update(a,off,len);
          return m.hash();
  }

  public static byte[] hash(byte[]a){
	return hash(a,0,a.length);
  }

  public static String
  toString(byte digest[]) {
	// Formats the first 16 bytes as 32 lowercase hex digits and puts a leading zero before any
	// value below 16.
	StringBuffer sb=new StringBuffer(32);
	for (int k = 0; k < 16; k++) {
		if((digest[k]&0xff)<16) // Bei kleinen Zahlen eine "0" voranstellen
		  sb.append("0");
		sb.append(Integer.toString(digest[k]&0xff,16));
	}
	return sb.toString();
  }

  //-------------MD5 static data ------------------//

static  byte[] padding={
    (byte) 0x80, 0, 0, 0, 0, 0, 0, 0,
          0, 0, 0, 0, 0, 0, 0, 0,
          0, 0, 0, 0, 0, 0, 0, 0,
                  0, 0, 0, 0, 0, 0, 0, 0,
                  0, 0, 0, 0, 0, 0, 0, 0,
                  0, 0, 0, 0, 0, 0, 0, 0,
                  0, 0, 0, 0, 0, 0, 0, 0,
                  0, 0, 0, 0, 0, 0, 0, 0
  };

  //-----------------------MD5 test ------------------

  private static void check(String text, String md5) throws Exception{
	// digest the text
	MD5 m = new MD5();
	m.update(text);
	byte[] d=m.hash();
	String digest=MD5.toString(d);

	// A null expected value runs the digest without comparing it.
	if (md5!=null && !digest.equals(md5)) {
	  throw new Exception("MD5 Hash Failed");
	}
  }

  //------------ MD5 main (test) -----------------------

  public static void main(String args[]) throws Exception{
	// Each call compares the digest of a short string against its known MD5 value, and a mismatch
	// throws.
	MD5.check("", "d41d8cd98f00b204e9800998ecf8427e");
	MD5.check("a", "0cc175b9c0f1b6a831c399e269772661");
	MD5.check("abc", "900150983cd24fb0d6963f7d28e17f72");
	MD5.check("message digest", "f96b697d7cb7938d525a2f31aaf161d0");
	MD5.check("abcdefghijklmnopqrstuvwxyz",
		"c3fcd3d76192e4007dfb496cca67e13b");
	MD5.check(
	      "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789",
			"d16d604df7ca152656fd5eb070dd5976");
	MD5.check(
		  "12345678901234567890123456789012345678901234567890123456789012"+
          "345678901234567890", "57edf4a22be3c955ac49da2e2107b67a");
	}


}
