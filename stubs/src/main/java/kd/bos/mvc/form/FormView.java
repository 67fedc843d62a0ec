// Stand-in for the host platform's form view: there is no screen, so showing or hiding a control does nothing.
package kd.bos.mvc.form;

public class FormView {

    public void setVisible(Boolean visible, String... keys) {
    }
}
