// Stand-in for the host platform's class: options of the data entity serializer (every property is written here).
package kd.bos.dataentity.serialization;

public class DataEntitySerializerOption {
    public void setIncludeComplexProperty(boolean includeComplexProperty) {
    }
}
