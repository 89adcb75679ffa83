// Stand-in for the host platform's enum: the kinds of confirmation before an operation.
package kd.bos.form;

public enum ConfirmTypes {
    Delete
}
