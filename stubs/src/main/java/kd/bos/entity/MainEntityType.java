// Stand-in for the host platform's entity metadata: its name and field keys.
package kd.bos.entity;

import java.util.List;

public class MainEntityType {

    private final String name;

    private final List<String> properties;

    public MainEntityType(String name, List<String> properties) {
        this.name = name;
        this.properties = properties;
    }

    public String getName() {
        return name;
    }

    public List<String> getProperties() {
        return properties;
    }
}
