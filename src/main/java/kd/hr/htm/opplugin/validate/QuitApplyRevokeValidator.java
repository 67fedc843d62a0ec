/*
 * Checks a batch of quit applications before a revoke. For the whole batch it first gathers
 * staff-use info keyed by depemp id, a certificate count check, re-onboarding results keyed by
 * employee id, person-field conflict messages keyed by application id, and results from an
 * IHandleService extension. Then, for each entity, it rejects any application whose quitstatus is
 * not resigned or whose synresult is not yes. For every other entity, it turns each gathered
 * result for that application into warnings or fatal errors. Doing the lookups once up front means
 * the loop only reads maps.
 */
package kd.hr.htm.opplugin.validate;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Maps;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.service.diff.HRPlugInProxyFactory;
import kd.hr.hbp.business.service.diff.HRPluginProxy;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hbp.bussiness.cert.HRCertCommonHelper;
import kd.hr.hbp.bussiness.cert.HRCertPromptInfoTypeEnum;
import kd.hr.hbp.common.model.org.staff.StaffQueryOutParam;
import kd.hr.htm.business.application.IHtmToHrcsAppService;
import kd.hr.htm.business.domain.service.quit.IQuitStaffService;
import kd.hr.htm.common.enums.QuitStatusEnum;
import kd.hr.htm.common.enums.YesNo;
import kd.sdk.hr.common.entity.ValidResult;
import kd.sdk.hr.common.enums.TipTypeEnum;
import kd.sdk.hr.htm.business.handle.IHandleService;

/**
 * 离职申请【撤回】操作校验器类
 * 1.只能对离职状态为已离职的且同步结果为”正常”的单据操作撤回。
 * 2.离职撤回时需要审查再次入职数据是否为空，如不为空则不允许撤回。
 */
public class QuitApplyRevokeValidator extends AbstractValidator {

    private static final Log LOGGER = LogFactory.getLog(QuitApplyRevokeValidator.class);

