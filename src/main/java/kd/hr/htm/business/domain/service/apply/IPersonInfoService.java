package kd.hr.htm.business.domain.service.apply;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.htm.business.domain.service.apply.impl.PersonInfoServiceImpl;

/**
 * Person records the quit bills refer to.
 */
public interface IPersonInfoService {

    static IPersonInfoService getInstance() {
        return PersonInfoServiceImpl.INSTANCE;
    }

    /**
     * Loads the primary employee files (hspm_ermanfile) with the given numbers.
     */
    DynamicObject[] listPrimaryErmanFilesByEmpnumbers(List<String> numbers);
}
