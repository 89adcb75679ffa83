// Stand-in for the host platform's enum: the level of an operation message.
package kd.bos.entity.validate;

public enum ErrorLevel {
    Error
}
