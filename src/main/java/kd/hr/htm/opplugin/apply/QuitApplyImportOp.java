/*
 * Imports quit application rows in bulk. setContext hides two radio fields on the import form, and
 * save resolves every row's change action and employee file numbers with one batch query each.
 * Rows that fail lookup or validation are logged and removed from rowdatas, and the change action,
 * file and applier references of the others are rewritten to ids. The remaining rows are split by
 * apply type and numbered per bill entity before being passed to the base save.
 * validateImportBillData and generateBillNo change the row JSON in place, so they must run before
 * super.save.
 */
package kd.hr.htm.opplugin.apply;

import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.api.ApiResult;
import kd.bos.entity.plugin.ImportLogger;
import kd.bos.form.plugin.impt.BatchImportPlugin;
import kd.bos.form.plugin.impt.ImportBillData;
import kd.bos.form.plugin.impt.ImportContext;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.util.ReflectionUtils;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.coderule.CodeRuleServiceHelper;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hbp.common.util.HRCollUtil;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.htm.business.domain.service.apply.IPersonInfoService;
import kd.hr.htm.business.servicehelper.HPFSTemplatePropertyHandler;
import kd.hr.htm.common.enums.QuitApplyTypeEnum;

/**
 * 离职申请导入插件
 *
 */
public class QuitApplyImportOp extends BatchImportPlugin {

    private static final Log LOGGER = LogFactory.getLog(QuitApplyImportOp.class);

    @Override
    public BatchImportPlugin setContext(RequestContext rc, ImportContext ctx, List<String> startArgs) {
        try {
            // The form view is reached through the context's private "view" field by reflection;
            // if the field is missing or not accessible, the error is only logged and the import
            // continues with both radio fields visible.
            Field view = ctx.getClass().getDeclaredField("view");
            ReflectionUtils.makeAccessible(view);
            FormView formView = (FormView) view.get(ctx);
            formView.setVisible(Boolean.FALSE,"radiofield1","radiofield2");
        } catch (NoSuchFieldException | IllegalAccessException e) {
            LOGGER.error(e.getMessage());
        }
        // The base context is set whether or not hiding the fields succeeded.
        return super.setContext(rc, ctx, startArgs);
    }

