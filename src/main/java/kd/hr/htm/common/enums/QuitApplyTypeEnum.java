package kd.hr.htm.common.enums;

/**
 * Apply type of a quit bill (field {@code applytype}).
 */
public enum QuitApplyTypeEnum {

    /** The employee's own application. */
    EMP("1"),
    /** An application made for the employee. */
    APPLY("2"),
    /** A quick quit. */
    QUICK("3");

    private final String name;

    QuitApplyTypeEnum(String name) {
        this.name = name;
    }

    /**
     * @return the stored code
     */
    public String getName() {
        return name;
    }
}
