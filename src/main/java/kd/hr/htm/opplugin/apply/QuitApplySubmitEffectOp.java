/*
 * Submit-and-take-effect operation for quit applications. onPreparePropertys loads the needed
 * fields and onAddValidators registers QuitApplySubmitEffectValidator. Inside the transaction,
 * beginOperationTransaction marks each bill as submitted and audited with pending certification,
 * then publishes a personnel change through PerChgSend and sends the quit submit message. Any
 * failure of that message is rethrown as a KDBizException, so the operation fails instead of
 * completing.
 */
package kd.hr.htm.opplugin.apply;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDBizException;
import kd.bos.kdtx.common.exception.KdtxException;
import kd.bos.kdtx.common.exception.TCCTryException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.hr.htm.business.domain.service.quit.IQuitStaffService;
import kd.hr.htm.business.mq.sender.PerChgSend;
import kd.hr.htm.common.enums.PerChgEnum;
import kd.hr.htm.common.enums.QuitCertificationStatusEnum;
import kd.hr.htm.opplugin.validate.QuitApplySubmitEffectValidator;

/**
 * 离职申请单变更生效服务插件
 */
public class QuitApplySubmitEffectOp extends HRDataBaseOp {

    private static final Log LOGGER = LogFactory.getLog(QuitApplySubmitEffectOp.class);

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs args) {
        List<String> fieldKeys = args.getFieldKeys();
        fieldKeys.add("person");
        // 变动操作
        fieldKeys.add("affaction");
        // 员工
        fieldKeys.add("employee");
        //部门员工,主任职标识
        fieldKeys.add("depemp");
        //集团员工
        fieldKeys.add("cmpemp");
        // 申请人
        fieldKeys.add("name");
        // 申请类型
        fieldKeys.add("applytype");
        // 合同终止日期
        fieldKeys.add("contractenddate");
        // 单据状态
        fieldKeys.add("billstatus");
        // 审核状态
        fieldKeys.add("auditstatus");
        // 离职任职经历
        fieldKeys.add("poshis");
        fieldKeys.add("jobhis");
        fieldKeys.add("dephis");
        fieldKeys.add("joblevel");
        fieldKeys.add("laborreltype");
        //离职申请认定状态
        fieldKeys.add("certificationstatus");

        // Added only when the service finds a non-empty staff admin org key among the bill's
        // properties.
        String staffAdminorgKey = IQuitStaffService.getInstance().getStaffAdminorgKey(this.billEntityType.getProperties());
        if (!HRStringUtils.isEmpty(staffAdminorgKey)) {
            fieldKeys.add(staffAdminorgKey);
        }
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        args.addValidator(new QuitApplySubmitEffectValidator());
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs args) {
        DynamicObject[] dataEntities = args.getDataEntities();
        // The statuses are set on the entities before perChanged is called, so the personnel
        // change is published from the updated bills.
        for (DynamicObject dataEntity : dataEntities) {
            // 单据状态
            dataEntity.set("billstatus", "C");
            // 审核状态
            dataEntity.set("auditstatus", "C");
            //离职申请认定状态
            dataEntity.set("certificationstatus", QuitCertificationStatusEnum.PENDING.getStatus());
        }
        //调用异动
        PerChgSend.perChanged(dataEntities, PerChgEnum.SUBMIT.getValue(), "htm_quitapplybasebill");

        // 发送离职提交消息
        try {
            // A TCCTryException from the staffing call is unwrapped to report its error code;
            // every other exception is reported with the generic staffing release message.
            IQuitStaffService.getInstance().sendQuitSubmitMsg(dataEntities);
        } catch (TCCTryException exception) {
            LOGGER.error(exception);
            // The cause chain is read as TCCTryException, then KdtxException, then its cause; only
            // an exact KDBizException class match keeps the original error code, and a subclass
            // falls to the generic branch.
            KdtxException kdtxException = (KdtxException) exception.getCause();
            if (KDBizException.class.equals(kdtxException.getCause().getClass())) {
                KDBizException bizException = (KDBizException) kdtxException.getCause();
                ErrorCode errorCode = bizException.getErrorCode();
                String code = errorCode.getCode();
                // The wrong-parameters code gets the parameter-error message; any other code keeps
                // its code but gets the generic release message.
                if (HRStringUtils.equals(code, "hrmp.haos.wrongParams")) {
                    throw new KDBizException(exception, new ErrorCode(code, ResManager.loadKDString("编制调用参数错误。", "QuitApplySubmitOp_0",
                            "hr-htm-opplugin", new Object[0])));
                } else {
                    throw new KDBizException(exception, new ErrorCode(code, ResManager.loadKDString("编制释放异常",
                            "QuitApplySubmitOp_1", "hr-htm-opplugin", new Object[0])));
                }
            } else {
                throw new KDBizException(ResManager.loadKDString("编制释放异常", "QuitApplySubmitOp_1",
                        "hr-htm-opplugin", new Object[0]));
            }
        } catch (Exception exception) {
            // Exceptions thrown inside the handler above are not caught here; this branch only
            // covers other failures from sendQuitSubmitMsg, and the rethrown exception carries
            // neither the cause nor an error code.
            LOGGER.error(exception);
            throw new KDBizException(ResManager.loadKDString("编制释放异常", "QuitApplySubmitOp_1",
                    "hr-htm-opplugin", new Object[0]));
        }
    }

}
