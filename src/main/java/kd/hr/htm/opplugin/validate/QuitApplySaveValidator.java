/*
 * Validates quit-application bills before save and, when the operation's "batchimport" variable is
 * true, first fills imported bills from HR services. The import path finds each bill's person and
 * employee by file number and rejects people already in a pending quit bill. It then copies
 * person, organisation, job, contact and labor-relation data onto the bill and checks dates, email
 * and the post-quit labor status. Each rejection adds a fatal error and removes the entity from
 * the shared working list, so later steps see only the entities that passed. saveValidate then
 * runs a per-person change check over the remaining list.
 */
package kd.hr.htm.opplugin.validate;

import com.google.common.collect.Lists;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hbp.common.util.HRCollUtil;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRMapUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.htm.business.domain.repository.QuitApplyHelper;
import kd.hr.htm.business.domain.service.apply.IQuitApplyValidateService;
import kd.hr.htm.business.domain.service.hpfs.IHpfsDataDomainService;
import kd.hr.htm.common.enums.PerChgStatusEnum;
import kd.hr.htm.common.enums.QuitApplyTypeEnum;
import kd.hr.htm.common.utils.QuitDateUtils;

/**
 * @description 离职申请保存校验器
 */
public class QuitApplySaveValidator extends AbstractValidator {

    /**
     * Labor-relation type IDs that setEmpEntrelInfo maps to a default post-quit status: type 1010
     * gives status 1080 and type 1020 gives status 1110.
     */
    private static final Long LABORRELTYPE_1010 = 1010L;
    private static final Long LABORRELTYPE_1020 = 1020L;
    private static final Long LABORRELSTATUS_1080 = 1080L;
    private static final Long LABORRELSTATUS_1110 = 1110L;
    private static final String SUFFIX_ID = "_id";

    @Override
    public void validate() {
        // The entities are copied into a list because the import steps shrink it with
        // Iterator.remove, so saveValidate only checks entities that were not rejected.
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        List<ExtendedDataEntity> dataEntityList = Arrays.stream(dataEntities).collect(Collectors.toList());
        OperateOption option = this.getOption();
        Map<String, String> variables = option.getVariables();
        // A missing variable parses as false, so ordinary saves skip the import processing and go
        // straight to saveValidate.
        if (Boolean.parseBoolean(variables.get("batchimport"))) {
            doImportProcesses(dataEntityList);
        }
        // 保存校验
        saveValidate(dataEntityList);
    }

    // 导入需要做额外的业务处理
    private void doImportProcesses(List<ExtendedDataEntity> dataEntityList) {
        // 根据工号得到主任职信息(这里只能根据工号)
        List<String> numberList =
            dataEntityList.stream().map(i -> i.getDataEntity().getString("ermanfile.number")).filter(j -> HRStringUtils.isNotEmpty(j))
                .collect(Collectors.toList());
        // Looks up main position records by employee number. Blank numbers are filtered out first,
        // so their bills find no record below and are rejected. The result map carries "success",
        // "msg" and "data", with data keyed by number.
        Map<String, Object> dataMap = (Map<String, Object>)HRMServiceHelper.invokeHRMPService("hrpi", "IHRPIDepempService", "queryDepEmpIdByEmpNumbers", new Object[]{new ArrayList<>(numberList)});
        // On failure every entity gets the service message as a fatal error and import processing
        // stops. validate still calls saveValidate afterwards on the unchanged list.
        if (!(Boolean)dataMap.get("success")) {
            dataEntityList.stream()
                .forEach(item -> addFatalErrorMessage(item,
                    MessageFormat.format(ResManager.loadKDString("获取人员信息失败：{0}", "QuitApplySaveValidator_7", "hr-htm-opplugin", new Object[0]), dataMap.get("msg"))));
            return;
        }
        Map<String, DynamicObject> depempMap = (Map<String, DynamicObject>)dataMap.get("data");
        // personIds and employeeIds are filled only for entities that find a position record, in
        // the same order as the surviving entities.
        List<Long> personIds = Lists.newArrayListWithExpectedSize(depempMap == null ? 0 : depempMap.size());
        // 员工id
        List<Long> employeeIds = Lists.newArrayListWithExpectedSize(depempMap == null ? 0 : depempMap.size());
        boolean isDepempEmpty = (depempMap == null || depempMap.isEmpty());
        Iterator<ExtendedDataEntity> it = dataEntityList.iterator();
        while (it.hasNext()) {
            ExtendedDataEntity importData = it.next();
            DynamicObject dy = importData.getDataEntity();
            String personNumber = dy.getString("ermanfile.number");
            // The file reference is cleared so that only buildBillDataInfo sets it from the
            // primary-file lookup. If that lookup finds nothing, beforeSaveValidate rejects the
            // bill.
            dy.set("ermanfile", null);
            DynamicObject depemp = isDepempEmpty ? null : depempMap.get(personNumber);
            if(depemp == null) {
                addFatalErrorMessage(importData, ResManager.loadKDString("无生效中的主任职档案。", "QuitApplySaveValidator_6", "hr-htm-opplugin", new Object[0]));
                it.remove();
                continue;
            }
            // Copying person and employee onto the bill lets the later steps read person.id and
            // employee.id from the entity itself.
            Long personId = depemp.getLong("person.id");
            dy.set("person", depemp.get("person"));
            personIds.add(personId);
            Long employeeId = depemp.getLong("employee.id");
            employeeIds.add(employeeId);
            dy.set("employee", depemp.get("employee"));
        }

        // 若存在生效中离职、待生效离职，则报错并提示。
        filterExistPerson(dataEntityList, personIds);

        // 构造相关单据数据，例如单据编号、人员信息、任职经历等
        buildBillDataInfo(dataEntityList, personIds, employeeIds);

        // 保存前校验
        beforeSaveValidate(dataEntityList);
    }

