/*
 * Terminates quit applications: it registers the termination validators and loads the status and
 * apply-type fields they read. The batch termination operation extends it.
 */
package kd.hr.htm.opplugin.apply;

import java.util.List;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.hr.htm.opplugin.validate.QuitApplyTerminationValidator;
import kd.hr.htm.opplugin.validate.TerminationValidator;

/**
 * 离职申请终止OP
 */

public class QuitApplyTerminationOp extends HRDataBaseOp {

    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        // 添加自定义校验器
        args.addValidator(new QuitApplyTerminationValidator());
        args.addValidator(new TerminationValidator());
    }

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs args) {
        // A subclass calling this method gets these three keys and then appends its own.
        List<String> fieldKeys = args.getFieldKeys();
        fieldKeys.add("quitstatus");
        fieldKeys.add("billstatus");
        fieldKeys.add("applytype");
    }

}
