/*
 * Confirms quits on quit handling bills. The validator checks each bill, and a long list of
 * person, organisation, position and blacklist fields is loaded onto the operated entities. After
 * the transaction the bills are reloaded by id from `htm_quitapplybasebill`. If the
 * `htm_isfinishworkflow` setting is on, their tasks are first terminated or deleted. Every
 * reloaded bill is then passed to confirmQuit. A non-empty list of failed ids turns into a
 * business exception whose message asks the user to have the failure log checked and then sync the
 * quit data by hand.
 */
package kd.hr.htm.opplugin.handle;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.hr.htm.business.application.IDevParamConfigExternalService;
import kd.hr.htm.business.domain.repository.CommonRepository;
import kd.hr.htm.business.domain.service.apply.IQuitApplyService;
import kd.hr.htm.business.domain.service.handle.IQuitHandleService;
import kd.hr.htm.opplugin.validate.QuitHandleConfirmQuitValidator;

/**
 * 确认离职OP
 */
public class QuitHandleConfirmQuitOp extends HRDataBaseOp {

    @Override
    public void onAddValidators(final AddValidatorsEventArgs args) {
        // 添加自定义校验器
        args.addValidator(new QuitHandleConfirmQuitValidator());
    }

    @Override
    public void onPreparePropertys(final PreparePropertysEventArgs args) {
        // These keys are loaded onto the operated entities for validation. The post-transaction
        // step does not use those entities' fields, because it only takes their ids and reloads
        // the bills.
        List<String> fieldKeys = args.getFieldKeys();
        fieldKeys.add("quitstatus");
        fieldKeys.add("billstatus");
        fieldKeys.add("name");
        fieldKeys.add("contractenddate");
        fieldKeys.add("isconfirmed");
        fieldKeys.add("isviewflow");
        fieldKeys.add("person");
        fieldKeys.add("auditstatus");
        fieldKeys.add("personnumber");
        fieldKeys.add("headsculpture");

        fieldKeys.add("affaction");
        fieldKeys.add("quittype");
        fieldKeys.add("quitreason");
        fieldKeys.add("ahrbu");
        fieldKeys.add("aaffiliateadminorg");
        fieldKeys.add("aempgroup");
        fieldKeys.add("adependency");
        fieldKeys.add("adependencytype");
        fieldKeys.add("applytype");
        fieldKeys.add("depemp");
        fieldKeys.add("cmpemp");
        fieldKeys.add("lastworkdate");
        fieldKeys.add("quittype");
        fieldKeys.add("whereabouts");
        fieldKeys.add("aphone");
        fieldKeys.add("aemail");
        fieldKeys.add("quitreasondetail");
        fieldKeys.add("baffiliateadminorg");
        fieldKeys.add("quiteffectdate");
        fieldKeys.add("creator");
        fieldKeys.add("cmphis");
        fieldKeys.add("createtime");
        fieldKeys.add("employee");
        fieldKeys.add("billno");
        fieldKeys.add("org");
        fieldKeys.add("dephis");
        fieldKeys.add("poshis");
        fieldKeys.add("jobhis");
        fieldKeys.add("joblevel");
        fieldKeys.add("laborreltype");
        fieldKeys.add("istoblacklist");
        fieldKeys.add("toblacklistid");
        fieldKeys.add("toblacklistreasondes");
        fieldKeys.add("toblacklistoperator");
        fieldKeys.add("ermanfile");
        fieldKeys.add("b_ermanfile");
        fieldKeys.add("b_effectivedate");
        fieldKeys.add("synresult");
    }

    @Override
    public void afterExecuteOperationTransaction(final AfterOperationArgs args) {
    	//按ID重新查询完整的单据数据
    	DynamicObject[] dataEntities = CommonRepository.queryDynamicObjects("htm_quitapplybasebill", "", new QFilter[]{new QFilter("id","in",Arrays.stream(args.getDataEntities()).map(item->item.getLong("id")).collect(Collectors.toList()))});

        // `Boolean.parseBoolean` is true only for `true` in any letter case. For example, `TRUE`
        // gives true, while `1`, `yes`, an empty value or null all give false and skip task
        // termination.
        String businessValue = IDevParamConfigExternalService.getInstance().getValueByKey("htm_isfinishworkflow");
        boolean isFinishWorkFlow = Boolean.parseBoolean(businessValue);
        //终止流程
        if (isFinishWorkFlow){
            // Tasks are terminated before confirmQuit runs, so confirmation proceeds on bills
            // whose tasks have already been closed.
            IQuitApplyService.getInstance().terminateOrDeleteTaskSSC(dataEntities);
        }
        List<Long> failIds = IQuitHandleService.getInstance().confirmQuit(dataEntities);
        // The operation fails as a whole even if only one bill is in the failed list. The message
        // does not say which ids failed.
        if (!failIds.isEmpty()) {
            throw new KDBizException(ResManager.loadKDString("确认离职失败。请联系IT管理员查看失败日志后再手动同步离职信息。",
                "QuitHandleConfirmQuitOp_0", "hr-htm-opplugin", new Object[0]));
        }
    }
}