    /**
     * The checks run in a fixed order: missing file, last work day against entry date, last work
     * day against labor-relation end date, email length, email format, then the new change
     * action's status. Each later check runs only while errMsg is blank, so only the first failure
     * is reported.
     */
    private void beforeSaveValidate(List<ExtendedDataEntity> dataEntityList) {
        for (Iterator<ExtendedDataEntity> it =  dataEntityList.iterator(); it.hasNext();) {
            ExtendedDataEntity next = it.next();
            DynamicObject quitApply = next.getDataEntity();
            if (quitApply.get("ermanfile") == null) {
                addFatalErrorMessage(next, ResManager.loadKDString("无生效中的主任职档案。", "QuitApplySaveValidator_6", "hr-htm-opplugin", new Object[0]));
                it.remove();
                continue;
            }
            // 获取入职日期、最后工作日、劳动关系结束日
            Date enterDate = quitApply.getDate("enterdate");
            Date lastWordDate = quitApply.getDate("lastworkdate");
            Date contractDate = quitApply.getDate("contractenddate");
            String aEmail = quitApply.getString("aemail");
            String errMsg = "";
            // 若最后工作日不为空，则校验最后工作日与入职日期、劳动关系结束日
            if (lastWordDate != null) {
                // 最后工作日应晚于或等于入职日期
                if (StringUtils.isBlank(errMsg) && enterDate != null && HRDateTimeUtils.dayBefore(lastWordDate, enterDate)) {
                    errMsg = ResManager.loadKDString("最后工作日应晚于或等于入职日期。", "QuitApplySaveValidator_1", "hr-htm-opplugin", new Object[0]);
                }
                // The end-date comparison uses the last work day passed through
                // QuitDateUtils.formateDate with a day-only pattern. The entry-date comparison
                // above uses the raw value.
                Date lastWorkDay = QuitDateUtils.formateDate(lastWordDate, "yyyy-MM-dd");
                // 最后工作日应早于或等于劳动关系结束日
                if (StringUtils.isBlank(errMsg) && contractDate != null && HRDateTimeUtils.dayAfter(lastWorkDay, contractDate)) {
                    errMsg = ResManager.loadKDString("最后工作日应早于或等于劳动关系结束日。", "QuitApplySaveValidator_2", "hr-htm-opplugin", new Object[0]);
                }
            }
            // 邮箱输入内容过长，请重新输入
            if (StringUtils.isBlank(errMsg) && aEmail != null && aEmail.length() > 50) {
                errMsg = ResManager.loadKDString("邮箱输入内容过长，请重新输入。", "QuitApplySaveValidator_3", "hr-htm-opplugin", new Object[0]);
            }
            // 邮箱格式不正确。
            if (StringUtils.isBlank(errMsg) && StringUtils.isNotBlank(aEmail) && !StringUtils.isEmail(aEmail)) {
                errMsg = ResManager.loadKDString("邮箱格式不正确。", "QuitApplySaveValidator_4", "hr-htm-opplugin", new Object[0]);
            }
            DynamicObject affaction = quitApply.getDynamicObject("affaction");
            // affaction must be non-null here. For new change actions, the post-quit labor status
            // must resolve to exactly one default, which overrides the value set in
            // setEmpEntrelInfo. Zero matches ask for the action's rule to be completed.
            if (StringUtils.isBlank(errMsg) && Boolean.TRUE.equals(affaction.getBoolean("isnewchgaction"))) {
                IHpfsDataDomainService service = IHpfsDataDomainService.getInstance();
                // Reads the default values for the "laborrelstatus" field from the rule of this
                // change action. The number of rows decides the outcome, for example two rows
                // named A and B give a message listing "A,B".
                DynamicObjectCollection mapDefultValues =  service.gettNewChgRuleMapDefultValues(affaction.getLong("id"), "laborrelstatus");
                if (mapDefultValues.size() == 1) {
                    quitApply.set("alaborrelstatus_id", mapDefultValues.get(0).getLong("id"));
                } else if (mapDefultValues.isEmpty()) {
                    errMsg = String.format(ResManager.loadKDString("离职后用工关系状态为空，请完善“%1$s”配置，请联系业务管理员处理，配置路径：“核心人力云>核心人事基础服务>基础资料>变动操作”。",
                        "EmpQuitInfoValidator_0", "hr-htm-opplugin", new Object[0]), affaction.getString("name"));
                } else {
                    String laborrelStatusNames =
                        mapDefultValues.stream().map(i -> i.getString("name")).collect(Collectors.joining(","));
                    errMsg = String.format(ResManager.loadKDString("该员工匹配到多条离职后的“用工关系状态”为“%1$s”的数据，请明确值输入。", "QuitApplySaveValidator_8", "hr-htm-opplugin", new Object[0]),
                        laborrelStatusNames);
                }
            }

            // A rejected entity is removed here as well, so the caller's list only holds bills
            // that passed every check.
            if (StringUtils.isNotBlank(errMsg)) {
                this.addFatalErrorMessage(next, errMsg);
                it.remove();
            }
        }
    }

