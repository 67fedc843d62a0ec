/*
 * Ends a batch of quit applications in two phases. Before the transaction it reads a JSON
 * `returnData` value from the operation option and cancels the whole batch if it is missing.
 * Otherwise it terminates or deletes the bills' tasks and writes the termination reason and detail
 * from that JSON onto every bill, then saves them. After the transaction it reloads the bills by
 * id and hands each one to a shared thread pool. There, a bill whose workflow is still running has
 * that workflow terminated, and any other bill goes through direct termination handling.
 * Validators and the base field keys come from the parent termination operation.
 */
package kd.hr.htm.opplugin.apply;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.workflow.WorkflowServiceHelper;
import kd.bos.threads.ThreadPools;
import kd.hr.htm.business.domain.repository.QuitApplyHelper;
import kd.hr.htm.business.domain.service.apply.IQuitApplyService;
import kd.hr.htm.business.domain.service.quit.IQuitStaffService;
import kd.hr.htm.common.utils.ObjectUtils;

public class QuitApplyTerminationBatchOp extends QuitApplyTerminationOp {

    private static final Log LOGGER = LogFactory.getLog(QuitApplyTerminationBatchOp.class);

    /**
     * The pool is static, so every run of this operation shares it. Its two size arguments come
     * from the processor count, once as-is and once doubled: on 4 processors they are 4 and 8.
     */
    private static final ExecutorService EXECUTOR = ThreadPools.newCachedExecutorService(
        QuitApplyTerminationBatchOp.class.getSimpleName(), Runtime.getRuntime().availableProcessors(),
        Runtime.getRuntime().availableProcessors() * 2);

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs evt) {
        // The parent adds quitstatus, billstatus and applytype. The two termination fields are
        // added here so that they are loaded and can be set and saved before the transaction.
        super.onPreparePropertys(evt);
        List<String> fieldKeys = evt.getFieldKeys();
        fieldKeys.add("terminationreason");
        fieldKeys.add("terminationdetail");
    }

    @Override
    public void beforeExecuteOperationTransaction(BeforeOperationArgs args) {
        super.beforeExecuteOperationTransaction(args);

        // A batch that is already cancelled stops here, so nothing is terminated or written for
        // it.
        if (args.isCancel()) {
            LOGGER.error("args.isCancel()");
            return;
        }

        DynamicObject[] quitApplyDys = args.getDataEntities();

        OperateOption option = getOption();
        // If the option has no `returnData`, the default null cancels every bill in the batch, not
        // just some of them.
        String returnData = option.getVariableValue("returnData", null);
        if (returnData == null) {
            args.setCancel(true);
            LOGGER.error("returnData==null");
            return;
        }

        LOGGER.info("returnData:{}", returnData);

        // Only a batch that goes ahead has its tasks terminated or deleted.
        IQuitApplyService.getInstance().terminateOrDeleteTaskSSC(quitApplyDys);

        // 将返回的终止原因和终止详情写回每张单据
        Map<String, Object> returnDataMap = ObjectUtils.getObjectFromJSONStr(returnData, Map.class);
        // The key `terminationreason.id` is read literally as a flat map key. If a key is absent,
        // its value is null and every bill gets null for that field. For example,
        // `{"terminationreason.id":5,"terminationdetail":"x"}` gives each bill reason 5 and detail
        // x.
        Object terminationreasonId = returnDataMap.get("terminationreason.id");
        Object terminationdetail = returnDataMap.get("terminationdetail");
        for (DynamicObject quitApplyDy : quitApplyDys) {
            quitApplyDy.set("terminationreason", terminationreasonId);
            // The same id is set on both the reference property and its `_id` column property.
            quitApplyDy.set("terminationreason_id", terminationreasonId);
            quitApplyDy.set("terminationdetail", terminationdetail);
        }

        // This save runs before the operation transaction, so the bills already carry the
        // termination data when it starts.
        QuitApplyHelper.getInstance().update(quitApplyDys);
    }

    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs args) {
        DynamicObject[] dataEntities = args.getDataEntities();
        // These ids drive the reload below. The reload fetches fields, such as workflow and person
        // data, that onPreparePropertys never loaded.
        List<Long> ids = Stream.of(dataEntities).map(dy -> dy.getLong("id")).collect(Collectors.toList());

        LOGGER.info("QuitApplyTerminationBatchOp.afterExecuteOperationTransaction start,ids:{}", ids);

        DynamicObject[] quitApplyDys = QuitApplyHelper.getInstance().query(
            "id,applytype,auditstatus,billstatus,quitstatus,terminator,terminationtime,terminationreason,terminationdetail,activitystatus,interviewstatus,person,personnumber,name,headsculpture,certissuestatus,isviewflow,billno,employee,managescope.id,depemp.id,contractenddate,cmpemp,isconfirmed,affaction,filetranstatus,admintrostatus",
            ids);
        IQuitApplyService quitApplyService = IQuitApplyService.getInstance();
        List<Future<?>> tasks = new ArrayList<>(quitApplyDys.length);
        Arrays.stream(quitApplyDys).forEach((quitapplyDy) -> {
            String id = quitapplyDy.getString("id");

            // Each bill is handled on the pool; the operation waits for all of them below.
            tasks.add(EXECUTOR.submit(() -> {
                // The `inProcess` check is made per bill inside its task, so each bill takes
                // exactly one of the two branches.
                if (WorkflowServiceHelper.inProcess(id)) {
                    // 终止流程
                    quitApplyService.terminateWorkFlow(quitapplyDy);
                } else {
                    // 处理单据终止
                    quitApplyService.handleApplyTermination(quitapplyDy);
                }
            }));
        });

        // A failed or interrupted task fails the operation, before any message goes out.
        for (Future<?> task : tasks) {
            try {
                // Futures are awaited in submission order. The first failure throws at once, and
                // the tasks after it are neither waited for nor cancelled.
                task.get();
            } catch (InterruptedException | ExecutionException e) {
                LOGGER.error(e);
                throw new KDBizException(ResManager.loadKDString("终止离职处理失败。", "QuitApplyTerminationBatchOp_0",
                    "hr-htm-opplugin", new Object[0]));
            }
        }

        // Messages go out on the calling thread, once every pooled task has finished.
        for (DynamicObject quitApplyDy : quitApplyDys) {
            // Each message uses the bill as reloaded before the tasks ran, not any state the tasks
            // changed.
            IQuitStaffService.getInstance().sendQuitTermMsg(quitApplyDy);
        }
    }
}