    @Override
    protected ApiResult save(List<ImportBillData> rowdatas, ImportLogger logger) {
        LOGGER.info("###QuitApplyImportOp.save, data size is : [{}]",rowdatas.size());
        List<ImportBillData> quitApply = new ArrayList<>(rowdatas.size());
        List<ImportBillData> fastQuitApply = new ArrayList<>(rowdatas.size());
        // The import property name is read from the first row only, so rowdatas must not be empty
        // and every row is looked up by that same property; e.g. with importprop "number", each
        // row's affaction.number value is collected.
        JSONObject affactionJson = rowdatas.get(0).getData().getJSONObject("affaction");
        String type = affactionJson.getString("importprop");
        // Collecting into a Set removes duplicate keys, so a change action used by many rows is
        // sent to the service once.
        Set<String> affactionKeySet = rowdatas.stream()
                .map(item -> item.getData()
                        .getJSONObject("affaction")
                        .getString(type)).collect(Collectors.toSet());
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("sign", type);
        requestMap.put("values", affactionKeySet);
        requestMap.put("isNewChgAction", HPFSTemplatePropertyHandler.isNewTemplate());
        // The returned map is read for "success", "errorMsg" and "data"; "data" maps each sent
        // number or name to its change action object.
        Map<String ,Object> result = (Map<String, Object>) HRMServiceHelper.invokeHRService(
                "hpfs",
                "IHPFSPersonChgService",
                "getChgActionByNumberOrName",
                new Object[]{requestMap});
        LOGGER.info("QuitApplyImportOp.save query affaction end,result:{}",result);
        Boolean isAffactionSuccess = (Boolean) result.get("success");
        // The departing employee's file number and the applier's number go into one list, and
        // distinct() below drops repeats before the query.
        List<String> empnumberList = new ArrayList<>();
        rowdatas.stream().forEach(row -> {
            JSONObject data = row.getData();
            empnumberList.add(data.getJSONObject("ermanfile").getString("number"));
            empnumberList.add(data.getJSONObject("quitapplier").getString("number"));
        });
        LOGGER.info("listPrimaryErmanFilesByEmpnumbers.param={}",empnumberList);
        DynamicObject[] ermanfiles = IPersonInfoService.getInstance().listPrimaryErmanFilesByEmpnumbers(empnumberList.stream().distinct().collect(Collectors.toList()));
        // toMap throws IllegalStateException if two returned files share a number.
        Map<String,DynamicObject> ermanfileMap = Arrays.stream(ermanfiles).collect(Collectors.toMap(dy -> dy.getString("number"), Function.identity()));
        LOGGER.info("listPrimaryErmanFilesByEmpnumbers.result={}",Arrays.stream(ermanfiles).map(dy -> dy.getLong("id")).collect(Collectors.toList()));
        String errorMsg = (String) result.get("errorMsg");
        // An explicit iterator lets failing rows be removed from rowdatas in place, so only
        // surviving rows reach super.save.
        Iterator<ImportBillData> it = rowdatas.iterator();
        while (it.hasNext()){
            ImportBillData importBillData = it.next();
                // When the change action query failed, every row gets the same service error and
                // is dropped.
                if (!isAffactionSuccess){
                    logger.log(importBillData.getStartIndex(), errorMsg);
                    logger.fail();
                    it.remove();
                    continue;
                }
            if (!this.validateImportBillData(importBillData, logger,(Map<String, DynamicObject>) result.get("data"), ermanfileMap)) {
                it.remove();
                continue;
            }
            // Rows whose applytype is neither APPLY nor QUICK pass through to save without a
            // generated billno.
            String applyType = importBillData.getData().getString("applytype");
            if (QuitApplyTypeEnum.APPLY.getName().equals(applyType)) {
                quitApply.add(importBillData);
            }
            if (QuitApplyTypeEnum.QUICK.getName().equals(applyType)) {
                fastQuitApply.add(importBillData);
            }
        }
        // Each bill entity has its own coding rule, so the two lists are numbered separately.
        this.generateBillNo(quitApply, "htm_quitapply");
        this.generateBillNo(fastQuitApply, "htm_quitapplyfast");
        return super.save(rowdatas, logger);
    }

