package kd.hr.htm.common.enums;

/**
 * Whether a quit is confirmed (field {@code isconfirmed}).
 */
public enum IsConfirmedEnum {

    /** Not confirmed. */
    NO("0"),
    /** Confirmed. */
    CONFIRMED("1");

    private final String status;

    IsConfirmedEnum(String status) {
        this.status = status;
    }

    /**
     * @return the stored code
     */
    public String getStatus() {
        return status;
    }
}