    /**
     * Rejects people who already appear in an existing quit bill from
     * QuitApplyHelper.getExistBills. An empty ID list returns without any lookup.
     */
    private void filterExistPerson(List<ExtendedDataEntity> dataEntityList, List<Long> personIdList) {
        // 若存在正在审批的离职、等待生效的离职，则报错并提示
        if (HRCollUtil.isEmpty(personIdList)) {
            return;
        }
        QuitApplyHelper quitApplyHelper = QuitApplyHelper.getInstance();
        DynamicObject[] existBills = quitApplyHelper.getExistBills(personIdList);
        // The bills are keyed by person.id. If one person has several bills, the last one put wins
        // and the message names that bill.
        Map<Long, DynamicObject> existBillMap = new HashMap<>(existBills.length);
        for (DynamicObject existBill : existBills) {
            existBillMap.put(existBill.getLong("person.id"), existBill);
        }
        Iterator<ExtendedDataEntity> it = dataEntityList.iterator();
        while (it.hasNext()) {
            ExtendedDataEntity importData = it.next();
            Long personId = importData.getDataEntity().getLong("person.id");
            DynamicObject existBill = existBillMap.get(personId);
            if(Objects.nonNull(existBill)) {
                String errMsg = MessageFormat.format(
                    ResManager.loadKDString("所选人员“{0}”已经存在于离职单据“{1}”中。", "QuitApplySubmitValidator_1",
                        "hr-htm-opplugin", new Object[0]), existBill.getString("name"), existBill.getString("billno"));
                addFatalErrorMessage(importData, errMsg);
                it.remove();
            }
        }
    }

