/*
 * Holds the checks run on quit bills before they are submitted. These are bill-status gates,
 * incumbency through active primary posts in hrpi_depemp, the contract end date against the entry
 * date, and pending person changes from hpfs_perchgrecord for persons the hrpi service knows.
 * batchSubmitValidate combines them, loading incumbency, other open bills and person-change
 * results once per batch. It then walks the bills by index, recording at most one error per bill
 * or else a person-change warning.
 */
package kd.hr.htm.business.domain.service.apply.impl;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.htm.business.domain.repository.CommonRepository;
import kd.hr.htm.business.domain.repository.QuitApplyHelper;
import kd.hr.htm.business.domain.service.apply.IQuitApplyValidateService;
import kd.hr.htm.common.enums.PerChgStatusEnum;
import kd.hr.htm.common.enums.QuitApplySubmitTypeEnum;

/**
 * The one implementation of {@link IQuitApplyValidateService}.
 */
public class QuitApplyValidateServiceImpl implements IQuitApplyValidateService {

    public static final QuitApplyValidateServiceImpl INSTANCE = new QuitApplyValidateServiceImpl();

    /**
     * Resource project used by every message loaded in this class.
     */
    private static final String PROJECT = "hr-htm-business";

    @Override
    public boolean isEnableSubmiteByBillStatus(DynamicObject bill) {
        String billStatus = bill.getString("billstatus");
        // A and G are the only statuses that allow a submit; a null status gives false.
        return "A".equals(billStatus) || "G".equals(billStatus);
    }

    @Override
    public boolean isEnableUnSubmitByBillStatus(DynamicObject bill) {
        return "B".equals(bill.getString("billstatus"));
    }

    @Override
    public boolean isProcessing(String billStatus) {
        return "B".equals(billStatus) || "C".equals(billStatus) || "D".equals(billStatus);
    }

    @Override
    public Map<Long, Boolean> isIncumbentEmployee(List<Long> personIds) {
        Map<Long, Boolean> result = new HashMap<>(personIds.size());
        // Every requested person starts as false, so the map has an entry for each id even when no
        // post is found.
        personIds.forEach(personId -> result.put(personId, Boolean.FALSE));
        // A person counts as incumbent only with a department post that is primary and has
        // businessstatus "1". Several such posts simply set true again.
        QFilter filter = new QFilter("person.id", "in", personIds)
            .and(new QFilter("isprimary", "=", Boolean.TRUE))
            .and(new QFilter("businessstatus", "=", "1"));
        for (DynamicObject depemp : CommonRepository.queryDynamicObjects("hrpi_depemp", "person", new QFilter[]{filter})) {
            result.put(depemp.getLong("person.id"), Boolean.TRUE);
        }
        return result;
    }

