// Stand-in for an AppLovin SDK internal that AsyncBufferEnqueuer calls and no served SDK version
// holds: the crypto data of one secure input buffer, copied into a MediaCodec.CryptoInfo.
package com.applovin.impl;

public class e5 {
    /** initialization vector */
    public byte[] a;
    /** key */
    public byte[] b;
    /** mode, as MediaCodec.CRYPTO_MODE_* */
    public int c;
    /** clear bytes of each sub-sample */
    public int[] d;
    /** encrypted bytes of each sub-sample */
    public int[] e;
    /** sub-sample count */
    public int f;
    /** encrypted blocks of the pattern */
    public int g;
    /** clear blocks of the pattern */
    public int h;
}
