// Stand-in for the host platform's import context: the form imported into and its view.
package kd.bos.form.plugin.impt;

import kd.bos.mvc.form.FormView;

public class ImportContext {

    private final String billFormId;

    private final FormView view;

    public ImportContext(String billFormId, FormView view) {
        this.billFormId = billFormId;
        this.view = view;
    }

    public String getBillFormId() {
        return billFormId;
    }
}
