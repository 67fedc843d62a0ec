package kd.hr.htm.business.domain.repository;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * Plain loads of any entity.
 */
public final class CommonRepository {

    private CommonRepository() {
    }

    /**
     * Loads the rows of an entity that match all filters.
     */
    public static DynamicObject[] queryDynamicObjects(String entity, String fields, QFilter[] filters) {
        return BusinessDataServiceHelper.load(entity, fields, filters);
    }
}
