package kd.hr.htm.common.enums;

/**
 * The kind of submit a batch submit check is made for.
 */
public enum QuitApplySubmitTypeEnum {

    /** A plain submit. */
    SUBMIT,
    /** Submit and take effect at once (quick quit). */
    SUBMIT_EFFECT
}
