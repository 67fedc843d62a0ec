package kd.hr.htm.business.domain.repository;

import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.hr.htm.common.enums.QuitApplyTypeEnum;
import kd.hr.htm.common.enums.QuitStatusEnum;

/**
 * Loads and saves quit bills (entity htm_quitapplybasebill and its forms).
 */
public final class QuitApplyHelper {

    /** The entity all quit bills are stored in. */
    public static final String ENTITY = "htm_quitapplybasebill";

    private static final QuitApplyHelper INSTANCE = new QuitApplyHelper();

    private QuitApplyHelper() {
    }

    public static QuitApplyHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Adds the fields every quit operation needs: id, billno, person, name, applytype, quitstatus.
     */
    public void addCommonPropField(PreparePropertysEventArgs args) {
        args.getFieldKeys().addAll(Arrays.asList("id", "billno", "person", "name", "applytype", "quitstatus"));
    }

    /**
     * Saves the bills.
     */
    public void update(DynamicObject[] dys) {
        SaveServiceHelper.save(dys);
    }

    /**
     * Loads the bills with the given ids.
     */
    public DynamicObject[] query(String fields, List<Long> ids) {
        return CommonRepository.queryDynamicObjects(ENTITY, fields, new QFilter[]{new QFilter("id", "in", ids)});
    }

    /**
     * Loads one bill.
     *
     * @return the bill, or null when there is none with that id
     */
    public DynamicObject queryOne(String fields, long id) {
        DynamicObject[] dys = CommonRepository.queryDynamicObjects(ENTITY, fields, new QFilter[]{new QFilter("id", "=", id)});
        return dys.length == 0 ? null : dys[0];
    }

    /**
     * Loads the bills from the form of their apply type: htm_quitapplyfast for a quick quit,
     * htm_quitapply otherwise.
     */
    public DynamicObject[] queryOfApply(String fields, List<Long> ids, String applyType) {
        String entity = QuitApplyTypeEnum.QUICK.getName().equals(applyType) ? "htm_quitapplyfast" : "htm_quitapply";
        return CommonRepository.queryDynamicObjects(entity, fields, new QFilter[]{new QFilter("id", "in", ids)});
    }

    /**
     * Loads the open bills of the persons: quit status pending and bill status submitted,
     * approved, in approval or to resubmit.
     */
    public DynamicObject[] getExistBills(List<Long> personIds) {
        QFilter filter = new QFilter("person.id", "in", personIds)
            .and(new QFilter("quitstatus", "=", QuitStatusEnum.PENDING.getStatus()))
            .and(new QFilter("billstatus", "in", Arrays.asList("B", "C", "D", "G")));
        return CommonRepository.queryDynamicObjects(ENTITY, "id,billno,name,person,billstatus,quitstatus,creator",
            new QFilter[]{filter});
    }
}
