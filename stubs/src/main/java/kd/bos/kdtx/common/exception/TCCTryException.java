// Stand-in for the host platform's exception of a failed TCC try step.
package kd.bos.kdtx.common.exception;

public class TCCTryException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public TCCTryException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
