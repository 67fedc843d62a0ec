package kd.hr.htm.business.domain.service.handle;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.htm.business.domain.service.handle.impl.QuitHandleServiceImpl;

/**
 * The quit handling (htm_quithandle).
 */
public interface IQuitHandleService {

    static IQuitHandleService getInstance() {
        return QuitHandleServiceImpl.INSTANCE;
    }

    /**
     * Syncs each quit to hrpi and saves the bill: on success it is resigned and confirmed,
     * effective the day after the contract end date, with sync result yes; on failure the sync
     * result is no.
     *
     * @return the ids of the bills whose sync failed
     */
    List<Long> confirmQuit(DynamicObject[] bills);
}
