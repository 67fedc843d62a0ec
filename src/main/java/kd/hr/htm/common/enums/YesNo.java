package kd.hr.htm.common.enums;

/**
 * Yes/no codes (field {@code synresult}).
 */
public enum YesNo {

    /** Yes. */
    YES("1"),
    /** No. */
    NO("0");

    private final String value;

    YesNo(String value) {
        this.value = value;
    }

    /**
     * @return the code
     */
    public String getValue() {
        return value;
    }
}
