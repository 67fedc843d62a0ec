/*
 * Saves edits to a quit handling bill. Besides the listed fields, it loads a staff admin-org key
 * that is resolved from the bill entity's properties. At the start of the transaction it compares
 * the first entity's contract end date with the stored value. Only when that date changed does it
 * send the staff modify message, push a modify-effect person change and, if the flow is visible,
 * notify the person. Staff message failures become business exceptions whose code-specific
 * messages stop both the save and the later sends.
 */
package kd.hr.htm.opplugin.handle;

import com.google.common.collect.Lists;

import java.util.Date;
import java.util.List;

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
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.hr.htm.business.domain.repository.QuitApplyHelper;
import kd.hr.htm.business.domain.service.quit.IQuitStaffService;
import kd.hr.htm.business.mq.sender.PerChgSend;
import kd.hr.htm.business.util.SendMessageUtil;
import kd.hr.htm.common.enums.PerChgEnum;

/**
 * 离职办理修改保存OP
 */
public class QuitHandleModifySaveOp extends HRDataBaseOp {

    private static final Log LOGGER = LogFactory.getLog(QuitHandleModifySaveOp.class);

    @Override
    public void onPreparePropertys(final PreparePropertysEventArgs args) {
        List<String> fieldKeys = args.getFieldKeys();
        fieldKeys.add("person");
        fieldKeys.add("depemp");
        fieldKeys.add("poshis");
        fieldKeys.add("jobhis");
        fieldKeys.add("joblevel");
        fieldKeys.add("laborreltype");
        fieldKeys.add("contractenddate");
        fieldKeys.add("isviewflow");
        fieldKeys.add("employee");
        fieldKeys.add("cmpemp");
        fieldKeys.add("billno");

        fieldKeys.add("dephis.boid");
        // The key is resolved at run time from the bill type's properties. An empty result adds
        // nothing.
        String staffAdminorgKey = IQuitStaffService.getInstance().getStaffAdminorgKey(billEntityType.getProperties());
        if (!HRStringUtils.isEmpty(staffAdminorgKey)) {
            fieldKeys.add(staffAdminorgKey);
        }
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs args) {

        final DynamicObject[] dataEntities = args.getDataEntities();

        DynamicObject quitApplyDy = dataEntities[0];

        // 判断合同结束日期是否有变更
        DynamicObject beforeExcuteData = QuitApplyHelper.getInstance().queryOne("contractenddate", dataEntities[0].getLong("id"));
        boolean isenddateChanged = false;
        Date currentDate = quitApplyDy.getDate("contractenddate");
        Date beforeDate = beforeExcuteData.getDate("contractenddate");
        // The date counts as changed when exactly one side is empty, or when both are set and
        // `dayEquals` says they differ. For example, empty/empty is unchanged, empty/set is
        // changed, and set/set on the same day is unchanged.
        if ((HRObjectUtils.isEmpty(currentDate) ^ HRObjectUtils.isEmpty(beforeDate)) ||
            (!HRObjectUtils.isEmpty(currentDate) && !HRDateTimeUtils.dayEquals(currentDate, beforeDate))) {
            isenddateChanged = true;
        }

        if (isenddateChanged) {
            // 发送编制变更消息
            try {
                IQuitStaffService.getInstance().sendQuitBillModifyMsg(dataEntities);
            }
            catch(TCCTryException e) {
                LOGGER.error(e);
                // This unwraps two levels: the TCC exception's cause is cast to KdtxException, and
                // that exception's cause is tested. The test compares exact classes, so a subclass
                // of KDBizException falls to the generic message in the else branch.
                KdtxException kdtxException = (KdtxException)e.getCause();
                if (KDBizException.class.equals(kdtxException.getCause().getClass())) {
                    KDBizException bizException = (KDBizException)kdtxException.getCause();
                    ErrorCode errorCode = bizException.getErrorCode();
                    String code = errorCode.getCode();
                    // A `hrmp.haos.wrongParams` code maps to a parameter-error message and any
                    // other code to the staff-release message. Both keep the original code and
                    // chain the caught exception.
                    if (HRStringUtils.equals(code, "hrmp.haos.wrongParams")) {
                        throw new KDBizException(e,
                            new ErrorCode(code, ResManager.loadKDString("编制调用参数错误。", "QuitApplySubmitOp_0", "hr-htm-opplugin", new Object[0])), new Object[0]);
                    } else {
                        throw new KDBizException(e,
                            new ErrorCode(code, ResManager.loadKDString("编制释放异常", "QuitApplySubmitOp_1", "hr-htm-opplugin", new Object[0])), new Object[0]);
                    }
                } else {
                    throw new KDBizException(ResManager.loadKDString("编制释放异常", "QuitApplySubmitOp_1", "hr-htm-opplugin", new Object[0]));
                }
            }
            catch(Exception e) {
                LOGGER.error(e);
                throw new KDBizException(ResManager.loadKDString("编制释放异常", "QuitApplySubmitOp_1", "hr-htm-opplugin", new Object[0]));
            }

            // 推送人员变动
            PerChgSend.perChanged(dataEntities, PerChgEnum.MODIFYEFFECT.getValue(), "htm_quitapplybasebill");

            // 给离职人员发消息
            if (quitApplyDy.getBoolean("isviewflow")) {
                // The recipient is the first entity's `person.id`, and the message type is
                // `htm_modifyenddate`.
                SendMessageUtil.sendMsg(new DynamicObject[] {quitApplyDy},
                    Lists.newArrayList(quitApplyDy.getLong("person.id")), "htm_modifyenddate");
            }
        }
    }
}
