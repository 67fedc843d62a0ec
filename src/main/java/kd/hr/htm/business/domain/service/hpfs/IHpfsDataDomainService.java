package kd.hr.htm.business.domain.service.hpfs;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.hr.htm.business.domain.service.hpfs.impl.HpfsDataDomainServiceImpl;

/**
 * Data of the person-change service (hpfs).
 */
public interface IHpfsDataDomainService {

    static IHpfsDataDomainService getInstance() {
        return HpfsDataDomainServiceImpl.INSTANCE;
    }

    /**
     * Gives the default values that the change rules (hpfs_chgrule) of a change action map to a
     * field.
     *
     * @return the default value references (id, name); empty when no rule matches
     */
    DynamicObjectCollection gettNewChgRuleMapDefultValues(long actionId, String field);
}
