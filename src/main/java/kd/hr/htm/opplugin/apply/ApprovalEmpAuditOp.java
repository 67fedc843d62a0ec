/*
 * Within the employee-audit operation's transaction, the current user is stamped as auditor on
 * every bill and the bills are saved. Bills whose contract end date differs from the stored value
 * then go through a change chain: a modify message, a person-change event and an optional notice
 * to the person. The comparison must happen before the save. Failures in the chain are rethrown as
 * KDBizException with localized text, so they leave beginOperationTransaction inside the operation
 * transaction. onPreparePropertys loads the fields that the chain and the save read, plus a
 * staffing admin org field when the service returns its key.
 */
package kd.hr.htm.opplugin.apply;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDBizException;
import kd.bos.kdtx.common.exception.KdtxException;
import kd.bos.kdtx.common.exception.TCCTryException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.hr.htm.business.domain.repository.QuitApplyHelper;
import kd.hr.htm.business.domain.service.quit.IQuitStaffService;
import kd.hr.htm.business.mq.sender.PerChgSend;
import kd.hr.htm.business.util.SendMessageUtil;
import kd.hr.htm.common.enums.PerChgEnum;

public class ApprovalEmpAuditOp extends HRDataBaseOp {

    private static final Log LOGGER = LogFactory.getLog(ApprovalEmpAuditOp.class);

    public ApprovalEmpAuditOp() {

    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs args) {
        DynamicObject[] dataEntities = args.getDataEntities();
        // The stored end date is read before updateQuitApply saves the bill, because after the
        // save the stored value would equal the new one. Each bill is checked.
        List<DynamicObject> changedBills = new ArrayList<>(dataEntities.length);
        for (DynamicObject dataEntity : dataEntities) {
            // Only the stored contractenddate is loaded, by the bill's id, to compare against the
            // incoming value.
            DynamicObject beforeExcuteData = QuitApplyHelper.getInstance().queryOne("contractenddate", dataEntity.getLong("id"));
            LOGGER.info("before.contractenddate ={}, after.contractenddate= {}", dataEntity.getDate("contractenddate"), beforeExcuteData.getDate("contractenddate"));
            // Only bills for which dayEquals reports a difference enter the change chain; the
            // others are still saved below.
            if(!HRDateTimeUtils.dayEquals(dataEntity.getDate("contractenddate"), beforeExcuteData.getDate("contractenddate"))){
                changedBills.add(dataEntity);
            }
        }
        // Every bill, changed or not, is saved here before the chain runs, so the chain's messages
        // go out after the auditor is stored.
        updateQuitApply(args);
        // With no changed bills the chain is skipped entirely, so no message or person-change
        // event is sent.
        if (!changedBills.isEmpty()) {
            contractDateChangeEvent(changedBills.toArray(new DynamicObject[0]));
        }
    }


    @Override
    public void onPreparePropertys(PreparePropertysEventArgs args) {
        // contractenddate is needed for the comparison, auditor for the save, and person and
        // isviewflow for the notice loop in the change chain.
        List<String> fieldKeys = args.getFieldKeys();
        fieldKeys.add("contractenddate");
        fieldKeys.add("person");
        fieldKeys.add("auditor");
        fieldKeys.add("personnumber");
        fieldKeys.add("depemp");
        // 组织经历
        fieldKeys.add("dephis");
        // 职位经历
        fieldKeys.add("poshis");
        // 职务经历
        fieldKeys.add("jobhis");
        // 职务等级
        fieldKeys.add("joblevel");
        // 用工关系
        fieldKeys.add("laborreltype");
        fieldKeys.add("isviewflow");
        fieldKeys.add("employee");
        fieldKeys.add("cmpemp");
        fieldKeys.add("billno");
        fieldKeys.add("istoblacklist");
        fieldKeys.add("toblacklistid");
        fieldKeys.add("toblacklistreasondes");
        QuitApplyHelper.getInstance().addCommonPropField(args);
        // The key is looked up from the bill entity's properties; an empty result adds no field.
        String staffAdminorgKey = IQuitStaffService.getInstance().getStaffAdminorgKey(billEntityType.getProperties());
        if (!HRStringUtils.isEmpty(staffAdminorgKey)) {
            fieldKeys.add(staffAdminorgKey);
        }
    }

    /**
     * Sends the modify message, then a MODIFYEFFECT person-change event, then a message to each
     * bill's person when isviewflow is set. Any failure is rethrown as KDBizException with
     * localized text.
     */
    private void contractDateChangeEvent(DynamicObject[] dataEntities) {
        try {
            IQuitStaffService.getInstance().sendQuitBillModifyMsg(dataEntities);
            PerChgSend.perChanged(dataEntities, PerChgEnum.MODIFYEFFECT.getValue(), "htm_quitapplybasebill");
            for (DynamicObject quitApplyDy : dataEntities) {
                if (quitApplyDy.getBoolean("isviewflow")) {
                    SendMessageUtil.sendMsg(new DynamicObject[]{quitApplyDy}, Lists.newArrayList(quitApplyDy.getLong("person.id")), "htm_modifyenddate");
                }
            }
        } catch (TCCTryException exception) {
            LOGGER.error(exception);
            KdtxException kdtxException = (KdtxException) exception.getCause();
            // Only the exact KDBizException class matches, so a subclass falls to the else branch.
            // The matched error code is kept: hrmp.haos.wrongParams selects the parameter-error
            // text, and any other code selects the release-error text.
            if (KDBizException.class.equals(kdtxException.getCause().getClass())) {
                KDBizException bizException = (KDBizException) kdtxException.getCause();
                ErrorCode errorCode = bizException.getErrorCode();
                String code = errorCode.getCode();
                if (HRStringUtils.equals(code, "hrmp.haos.wrongParams")) {
                    throw new KDBizException(exception,
                        new ErrorCode(code, ResManager.loadKDString("编制调用参数错误。", "QuitApplySubmitOp_0",
                            "hr-htm-opplugin", new Object[0])));
                } else {
                    throw new KDBizException(exception,
                        new ErrorCode(code, ResManager.loadKDString("编制释放异常", "QuitApplySubmitOp_1",
                            "hr-htm-opplugin", new Object[0])));
                }
            } else {
                // Any other cause yields the release-error text with no error code attached.
                throw new KDBizException(ResManager.loadKDString("编制释放异常", "QuitApplySubmitOp_1",
                    "hr-htm-opplugin", new Object[0]));
            }
        } catch (Exception exception) {
            LOGGER.error(exception);
            throw new KDBizException(ResManager.loadKDString("编制释放异常", "QuitApplySubmitOp_1",
                "hr-htm-opplugin", new Object[0]));
        }
    }

    /**
     * 更新离职申请单
     */
    private void updateQuitApply(BeginOperationTransactionArgs args) {
        // auditor is set to the request context's current user id, and all bills are then saved in
        // one update call.
        DynamicObject[] dataEntities = args.getDataEntities();
        for (DynamicObject dataEntity : dataEntities) {
            dataEntity.set("auditor", RequestContext.get().getCurrUserId());
        }
        QuitApplyHelper.getInstance().update(dataEntities);
    }

}
