// Stand-in for the host platform's import service: hands the rows to the form's import plug-in.
package kd.bos.form.plugin.impt;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.entity.plugin.ImportLogger;
import kd.bos.host.Metadata;
import kd.bos.mvc.form.FormView;

public final class ImportService {

    private ImportService() {
    }

    /**
     * Imports the rows (numbered from 1) into the form and returns the log.
     */
    public static ImportLogger run(String entity, List<JSONObject> rows) throws ReflectiveOperationException {
        BatchImportPlugin plugin = (BatchImportPlugin) Class.forName(Metadata.importPlugin(entity)).newInstance();
        plugin.setContext(RequestContext.get(), new ImportContext(entity, new FormView()), new ArrayList<>());
        List<ImportBillData> rowdatas = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            rowdatas.add(new ImportBillData(rows.get(i), i + 1));
        }
        ImportLogger logger = new ImportLogger();
        plugin.save(rowdatas, logger);
        return logger;
    }
}
