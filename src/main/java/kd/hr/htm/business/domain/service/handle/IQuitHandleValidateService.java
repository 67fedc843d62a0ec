package kd.hr.htm.business.domain.service.handle;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.htm.business.domain.service.handle.impl.QuitHandleValidateServiceImpl;

/**
 * Checks of the quit handling (htm_quithandle).
 */
public interface IQuitHandleValidateService {

    static IQuitHandleValidateService getInstance() {
        return QuitHandleValidateServiceImpl.INSTANCE;
    }

    /**
     * Checks that a quit may be confirmed: quit status pending, bill status approved (C) and not
     * yet confirmed.
     *
     * @return (true, "") or (false, the message)
     */
    Tuple<Boolean, String> confirmQuitValidate(DynamicObject bill);
}
