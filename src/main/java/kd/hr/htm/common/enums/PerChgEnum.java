package kd.hr.htm.common.enums;

/**
 * Person-change actions published to the person-change service.
 */
public enum PerChgEnum {

    /** The quit is submitted. */
    SUBMIT("submit"),
    /** The effective date of the quit changed. */
    MODIFYEFFECT("modifyeffect");

    private final String value;

    PerChgEnum(String value) {
        this.value = value;
    }

    /**
     * @return the code
     */
    public String getValue() {
        return value;
    }
}
