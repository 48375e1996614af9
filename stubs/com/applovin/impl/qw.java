// Stand-in for an AppLovin SDK internal that AsyncBufferEnqueuer calls and no served SDK version
// holds: the crypto pattern of encrypted and clear blocks.
package com.applovin.impl;

import android.media.MediaCodec;

public final class qw {
    public static MediaCodec.CryptoInfo.Pattern a(int encryptedBlocks, int clearBlocks) {
        return new MediaCodec.CryptoInfo.Pattern(encryptedBlocks, clearBlocks);
    }
}
