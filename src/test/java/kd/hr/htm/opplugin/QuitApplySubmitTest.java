/*
 * Runs submit, real_submit, submiteffect and unsubmit on quit bills. It checks the bill statuses
 * and the staff-release, workflow and message rows each operation leaves. A batch reports errors
 * by the position of each selected bill, so each id maps to one expected message.
 */
package kd.hr.htm.opplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

import kd.bos.host.OperationService.Result;

/**
 * Submit, submit and take effect and unsubmit, with the submit checks and the
 * mapping of a staff failure.
 */
public class QuitApplySubmitTest extends QuitTestSupport {

    /**
     * A quick-quit bill (apply type 3), saved as A/A and pending quit, with the department post
     * and admin org that the staff release needs.
     */
    private static final String QUICK_BILL = "{id:2,billno:'LZKS-0001',applytype:'3',billstatus:'A',auditstatus:'A',"
        + "quitstatus:'1',person:{id:1},name:'张三',employee:{id:21},depemp:{id:11},baffiliateadminorg:{id:500},"
        + "enterdate:'2021-07-01',contractenddate:'2027-01-31'}";

    @Test
    public void submitCommitsBillAndPreReleasesStaff() throws Exception {
        // A plain submit moves bill 1 to B/B, stamps the submit date and submitter, pre-releases
        // its staff and starts no workflow. real_submit on a newly saved bill starts a running
        // process keyed by the bill id.
        assertTrue(run(APPLY, "submit", 1L).isSuccess());
        assertEquals("B", bill(1).getString("billstatus"));
        assertEquals("B", bill(1).getString("auditstatus"));
        assertNotNull(bill(1).getString("submitdate"));
        assertEquals(1L, bill(1).getJSONObject("submiter").getLongValue("id"));
        assertEquals("prerelease", row("haos_staffrelease", 1).getString("status"));
        assertEquals(0, rows("wf_process").size());

        run(APPLY, "save", example("example/bill.json"));
        assertTrue(run(APPLY, "real_submit", 2L).isSuccess());
        assertEquals("2", row("wf_process", 1).getString("businesskey"));
        assertEquals("running", row("wf_process", 1).getString("status"));
    }

    @Test
    public void submitRefusesChangedBillOpenBillNonIncumbentAndMissingEndDate() {
        // Expects one failure per bill, in order. Bill 1 has changed to C, bill 2 clashes with the
        // open bill 3 of the same person, bill 4's person 3 is not in service, and bill 5 has no
        // end date. Bill 1 stays C.
        change(1, "{billstatus:'C'}");
        add(APPLY, "{id:2,billno:'LZSQ-0002',billstatus:'A',quitstatus:'1',person:{id:1},name:'张三',contractenddate:'2027-01-31'}",
            "{id:3,billno:'LZSQ-0003',billstatus:'B',quitstatus:'1',person:{id:1},name:'张三'}",
            "{id:4,billno:'LZSQ-0004',billstatus:'A',quitstatus:'1',person:{id:3},name:'王五',contractenddate:'2027-01-31'}",
            "{id:5,billno:'LZSQ-0005',billstatus:'A',quitstatus:'1',person:{id:2},name:'李四'}");
        Result result = run(APPLY, "submit", Arrays.asList(1L, 2L, 4L, 5L));
        assertFalse(result.isSuccess());
        assertEquals(Collections.singletonList("选中的数据已发生变化，请退出重新操作。"), result.getErrors(0));
        assertEquals(Collections.singletonList("所选人员“张三”已经存在于离职单据“LZSQ-0003”中。"), result.getErrors(1));
        assertEquals(Collections.singletonList("只可为在职人员发起离职申请。"), result.getErrors(2));
        assertTrue(result.getErrors(3).contains("请填写“劳动关系结束日”。"));
        assertEquals("C", bill(1).getString("billstatus"));
    }

    @Test
    public void submitMapsStaffFailures() {
        // A null department post is refused as a bad staff argument, while a non-numeric id fails
        // inside the release. A modifysave that fails the same way keeps the old end date
        // 2027-02-28 and leaves no release row.
        change(1, "{depemp:null}");
        assertEquals("failed: 编制调用参数错误。", run(APPLY, "submit", 1L).getOutcome());
        change(1, "{depemp:{id:'x'}}");
        assertEquals("failed: 编制释放异常", run(APPLY, "submit", 1L).getOutcome());
        change(1, "{depemp:{id:12},billstatus:'C',auditstatus:'C'}");
        assertEquals("failed: 编制释放异常", run(HANDLE, "modifysave", JSON.parseObject("{id:1,contractenddate:'2027-03-31'}")).getOutcome());
        assertEquals("2027-02-28", bill(1).getString("contractenddate"));
        assertEquals(0, rows("haos_staffrelease").size());
    }

    @Test
    public void submitEffectTakesQuickBillIntoEffect() {
        add(APPLY, QUICK_BILL);
        // Submit-and-effect takes the quick bill to C/C with certification pending, a submit
        // person-change message and a staff release for bill 2. Bill 1 is not a saved quick bill,
        // so it is refused.
        assertTrue(run("htm_quitapplyfast", "submiteffect", 2L).isSuccess());
        assertEquals("C", bill(2).getString("billstatus"));
        assertEquals("C", bill(2).getString("auditstatus"));
        assertEquals("1", bill(2).getString("certificationstatus"));
        assertEquals("submit", row("mq_message", 1).getString("action"));
        assertEquals(2L, row("haos_staffrelease", 1).getLongValue("billid"));

        Result refused = run("htm_quitapplyfast", "submiteffect", 1L);
        assertEquals(Collections.singletonList("仅支持对离职申请类型为“快速离职”且单据状态和审批状态均为“暂存”的单据操作“提交并生效”。"),
            refused.getErrors(0));
    }

    @Test
    public void unsubmitReturnsBillToSavedAndCancelsRelease() {
        // Unsubmit is refused on saved bill 1. After a submit it succeeds, returning the bill to
        // A/A, clearing the submit date and cancelling the release.
        Result refused = run(APPLY, "unsubmit", 1L);
        assertEquals(Collections.singletonList("选中的数据已发生变化，请退出重新操作。"), refused.getErrors(0));
        run(APPLY, "submit", 1L);
        assertTrue(run(APPLY, "unsubmit", 1L).isSuccess());
        assertEquals("A", bill(1).getString("billstatus"));
        assertEquals("A", bill(1).getString("auditstatus"));
        assertNull(bill(1).get("submitdate"));
        assertEquals("cancelled", row("haos_staffrelease", 1).getString("status"));
    }
}
