// Stand-in for the host platform's class: the source fields that the conversion queries.
package kd.bos.entity.botp.plugin.args;

import java.util.LinkedHashSet;
import java.util.Set;

public class AfterBuildQueryParemeterEventArgs {
    private final Set<String> srcFldSelects = new LinkedHashSet<>();

    public void addSrcField(String fieldKey) {
        srcFldSelects.add(fieldKey);
    }

    public Set<String> getSrcFldSelects() {
        return srcFldSelects;
    }
}
