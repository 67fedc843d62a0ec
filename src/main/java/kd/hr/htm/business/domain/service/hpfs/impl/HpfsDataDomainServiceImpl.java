/*
 * Collects the default values set for one field of one change action. It reads the change-rule
 * records that match both the action id and the field name, and keeps each rule's default-value
 * reference that is not null. One shared instance serves every caller.
 */
package kd.hr.htm.business.domain.service.hpfs.impl;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.hr.htm.business.domain.repository.CommonRepository;
import kd.hr.htm.business.domain.service.hpfs.IHpfsDataDomainService;

/**
 * The one implementation of {@link IHpfsDataDomainService}.
 */
public class HpfsDataDomainServiceImpl implements IHpfsDataDomainService {

    public static final HpfsDataDomainServiceImpl INSTANCE = new HpfsDataDomainServiceImpl();

    @Override
    public DynamicObjectCollection gettNewChgRuleMapDefultValues(long actionId, String field) {
        // Both conditions must hold. A field with no rule, or with rules whose default is empty,
        // gives an empty collection, never null.
        QFilter filter = new QFilter("chgaction.id", "=", actionId).and(new QFilter("field", "=", field));
        DynamicObjectCollection values = new DynamicObjectCollection();
        for (DynamicObject rule : CommonRepository.queryDynamicObjects("hpfs_chgrule", "chgaction,field,defaultvalue",
            new QFilter[]{filter})) {
            DynamicObject value = rule.getDynamicObject("defaultvalue");
            if (value != null) {
                values.add(value);
            }
        }
        return values;
    }
}
