package kd.hr.htm.business.application;

import kd.hr.htm.business.application.impl.DevParamConfigExternalServiceImpl;

/**
 * The developer parameters (hbp_devparamconfig).
 */
public interface IDevParamConfigExternalService {

    static IDevParamConfigExternalService getInstance() {
        return DevParamConfigExternalServiceImpl.INSTANCE;
    }

    /**
     * @return the value of the parameter with that key, or null when there is none
     */
    String getValueByKey(String key);
}
