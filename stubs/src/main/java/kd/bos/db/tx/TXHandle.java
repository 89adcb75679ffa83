// Stand-in for the host platform's class: an open transaction; close() commits it, or rolls it back when marked
// (undoing also the in-memory store's changes registered with TX.onRollback).
package kd.bos.db.tx;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

public class TXHandle implements AutoCloseable {
    final Connection connection;
    private final TXHandle joined;
    final List<Runnable> undos = new ArrayList<>();
    boolean rollback;

    TXHandle(Connection connection, TXHandle joined) {
        this.connection = connection;
        this.joined = joined;
    }

    public void markRollback() {
        if (joined != null) {
            joined.markRollback();
        }
        rollback = true;
    }

    @Override
    public void close() {
        if (joined != null) {
            return;
        }
        try (Connection c = connection) {
            if (rollback) {
                c.rollback();
                undos.forEach(Runnable::run);
            } else {
                c.commit();
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        } finally {
            TX.end(this);
        }
    }
}
