package kd.hr.htm.common.enums;

/**
 * Quit status of a bill (field {@code quitstatus}).
 */
public enum QuitStatusEnum {

    /** Waiting to quit. */
    PENDING("1"),
    /** Resigned. */
    RESIGNED("2"),
    /** Terminated. */
    TERMINATED("3");

    private final String status;

    QuitStatusEnum(String status) {
        this.status = status;
    }

    /**
     * @return the stored code
     */
    public String getStatus() {
        return status;
    }
}
