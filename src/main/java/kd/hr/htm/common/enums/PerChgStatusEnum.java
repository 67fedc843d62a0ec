package kd.hr.htm.common.enums;

/**
 * Outcome of the person-change check.
 */
public enum PerChgStatusEnum {

    /** No conflict. */
    SUCCESS("success"),
    /** Other pending person changes exist. */
    WARNING("warning"),
    /** The person cannot be changed. */
    ERROR("error");

    private final String status;

    PerChgStatusEnum(String status) {
        this.status = status;
    }

    /**
     * @return the stored code
     */
    public String getStatus() {
        return status;
    }
}
