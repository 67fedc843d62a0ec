/*
 * Runs the handle form's revoke, confirmquit and modifysave operations on the sample store. The
 * tests check both the messages each operation returns and the rows it leaves behind. Each test
 * edits stored rows through the QuitTestSupport helpers, runs an operation, and reads bill 1 or
 * other entity rows back. An operation that warns is run once without ignorewarn=true, to see the
 * warning on an untouched bill, and again with it, to see the effect.
 */
package kd.hr.htm.opplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;

import java.util.Arrays;
import java.util.Collections;
import java.util.TimeZone;

import org.junit.Test;

import kd.bos.host.OperationService.Result;

/**
 * The handle form: revoke checks, confirm quit and modify save.
 */
public class QuitHandleTest extends QuitTestSupport {

    /**
     * This is the licence refusal expected on revoke. The second revoke below shows it remains
     * after the re-onboarding and phone causes are gone.
     */
    private static final String LICENCE_REFUSAL = "许可校验未通过：没有可用的许可，请联系管理员。";

    /**
     * Passes a bill object, not an id, as the single target, so the new end date travels in the
     * target itself. The date text, with or without a time part, goes into the JSON verbatim.
     */
    private static Result modifySave(String contractEndDate) {
        return run(HANDLE, "modifysave", JSON.parseObject("{id:1,contractenddate:'" + contractEndDate + "'}"));
    }

    /**
     * Bill 1 keeps the sample store's status and is rejected at once. Bill 2 passes the status
     * rule but trips the other checks together.
     */
    @Test
    public void revokeChecksStatusStaffReOnboardingSamePhoneAndLicence() {
        add(APPLY, "{id:2,billno:'LZSQ-0002',quitstatus:'2',synresult:'1',person:{id:2},employee:{id:22},depemp:{id:12},"
            + "baffiliateadminorg:{id:500},bphone:'13800000001'}");
        // With 10 posts in use, the warning below reports the organisation's staff count of 10 as
        // fully taken.
        row("haos_staff", 1).put("usecount", 10);
        add("hom_onbrdinfo", "{id:1,employee:{id:22}}");
        // Errors come back per target in list order: index 0 is bill 1 and index 1 is bill 2. The
        // order inside each list is asserted exactly.
        Result result = run(HANDLE, "revoke", Arrays.asList(1L, 2L));
        assertFalse(result.isSuccess());
        assertEquals(Collections.singletonList("只能对离职状态为“已离职”且同步结果为“正常”的单据操作“撤回”。"), result.getErrors(0));
        assertEquals(Arrays.asList(LICENCE_REFUSAL, "该员工已有再次入职记录，不允许撤回离职。",
            "系统已存在与手机号码“13800000001”信息相同的在职人员记录，不允许撤回离职。"), result.getErrors(1));
        assertTrue(messages(result), messages(result).contains("warning LZSQ-0002: 行政组织“研发部”编制已满（编制数10，已占用10）。"));

        // Removing the re-onboarding record and giving bill 2 a phone number no active person uses
        // leaves only the licence refusal.
        rows("hom_onbrdinfo").clear();
        change(2, "{bphone:'13800000002'}");
        assertEquals(Collections.singletonList(LICENCE_REFUSAL), run(HANDLE, "revoke", 2L).getErrors(0));
    }

    /**
     * Runs in a zone whose clocks go back on the day after the contract end, where a day is 25 hours.
     */
    @Test
    public void confirmQuitWarnsThenEndsEmployment() {
        // The default zone is JVM-wide, so it is saved here and restored in finally; otherwise
        // later tests would compute dates in New York time.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            confirmQuitOnTheDayTheClocksChange();
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    private void confirmQuitOnTheDayTheClocksChange() {
        // The last work day is 2027-11-05 and the contract ends 2027-11-07. The expected effect
        // date, 2027-11-08, is one day after the contract end, not after the last work day.
        change(1, "{billstatus:'C',auditstatus:'C',lastworkdate:'2027-11-05',contractenddate:'2027-11-07'}");
        Result warned = run(HANDLE, "confirmquit", 1L);
        assertFalse(warned.isSuccess());
        assertTrue(messages(warned), messages(warned).contains("确认离职后，“李四”将于“2027-11-08”生效离职"));
        assertEquals("1", bill(1).getString("quitstatus"));

        assertTrue(run(HANDLE, "confirmquit", 1L, "ignorewarn=true").isSuccess());
        assertEquals("2", bill(1).getString("quitstatus"));
        assertEquals("1", bill(1).getString("isconfirmed"));
        assertEquals("1", bill(1).getString("synresult"));
        assertEquals("2027-11-08", bill(1).getString("quiteffectdate"));
        assertEquals("0", row("hrpi_depemp", 12).getString("businessstatus"));
        assertEquals(1080L, row("hrpi_empentrel", 2).getJSONObject("laborrelstatus").getLongValue("id"));
        // Confirming the already confirmed bill again fails, because it no longer passes the
        // checks.
        assertEquals("failed: no bill passed the checks", run(HANDLE, "confirmquit", 1L, "ignorewarn=true").getOutcome());
    }

    @Test
    public void confirmQuitFailsWhenSyncFails() {
        change(1, "{billstatus:'C',auditstatus:'C'}");
        // The business status that a successful confirm writes is set in advance, which makes the
        // sync step fail. The bill is then left at quitstatus '1'.
        row("hrpi_depemp", 12).put("businessstatus", "0");
        Result result = run(HANDLE, "confirmquit", 1L, "ignorewarn=true");
        assertEquals("failed: 确认离职失败。请联系IT管理员查看失败日志后再手动同步离职信息。", result.getOutcome());
        assertEquals("1", bill(1).getString("quitstatus"));
    }

    @Test
    public void modifySaveMovesReleaseAndTellsPerson() {
        change(1, "{billstatus:'C',auditstatus:'C',isviewflow:true}");
        add("haos_staffrelease", "{id:1,billid:1,status:'prerelease',releasedate:'2027-02-28'}");
        assertTrue(modifySave("2027-03-31").isSuccess());
        assertEquals("2027-03-31", bill(1).getString("contractenddate"));
        assertEquals("2027-03-31", row("haos_staffrelease", 1).getString("releasedate"));
        assertEquals("modifyeffect", row("mq_message", 1).getString("action"));
        assertEquals("htm_modifyenddate", row("msg_message", 1).getString("template"));
    }

    @Test
    public void modifySaveCountsOneEmptySideAsChangeAndSameDayAsNone() {
        // A null stored end date against a set new one counts as a change, so the first save
        // queues one message.
        change(1, "{billstatus:'C',auditstatus:'C',contractenddate:null}");
        add("haos_staffrelease", "{id:1,billid:1,status:'prerelease'}");
        assertTrue(modifySave("2027-03-31").isSuccess());
        assertEquals(1, rows("mq_message").size());
        // The same day with a time part counts as no change: no second message is queued, and the
        // release date keeps the date only.
        assertTrue(modifySave("2027-03-31 15:30:00").isSuccess());
        assertEquals(1, rows("mq_message").size());
        assertEquals("2027-03-31", row("haos_staffrelease", 1).getString("releasedate"));
    }
}
