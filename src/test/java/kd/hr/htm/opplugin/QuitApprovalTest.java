/*
 * Runs each workflow-node operation on bill 1 and checks the bill and audit statuses it leaves. It
 * also checks the side effects: activities started, staff release cancelled or moved,
 * person-change and message-centre messages sent, and after-fields copied from before-fields.
 */
package kd.hr.htm.opplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

import kd.bos.host.OperationService.Result;

/**
 * The workflow nodes: auditing, audit pass, not pass, reject to resubmit,
 * employee audit, HR init, HR approval and supervisor approval.
 */
public class QuitApprovalTest extends QuitTestSupport {

    /**
     * Gives before-values for HR unit, employee group, dependency and dependency type. ahrbu is
     * already set, so after copying it must stay 101 rather than become 100.
     */
    private static final String BEFORE_FIELDS = "{bhrbu:{id:100},bempgroup:{id:900},bdependency:{id:910},"
        + "bdependencytype:{id:920},ahrbu:{id:101}}";

    private static void assertStatuses(String billStatus, String auditStatus) {
        assertEquals(billStatus, bill(1).getString("billstatus"));
        assertEquals(auditStatus, bill(1).getString("auditstatus"));
    }

    private static void assertAfterFieldsFilled() {
        assertEquals(500L, bill(1).getJSONObject("aaffiliateadminorg").getLongValue("id"));
        assertEquals(101L, bill(1).getJSONObject("ahrbu").getLongValue("id"));
        assertEquals(900L, bill(1).getJSONObject("aempgroup").getLongValue("id"));
        assertEquals(920L, bill(1).getJSONObject("adependencytype").getLongValue("id"));
    }

    @Test
    public void auditingPutsBillInApproval() {
        // Auditing moves B/B to D/B. The tests below take D/B to C/C on pass, E/F on not pass and
        // G/G on reject to resubmit.
        change(1, "{billstatus:'B',auditstatus:'B'}");
        assertTrue(run(APPLY, "auditing", 1L).isSuccess());
        assertStatuses("D", "B");
    }

    @Test
    public void auditPassApprovesBillAndStartsItsActivities() {
        // Both bills share activity plan 5, and each gets activity status 1 on pass.
        change(1, "{billstatus:'D',auditstatus:'B',activityplan:{id:5}}");
        add(APPLY, "{id:2,billno:'LZSQ-0002',billstatus:'D',auditstatus:'B',activityplan:{id:5}}");
        assertTrue(run(APPLY, "auditpass", Arrays.asList(1L, 2L)).isSuccess());
        assertStatuses("C", "C");
        assertEquals("1", bill(1).getString("activitystatus"));
        assertEquals("1", bill(2).getString("activitystatus"));
    }

    @Test
    public void auditNotPassRefusesBillAndCancelsRelease() {
        change(1, "{billstatus:'D',auditstatus:'B'}");
        // Not passing also cancels the bill's pre-released staff.
        add("haos_staffrelease", "{id:1,billid:1,status:'prerelease'}");
        assertTrue(run(APPLY, "auditnotpass", 1L).isSuccess());
        assertStatuses("E", "F");
        assertEquals("cancelled", row("haos_staffrelease", 1).getString("status"));
    }

    @Test
    public void rejectToSubmitSendsBillBack() {
        change(1, "{billstatus:'D',auditstatus:'B'}");
        assertTrue(run(APPLY, "rejecttosubmit", 1L).isSuccess());
        assertStatuses("G", "G");
    }

    @Test
    public void employeeAuditRecordsAuditorAndMovesChangedEndDate() {
        // empaudit records auditor 1 on both bills. Bill 1 is passed as changed data with a later
        // end date, so its release date moves to 2027-03-31 and it sends a modifyeffect message
        // and an htm_modifyenddate notice to receiver 2.
        change(1, "{billstatus:'D',isviewflow:true}");
        add("haos_staffrelease", "{id:1,billid:1,status:'prerelease',releasedate:'2027-02-28'}");
        add(APPLY, "{id:2,billno:'LZSQ-0002',billstatus:'D'}");
        assertTrue(run(APPLY, "empaudit", Arrays.asList(2L, JSON.parseObject("{id:1,contractenddate:'2027-03-31'}"))).isSuccess());
        assertEquals(1L, bill(1).getLongValue("auditor"));
        assertEquals(1L, bill(2).getLongValue("auditor"));
        assertEquals("2027-03-31", row("haos_staffrelease", 1).getString("releasedate"));
        assertEquals("modifyeffect", row("mq_message", 1).getString("action"));
        assertEquals("htm_modifyenddate", row("msg_message", 1).getString("template"));
        assertEquals("[2]", row("msg_message", 1).getString("receivers"));

        // A null department post fails the staff call, so the new end date is not kept and no
        // second person-change message is sent.
        change(1, "{depemp:null}");
        Result refused = run(APPLY, "empaudit", JSON.parseObject("{id:1,contractenddate:'2027-04-30'}"));
        assertEquals("failed: 编制调用参数错误。", refused.getOutcome());
        assertEquals("2027-03-31", bill(1).getString("contractenddate"));
        assertEquals(1, rows("mq_message").size());
    }

    @Test
    public void hrInitFillsEmptyAfterFields() {
        change(1, BEFORE_FIELDS);
        assertTrue(run(APPLY, "hrinit", 1L).isSuccess());
        assertAfterFieldsFilled();
    }

    @Test
    public void hrApprovalFillsAfterFieldsAndRefusesThoseLeftEmpty() {
        // Without before-values, hrapproval names the still-empty after-fields in one message.
        // With them, it copies the values and passes.
        Result refused = run(APPLY, "hrapproval", 1L);
        assertEquals(Collections.singletonList("请填写“ahrbu”、“aempgroup”。"), refused.getErrors(0));
        change(1, BEFORE_FIELDS);
        assertTrue(run(APPLY, "hrapproval", 1L).isSuccess());
        assertAfterFieldsFilled();
    }

    @Test
    public void supervisorApprovalSetsTheOneDefaultLabourStatus() {
        // A new change action with no laborrelstatus rule refuses supervisor approval. Once its
        // one default (1080) exists, the approval writes that value into alaborrelstatus.
        add("hpfs_chgaction", "{id:2,number:'1020_S',name:'新离职',isnewchgaction:true}");
        change(1, "{affaction:{id:2},alaborrelstatus:null}");
        Result refused = run(APPLY, "supervisorapproval", 1L);
        assertFalse(refused.isSuccess());
        assertTrue(messages(refused), refused.getErrors(0).get(0).startsWith("离职后用工关系状态为空，请完善“新离职”配置"));
        add("hpfs_chgrule", "{id:1,chgaction:{id:2},field:'laborrelstatus',defaultvalue:{id:1080,name:'离职'}}");
        assertTrue(run(APPLY, "supervisorapproval", 1L).isSuccess());
        assertEquals(1080L, bill(1).getJSONObject("alaborrelstatus").getLongValue("id"));
    }
}
