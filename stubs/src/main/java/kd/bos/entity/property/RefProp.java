// Stand-in for the host platform's class: a property of the referred base data that a reference loads.
package kd.bos.entity.property;

public class RefProp {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
