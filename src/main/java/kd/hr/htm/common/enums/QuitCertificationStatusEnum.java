package kd.hr.htm.common.enums;

/**
 * Certification status of a quit bill (field {@code certificationstatus}).
 */
public enum QuitCertificationStatusEnum {

    /** Waiting for certification. */
    PENDING("1");

    private final String status;

    QuitCertificationStatusEnum(String status) {
        this.status = status;
    }

    /**
     * @return the stored code
     */
    public String getStatus() {
        return status;
    }
}
