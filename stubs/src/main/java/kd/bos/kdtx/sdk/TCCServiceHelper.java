// Stand-in for the host platform's TCC transaction service: runs the try step at once.
package kd.bos.kdtx.sdk;

import kd.bos.kdtx.common.exception.KdtxException;
import kd.bos.kdtx.common.exception.TCCTryException;

public class TCCServiceHelper {

    /**
     * Runs a try step; a failure comes out as TCCTryException caused by KdtxException caused by it.
     */
    public static void tryExecute(Runnable step) {
        try {
            step.run();
        } catch (RuntimeException e) {
            throw new TCCTryException(new KdtxException(e));
        }
    }
}
