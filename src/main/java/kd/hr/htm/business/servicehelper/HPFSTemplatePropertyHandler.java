package kd.hr.htm.business.servicehelper;

import kd.hr.htm.business.application.IDevParamConfigExternalService;

/**
 * Which template of the person-change service is in use.
 */
public final class HPFSTemplatePropertyHandler {

    private HPFSTemplatePropertyHandler() {
    }

    /**
     * @return whether the developer parameter hpfs_isnewtemplate is "true"
     */
    public static boolean isNewTemplate() {
        return Boolean.parseBoolean(IDevParamConfigExternalService.getInstance().getValueByKey("hpfs_isnewtemplate"));
    }
}
