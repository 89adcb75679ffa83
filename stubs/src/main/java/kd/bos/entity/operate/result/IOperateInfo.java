// Stand-in for the host platform's interface: one message of an operation about one pk.
package kd.bos.entity.operate.result;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

@JsonTypeInfo(use = JsonTypeInfo.Id.CLASS)
public interface IOperateInfo {
    Object getPkValue();

    String getMessage();
}