    @Override
    public void validate() {
        ExtendedDataEntity[] dataEntities = getDataEntities();
        DynamicObject[] dynamicObjects = Arrays.stream(dataEntities).map(ExtendedDataEntity::getDataEntity)
                .toArray(DynamicObject[]::new);
        // Queried once for all rows with "NEW" as the mode argument; the result is keyed by depemp
        // id and read inside the loop.
        Map<Long, StaffQueryOutParam> queryOutParamMap = IQuitStaffService.getInstance()
                .queryStaffUseInfos(dynamicObjects, "NEW");
        // The certificate count is checked against the whole batch size, so one forbidden result
        // blocks every row that reaches that check.
        Map<String, String> verifyCertCountResult = HRCertCommonHelper.verifyCertCount("1WTT6K3V3TD/", getEntityKey(), dataEntities.length);
        // 员工再次入职记录不为空 不允许撤回
        List<Long> employeeIds = Arrays.stream(dynamicObjects).map(dynamicObject -> dynamicObject.getLong("employee.id")).collect(Collectors.toList());
        Map<Long, ValidResult> validAgainOnboardsResults = this.getValidAgainOnboardsResults(employeeIds);
        // Returns a message per application id when its person fields match an existing active
        // record; a blank or missing entry means no conflict.
        Map<Long, String> validPersonFieldsResults = IHtmToHrcsAppService.getInstance().checkAndTipByPersonFields(Arrays.asList(dynamicObjects), null);
        //扩展点
        HRPluginProxy<IHandleService> handleProxy = HRPlugInProxyFactory.create(null, IHandleService.class, "kd.sdk.hr.htm.business.handle.IHandleService", null);
        // The reference carries the extension's result out of the lambda and stays null if the
        // callback never sets it, which the loop checks before reading it.
        AtomicReference<Map<Long, ValidResult>> handleProxyResults = new AtomicReference<>();
        handleProxy.callReplace(s -> {
            handleProxyResults.set(s.extendValidRevokes(dynamicObjects));
            return null;
        });
        for (ExtendedDataEntity dataEntity : dataEntities) {
            DynamicObject quitApply = dataEntity.getDataEntity();
            String quitStatus = quitApply.getString("quitstatus");
            // Both conditions must hold: an application that is resigned but whose synresult is
            // not yes is still rejected, and all later checks are skipped for that row.
            if (!(QuitStatusEnum.RESIGNED.getStatus().equals(quitStatus) && YesNo.YES.getValue().equals(quitApply.getString("synresult")))) {
                // 只能对离职状态为已离职的且同步结果为”正常”的单据操作撤回
                this.addFatalErrorMessage(dataEntity, ResManager.loadKDString("只能对离职状态为“已离职”且同步结果为“正常”的单据操作“撤回”。","QuitApplyRevokeValidator_0","hr-htm-opplugin",new Object[0]));
            } else {
                long depempId = quitApply.getLong("depemp.id");
                StaffQueryOutParam staffQueryOutParam = queryOutParamMap.get(depempId);
                LOGGER.info("staffQueryOutParam:{}", staffQueryOutParam);
                // Staff-use reasons only produce a warning, joined with semicolons, so two reasons
                // r1 and r2 appear as "r1;r2".
                if (staffQueryOutParam != null && !CollectionUtils.isEmpty(staffQueryOutParam.getReasonList())) {
                    this.addWarningMessage(dataEntity, String.join(";", staffQueryOutParam.getReasonList()));
                }
                // infoType selects the outcome, and only the forbidden type turns the returned
                // message into a fatal error.
                if (HRCertPromptInfoTypeEnum.FORBIDDEN.getName().equals(verifyCertCountResult.get("infoType"))) {
                    this.addFatalErrorMessage(dataEntity, verifyCertCountResult.get("message"));
                }
                long employeeId = quitApply.getLong("employee.id");
                ValidResult validAgainOnboardsResult = validAgainOnboardsResults.get(employeeId);
                // A missing entry for the employee passes null, which dealValidResult treats as no
                // problem.
                dealValidResult(dataEntity, validAgainOnboardsResult);
                //根据人员的字段去校验
                String validPersonFieldsResult = validPersonFieldsResults.get(quitApply.getLong("id"));
                if (StringUtils.isNotBlank(validPersonFieldsResult)) {
                    //系统已存在与{}信息相同的在职人员记录，不允许撤回离职。
                    this.addFatalErrorMessage(dataEntity, MessageFormat.format(ResManager.loadKDString("系统已存在与{0}信息相同的在职人员记录，不允许撤回离职。","QuitApplyRevokeValidator_1","hr-htm-opplugin",new Object[0]), validPersonFieldsResult));
                }

                //扩展点
                if (null != handleProxyResults.get()) {
                    // Extension results are keyed by application id, unlike the re-onboarding
                    // results, which are keyed by employee id.
                    ValidResult hrPluginProxyResult = handleProxyResults.get().get(quitApply.getLong("id"));
                    dealValidResult(dataEntity, hrPluginProxyResult);
                }
            }
        }
    }

    /**
     * Calls the validAgainOnboards method of the hom IOnbrdService with the employee id list. Each
     * returned value is a JSON string, which is parsed into a ValidResult under the same employee
     * id.
     */
    private Map<Long, ValidResult> getValidAgainOnboardsResults(List<Long> employeeIds) {
        Map<Long, String> validAgainResults = (Map<Long, String>) HRMServiceHelper.invokeHRService(
                "hom", "IOnbrdService", "validAgainOnboards", new Object[]{employeeIds});
        Map<Long, ValidResult> validAgainOnboardsResults = Maps.newHashMapWithExpectedSize(validAgainResults.size());
        for (Map.Entry<Long, String> longStringEntry : validAgainResults.entrySet()) {
            validAgainOnboardsResults.put(longStringEntry.getKey(), JSONObject.parseObject(longStringEntry.getValue(), ValidResult.class));
        }
        return validAgainOnboardsResults;
    }

    /**
     * Used for both re-onboarding and extension results. A null or successful result adds nothing,
     * a WARNING tip type adds a warning, and any other tip type adds a fatal error.
     */
    private void dealValidResult(ExtendedDataEntity dataEntity, ValidResult validAgainOnboardsResult) {
        if (validAgainOnboardsResult != null && !validAgainOnboardsResult.isSuccess()) {
            if (TipTypeEnum.WARNING.getName().equals(validAgainOnboardsResult.getTipType())) {
                this.addWarningMessage(dataEntity, validAgainOnboardsResult.getMessage());
            } else {
                this.addFatalErrorMessage(dataEntity, validAgainOnboardsResult.getMessage());
            }
        }
    }
}
