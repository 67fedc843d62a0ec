/*
 * Reads one developer parameter from hbp_devparamconfig, looking it up by key through
 * CommonRepository, and returns its value text.
 */
package kd.hr.htm.business.application.impl;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.htm.business.application.IDevParamConfigExternalService;
import kd.hr.htm.business.domain.repository.CommonRepository;

/**
 * The one implementation of {@link IDevParamConfigExternalService}.
 */
public class DevParamConfigExternalServiceImpl implements IDevParamConfigExternalService {

    public static final DevParamConfigExternalServiceImpl INSTANCE = new DevParamConfigExternalServiceImpl();

    @Override
    public String getValueByKey(String key) {
        DynamicObject[] rows = CommonRepository.queryDynamicObjects("hbp_devparamconfig", "key,value",
            new QFilter[]{new QFilter("key", "=", key)});
        // When several rows share the key, the first row loaded wins. No row gives null rather
        // than an exception.
        return rows.length == 0 ? null : rows[0].getString("value");
    }
}
