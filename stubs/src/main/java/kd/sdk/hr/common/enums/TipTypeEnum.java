// Stand-in for the HR SDK's tip types of a check result.
package kd.sdk.hr.common.enums;

public enum TipTypeEnum {

    WARNING("warning"),

    ERROR("error");

    private final String name;

    TipTypeEnum(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
