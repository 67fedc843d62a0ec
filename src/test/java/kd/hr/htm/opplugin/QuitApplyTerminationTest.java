/*
 * Checks which bills termination accepts, by apply type, quit status, bill status and
 * confirmation. Then it checks that batch and workflow termination leave bills terminated and end
 * their workflow, service tasks and staff release. Batch termination reads its reason from the
 * returnData option and is cancelled when that option is missing or isopcancel=1 is set.
 */
package kd.hr.htm.opplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

import kd.bos.host.OperationService.Result;

/**
 * The termination check, batch termination, workflow termination and a batch
 * cancelled by option.
 */
public class QuitApplyTerminationTest extends QuitTestSupport {

    /**
     * Reason id 7 and a detail text, passed as JSON in the returnData option.
     */
    private static final String RETURN_DATA = "returnData={\"terminationreason.id\":7,\"terminationdetail\":\"个人原因\"}";

    /**
     * A terminated bill has quit status 3, bill status F, terminator 1 and a termination time.
     */
    private static void assertTerminated(long id) {
        assertEquals("3", bill(id).getString("quitstatus"));
        assertEquals("F", bill(id).getString("billstatus"));
        assertEquals(1L, bill(id).getJSONObject("terminator").getLongValue("id"));
        assertNotNull(bill(id).getString("terminationtime"));
    }

    @Test
    public void terminationChecksStatusesApplyTypeAndConfirmation() {
        // Expects one failure per bill. Bill 1, the employee's own type-1 bill, is allowed only on
        // the handle page. Bill 2 breaks both status rules, bill 3 only the quit-status rule, and
        // bill 4 only the bill-status rule. The handle entity accepts bill 1, and batch
        // termination applies the same rule.
        change(1, "{applytype:'1',billstatus:'B'}");
        add(APPLY, "{id:2,billno:'LZSQ-0002',applytype:'2',quitstatus:'2',billstatus:'A'}",
            "{id:3,billno:'LZSQ-0003',applytype:'2',quitstatus:'3',billstatus:'B'}",
            "{id:4,billno:'LZSQ-0004',applytype:'2',quitstatus:'1',billstatus:'A'}",
            "{id:5,billno:'LZSQ-0005',applytype:'2',quitstatus:'1',billstatus:'C',isconfirmed:'1'}");
        Result result = run(APPLY, "termination", Arrays.asList(1L, 2L, 3L, 4L));
        assertEquals(Collections.singletonList("该离职申请是由员工发起的，仅支持在办理单页面进行业务操作。"), result.getErrors(0));
        assertEquals(Collections.singletonList("仅可对离职状态为“待离职”，且单据状态为“已提交/审批中/审批通过（待生效）/待重新提交”的单据操作“终止离职”。"),
            result.getErrors(1));
        assertEquals(Collections.singletonList("仅可对离职状态为“待离职”的单据操作“终止离职”。"), result.getErrors(2));
        assertEquals(Collections.singletonList("仅可对单据状态为“已提交/审批中/审批通过（待生效）/待重新提交”的单据操作“终止离职”。"),
            result.getErrors(3));
        assertTrue(run(HANDLE, "termination", 1L).isSuccess());
        assertEquals(result.getErrors(0), run(APPLY, "batchtermination", 1L, RETURN_DATA).getErrors(0));
        assertTrue(run(HANDLE, "batchtermination", 1L, RETURN_DATA).isSuccess());
        assertTerminated(1);
        assertEquals(Collections.singletonList("已确认离职，无法进行“终止”操作。"), run(HANDLE, "termination", 5L).getErrors(0));
    }

    @Test
    public void batchTerminationWritesReasonEndsWorkflowTasksAndRelease() {
        // Bills 1 (B) and 2 (D) end up terminated with the returned reason, and their running
        // process, service task and pre-release are ended. The confirmed bill 3 fails and stays C.
        change(1, "{billstatus:'B'}");
        add(APPLY, "{id:2,billno:'LZSQ-0002',applytype:'2',quitstatus:'1',billstatus:'D'}",
            "{id:3,billno:'LZSQ-0003',applytype:'2',quitstatus:'1',billstatus:'C',isconfirmed:'1'}");
        add("wf_process", "{id:1,businesskey:'2',status:'running'}");
        add("ssc_task", "{id:1,billid:1,status:'running'}");
        add("haos_staffrelease", "{id:1,billid:1,status:'prerelease'}");
        Result result = run(APPLY, "batchtermination", Arrays.asList(1L, 2L, 3L), RETURN_DATA);
        assertTrue(messages(result), result.isSuccess());
        assertTerminated(1);
        assertTerminated(2);
        assertEquals(7L, bill(2).getJSONObject("terminationreason").getLongValue("id"));
        assertEquals("个人原因", bill(1).getString("terminationdetail"));
        assertEquals("abandoned", row("wf_process", 1).getString("status"));
        assertEquals("terminated", row("ssc_task", 1).getString("status"));
        assertEquals("cancelled", row("haos_staffrelease", 1).getString("status"));
        assertEquals(Collections.singletonList("已确认离职，无法进行“终止”操作。"), result.getErrors(2));
        assertEquals("C", bill(3).getString("billstatus"));
    }

    @Test
    public void batchTerminationWithoutReturnDataIsCancelledAndKeepsTasks() {
        change(1, "{billstatus:'B'}");
        add("ssc_task", "{id:1,billid:1,status:'running'}");
        // Without returnData the operation is cancelled, and the task and the bill status are
        // unchanged.
        assertEquals("cancelled", run(APPLY, "batchtermination", 1L).getOutcome());
        assertEquals("running", row("ssc_task", 1).getString("status"));
        assertEquals("B", bill(1).getString("billstatus"));
    }

    @Test
    public void batchTerminationIsCancelledByOption() {
        change(1, "{billstatus:'B'}");
        // isopcancel=1 cancels even when a reason is given, and the quit status stays pending at
        // 1.
        assertEquals("cancelled", run(APPLY, "batchtermination", 1L, RETURN_DATA, "isopcancel=1").getOutcome());
        assertEquals("1", bill(1).getString("quitstatus"));
    }

    @Test
    public void workflowTerminationTerminatesBill() {
        // Workflow termination from the in-approval status D terminates the bill.
        change(1, "{billstatus:'D'}");
        assertTrue(run(APPLY, "wftermination", 1L).isSuccess());
        assertTerminated(1);
    }
}