    @Override
    public Map<Long, Tuple<Boolean, String>> contractEnddateValidate(DynamicObject[] bills) {
        Map<Long, Tuple<Boolean, String>> result = new HashMap<>(bills.length);
        for (DynamicObject bill : bills) {
            // Bills sharing an id keep the result of the last one.
            result.put(bill.getLong("id"), validateContractEnddate(bill));
        }
        return result;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Map<Long, Tuple<String, String>> perchgValidate(DynamicObject[] bills) {
        // Persons are de-duplicated, so the service call and the change query see each person
        // once.
        List<Long> personIds = Arrays.stream(bills).map(bill -> bill.getLong("person.id")).distinct()
            .collect(Collectors.toList());
        // The hrpi service returns one map per person it knows. person_id is parsed from its text
        // form into a Long.
        List<Map<String, Object>> personInfos = (List<Map<String, Object>>) HRMServiceHelper.invokeHRMPService("hrpi",
            "IHRPIPersonService", "listPersonInfos", new Object[]{personIds});
        Set<Long> knownPersons = personInfos.stream().map(info -> Long.parseLong(info.get("person_id").toString()))
            .collect(Collectors.toSet());
        // Only pending change records are read, and their affaction names become the warning text.
        QFilter filter = new QFilter("person.id", "in", personIds).and(new QFilter("status", "=", "pending"));
        DynamicObject[] records = CommonRepository.queryDynamicObjects("hpfs_perchgrecord", "person,affaction",
            new QFilter[]{filter});
        Map<Long, Tuple<String, String>> result = new HashMap<>(bills.length);
        for (DynamicObject bill : bills) {
            long personId = bill.getLong("person.id");
            // A person the service did not return gets ERROR, with the bill's name in the message,
            // and their change records are not looked at.
            if (!knownPersons.contains(personId)) {
                String msg = MessageFormat.format(ResManager.loadKDString("未获取到“{0}”的人员信息。",
                    "QuitApplyValidateService_0", PROJECT, new Object[0]), bill.getString("name"));
                result.put(personId, Tuple.create(PerChgStatusEnum.ERROR.getStatus(), msg));
                continue;
            }
            // Example: two pending records for the person with action names A and B give WARNING
            // with A、B. No record gives SUCCESS with an empty text.
            String names = Arrays.stream(records)
                .filter(r -> r.getLong("person.id") == personId)
                .map(r -> r.getString("affaction.name")).collect(Collectors.joining("、"));
            // Results are keyed by person, not bill, so two bills of the same person share one
            // entry, the last one written.
            result.put(personId, names.isEmpty() ? Tuple.create(PerChgStatusEnum.SUCCESS.getStatus(), "")
                : Tuple.create(PerChgStatusEnum.WARNING.getStatus(), names));
        }
        return result;
    }

    /**
     * The checks are the same for a plain submit and a submit that takes effect.
     */
    @Override
    public void batchSubmitValidate(DynamicObject[] bills, Map<Integer, Tuple<Boolean, String>> errorLog,
        Map<Integer, String> perChgLog, QuitApplySubmitTypeEnum type) {
        List<Long> personIds = Arrays.stream(bills).map(bill -> bill.getLong("person.id")).distinct()
            .collect(Collectors.toList());
        Map<Long, Boolean> incumbentMap = isIncumbentEmployee(personIds);
        DynamicObject[] existBills = QuitApplyHelper.getInstance().getExistBills(personIds);
        Map<Long, Tuple<String, String>> perchgMap = perchgValidate(bills);
        for (int i = 0; i < bills.length; i++) {
            DynamicObject bill = bills[i];
            long personId = bill.getLong("person.id");
            long billId = bill.getLong("id");
            // Another open bill of the same person blocks the submit. The bill being checked is
            // excluded by its own id, so a bill that is itself open does not block itself.
            DynamicObject existBill = Arrays.stream(existBills)
                .filter(e -> e.getLong("person.id") == personId && e.getLong("id") != billId).findFirst().orElse(null);
            // perchgValidate writes an entry for every bill's person, so this lookup finds one for
            // each bill.
            Tuple<String, String> perchg = perchgMap.get(personId);
            // The order below decides the single message a bill gets: contract date first, then
            // incumbency, then another open bill, then a person-change error. Example: a bill with
            // no end date and a non-incumbent person records only the missing-date message.
            Tuple<Boolean, String> dateResult = validateContractEnddate(bill);
            String msg = null;
            if (!dateResult.item1) {
                msg = dateResult.item2;
            } else if (!Boolean.TRUE.equals(incumbentMap.get(personId))) {
                msg = ResManager.loadKDString("只可为在职人员发起离职申请。", "QuitApplyValidateService_1", PROJECT,
                    new Object[0]);
            } else if (existBill != null) {
                // The message names the person and the number of the other open bill.
                msg = MessageFormat.format(ResManager.loadKDString("所选人员“{0}”已经存在于离职单据“{1}”中。",
                    "QuitApplyValidateService_2", PROJECT, new Object[0]), existBill.getString("name"),
                    existBill.getString("billno"));
            } else if (PerChgStatusEnum.ERROR.getStatus().equals(perchg.item1)) {
                msg = perchg.item2;
            }
            if (msg != null) {
                errorLog.put(i, Tuple.create(Boolean.FALSE, msg));
            } else if (PerChgStatusEnum.WARNING.getStatus().equals(perchg.item1)) {
                perChgLog.put(i, perchg.item2);
            }
        }
    }

    private Tuple<Boolean, String> validateContractEnddate(DynamicObject bill) {
        Date enddate = bill.getDate("contractenddate");
        Date enterdate = bill.getDate("enterdate");
        // A missing end date fails on its own. A missing entry date skips the comparison below.
        if (enddate == null) {
            return Tuple.create(Boolean.FALSE, ResManager.loadKDString("请填写“劳动关系结束日”。",
                "QuitApplyValidateService_3", PROJECT, new Object[0]));
        }
        // Fails only when HRDateTimeUtils.dayBefore reports the end date before the entry date.
        if (enterdate != null && HRDateTimeUtils.dayBefore(enddate, enterdate)) {
            return Tuple.create(Boolean.FALSE, ResManager.loadKDString("劳动关系结束日应晚于或等于入职日期。",
                "QuitApplyValidateService_4", PROJECT, new Object[0]));
        }
        return Tuple.create(Boolean.TRUE, "");
    }
}
