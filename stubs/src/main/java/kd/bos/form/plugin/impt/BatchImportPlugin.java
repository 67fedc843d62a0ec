// Stand-in for the host platform's import plug-in base: its save runs the form's save operation on the rows.
package kd.bos.form.plugin.impt;

import java.util.List;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.entity.api.ApiResult;
import kd.bos.entity.plugin.ImportLogger;
import kd.bos.host.OperationService;

public class BatchImportPlugin {

    private ImportContext context;

    public BatchImportPlugin setContext(RequestContext rc, ImportContext ctx, List<String> startArgs) {
        this.context = ctx;
        return this;
    }

    /**
     * Saves the rows as bills, with nobody there to confirm a warning; each bill that fails is
     * logged on its row.
     */
    protected ApiResult save(List<ImportBillData> rowdatas, ImportLogger logger) {
        if (rowdatas.isEmpty()) {
            return ApiResult.success(0);
        }
        OperateOption option = OperateOption.create();
        option.setVariableValue("batchimport", "true");
        option.setVariableValue("ignorewarn", "true");
        OperationService.Result result = OperationService.execute(context.getBillFormId(), "save",
            rowdatas.stream().map(ImportBillData::getData).collect(Collectors.toList()), option);
        for (int i = 0; i < rowdatas.size(); i++) {
            List<String> errors = result.getErrors(i);
            if (!result.isSuccess() && errors.isEmpty()) {
                errors.add(result.getOutcome());
            }
            for (String error : errors) {
                logger.log(rowdatas.get(i).getStartIndex(), error);
            }
            if (!errors.isEmpty()) {
                logger.fail();
            }
        }
        return result.isSuccess() ? ApiResult.success(result.getBills().length) : ApiResult.fail(result.getOutcome());
    }
}
