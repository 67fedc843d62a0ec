/*
 * Save operation plugin for quit applications: it loads person, employment, change action, apply
 * type and blacklist fields and registers QuitApplySaveValidator, which checks them when the bill
 * is saved.
 */
package kd.hr.htm.opplugin.apply;

import java.util.List;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.hr.htm.opplugin.validate.QuitApplySaveValidator;

/**
 * 离职申请保存操作插件
 */
public class QuitApplySaveOp extends HRDataBaseOp {

    /**
     * 操作插件,设置校验器
     * @param args 事件参数
     */
    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        args.addValidator(new QuitApplySaveValidator());
    }

    /**
     * 设置操作字段
     *
     * @param args 事件参数
     */
    @Override
    public void onPreparePropertys(PreparePropertysEventArgs args) {
        List<String> fieldKeys = args.getFieldKeys();
        // Adding these keys makes the listed properties present on the loaded bills that the save
        // validator inspects.
        fieldKeys.add("person");
        fieldKeys.add("employee");
        fieldKeys.add("depemp");
        fieldKeys.add("cmpemp");
        fieldKeys.add("name");
        //变动操作
        fieldKeys.add("affaction");
        //申请类型
        fieldKeys.add("applytype");
        //加入黑名单
        fieldKeys.add("istoblacklist");
        fieldKeys.add("toblacklistid");
    }
}