    /**
     * All lookups are batched up front: person info, contacts, primary files, file card fields and
     * three employee attachment pages. The loop then fills each bill from these maps. The managing
     * scope is the only value fetched per record, and it is cached by cmpemp ID.
     */
    private void buildBillDataInfo(List<ExtendedDataEntity> dataEntityList, List<Long> personIds, List<Long> employeeIds) {
        if (HRCollUtil.isEmpty(dataEntityList)) {
            return;
        }
        List<Map<String, Object>> listPersonInfos = (List<Map<String, Object>>)HRMServiceHelper.invokeHRMPService("hrpi", "IHRPIPersonService", "listPersonInfos", new Object[]{personIds});
        // Records are grouped by person_id, and only the first record in each group is used in the
        // loop.
        Map<Long, List<Map<String, Object>>> personInfoMap = listPersonInfos.stream().collect(Collectors.groupingBy(i -> Long.parseLong(i.get("person_id").toString())));
        List<Map<String, Object>> percontactList = (List<Map<String, Object>>)HRMServiceHelper.invokeHRMPService("hrpi", "IHRPIPersonService", "listBatchPersonAttachs", new Object[]{personIds, null, "hrpi_percontact"});
        Map<Long, List<Map<String, Object>>> percontactListMap = percontactList.stream().collect(Collectors.groupingBy(i -> Long.parseLong(i.get("person_id").toString())));
        // The primary files are keyed by person ID. Their IDs drive the card-field lookup, whose
        // results are grouped by file id.
        Map<Long, DynamicObject> primaryErManFileMap = (Map<Long, DynamicObject>)HRMServiceHelper.invokeHRService("hspm", "IHSPMService", "listPrimaryErmanFile", new Object[]{personIds});
        List<Long> ermanFileIds = primaryErManFileMap.values().stream().map(dynamicObject -> dynamicObject.getLong("id")).collect(Collectors.toList());
        List<Map<String, Object>> ermanFileList = (List<Map<String, Object>>)HRMServiceHelper.invokeHRService("hspm", "IHSPMService", "getCardFields", new Object[]{ermanFileIds});
        Map<Long, List<Map<String, Object>>> ermanFileListMap = ermanFileList.stream().collect(Collectors.groupingBy(i -> Long.parseLong(i.get("id").toString())));
        Map<Long, Map<String, Object>> baselocationMap = listBatchEmployeeAttachs(employeeIds, "hrpi_baselocation");
        Map<Long, Map<String, Object>> empjobrelMap = listBatchEmployeeAttachs(employeeIds, "hrpi_empjobrel");
        Map<Long, Map<String, Object>> empentrelMap = listBatchEmployeeAttachs(employeeIds, "hrpi_empentrel");
        Map<Long, Map<String, Object>> cmpempCacheMap = new HashMap<>(16);
        Iterator<ExtendedDataEntity> it = dataEntityList.iterator();
        while (it.hasNext()) {
            ExtendedDataEntity item = it.next();
            DynamicObject dy = item.getDataEntity();
            long personId = dy.getLong("person.id");
            DynamicObject ermanFile = primaryErManFileMap.get(personId);
            // The field is set even when null, which marks the bill for rejection in
            // beforeSaveValidate. The loop skips filling any other data for it.
            dy.set("ermanfile", ermanFile);
            if (ermanFile == null) {
                continue;
            }
            Long employeeId = dy.getLong("employee.id");
            dy.set("name", ermanFile.get("person.name"));
            dy.set("personnumber", ermanFile.get("person.number"));
            dy.set("headsculpture", ermanFile.get("person.headsculpture"));
            // 条码取单据编号
            dy.set("barcode", dy.getString("billno"));
            Map<String, Object> personInfo = personInfoMap.get(personId).get(0);
            // 人员信息
            setPersonInfo(dy, personInfo);
            // 管理范围
            Long cmpempId = (Long)personInfo.get("cmpemp_id");
            Map<String, Object> cmpempInfo = cmpempCacheMap.get(cmpempId);
            if (HRMapUtils.isEmpty(cmpempInfo)) {
                List<Map<String, Object>> cmpempList =
                        (List<Map<String, Object>>)HRMServiceHelper.invokeHRMPService("hrpi", "IHRPIPersonSyncService",
                        "listFieldsInfo", new Object[]{"managingscope", "hrpi_cmpemp", personInfo.get("cmpemp_id"), null, null});
                if (HRCollUtil.isNotEmpty(cmpempList)) {
                    cmpempInfo = cmpempList.get(0);
                    cmpempCacheMap.put(cmpempId, cmpempList.get(0));
                }
            }
            // managescope_id changes only when scope info exists and its managingscope_id is
            // non-null. Otherwise the bill keeps its current value, as with the other
            // setFieldValueIfNotEmpty calls.
            setFieldValueIfNotEmpty(cmpempInfo, dy, "managescope_id", "managingscope_id");
            // 职级
            setFieldValueIfNotEmpty(empjobrelMap.get(employeeId), dy, "joblevel_id", "joblevel_id");
            // 工作地点
            setFieldValueIfNotEmpty(baselocationMap.get(employeeId), dy, "baselocation_id", "location_id");
            // 用工关系信息
            setEmpEntrelInfo(dy, empentrelMap.get(employeeId));
            // 该档案当前人的信息
            if(HRCollUtil.isNotEmpty(ermanFileListMap.get(ermanFile.getLong("id")))) {
                Map<String, Object> stringObjectMap = ermanFileListMap.get(ermanFile.getLong("id")).get(0);
                // 管理组织是否为人员的任职组织
                if (dy.getLong("org.id") != ((Long)stringObjectMap.get("org_id")).longValue()) {
                    String failMsg = ResManager.loadKDString("检测到当前所选人员不在人事管理组织的管理权限范围内，请重新选择或者切换人事管理组织。", "QuitApplySaveValidator_5",
                        "hr-htm-opplugin", new Object[0]);
                    addFatalErrorMessage(item, failMsg);
                    it.remove();
                    continue;
                }
                setErmanFileInfo(dy, ermanFileListMap.get(ermanFile.getLong("id")).get(0));
            }
            if (Boolean.TRUE.equals(dy.getBoolean("istoblacklist"))) {
                // When the blacklist flag is set, the current request user is recorded as the
                // blacklist operator.
                dy.set("toblacklistoperator_id", RequestContext.get().getCurrUserId());
            }
            // 司龄
            dy.set("companylen",
                new BigDecimal(personInfo.get("entservicelen") == null ? "0" : personInfo.get("entservicelen") + "").
                    setScale(1, RoundingMode.HALF_UP));
            // 联系电话、邮箱
            if (HRCollUtil.isNotEmpty(percontactListMap.get(personId))) {
                // The before-quit phone and email are always overwritten from the first contact
                // record. The after-quit values are filled only when blank, so values the user
                // entered are kept.
                dy.set("bphone", percontactListMap.get(personId).get(0).get("phone"));
                dy.set("bemail", percontactListMap.get(personId).get(0).get("peremail"));
                if (HRStringUtils.isBlank(dy.getString("aphone"))) {
                    dy.set("aphone", dy.getString("bphone"));
                }
                if (HRStringUtils.isBlank(dy.getString("aemail"))) {
                    dy.set("aemail", dy.getString("bemail"));
                }
            }
        }
    }

