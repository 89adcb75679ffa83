// Stand-in for the host platform's interface: a bill's data model, with its pk.
package kd.bos.entity.datamodel;

public interface IBillModel extends IDataModel {
    Object getPKValue();
}
