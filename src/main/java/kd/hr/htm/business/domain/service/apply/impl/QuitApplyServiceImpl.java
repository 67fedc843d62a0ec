/*
 * Moves quit bills through their status life: submit, take back, reject to resubmit, and
 * terminate. Each step sets billstatus and the matching fields on the passed objects, then saves
 * them through QuitApplyHelper, so callers see the new values in place. Termination can start from
 * an id, from a bill, or after abandoning the bill's workflow, and all three end in
 * handleApplyTermination. Separately, the running ssc_task rows of bills can be marked terminated.
 */
package kd.hr.htm.business.domain.service.apply.impl;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.servicehelper.workflow.WorkflowServiceHelper;
import kd.hr.htm.business.domain.repository.CommonRepository;
import kd.hr.htm.business.domain.repository.QuitApplyHelper;
import kd.hr.htm.business.domain.service.apply.IQuitApplyService;
import kd.hr.htm.common.enums.QuitApplyTypeEnum;
import kd.hr.htm.common.enums.QuitStatusEnum;

/**
 * The one implementation of {@link IQuitApplyService}.
 */
public class QuitApplyServiceImpl implements IQuitApplyService {

    public static final QuitApplyServiceImpl INSTANCE = new QuitApplyServiceImpl();

    @Override
    public Boolean isEmpApply(DynamicObject bill) {
        // Compares the applytype text with the EMP enum's name. Any other type, or an empty one,
        // gives false.
        return QuitApplyTypeEnum.EMP.getName().equals(bill.getString("applytype"));
    }

    @Override
    public void commitQuitApply(DynamicObject[] bills) {
        for (DynamicObject bill : bills) {
            // billstatus and auditstatus are kept equal in each of these steps: B on submit, A on
            // take-back, G on reject.
            bill.set("billstatus", "B");
            bill.set("auditstatus", "B");
            bill.set("submitdate", new Date());
            // Only the submitter's id is set here, while uncommitQuitApply clears the submiter
            // reference itself.
            bill.set("submiter_id", RequestContext.get().getCurrUserId());
        }
        // One save call covers the whole array, after every bill has been marked.
        QuitApplyHelper.getInstance().update(bills);
    }

    @Override
    public void uncommitQuitApply(DynamicObject[] bills) {
        for (DynamicObject bill : bills) {
            bill.set("billstatus", "A");
            bill.set("auditstatus", "A");
            bill.set("submitdate", null);
            bill.set("submiter", null);
        }
        QuitApplyHelper.getInstance().update(bills);
    }

    @Override
    public void rejectToSubmit(DynamicObject bill) {
        // G is accepted by isEnableSubmiteByBillStatus alongside A, so a rejected bill can be
        // submitted again.
        bill.set("billstatus", "G");
        bill.set("auditstatus", "G");
        QuitApplyHelper.getInstance().update(new DynamicObject[]{bill});
    }

    @Override
    public void handleApplyTermination(DynamicObject bill) {
        // Termination sets the terminated quit status together with bill status F, and records who
        // ended the bill and when.
        bill.set("quitstatus", QuitStatusEnum.TERMINATED.getStatus());
        bill.set("billstatus", "F");
        bill.set("terminator_id", RequestContext.get().getCurrUserId());
        bill.set("terminationtime", new Date());
        QuitApplyHelper.getInstance().update(new DynamicObject[]{bill});
    }

    @Override
    public void handleTermination(long id) {
        // Loads the id, the two statuses and the terminator fields that handleApplyTermination
        // writes, then terminates the loaded bill.
        handleApplyTermination(QuitApplyHelper.getInstance().queryOne("id,quitstatus,billstatus,terminator,terminationtime", id));
    }

    @Override
    public void terminateWorkFlow(DynamicObject bill) {
        // The workflow is abandoned first, keyed by the bill id as text. Only after that call
        // returns does the bill get its terminated statuses.
        WorkflowServiceHelper.abandonProcess(String.valueOf(bill.getLong("id")));
        handleApplyTermination(bill);
    }

    @Override
    public void terminateOrDeleteTaskSSC(DynamicObject[] bills) {
        List<Long> ids = Arrays.stream(bills).map(bill -> bill.getLong("id")).collect(Collectors.toList());
        // Only tasks still running for these bill ids are loaded; tasks in any other status are
        // left unchanged.
        DynamicObject[] tasks = CommonRepository.queryDynamicObjects("ssc_task", "id,billid,status",
            new QFilter[]{new QFilter("billid", "in", ids).and(new QFilter("status", "=", "running"))});
        for (DynamicObject task : tasks) {
            task.set("status", "terminated");
        }
        // All changed tasks are saved together. With no running task the array is empty.
        SaveServiceHelper.save(tasks);
    }
}