    /**
     * 校验导入离职申请单
     */
    private boolean validateImportBillData(ImportBillData importBillData, ImportLogger impLogger, Map<String, DynamicObject> affactionMap, Map<String,DynamicObject> ermanfileMap) {
        // Returns false right away when the change action is unknown; otherwise it fills defaults,
        // rewrites references to ids and logs each remaining error before failing the row once.
        JSONObject jsonData = importBillData.getData();
        JSONObject affactionJson = jsonData.getJSONObject("affaction");
        String type = affactionJson.getString("importprop");
        // The lookup key is this row's value for the import property, matching the keys that save
        // sent to the service.
        DynamicObject realAffaction = affactionMap.get(affactionJson.getString(type));
        if (realAffaction == null){
            impLogger.log(importBillData.getStartIndex(),
                    ResManager.loadKDString("变动操作填写有误，请修改。", "QuitApplyImportOp_1", "hr-htm-opplugin", new Object[0]));
            impLogger.fail();
            return false;
        }
        // Switching importprop to "id" makes the base import resolve the change action by primary
        // key instead of the original number or name.
        affactionJson.put("importprop","id");
        affactionJson.put("id",realAffaction.getLong("id"));
        JSONObject ermanFile = jsonData.getJSONObject("ermanfile");
        String number = ermanFile.getString("number");
        String errorMsg = "";
        String applyType = jsonData.getString("applytype");
        Date expectQuitDate = jsonData.getDate("expectquitdate");
        Boolean isToBlackList = jsonData.getBoolean("istoblacklist");
        // An absent toblacklistid object becomes an empty one, so a missing reason reads as null
        // instead of throwing.
        String toBlackListNumber = Optional.ofNullable(jsonData.getJSONObject("toblacklistid")).orElseGet(JSONObject::new).getString("number");
        // Quick applications without an expected quit date default to the current time.
        if (QuitApplyTypeEnum.QUICK.getName().equals(applyType) && Objects.isNull(expectQuitDate)) {
            jsonData.put("expectquitdate", new Date());
        }
        if (Objects.isNull(jsonData.getBoolean("isviewflow"))) {
            jsonData.put("isviewflow", Boolean.FALSE);
        }
        // A missing blacklist flag is stored as false, so the check below only fires when the row
        // explicitly sets true.
        if (HRObjectUtils.isEmpty(isToBlackList)){
            isToBlackList = Boolean.FALSE;
            jsonData.put("istoblacklist", Boolean.FALSE);
        }
        // Each error is logged as soon as it is found, so a row with both a missing blacklist
        // reason and the employee apply type logs two messages even though errorMsg keeps only the
        // last.
        if (Boolean.TRUE.equals(isToBlackList) && HRStringUtils.isEmpty(toBlackListNumber)){
            errorMsg = ResManager.loadKDString("请补充加入黑名单的原因。", "QuitApplyImportOp_2", "hr-htm-opplugin", new Object[0]);
            impLogger.log(importBillData.getStartIndex(), errorMsg);
        }
        if (QuitApplyTypeEnum.EMP.getName().equals(applyType)) {
            errorMsg = ResManager.loadKDString("暂不支持导入离职申请类型为“员工申请”的数据。","QuitApplyImportOp_0",
                    "hr-htm-opplugin",new Object[0]);
            impLogger.log(importBillData.getStartIndex(), errorMsg);
        }
        // A file number not found in the map leaves the number reference as it is and does not
        // reject the row here; when found, person is set from the file's person.id.
        if (ermanfileMap != null && ermanfileMap.containsKey(number)){
            long ermanfileId = ermanfileMap.get(number).getLong("id");
            ermanFile.put("importprop","id");
            ermanFile.put("id",ermanfileId);
            jsonData.put("person", new JSONObject().fluentPut("id",ermanfileMap.get(number).getLong("person.id")));
        }
        JSONObject quitapplier = jsonData.getJSONObject("quitapplier");
        String quitapplierNumber = quitapplier.getString("number");
        // The applier is resolved to the person id of the matching file, not to the file id used
        // for ermanfile.
        if (ermanfileMap != null && HRStringUtils.isNotEmpty(quitapplierNumber)
                && ermanfileMap.containsKey(quitapplierNumber)){
            quitapplier.put("importprop","id");
            quitapplier.put("id",ermanfileMap.get(quitapplierNumber).getLong("person.id"));
        }
        // fail() is called once per row however many errors were logged.
        if (!HRStringUtils.isBlank(errorMsg)) {
            impLogger.fail();
            return false;
        }
        return true;
    }

    /**
     * 生成单据编号,离职申请/快速离职申请单据编号规则不同，需单独生成
     */
    private void generateBillNo(List<ImportBillData> quitApply, String entityId) {
        // An empty list returns before any call to the code rule service.
        if (HRCollUtil.isEmpty(quitApply)) {
            return;
        }
        // The template object is built from the htm_quitapply type for both lists; only entityId
        // chooses the coding rule.
        DynamicObject dy = new DynamicObject(MetadataServiceHelper.getDataEntityType("htm_quitapply"));
        String[] numberList = CodeRuleServiceHelper.getBatchNumber(entityId, dy, null, quitApply.size());
        // Numbers are assigned in list order; e.g. three quick rows receive numberList[0], [1] and
        // [2].
        for (int i = 0; i < numberList.length; i++) {
            quitApply.get(i).getData().put("billno", numberList[i]);
        }
    }
}