    /**
     * One perchgValidate call checks every bill at once and returns a status and message pair
     * keyed by person ID. ERROR adds a fatal error. WARNING adds a warning unless applytype equals
     * QuitApplyTypeEnum.EMP's name. No entity is removed here.
     */
    private void saveValidate(List<ExtendedDataEntity> dataEntityList) {
        DynamicObject[] quitApplyArray =
            dataEntityList.stream().map(ExtendedDataEntity::getDataEntity).toArray(DynamicObject[]::new);
        Map<Long, Tuple<String, String>> perchgValidateMap =
            IQuitApplyValidateService.getInstance().perchgValidate(quitApplyArray);
        for (ExtendedDataEntity dataEntity : dataEntityList) {
            DynamicObject quitApply = dataEntity.getDataEntity();
            Long personId = quitApply.getLong("person.id");
            String applyType = quitApply.getString("applytype");
            Tuple<String, String> perchgValidate = perchgValidateMap.get(personId);
            if (PerChgStatusEnum.ERROR.getStatus().equals(perchgValidate.item1)) {
                this.addFatalErrorMessage(dataEntity, perchgValidate.item2);
            } else if (PerChgStatusEnum.WARNING.getStatus().equals(perchgValidate.item1)
                && !QuitApplyTypeEnum.EMP.getName().equals(applyType)) {
                this.addWarningMessage(dataEntity,
                    MessageFormat.format(ResManager.loadKDString("检测到“{0}”已有“{1}”。", "QuitApplySaveValidator_0",
                        "hr-htm-opplugin", new Object[0]), dataEntity.getValue("name"), perchgValidate.item2));
            }
        }
    }

