// Stand-in for the host platform's class: transactions bound to the thread, each on its own connection.
package kd.bos.db.tx;

import java.sql.Connection;
import java.util.ArrayDeque;
import java.util.Deque;

import kd.bos.db.DB;

public class TX {
    private static final ThreadLocal<Deque<TXHandle>> OPEN = ThreadLocal.withInitial(ArrayDeque::new);

    /** Joins the thread's open transaction, or begins one. */
    public static TXHandle required() {
        TXHandle current = OPEN.get().peek();
        return current == null ? requiresNew() : new TXHandle(current.connection, current);
    }

    /** Begins a transaction of its own. */
    public static TXHandle requiresNew() {
        try {
            Connection connection = DB.open();
            connection.setAutoCommit(false);
            TXHandle handle = new TXHandle(connection, null);
            OPEN.get().push(handle);
            return handle;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static Connection currentConnection() {
        TXHandle current = OPEN.get().peek();
        return current == null ? null : current.connection;
    }

    /** Stand-in-only: what undoes a change outside the database when the thread's transaction rolls back. */
    public static void onRollback(Runnable undo) {
        TXHandle current = OPEN.get().peek();
        if (current != null) {
            current.undos.add(undo);
        }
    }

    static void end(TXHandle handle) {
        OPEN.get().remove(handle);
    }
}
