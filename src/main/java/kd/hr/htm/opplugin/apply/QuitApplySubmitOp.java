/*
 * Submit operation for quit applications. The fields are prepared and QuitApplySubmitValidator is
 * registered, then the quit submit message is sent inside the transaction, with the same exception
 * translation as the take-effect operation. After the transaction, the bills are reloaded by id
 * and committed through IQuitApplyService. For the real_submit operation key, a workflow trigger
 * for each bill then runs on a shared thread pool, outside the request thread.
 */
package kd.hr.htm.opplugin.apply;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDBizException;
import kd.bos.kdtx.common.exception.KdtxException;
import kd.bos.kdtx.common.exception.TCCTryException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.workflow.WorkflowServiceHelper;
import kd.bos.threads.ThreadPool;
import kd.bos.threads.ThreadPools;
import kd.hr.hbp.common.util.HRArrayUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.hr.htm.business.domain.repository.QuitApplyHelper;
import kd.hr.htm.business.domain.service.apply.IQuitApplyService;
import kd.hr.htm.business.domain.service.quit.IQuitStaffService;
import kd.hr.htm.opplugin.validate.QuitApplySubmitValidator;

/**
 * 离职申请单提交服务插件
 */
public class QuitApplySubmitOp extends HRDataBaseOp {

    /**
     * Static, so every instance of this plugin queues its workflow triggers on the same named
     * pool.
     */
    private static final ThreadPool EXECUTOR = ThreadPools.newCachedThreadPool("QuitApplySubmitPool", 5, 20);

    private static final Log LOGGER = LogFactory.getLog(QuitApplySubmitOp.class);

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs args) {
        List<String> fieldKeys = args.getFieldKeys();
        fieldKeys.add("person");
        // 变动操作
        fieldKeys.add("affaction");
        // 员工
        fieldKeys.add("employee");
        //部门员工,主任职标识
        fieldKeys.add("depemp");
        //集团员工
        fieldKeys.add("cmpemp");
        // 申请人
        fieldKeys.add("name");
        // 申请类型
        fieldKeys.add("applytype");
        fieldKeys.add("dephis");
        fieldKeys.add("poshis");
        //合同结束时间
        fieldKeys.add("contractenddate");
        fieldKeys.add("jobhis");
        fieldKeys.add("joblevel");
        fieldKeys.add("laborreltype");

        // Added only when the service finds a non-empty staff admin org key among the bill's
        // properties.
        String staffAdminorgKey = IQuitStaffService.getInstance().getStaffAdminorgKey(this.billEntityType.getProperties());
        if (!HRStringUtils.isEmpty(staffAdminorgKey)) {
            fieldKeys.add(staffAdminorgKey);
        }
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        args.addValidator(new QuitApplySubmitValidator());
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs args) {
        // Unlike the take-effect operation, no status fields are changed here before the message
        // is sent.
        DynamicObject[] dataEntities =  args.getDataEntities();
        // 发送离职提交消息
        try {
            IQuitStaffService.getInstance().sendQuitSubmitMsg(dataEntities);
        } catch (TCCTryException exception) {
            LOGGER.error(exception);
            // The cause chain is read as TCCTryException, then KdtxException, then its cause; only
            // an exact KDBizException class match keeps the original error code.
            KdtxException kdtxException = (KdtxException) exception.getCause();
            if (KDBizException.class.equals(kdtxException.getCause().getClass())) {
                KDBizException bizException = (KDBizException) kdtxException.getCause();
                ErrorCode errorCode = bizException.getErrorCode();
                String code = errorCode.getCode();
                // The wrong-parameters code gets the parameter-error message; other codes keep
                // their code with the generic release message.
                if (HRStringUtils.equals(code, "hrmp.haos.wrongParams")) {
                    throw new KDBizException(exception, new ErrorCode(code, ResManager.loadKDString("编制调用参数错误。", "QuitApplySubmitOp_0",
                            "hr-htm-opplugin", new Object[0])));
                } else {
                    throw new KDBizException(exception, new ErrorCode(code, ResManager.loadKDString("编制释放异常",
                            "QuitApplySubmitOp_1", "hr-htm-opplugin", new Object[0])));
                }
            } else {
                throw new KDBizException(ResManager.loadKDString("编制释放异常", "QuitApplySubmitOp_1",
                        "hr-htm-opplugin", new Object[0]));
            }
        } catch (Exception exception) {
            // Only failures from sendQuitSubmitMsg reach here, because exceptions thrown by the
            // handler above are not caught again; the rethrow drops the cause.
            LOGGER.error(exception);
            throw new KDBizException(ResManager.loadKDString("编制释放异常", "QuitApplySubmitOp_1",
                    "hr-htm-opplugin", new Object[0]));
        }
    }

	@Override
    public void afterExecuteOperationTransaction(AfterOperationArgs evt) {
        LOGGER.info("Start commitQuitApply");
        DynamicObject[] dataEntities = evt.getDataEntities();
        // This guard is needed because dataEntities[0] is read below for the apply type and form
        // id.
        if (HRArrayUtils.isEmpty(dataEntities)) {
            LOGGER.info("dataEntities isEmpty");
            return;
        }
        List<Long> ids = Arrays.stream(dataEntities).map(it -> it.getLong("id")).collect(Collectors.toList());
        // The bills are reloaded with the wider field list that commitQuitApply needs; the first
        // bill's applytype is used for the whole batch.
        DynamicObject[] dys = QuitApplyHelper.getInstance().queryOfApply(
            "id,submitdate,submiter,auditstatus,billstatus,person,personnumber,name,headsculpture,contractenddate,isviewflow,creator," +
            "modifier,cmphis,dephis,activityplan,applytype,quitapplydate,quitapplier,billno,employee,managescope.id,depemp.id," +
            "baffiliateadminorg,org,cmpemp,affaction, certificationstatus", ids, dataEntities[0].getString("applytype"));
        IQuitApplyService.getInstance().commitQuitApply(dys);
        LOGGER.info("End commitQuitApply");

        // Only the real_submit key triggers workflow; other operation keys stop after the commit.
        if(HRStringUtils.equals("real_submit",evt.getOperationKey())) {
            // The trace id and form id are captured on the request thread and the request context
            // is passed to execute, so the pooled task logs and runs under the submitting request.
            final String traceId = RequestContext.getOrCreate().getTraceId();
            final String formId = dataEntities[0].getDataEntityType().getName();
            // The triggers run after the transaction on another thread, so an exception thrown by
            // tryTriggerProcess does not reach the caller or undo the commit above.
            EXECUTOR.execute(() -> {
                LOGGER.info("tryTriggerProcess-start traceId:{}, formId:{}, fitIds:{}, ", traceId, formId, ids);
                for (Long quitApplyId : ids) {
                    // One trigger per bill with the "submit" event and an empty parameter map; a
                    // failure stops the loop for the remaining ids.
                    WorkflowServiceHelper.tryTriggerProcess(String.valueOf(quitApplyId), "submit", formId, new HashMap<>(2));
                }
                LOGGER.info("tryTriggerProcess-end traceId:{}, fitIds:{} ", traceId, ids);
            }, RequestContext.getOrCreate());
        }

        LOGGER.info("End afterExecuteOperationTransaction");
    }
}