    /**
     * Fetches one attachment page for all employees and indexes the rows by employee_id. If IDs
     * repeat, the last row wins.
     */
    private Map<Long, Map<String, Object>> listBatchEmployeeAttachs(List<Long> employeeIds, String page) {
        List<Map<String, Object>> dataList = (List<Map<String, Object>>)HRMServiceHelper.invokeHRMPService("hrpi",
            "IHRPIEmployeeService", "listBatchEmployeeAttachs", new Object[]{employeeIds, null, page});
        Map<Long, Map<String, Object>> dataMap = new HashMap<>(employeeIds.size());
        for (Map<String, Object> item : dataList) {
            dataMap.put(Long.parseLong(item.get("employee_id").toString()), item);
        }
        return dataMap;
    }

    /**
     * Copies current company, department, position, job, gender and nationality into the bill's
     * history fields. adminorg_id fills both dephis_id and baffiliateadminorg_id, and depemp_id is
     * read from the "depemp" key. A null entity or empty map leaves the bill unchanged.
     */
    private void setPersonInfo(DynamicObject dy, Map<String, Object> personInfo) {
        if (Objects.isNull(dy) || HRMapUtils.isEmpty(personInfo)) {
            return;
        }

            dy.set("cmphis_id", personInfo.get("company_id"));
            dy.set("dephis_id", personInfo.get("adminorg_id"));
            dy.set("poshis_id", personInfo.get("position_id"));
            dy.set("jobhis_id", personInfo.get("job_id"));
            dy.set("gender_id", personInfo.get("gender_id"));
            dy.set("cmpemp_id", personInfo.get("cmpemp_id"));
            dy.set("depemp_id", personInfo.get("depemp"));
            dy.set("nationality_id", personInfo.get("nationality_id"));
            dy.set("baffiliateadminorg_id", personInfo.get("adminorg_id"));

    }

    /**
     * Copies the file's org, employee group, dependency and dependency type into the before-quit
     * fields. A null entity or empty map leaves the bill unchanged.
     */
    private void setErmanFileInfo(DynamicObject dy, Map<String, Object> ermanFileInfo) {
        if (Objects.isNull(dy) || HRMapUtils.isEmpty(ermanFileInfo)) {
            return;
        }
        dy.set("bhrbu_id", ermanFileInfo.get("org_id"));
        dy.set("bempgroup_id", ermanFileInfo.get("empgroup_id"));
        dy.set("bdependency_id", ermanFileInfo.get("dependency_id"));
        dy.set("bdependencytype_id", ermanFileInfo.get("dependencytype_id"));

    }


    /**
     * Sets the labor-relation type, the current status and the entry date taken from startdate.
     * For the two known types it also sets the default post-quit status. Other types leave
     * alaborrelstatus_id as it was, and beforeSaveValidate may still overwrite it for new change
     * actions.
     */
    private void setEmpEntrelInfo(DynamicObject dy, Map<String, Object> empentrelInfo) {
        if (Objects.isNull(dy) || HRMapUtils.isEmpty(empentrelInfo)) {
            return;
        }
        Long laborreltypeId = Long.parseLong(empentrelInfo.get("laborreltype_id").toString());
        dy.set("laborreltype_id", laborreltypeId);
        dy.set("laborrelstatus_id", empentrelInfo.get("laborrelstatus_id"));
        dy.set("enterdate", empentrelInfo.get("startdate"));
        if (LABORRELTYPE_1010.equals(laborreltypeId)) {
            dy.set("alaborrelstatus_id", LABORRELSTATUS_1080);
        }
        if (LABORRELTYPE_1020.equals(laborreltypeId)) {
            dy.set("alaborrelstatus_id", LABORRELSTATUS_1110);
        }
    }

    /**
     * Writes dataMap[valueKey] into target's fieldName only when the map is non-empty and the
     * value is non-null. Otherwise the existing field value is kept.
     */
    private void setFieldValueIfNotEmpty(Map<String, Object> dataMap, DynamicObject target, String fieldName,
        String valueKey) {
        if (HRMapUtils.isEmpty(dataMap)) {
            return;
        }
        if (Objects.nonNull(dataMap.get(valueKey))) {
            target.set(fieldName, dataMap.get(valueKey));
        }
    }

}
