// Stand-in for the host platform's distributed-transaction exception.
package kd.bos.kdtx.common.exception;

public class KdtxException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public KdtxException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
