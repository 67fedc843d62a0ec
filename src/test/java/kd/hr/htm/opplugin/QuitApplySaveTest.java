/*
 * Drives save and import of quit bills through the inherited helpers, and checks the stored
 * fields, the bill numbers and the exact per-row messages. Import rows are lenient JSON text, and
 * the caller can append extra fields after the contract end date.
 */
package kd.hr.htm.opplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

import kd.bos.host.OperationService.Result;

/**
 * Save and import, with the save validator's and the import plug-in's row checks.
 */
public class QuitApplySaveTest extends QuitTestSupport {

    /**
     * Builds an apply-type 2 row for org 100, with change action number 1010_S and the same number
     * for both file and applier. The fields text must start with a comma, e.g.
     * ",aemail:'bad-email'", and an empty string adds nothing.
     */
    private static String importRow(String number, String fields) {
        return "{applytype:'2',org:{id:100},affaction:{importprop:'number',number:'1010_S'},ermanfile:{number:'" + number
            + "'},quitapplier:{number:'" + number + "'},contractenddate:'2027-01-31'" + fields + "}";
    }

    @Test
    public void saveStoresNewBillWarnsOnPendingChangeAndRefusesUnknownPerson() throws Exception {
        assertTrue(run(APPLY, "save", example("example/bill.json")).isSuccess());
        assertEquals("张三", bill(2).getString("name"));
        assertEquals("A", bill(2).getString("billstatus"));

        // A pending change record for person 1 turns the next save into a warning that names the
        // person and the action. The row count staying at 2 shows the warned bill was not stored,
        // and ignorewarn=true lets the save through.
        add("hpfs_perchgrecord", "{id:1,person:{id:1},status:'pending',affaction:{name:'调动'}}");
        Result warned = run(APPLY, "save", example("example/bill.json"));
        assertFalse(warned.isSuccess());
        assertTrue(messages(warned), messages(warned).contains("检测到“张三”已有“调动”。"));
        assertEquals(2, rows(APPLY).size());
        assertTrue(run(APPLY, "save", example("example/bill.json"), "ignorewarn=true").isSuccess());

        // Person 3 is expected to be refused, with the error naming the name set on the bill.
        JSONObject stranger = example("example/bill.json").fluentPut("person", new JSONObject().fluentPut("id", 3));
        Result refused = run(APPLY, "save", stranger.fluentPut("name", "王五"));
        assertFalse(refused.isSuccess());
        assertEquals(Collections.singletonList("未获取到“王五”的人员信息。"), refused.getErrors(0));
    }

    @Test
    public void importSavesGoodRowsWithNumbersAndFilledData() throws Exception {
        // Adds change action 1020_S, whose rule gives laborrelstatus the default 1090. Bill 4 is
        // expected to carry that default.
        add("hpfs_chgaction", "{id:2,number:'1020_S',name:'新离职',isnewchgaction:true}");
        add("hpfs_chgrule", "{id:1,chgaction:{id:2},field:'laborrelstatus',defaultvalue:{id:1090,name:'退休'}}");
        List<String> rows = JSON.parseArray(read("example/import.json")).stream().map(Object::toString).collect(Collectors.toList());
        rows.add(importRow("E002", "").replace("1010_S", "1020_S"));
        // Only row 3 may fail, and the others are saved, four bills in all. Numbering runs per
        // entity, so the first fast bill also gets 00001.
        assertEquals(Collections.singletonList("row 3: 变动操作填写有误，请修改。"), importRows(rows.toArray(new String[0])));
        JSONObject first = bill(2);
        assertEquals("htm_quitapply-00001", first.getString("billno"));
        assertEquals("htm_quitapplyfast-00001", bill(3).getString("billno"));
        assertEquals(1L, first.getJSONObject("person").getLongValue("id"));
        assertEquals(41L, first.getJSONObject("ermanfile").getLongValue("id"));
        assertEquals(600L, first.getJSONObject("cmphis").getLongValue("id"));
        assertEquals(1080L, first.getJSONObject("alaborrelstatus").getLongValue("id"));
        assertEquals("13800000001", first.getString("aphone"));
        assertEquals(1090L, bill(4).getJSONObject("alaborrelstatus").getLongValue("id"));
        assertEquals(4, rows(APPLY).size());
    }

    @Test
    public void importRefusesBlacklistWithoutReasonEmployeeTypeAndFailedActionLookup() throws Exception {
        // Each bad row reports its own message, prefixed by its 1-based row number, and none is
        // saved, so the count stays at 1.
        assertEquals(Arrays.asList("row 1: 请补充加入黑名单的原因。", "row 2: 暂不支持导入离职申请类型为“员工申请”的数据。"),
            importRows(importRow("E001", ",istoblacklist:true"), importRow("E002", ",applytype:'1'")));
        String byCode = importRow("E001", "").replace("importprop:'number'", "importprop:'code'");
        assertEquals(Arrays.asList("row 1: 变动操作只能按编码或名称引入，不能按“code”引入。",
            "row 2: 变动操作只能按编码或名称引入，不能按“code”引入。"), importRows(byCode, byCode));
        assertEquals(1, rows(APPLY).size());
    }

    @Test
    public void importChecksWorkDaysEmailAndPrimaryFile() throws Exception {
        // Row 1's last work date falls before the entry date, and row 2's falls after the
        // 2027-01-31 end date. Row 3 sends a 51-character email (45 letters plus "@x.com"), row 4
        // a malformed one, and row 5 uses person E003.
        assertEquals(Arrays.asList("row 1: 最后工作日应晚于或等于入职日期。", "row 2: 最后工作日应早于或等于劳动关系结束日。",
            "row 3: 邮箱输入内容过长，请重新输入。", "row 4: 邮箱格式不正确。", "row 5: 无生效中的主任职档案。"),
            importRows(importRow("E001", ",lastworkdate:'2021-01-01'"), importRow("E001", ",lastworkdate:'2027-02-15'"),
                importRow("E002", ",aemail:'" + String.join("", Collections.nCopies(45, "a")) + "@x.com'"),
                importRow("E002", ",aemail:'bad-email'"), importRow("E003", "")));
        assertEquals(1, rows(APPLY).size());
    }
}
