// Stand-in for the host platform's class: an error of an operation about one pk.
package kd.bos.entity.operate.result;

public class OperateErrorInfo extends OperateInfo {
}
