// Stand-in for the host platform's form view: it only records which controls are hidden.
package kd.bos.mvc.form;

import java.util.HashSet;
import java.util.Set;

public class FormView {

    private final Set<String> hidden = new HashSet<>();

    public void setVisible(Boolean visible, String... keys) {
        for (String key : keys) {
            if (Boolean.TRUE.equals(visible)) {
                hidden.remove(key);
            } else {
                hidden.add(key);
            }
        }
    }

    public boolean isVisible(String key) {
        return !hidden.contains(key);
    }
}
