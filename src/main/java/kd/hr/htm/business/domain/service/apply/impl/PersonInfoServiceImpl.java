/*
 * Looks up employee files in hspm_ermanfile by employee number and keeps only primary files,
 * returning their id, number and person.
 */
package kd.hr.htm.business.domain.service.apply.impl;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.htm.business.domain.repository.CommonRepository;
import kd.hr.htm.business.domain.service.apply.IPersonInfoService;

/**
 * The one implementation of {@link IPersonInfoService}.
 */
public class PersonInfoServiceImpl implements IPersonInfoService {

    public static final PersonInfoServiceImpl INSTANCE = new PersonInfoServiceImpl();

    @Override
    public DynamicObject[] listPrimaryErmanFilesByEmpnumbers(List<String> numbers) {
        // Both conditions must hold, so a number whose files are all non-primary yields no row.
        QFilter filter = new QFilter("number", "in", numbers).and(new QFilter("isprimary", "=", Boolean.TRUE));
        return CommonRepository.queryDynamicObjects("hspm_ermanfile", "id,number,person", new QFilter[]{filter});
    }
}
